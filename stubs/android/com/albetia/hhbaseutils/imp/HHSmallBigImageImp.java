// Stand-in for the maker's base library (com.albetia.hhbaseutils): an image with a small and a big address.
package com.albetia.hhbaseutils.imp;

import java.io.Serializable;

/**
 * Image lists are handed to the image viewer as an intent extra, so each image is Serializable.
 */
public interface HHSmallBigImageImp extends Serializable {
	String getDefaultImage();

	String getBigImage();
}
