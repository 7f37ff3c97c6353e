// Stand-in for the maker's base library (com.albetia.hhbaseutils): network state.
package com.albetia.hhbaseutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HHNetWorkUtils {

	public static boolean isNetWorkAvilable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
