/*
 * Holds one group request or group notice record through plain getters and setters. It records the
 * group, the user concerned with name, sex and hxCode, the message content, id and time, a refusal
 * reason and a mute length. Type, handling and read states are kept as ints.
 */
package com.albetia.everycolor.chat.model;

/**
 * 群申请、群通知消息
 */
public class RequestListModel {

    /**请求类型*/
    private int requestType;
    private String groupID;
    private String groupName;
    private String userID;
    private String userName;
    private String userSex;
    private String hxCode;
    private String msgContent;
    private String msgID;
    private String msgTime;
    /**拒绝理由*/
    private String refuseReason;
    /**禁言时长*/
    private String gapTime;
    /**消息类型 0:申请加群 1:同意 2:拒绝 ... 大于20为群通知*/
    private int msgType;
    /**处理状态*/
    private int dealState;
    /**阅读状态 0:未读*/
    private int readState;

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getHxCode() {
        return hxCode;
    }

    public void setHxCode(String hxCode) {
        this.hxCode = hxCode;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    /**
     * gapTime can be read but has no setter.
     */
    public String getGapTime() {
        return gapTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getDealState() {
        return dealState;
    }

    public void setDealState(int dealState) {
        this.dealState = dealState;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }
}
