/*
 * Holds a video message: the file path, preview image path, duration and size as strings, plus a
 * local flag stored as "1" or "0". toJson includes the flag and toMsgJson leaves it out. Both
 * concatenate the fields between quotes, so a null field appears as the quoted text "null".
 * isEmpty tests only the file path.
 */
package com.albetia.everycolor.chat.model;

import android.text.TextUtils;

import java.io.Serializable;

public class BaseObjectsVideoModel implements Serializable {

    /** 是否是本地路径 */
    private String is_local = "1";

    /** 视频预览图 */
    private String imagePath;

    /** 视频播放时长*/
    private String duration;

    /** 视频文件大小*/
    private String size;

    /** 视频文件路径*/
    private String filePath;

    /**
     * Leaves every field null except is_local, which stays "1".
     */
    public BaseObjectsVideoModel() {}

    /**
     *
     * @param videoPath  视频文件的本地路径
     * @param videoTime 视频文件的播放时长
     * @param size 视频文件大小
     */
    public BaseObjectsVideoModel(String videoPath, String videoTime, String size) {
        // This constructor leaves is_local at "1" and imagePath at null, so the preview stays
        // unset until setImagePath is called.
        this.filePath = videoPath;
        this.duration = videoTime;
        this.size = size;
    }

    /**
     * Only the exact string "1" means local; setLocal writes "1" for true and "0" for false.
     */
    public boolean isLocal() {
        return "1".equals(is_local);
    }

    public void setLocal(boolean local) {
        is_local = local ? "1" : "0";
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * 转为json，包含is_local
     */
    public String toJson() {
        String json = "{\"is_local\":\"" + is_local + "\",\"filePath\":\"" + filePath + "\",\"imagePath\":\"" + imagePath
                + "\",\"duration\":\"" + duration + "\",\"size\":\"" + size + "\"}";
        return json;
    }

    /**
     * Same layout as toJson without is_local. With no preview set it gives
     * {"filePath":"a.mp4","imagePath":"null","duration":"12","size":"300"}.
     */
    public String toMsgJson() {
        String json = "{\"filePath\":\"" + filePath + "\",\"imagePath\":\"" + imagePath
                + "\",\"duration\":\"" + duration + "\",\"size\":\"" + size + "\"}";
        return json;
    }

    /**
     * Empty when filePath is null or zero length; a preview image alone does not make the model
     * non-empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(filePath);
    }
}
