// Stand-in for the maker's base library (com.albetia.hhbaseutils): screen size in pixels.
package com.albetia.hhbaseutils;

import android.content.Context;

public class HHScreenUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
