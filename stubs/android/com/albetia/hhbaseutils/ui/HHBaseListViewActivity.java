// Stand-in for the maker's base library (com.albetia.hhbaseutils): a paged list activity whose rows swipe open a menu.
package com.albetia.hhbaseutils.ui;

import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;
import com.albetia.hhbaseutils.view.swipe.SwipeRefreshListView;

/**
 * The paging of HHBaseRefreshListViewActivity on a SwipeRefreshListView.
 */
public abstract class HHBaseListViewActivity<T> extends HHBaseRefreshListViewActivity<T> {

	@Override
	HHRefreshListView newListView() {
		return new SwipeRefreshListView(this);
	}

	@Override
	public SwipeRefreshListView getPageListView() {
		return (SwipeRefreshListView) super.getPageListView();
	}
}
