// Stand-in for the maker's base library (com.albetia.hhbaseutils): the states of a data page.
package com.albetia.hhbaseutils.model;

public enum HHLoadState {
	LOADING, SUCCESS, FAILED, NODATA
}
