/*
 * Holds a voice message's file path and duration, plus a local flag stored as "1" or "0". The
 * getters and setters use voice names but map onto filePath and duration, and those field names
 * are also the JSON keys. toJson includes is_local and toMsgJson omits it, both built by string
 * concatenation.
 */
package com.albetia.everycolor.chat.model;

import java.io.Serializable;

/**
 * 语音消息的bundle
 *
 */

public class BaseObjectsVoiceModel implements Serializable {

    /** 是否是本地路径 */
    private String is_local = "1";

    /** 语音时长 */
    private String duration;

    /**语音文件路径*/
    private String filePath;

    public BaseObjectsVoiceModel() {}

    /**
     * Maps true to "1" and false to "0". The no-arg constructor instead keeps the default "1", so
     * it counts as local.
     */
    public BaseObjectsVoiceModel(boolean isLocal, String voicePath, String voiceTime) {
        this.is_local = isLocal ? "1" : "0";
        this.filePath = voicePath;
        this.duration = voiceTime;
    }

    public boolean isLocal() {
        return "1".equals(is_local);
    }

    public void setLocal(boolean local) {
        is_local = local ? "1" : "0";
    }

    public String getVoiceTime() {
        return duration;
    }

    public void setVoiceTime(String voiceTime) {
        this.duration = voiceTime;
    }

    public String getVoicePath() {
        return filePath;
    }

    public void setVoicePath(String voicePath) {
        this.filePath = voicePath;
    }

    /**
     * 转为json，包含is_local
     */
    public String toJson() {
        // A null path or duration is written as the quoted text "null".
        String json = "{\"is_local\":\"" + is_local + "\",\"filePath\":\"" + filePath + "\",\"duration\":\"" + duration + "\"}";
        return json;
    }

    /**
     * 给消息使用，不包含is_local
     */
    public String toMsgJson() {
        // With path v.amr and duration 5 this gives {"filePath":"v.amr","duration":"5"}.
        String json = "{\"filePath\":\"" + filePath + "\",\"duration\":\"" + duration + "\"}";
        return json;
    }
}
