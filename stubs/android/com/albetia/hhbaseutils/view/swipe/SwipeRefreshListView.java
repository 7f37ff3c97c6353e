// Stand-in for the maker's base library (com.albetia.hhbaseutils): a pull-to-refresh list whose rows swipe left to show a menu.
package com.albetia.hhbaseutils.view.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.albetia.hhbaseutils.view.refreshlist.HHRefreshListView;

import java.util.List;

public class SwipeRefreshListView extends HHRefreshListView {

	public interface OnMenuItemClickListener {
		/** position is the data position (headers left out); false closes the menu. */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mMenuItemClickListener;
	private int mTouchSlop;
	private float mDownX, mDownY;
	private int mStartScroll;
	private boolean mSwiping;
	private MenuRow mTouchRow, mOpenRow;

	public SwipeRefreshListView(Context context) {
		this(context, null);
	}

	public SwipeRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		mMenuCreator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return trackSwipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return trackSwipe(ev) || super.onTouchEvent(ev);
	}

	/** Follows a horizontal drag on a row with a menu; true while the drag is this list's own. */
	private boolean trackSwipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
			mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
			if (mOpenRow != null && mOpenRow != mTouchRow) {
				mOpenRow.scrollTo(0, 0);
				mOpenRow = null;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = mDownX - ev.getX();
			if (!mSwiping && mTouchRow != null && mTouchRow.getMenuWidth() > 0 && Math.abs(dx) > mTouchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				mSwiping = true;
				mStartScroll = mTouchRow.getScrollX();
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (mSwiping) {
				int scroll = Math.max(0, Math.min(mTouchRow.getMenuWidth(), mStartScroll + (int) dx));
				mTouchRow.scrollTo(scroll, 0);
			}
			return mSwiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mSwiping) {
				return false;
			}
			mSwiping = false;
			boolean open = mTouchRow.getScrollX() * 2 > mTouchRow.getMenuWidth();
			mTouchRow.scrollTo(open ? mTouchRow.getMenuWidth() : 0, 0);
			mOpenRow = open ? mTouchRow : null;
			return true;
		}
		return false;
	}

	/** Wraps each row of the page's adapter with the menu that the creator builds for it. */
	private class MenuAdapter extends BaseAdapter implements WrapperListAdapter {

		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
			View content = mAdapter.getView(position, row == null ? null : row.getChildAt(0), parent);
			if (row == null || row.getChildAt(0) != content) {
				row = new MenuRow(getContext(), content);
			}
			SwipeMenu menu = new SwipeMenu();
			if (mMenuCreator == null || !mMenuCreator.create(menu, position)) {
				menu = null;
			}
			row.bind(menu, position);
			if (row == mOpenRow) {
				mOpenRow = null;
			}
			return row;
		}
	}

	/** A row: the page's view at full width, with the menu laid out beyond its right edge. */
	private class MenuRow extends ViewGroup {

		private final LinearLayout mMenuLayout;

		MenuRow(Context context, View content) {
			super(context);
			addView(content);
			mMenuLayout = new LinearLayout(context);
			addView(mMenuLayout);
		}

		int getMenuWidth() {
			return mMenuLayout.getMeasuredWidth();
		}

		void bind(final SwipeMenu menu, final int position) {
			scrollTo(0, 0);
			mMenuLayout.removeAllViews();
			if (menu == null) {
				return;
			}
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				SwipeMenuItem item = items.get(i);
				TextView button = new TextView(getContext());
				button.setGravity(Gravity.CENTER);
				button.setText(item.getTitle());
				button.setTextColor(item.getTitleColor());
				button.setTextSize(item.getTitleSize());
				button.setBackgroundResource(item.getBackground());
				mMenuLayout.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mMenuItemClickListener == null || !mMenuItemClickListener.onMenuItemClick(position, menu, index)) {
							scrollTo(0, 0);
							mOpenRow = null;
						}
					}
				});
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			View content = getChildAt(0);
			int width = MeasureSpec.getSize(widthMeasureSpec);
			LayoutParams lp = content.getLayoutParams();
			int heightSpec = lp != null && lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			int height = content.getMeasuredHeight();
			mMenuLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			getChildAt(0).layout(0, 0, width, b - t);
			mMenuLayout.layout(width, 0, width + mMenuLayout.getMeasuredWidth(), b - t);
		}
	}
}
