// Stand-in for the maker's base library (com.albetia.hhbaseutils): one action of a page's action menu.
package com.albetia.hhbaseutils.model;

public class HHFabActionModel {
}
