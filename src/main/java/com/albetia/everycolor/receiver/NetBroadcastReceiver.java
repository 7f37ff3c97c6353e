/*
 * Reacts to connectivity-change broadcasts: it stores whether a network is available in
 * EveryColorApplication.mNetWorkState, then calls onNetChange on every handler in the shared
 * static list. The list is public, so handlers are registered by adding them to mNetEventHandlers
 * directly.
 */
package com.albetia.everycolor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.albetia.everycolor.EveryColorApplication;
import com.albetia.hhbaseutils.HHNetWorkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态改变时记录网络状态并通知监听者
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Static, so one list is shared by every receiver instance and handlers stay in it until they
	 * are taken out.
	 */
	public static List<netEventHandler> mNetEventHandlers = new ArrayList<>();

	/**
	 * 是否已在监听
	 */
	public static boolean isExist(Context context) {
		return mNetEventHandlers.contains(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored, and neither the state nor the handlers are
		// touched.
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			// The state is stored before any handler runs, so onNetChange can already read the new
			// value from mNetWorkState.
			EveryColorApplication.mNetWorkState = HHNetWorkUtils.isNetWorkAvilable(context);
			// Loops over a copy, so a handler can add or remove itself in onNetChange without a
			// ConcurrentModificationException.
			for (netEventHandler handler : new ArrayList<>(mNetEventHandlers)) {
				handler.onNetChange();
			}
		}
	}

	/**
	 * 网络状态改变的监听
	 */
	public interface netEventHandler {
		void onNetChange();
	}
}
