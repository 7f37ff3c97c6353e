/*
 * Callback for an option dialog, given the dialog and tapped view.
 */
package com.albetia.everycolor.ui.imp;

import android.app.Dialog;
import android.view.View;

/**
 * option框回调
 *
 */

public interface OnOptionDialogClickListener {
	public void onClick(Dialog dialog, View view);
}
