/*
 * Describes one chat message as a Serializable bean. It carries identifiers, type, text,
 * direction, send time, send, read and play states, and optional parts for forwarding, group
 * mentions, image, voice and video. Each optional part carries the InstanceModel annotation from
 * the hhbaseutils library and stays null unless its setter is called. Apart from the accessors,
 * the only logic is an emptiness check keyed on msgID.
 */
package com.albetia.everycolor.chat.model;

import android.text.TextUtils;

import com.albetia.hhbaseutils.imp.InstanceModel;

import java.io.Serializable;

/**
 * 聊吧聊天消息类
 */

public class BCMessage implements Serializable {

    /**数据库中的id*/
    private int keyID;

    /**消息id*/
    private String msgID;

    /**消息类型*/
    private int msgType;

    /**消息内容*/
    private String content;

    /**发送方 0本地，1远程*/
    private int from;

    /**消息发送时间*/
    private String sendTime;

    /**消息的发送状态 0成功, 1正在发送, 2失败*/
    private int sendState;

    /**消息已读状态*/
    private int readState;

    /**语音播放状态*/
    private int playState;

    /**是否是转发*/
    private boolean isTransfer = false;

    /**聊天对象类型  1单聊  2群聊*/
    private int chatType;

    /**转发人信息*/
    @InstanceModel
    private TransferUserModel userInfo;

    /**@群成员的Bundle保存*/
    @InstanceModel
    private TransferParaModel paraModel;

    /**图片消息保存*/
    @InstanceModel
    private BaseObjectsImgModel imgModel;

    /**语音消息的保存*/
    @InstanceModel
    private BaseObjectsVoiceModel voiceModel;

    /**视频消息保存*/
    @InstanceModel
    private BaseObjectsVideoModel videoModel;

    public BaseObjectsImgModel getImgModel() {
        return imgModel;
    }

    public void setImgModel(BaseObjectsImgModel imgModel) {
        this.imgModel = imgModel;
    }

    public BaseObjectsVoiceModel getVoiceModel() {
        return voiceModel;
    }

    public void setVoiceModel(BaseObjectsVoiceModel voiceModel) {
        this.voiceModel = voiceModel;
    }

    public BaseObjectsVideoModel getVideoModel() {
        return videoModel;
    }

    public void setVideoModel(BaseObjectsVideoModel videoModel) {
        this.videoModel = videoModel;
    }

    /**
     * keyID (the database row) and msgID are separate values, and isEmpty looks only at msgID, so
     * a message can have a keyID and still report empty.
     */
    public int getKeyID() {
        return keyID;
    }

    public void setKeyID(int keyID) {
        this.keyID = keyID;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public TransferUserModel getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(TransferUserModel userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isTransfer() {
        return isTransfer;
    }

    /**
     * Writes the isTransfer flag, which starts false, independently of userInfo; setting one does
     * not change the other.
     */
    public void setTransfer(boolean transfer) {
        isTransfer = transfer;
    }

    public TransferParaModel getParaModel() {
        return paraModel;
    }

    public void setParaModel(TransferParaModel paraModel) {
        this.paraModel = paraModel;
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    /**
     * The time accessors read and write the sendTime field under the shorter name time, and the
     * text is stored without any format check.
     */
    public String getTime() {
        return sendTime;
    }

    public void setTime(String time) {
        this.sendTime = time;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The setter stores any int, so values other than the 0 and 1 listed on the field are kept as
     * given.
     */
    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getSendState() {
        return sendState;
    }

    /**
     * Any int is stored; values outside the 0, 1 and 2 listed on the field are not rejected.
     */
    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    /**
     * Uses TextUtils.isEmpty, so a null or zero-length msgID makes the message empty. Content,
     * keyID and attachments are ignored, so a message with text but no msgID still counts as
     * empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(msgID);
    }
}
