// Stand-in for the maker's base library (com.albetia.hhbaseutils): the stack of live activities.
package com.albetia.hhbaseutils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class HHActivityUtils {

	private static HHActivityUtils sInstance;
	private List<Activity> mAliveActivity = new ArrayList<Activity>();

	public static synchronized HHActivityUtils getInstance() {
		if (sInstance == null) {
			sInstance = new HHActivityUtils();
		}
		return sInstance;
	}

	/** The live list; HHBaseActivity adds itself when created and removes itself when destroyed. */
	public List<Activity> getAliveActivity() {
		return mAliveActivity;
	}

	/** Finishes the count most recent activities, the caller among them. */
	public void closeActivity(int count) {
		for (int i = mAliveActivity.size() - 1; i >= 0 && count > 0; i--, count--) {
			mAliveActivity.remove(i).finish();
		}
	}
}
