/*
 * Callback that reports a clicked item by its position alone.
 */
package com.albetia.everycolor.ui.imp;

/**
 * item的点击监听事件
 *
 */
public interface ItemClickListener {

	public void onItemClick(int position);
}
