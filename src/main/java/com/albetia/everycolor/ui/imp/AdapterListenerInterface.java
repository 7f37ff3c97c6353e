package com.albetia.everycolor.ui.imp;

import android.view.View;

/**
 * 适配器点击监听
 */
public interface AdapterListenerInterface {
    /**
     * 点击回调
     */
    public void adapterViewClick(int postion, View v);


}
