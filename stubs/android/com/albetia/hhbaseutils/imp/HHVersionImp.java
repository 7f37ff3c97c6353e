// Stand-in for the maker's base library (com.albetia.hhbaseutils): version info of the app.
package com.albetia.hhbaseutils.imp;

public interface HHVersionImp {
}
