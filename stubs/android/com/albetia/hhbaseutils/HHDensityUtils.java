// Stand-in for the maker's base library (com.albetia.hhbaseutils): dp to pixels.
package com.albetia.hhbaseutils;

import android.content.Context;

public class HHDensityUtils {

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
