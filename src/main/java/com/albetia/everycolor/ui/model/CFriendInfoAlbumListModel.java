/*
 * Album entry that exposes its id and thumbnail through BaseImageImp.
 */
package com.albetia.everycolor.ui.model;

import com.albetia.everycolor.ui.imp.BaseImageImp;

/**
 * 微商相册model
 *
 */
public class CFriendInfoAlbumListModel implements BaseImageImp {
	private String album_id;
	private String thumb_img;// "缩略图 ";//

	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public String getThumb_img() {
		return thumb_img;
	}

	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}

	@Override
	public String getImgID() {
		// album_id doubles as the image id.
		return album_id;
	}

	@Override
	public String getThumbImg() {
		return thumb_img;
	}

	/**
	 * No separate full-size image is held, so this also returns thumb_img.
	 */
	@Override
	public String getBigImg() {
		return thumb_img;
	}

}
