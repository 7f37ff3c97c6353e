// Stand-in for the maker's base library (com.albetia.hhbaseutils): the items of one row's swipe menu.
package com.albetia.hhbaseutils.view.swipe;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
