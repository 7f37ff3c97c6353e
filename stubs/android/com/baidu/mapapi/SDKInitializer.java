// Stand-in for the map/location SDK (com.baidu.mapapi), a device service: nothing to set up here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	/**
	 * The library's call sets up its map engine; this one does nothing.
	 */
	public static void initialize(Context context) {
	}
}
