package com.albetia.everycolor.ui.imp;

import android.view.View;

/**
 * 适配器点击监听
 */
public interface AdapterCommentListenerInterface {
    /** 点击评论回调 */
    public void adapterCommentViewClick(int parentPosition, int childPositon, View v);


}
