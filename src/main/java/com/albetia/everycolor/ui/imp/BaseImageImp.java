/*
 * Common view of an image: its id, thumbnail and full-size source.
 */
package com.albetia.everycolor.ui.imp;

/**
 * 通用图片接口
 *
 */
public interface BaseImageImp {
	public String getImgID();

	public String getThumbImg();

	public String getBigImg();
}
