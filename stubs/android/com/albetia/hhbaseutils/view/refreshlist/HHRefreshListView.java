// Stand-in for the maker's base library (com.albetia.hhbaseutils): a ListView with pull-to-refresh.
package com.albetia.hhbaseutils.view.refreshlist;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.R;

/**
 * A ListView whose first header row is pulled down to refresh. A page that sets its own
 * OnScrollListener hands the first visible item on through {@link #setFirstVisibleItem(int)}.
 */
public class HHRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private TextView mHeaderView;
	private int mHeaderHeight;
	private int mState = DONE;
	private int mFirstVisibleItem;
	private float mStartY = -1;
	private OnRefreshListener mRefreshListener;

	public HHRefreshListView(Context context) {
		this(context, null);
	}

	public HHRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderHeight = HHDensityUtils.dip2px(context, 50);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setTextColor(Color.GRAY);
		LinearLayout header = new LinearLayout(context);
		header.addView(mHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header);
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mFirstVisibleItem = firstVisibleItem;
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setFirstVisibleItem(int firstVisibleItem) {
		mFirstVisibleItem = firstVisibleItem;
	}

	/** Shows the refreshing header and asks the listener to refresh. */
	public void onManualRefresh() {
		setSelection(0);
		startRefresh();
	}

	/** Hides the header after a refresh or a page load. */
	public void onRefreshComplete() {
		mState = DONE;
		setHeaderHeight(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshListener == null || mState == REFRESHING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = mFirstVisibleItem == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mStartY < 0 && mFirstVisibleItem == 0) {
				mStartY = ev.getY();
			}
			int distance = mStartY < 0 ? 0 : (int) (ev.getY() - mStartY) / 2;
			if (distance > 0) {
				mState = distance >= mHeaderHeight ? RELEASE : PULL;
				mHeaderView.setText(mState == RELEASE ? R.string.hh_refresh_release : R.string.hh_refresh_pull);
				setHeaderHeight(distance);
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mStartY = -1;
			if (mState == RELEASE) {
				startRefresh();
				return true;
			}
			if (mState == PULL) {
				onRefreshComplete();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		mState = REFRESHING;
		mHeaderView.setText(R.string.hh_refresh_loading);
		setHeaderHeight(mHeaderHeight);
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	private void setHeaderHeight(int height) {
		mHeaderView.getLayoutParams().height = height;
		mHeaderView.requestLayout();
	}
}
