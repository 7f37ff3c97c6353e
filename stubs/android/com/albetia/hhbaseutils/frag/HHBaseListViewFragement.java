// Stand-in for the maker's base library (com.albetia.hhbaseutils): a paged list fragment whose rows swipe open a menu.
package com.albetia.hhbaseutils.frag;

import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.hhbaseutils.view.swipe.SwipeRefreshListView;

/**
 * The paging of HHBaseRefreshListViewFragement on a SwipeRefreshListView.
 */
public abstract class HHBaseListViewFragement<T> extends HHBaseRefreshListViewFragement<T> {

	@Override
	HHRefreshListView newListView() {
		return new SwipeRefreshListView(getPageContext());
	}

	@Override
	public SwipeRefreshListView getPageListView() {
		return (SwipeRefreshListView) super.getPageListView();
	}
}
