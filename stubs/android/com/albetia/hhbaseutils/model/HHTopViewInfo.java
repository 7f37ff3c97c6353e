// Stand-in for the maker's base library (com.albetia.hhbaseutils): the look of the default top bar.
package com.albetia.hhbaseutils.model;

import android.graphics.Color;

/**
 * Read each time a page builds its top bar, so values set after the application starts apply.
 */
public class HHTopViewInfo {
	/** Title size in sp. */
	public int titleSize = 18;
	public int titleTextColor = Color.WHITE;
	/** Drawable left of the back text, 0 for none. */
	public int backLeftDrawable;
	/** Bar colour; the application's accent colour. */
	public int backgroundColor = Color.DKGRAY;
}
