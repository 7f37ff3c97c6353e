/*
 * Checks the server for a newer build and offers it. The request runs on a new thread, and the
 * parsed VersionModel is posted to the main thread, where toasts and the dialog are shown. A
 * silent check speaks up only when a newer version exists, while a manual check also reports a
 * failure or an up-to-date app. Choosing to update opens the model's download link in an outside
 * app.
 */
package com.albetia.everycolor.utils.version;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.albetia.everycolor.data.UserDataManager;
import com.albetia.everycolor.ui.imp.OnOptionDialogClickListener;
import com.albetia.everycolor.ui.model.VersionModel;
import com.albetia.everycolor.utils.DialogUtils;
import com.albetia.everycolor.utils.TurnsUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.brinonex.yaboshequ.R;

/**
 * 版本更新
 */
public class VersionUtils {
	private static VersionUtils versionUtils;
	/**
	 * Bound to the main looper at construction, so posts land on the UI thread whatever thread
	 * calls updateNewVersion.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public static VersionUtils getInstence() {
		if (versionUtils == null) {
			versionUtils = new VersionUtils();
		}
		return versionUtils;
	}

	/**
	 * 检查新版本：服务器的version_num大于本机的versionCode时提示下载
	 * @param isManual 用户手动检查时，没有新版本或请求失败也会提示
	 */
	public void updateNewVersion(final Context context, final boolean isManual) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A manual check uses getNewVersion and a silent one uses checkVersion; a null
				// model is treated below as a network error.
				String json = isManual ? UserDataManager.getNewVersion() : UserDataManager.checkVersion();
				final VersionModel model = HHModelUtils.getModel("code", "result", VersionModel.class, json, true);
				handler.post(new Runnable() {
					@Override
					public void run() {
						showNewVersion(context, model, isManual);
					}
				});
			}
		}).start();
	}

	private void showNewVersion(final Context context, final VersionModel model, boolean isManual) {
		if (model == null) {
			if (isManual) {
				HHTipUtils.getInstance().showToast(context, R.string.net_error);
			}
			return;
		}
		// version_num is parsed with a default of 0, so "2" against an installed versionCode of 1
		// offers the update, while "1", or text that does not parse, never does.
		if (TurnsUtils.getInt(model.getVersion_num(), 0) <= getVersionCode(context)) {
			if (isManual) {
				HHTipUtils.getInstance().showToast(context, R.string.version_newest);
			}
			return;
		}
		String title = String.format(context.getString(R.string.format_version_new), model.getVersion_name());
		DialogUtils.showOptionDialog(context, title, model.getUpdate_content(), new OnOptionDialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
				// The download link opens in the browser, which downloads the package.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getItunes_url()));
				// The given context may not be an Activity, and starting an Activity from outside
				// one requires a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}, new OnOptionDialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		}, true);
	}

	private int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// An installed code of 0 makes any positive server number count as newer.
			return 0;
		}
	}
}
