// Stand-in for the maker's base library (com.albetia.hhbaseutils): the default top bar (back, title, right button).
package com.albetia.hhbaseutils.manager;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;
import com.albetia.hhbaseutils.model.HHTopViewInfo;

public class HHDefaultTopViewManager implements HHTopViewManagerImp {
	private View mTopView;
	private TextView backTextView;
	private TextView titleTextView;
	private LinearLayout moreLayout;
	private TextView moreTextView;

	public HHDefaultTopViewManager(final Context context, HHTopViewInfo info) {
		// Inflated against a parent so that the bar keeps its own height wherever it is added.
		mTopView = LayoutInflater.from(context).inflate(R.layout.hh_include_top, new FrameLayout(context), false);
		mTopView.setBackgroundColor(info.backgroundColor);
		backTextView = (TextView) mTopView.findViewById(R.id.hh_tv_top_back);
		titleTextView = (TextView) mTopView.findViewById(R.id.hh_tv_top_title);
		moreLayout = (LinearLayout) mTopView.findViewById(R.id.hh_ll_top_more);
		moreTextView = (TextView) mTopView.findViewById(R.id.hh_tv_top_more);
		titleTextView.setTextSize(info.titleSize);
		titleTextView.setTextColor(info.titleTextColor);
		backTextView.setCompoundDrawablesWithIntrinsicBounds(info.backLeftDrawable, 0, 0, 0);
		if (context instanceof Activity) {
			// By default back closes the page; pages may set their own listener.
			backTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity) context).finish();
				}
			});
		}
	}

	public TextView getBackTextView() {
		return backTextView;
	}

	public TextView getTitleTextView() {
		return titleTextView;
	}

	public LinearLayout getMoreLayout() {
		return moreLayout;
	}

	public TextView getMoreTextView() {
		return moreTextView;
	}

	public View getTopView() {
		return mTopView;
	}

	public View getMtopView() {
		return mTopView;
	}

	public void setTopBackground(int colorResID) {
		mTopView.setBackgroundResource(colorResID);
	}
}
