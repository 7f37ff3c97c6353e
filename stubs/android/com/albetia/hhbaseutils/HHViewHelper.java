// Stand-in for the maker's base library (com.albetia.hhbaseutils): view lookup.
package com.albetia.hhbaseutils;

import android.view.View;

public class HHViewHelper {

	@SuppressWarnings("unchecked")
	public static <T extends View> T getViewByID(View parent, int id) {
		return (T) parent.findViewById(id);
	}
}
