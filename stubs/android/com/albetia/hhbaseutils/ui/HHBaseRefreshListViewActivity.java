// Stand-in for the maker's base library (com.albetia.hhbaseutils): a paged list activity with pull-to-refresh and load-more.
package com.albetia.hhbaseutils.ui;

import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages come from getListDataInThread(pageIndex) on a worker thread, pageIndex counting from 1;
 * null means the request failed and an empty list that there is no data. Page 1 gives the list
 * a new adapter from instanceAdapter(); later pages are appended to the same list. A full page
 * shows the "loading more" footer, and scrolling to it loads the next page. The loaded page
 * reaches processHandlerMsg as message 1000.
 */
public abstract class HHBaseRefreshListViewActivity<T> extends HHBaseDataActivity
		implements AdapterView.OnItemClickListener, HHRefreshListView.OnRefreshListener, AbsListView.OnScrollListener {
	private static final int GET_PAGE_DATA = 1000;
	private HHRefreshListView listView;
	private View footerView;
	private List<T> pageDataList = new ArrayList<T>();
	private BaseAdapter adapter;
	private int pageIndex = 1;
	private int lastPageSize;
	private boolean isLoading;

	/** Sets up the title and top bar. */
	protected abstract void loadActivityInfo();

	/** Runs on a worker thread: the page's rows, an empty list for none, null on failure. */
	protected abstract List<T> getListDataInThread(int pageIndex);

	protected abstract BaseAdapter instanceAdapter(List<T> list);

	protected abstract int getPageSize();

	@Override
	public boolean initOnCreate() {
		loadActivityInfo();
		return false;
	}

	/** LOADING reloads the list from page 1. */
	@Override
	public void changeLoadState(HHLoadState state) {
		if (state == HHLoadState.LOADING) {
			pageIndex = 1;
		}
		super.changeLoadState(state);
	}

	@Override
	public void onPageLoad() {
		isLoading = true;
		final int index = pageIndex;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = getNewHandlerMessage();
				msg.what = GET_PAGE_DATA;
				msg.arg2 = index;
				msg.obj = getListDataInThread(index);
				sendHandlerMessage(msg);
			}
		}).start();
	}

	HHRefreshListView newListView() {
		return new HHRefreshListView(this);
	}

	@Override
	public View initView() {
		listView = newListView();
		return listView;
	}

	@Override
	public void initValues() {
		footerView = View.inflate(this, R.layout.hh_include_footer, null);
	}

	@Override
	public void initListeners() {
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
	}

	/** Reloads from page 1 under the pull-to-refresh header. */
	@Override
	public void onRefresh() {
		pageIndex = 1;
		onPageLoad();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && !isLoading && lastPageSize >= getPageSize()
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			pageIndex++;
			onPageLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void processHandlerMsg(Message msg) {
		// A page asked for before a refresh started again is dropped.
		if (msg.what == GET_PAGE_DATA && msg.arg2 == pageIndex) {
			onPageData((List<T>) msg.obj);
		}
	}

	private void onPageData(List<T> list) {
		isLoading = false;
		lastPageSize = 0;
		if (listView != null) {
			listView.onRefreshComplete();
		}
		if (pageIndex == 1) {
			if (list == null) {
				changeLoadState(HHLoadState.FAILED);
				return;
			}
			if (list.isEmpty()) {
				changeLoadState(HHLoadState.NODATA);
				return;
			}
			changeLoadState(HHLoadState.SUCCESS);
			pageDataList = list;
			adapter = instanceAdapter(pageDataList);
			listView.setAdapter(adapter);
		} else if (list == null) {
			pageIndex--;
			lastPageSize = getPageSize();
			HHTipUtils.getInstance().showToast(this, R.string.hh_net_error);
			return;
		} else if (list.isEmpty()) {
			HHTipUtils.getInstance().showToast(this, R.string.hh_no_data);
		} else {
			pageDataList.addAll(list);
			adapter.notifyDataSetChanged();
		}
		lastPageSize = list.size();
		if (lastPageSize < getPageSize()) {
			listView.removeFooterView(footerView);
		} else if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(footerView);
		}
	}

	public HHRefreshListView getPageListView() {
		return listView;
	}

	public List<T> getPageDataList() {
		return pageDataList;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
}
