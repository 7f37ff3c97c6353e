/*
 * Holds the thumbnail, big and source URLs or paths of an image message, plus a local-or-remote
 * flag. It implements HHSmallBigImageImp by returning the thumbnail as the default image and the
 * big URL as the large image. The flag is stored as the string "1" or "0" and turned back into a
 * boolean by isLocal. Two JSON forms are built by string concatenation: toJson includes the flag
 * and toMsgJson omits it.
 */
package com.albetia.everycolor.chat.model;

import android.text.TextUtils;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;

import java.io.Serializable;

/**
 * 图片消息类
 * <p/>
 * is_local  是否是本地路径,这个值作用很重要，一个字段区分本地、远程图片本地和远程区分图片
 */

public class BaseObjectsImgModel implements Serializable, HHSmallBigImageImp {

    /**
     * 是否是本地，1为本地，0为远程路径
     */
    private String is_local = "1";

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

    /**
     * Leaves is_local at its default "1", so a bare instance reports isLocal true with all three
     * URLs null.
     */
    public BaseObjectsImgModel() {
    }

    /**
     * @param isLocal     是否是本地路径
     * @param thumb_img   像素最小的略缩图
     * @param big_img_url 大图
     * @param source_img  原图
     */
    public BaseObjectsImgModel(boolean isLocal, String thumb_img, String big_img_url, String source_img) {
        // Maps true to "1" and false to "0", the same encoding as setLocal.
        this.is_local = isLocal ? "1" : "0";
        this.thumb_img_url = thumb_img;
        this.big_img_url = big_img_url;
        this.source_img_url = source_img;
    }

    /**
     * Only the exact string "1" counts as local; any other text gives false.
     */
    public boolean isLocal() {
        return "1".equals(is_local);
    }

    public void setLocal(boolean local) {
        is_local = local ? "1" : "0";
    }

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
     * 转为json，包含is_local
     */
    public String toJson() {
        // Each field sits between quotes as it stands. A remote image with no source URL gives
        // {"is_local":"0","thumb_img_url":"a","big_img_url":"b","source_img_url":"null"}.
        String json = "{\"is_local\":\"" + is_local + "\",\"thumb_img_url\":\"" + thumb_img_url + "\",\"big_img_url\":\"" + big_img_url
                + "\",\"source_img_url\":\"" + source_img_url + "\"}";
        return json;
    }

    /**
     * 特是给消息传递，不包含is_local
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
     * Emptiness depends on thumb_img_url alone, so a model holding only a big or source URL still
     * reports empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(thumb_img_url);
    }
}
