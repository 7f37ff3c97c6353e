/*
 * Turns the paged image list of a refreshable list screen into a grid. After the base class
 * handles each handler message, the image adapter it installed is found and wrapped in a row
 * adapter. A data-set observer then keeps the rows in step with the image data. Subclasses supply
 * the image adapter through instanceAdapter.
 */
package com.albetia.everycolor;

import android.database.DataSetObserver;
import android.os.Message;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.albetia.everycolor.ui.adapter.BaseImageAdapter;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.adapter.HHMultiItemRowListAdapter;
import com.albetia.hhbaseutils.ui.HHBaseRefreshListViewActivity;

import java.util.List;

/**
 * 相册列表的基类：分页加载图片，每行显示3张。
 * 点击图片时 onItemClick 收到的 position 是图片在 getPageDataList() 中的位置。
 */
public abstract class BaseAlbumListActivity<T> extends HHBaseRefreshListViewActivity<T> {

	@Override
	protected abstract BaseImageAdapter instanceAdapter(List<T> list);

	/**
	 * Page 1 sets the image adapter on the list; it is then shown three to a row.
	 */
	@Override
	public void processHandlerMsg(Message msg) {
		// Runs first so that the base class has already set the image adapter for this message
		// before the code below looks for it.
		super.processHandlerMsg(msg);
		ListAdapter adapter = getPageListView() == null ? null : getPageListView().getAdapter();
		// ListView.getAdapter returns a HeaderViewListAdapter when headers or footers were added,
		// so the image adapter has to be unwrapped first.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		// Once the row adapter is set, getAdapter yields it (or its header wrapper) instead of the
		// image adapter, so later messages skip this branch and the wrap happens once.
		if (adapter instanceof BaseImageAdapter) {
			// Three images per row, with 10 dp converted to pixels for the spacing.
			final HHMultiItemRowListAdapter rowAdapter = new HHMultiItemRowListAdapter(getPageContext(),
					(BaseImageAdapter) adapter, 3, HHDensityUtils.dip2px(getPageContext(), 10), this);
			// Later pages change the image adapter; the rows follow it.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					rowAdapter.notifyDataSetChanged();
				}
			});
			getPageListView().setAdapter(rowAdapter);
		}
	}
}
