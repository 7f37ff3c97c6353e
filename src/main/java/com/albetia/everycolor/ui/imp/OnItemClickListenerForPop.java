/*
 * Popup callback reporting the position of the clicked item.
 */
package com.albetia.everycolor.ui.imp;

public interface OnItemClickListenerForPop {
	public void onItemClicked(int position);
}
