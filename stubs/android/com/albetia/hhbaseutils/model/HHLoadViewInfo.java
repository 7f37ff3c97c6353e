// Stand-in for the maker's base library (com.albetia.hhbaseutils): the image and text of a load state.
package com.albetia.hhbaseutils.model;

public class HHLoadViewInfo {
	/** Drawable shown for the state, 0 for none. */
	public int imageID;
	public String text;

	public HHLoadViewInfo(int imageID, String text) {
		this.imageID = imageID;
		this.text = text;
	}
}
