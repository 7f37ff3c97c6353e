package com.albetia.everycolor.ui.imp;

import com.albetia.everycolor.ui.adapter.BaseImageAdapter;

/**
 * Gets the tapped album image's holder, id and list position.
 */
public interface BaseAlbumItemClickListener {
	/**
	 * 回调，图片item的点击事件
	 * 
	 * @param holder 图片所在view
	 * @param albumID 图片id
	 * @param position 图片位置
	 */
	public void onItemClicked(BaseImageAdapter.BaseAlbumHolder holder, int albumID, int position);
}
