// Stand-in for the maker's base library (com.albetia.hhbaseutils): the application base.
package com.albetia.hhbaseutils.ui;

import android.app.Application;

import com.albetia.hhbaseutils.manager.HHLoadViewManager;
import com.albetia.hhbaseutils.manager.HHUiTopManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.model.HHLoadViewInfo;

import java.util.Map;

public abstract class HHApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		HHUiTopManager.mTopViewInfo.backgroundColor = getAppAcentColor();
		HHLoadViewManager.mLoadViewInfo = getLoadViewInfo();
	}

	/** The colour of the top bars. */
	protected abstract int getAppAcentColor();

	/** The image and text of each load state, or null for the library's own. */
	protected abstract Map<HHLoadState, HHLoadViewInfo> getLoadViewInfo();
}
