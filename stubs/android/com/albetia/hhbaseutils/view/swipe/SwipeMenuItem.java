// Stand-in for the maker's base library (com.albetia.hhbaseutils): one button of a swipe menu.
package com.albetia.hhbaseutils.view.swipe;

import android.content.Context;

public class SwipeMenuItem {

	private Context mContext;
	private String mTitle;
	private int mTitleColor;
	private int mTitleSize;
	private int mBackground;
	private int mWidth;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setTitle(int resId) {
		mTitle = mContext.getString(resId);
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitleColor(int color) {
		mTitleColor = color;
	}

	public int getTitleColor() {
		return mTitleColor;
	}

	/** Text size in sp. */
	public void setTitleSize(int size) {
		mTitleSize = size;
	}

	public int getTitleSize() {
		return mTitleSize;
	}

	/** A colour or drawable resource. */
	public void setBackground(int resId) {
		mBackground = resId;
	}

	public int getBackground() {
		return mBackground;
	}

	/** Width in pixels. */
	public void setWidth(int width) {
		mWidth = width;
	}

	public int getWidth() {
		return mWidth;
	}
}
