/*
 * Adapts one local file path to HHSmallBigImageImp. The same path is returned as both the small
 * and the big image, so the browser always loads the file directly.
 */
package com.albetia.everycolor.ui.model;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;

/**
 * 查看本地图片的大图
 */
public class LookBigImageModel implements HHSmallBigImageImp {

	private String path;// 本地图片路径

	public LookBigImageModel(String path) {
		this.path = path;
	}

	@Override
	public String getDefaultImage() {
		return path;
	}

	@Override
	public String getBigImage() {
		return path;
	}
}
