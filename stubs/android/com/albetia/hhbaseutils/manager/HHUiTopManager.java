// Stand-in for the maker's base library (com.albetia.hhbaseutils): gives each page its top bar manager.
package com.albetia.hhbaseutils.manager;

import android.content.Context;

import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;
import com.albetia.hhbaseutils.model.HHTopViewInfo;

public class HHUiTopManager {
	/** The look of every top bar; the application may change it after it starts. */
	public static HHTopViewInfo mTopViewInfo = new HHTopViewInfo();
	private HHTopViewManagerImp manager;

	public HHUiTopManager(Context context) {
		manager = new HHDefaultTopViewManager(context, mTopViewInfo);
	}

	public HHTopViewManagerImp getAvalibleManager() {
		return manager;
	}
}
