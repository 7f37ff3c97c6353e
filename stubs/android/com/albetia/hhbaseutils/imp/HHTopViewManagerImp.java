// Stand-in for the maker's base library (com.albetia.hhbaseutils): a manager of a page's top bar.
package com.albetia.hhbaseutils.imp;

public interface HHTopViewManagerImp {
}
