/*
 * One album photo that serves two interfaces from the same fields. thumb_img backs both
 * getThumbImg and getDefaultImage, big_img backs getBigImg and getBigImage, and gallery_id is also
 * getImgID. A selection flag sits alongside for picking photos.
 */
package com.albetia.everycolor.ui.model;

import com.albetia.everycolor.ui.imp.BaseImageImp;
import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;
import com.albetia.hhbaseutils.imp.Ignore;

/**
 * 相册照片
 */
public class UserAlbumListModel implements BaseImageImp, HHSmallBigImageImp {

	private String gallery_id;
	private String thumb_img;// 缩略图
	private String big_img;// 大图
	/**
	 * The only field with the Ignore annotation. select starts false.
	 */
	@Ignore
	private boolean select;// 是否被选中

	public String getGallery_id() {
		return gallery_id;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	@Override
	public String getImgID() {
		return gallery_id;
	}

	@Override
	public String getThumbImg() {
		return thumb_img;
	}

	@Override
	public String getBigImg() {
		return big_img;
	}

	@Override
	public String getDefaultImage() {
		return thumb_img;
	}

	@Override
	public String getBigImage() {
		return big_img;
	}
}
