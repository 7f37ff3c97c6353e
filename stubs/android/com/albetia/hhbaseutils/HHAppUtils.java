// Stand-in for the maker's base library (com.albetia.hhbaseutils): the app's own version.
package com.albetia.hhbaseutils;

import android.content.Context;
import android.content.pm.PackageManager;

public class HHAppUtils {

	/** versionName of the manifest; "" when the package can't be read. */
	public static String getVerName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
