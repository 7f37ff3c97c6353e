// Stand-in for the maker's base library (com.albetia.hhbaseutils): a GridView as tall as all its rows, for use inside scrolling pages.
package com.albetia.hhbaseutils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class HHAtMostGridView extends GridView {

	public HHAtMostGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
