// Stand-in for the maker's base library (com.albetia.hhbaseutils): debug log.
package com.albetia.hhbaseutils;

import android.util.Log;

public class HHLog {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
