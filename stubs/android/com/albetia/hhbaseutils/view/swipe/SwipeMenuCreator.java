// Stand-in for the maker's base library (com.albetia.hhbaseutils): builds the swipe menu of a row.
package com.albetia.hhbaseutils.view.swipe;

public interface SwipeMenuCreator {
	/** Fills the menu of the row at data position {@code position}; false leaves the row without one. */
	boolean create(SwipeMenu menu, int position);
}
