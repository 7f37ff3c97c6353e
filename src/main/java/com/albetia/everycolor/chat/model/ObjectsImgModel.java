/*
 * Holds the thumbnail, big and source URLs of an image message. It implements HHSmallBigImageImp
 * with the thumbnail as the default image and the big URL as the large image. There is no local
 * flag, so toMsgJson writes only the three URLs and a null URL appears as the quoted text "null".
 */
package com.albetia.everycolor.chat.model;

import android.text.TextUtils;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;

import java.io.Serializable;

/**
 * 收发的图片消息类
 */

public class ObjectsImgModel implements Serializable, HHSmallBigImageImp {

    /**
     * 略缩图
     */
    private String thumb_img_url;

    /**
     * 大图
     */
    private String big_img_url;

    /**
     * 原图
     */
    private String source_img_url;

    public String getThumbImg() {
        return thumb_img_url;
    }

    public void setThumbImg(String thumbImg) {
        this.thumb_img_url = thumbImg;
    }

    public String getBigImg() {
        return big_img_url;
    }

    public void setBigImg(String bigImg) {
        this.big_img_url = bigImg;
    }

    public String getSourceImg() {
        return source_img_url;
    }

    public void setSourceImg(String sourceImg) {
        this.source_img_url = sourceImg;
    }

    /**
     * For the same three values, the output matches BaseObjectsImgModel.toMsgJson.
     */
    public String toMsgJson() {
        String json = "{\"thumb_img_url\":\"" + thumb_img_url + "\",\"big_img_url\":\"" + big_img_url
                + "\",\"source_img_url\":\"" + source_img_url + "\"}";
        return json;
    }

    @Override
    public String getDefaultImage() {
        return thumb_img_url;
    }

    @Override
    public String getBigImage() {
        return big_img_url;
    }

    /**
     * Only the thumbnail is checked, so a model with just a big or source URL reports empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(thumb_img_url);
    }
}
