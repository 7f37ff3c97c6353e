// Stand-in for the maker's base library (com.albetia.hhbaseutils): toasts and the one shared progress dialog.
package com.albetia.hhbaseutils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class HHTipUtils {

	private static HHTipUtils sInstance;
	private ProgressDialog mProgressDialog;

	public static synchronized HHTipUtils getInstance() {
		if (sInstance == null) {
			sInstance = new HHTipUtils();
		}
		return sInstance;
	}

	public void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	public void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog(Context context, int msgResId) {
		showProgressDialog(context, msgResId, true);
	}

	/** Shows the progress dialog in place of any that is open. */
	public void showProgressDialog(Context context, int msgResId, boolean cancelable) {
		dismissProgressDialog();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(context.getString(msgResId));
		mProgressDialog.setCancelable(cancelable);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}
}
