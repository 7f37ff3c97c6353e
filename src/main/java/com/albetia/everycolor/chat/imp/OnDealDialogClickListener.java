/*
 * Receives clicks inside a dialog, with the dialog, clicked view and position string.
 */
package com.albetia.everycolor.chat.imp;

import android.app.Dialog;
import android.view.View;

public interface OnDealDialogClickListener {
    /**
     * 点击外键
     *
     * @param dialog
     * @param position
     */
    void onClick(Dialog dialog, View view, String position);
}
