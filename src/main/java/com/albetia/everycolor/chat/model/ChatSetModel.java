/*
 * Holds the peer's profile, friend relation and per-chat settings for one single chat. userID has
 * a setter but no getter, and only its emptiness is read, through isEmpty.
 */
package com.albetia.everycolor.chat.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊设置：对方信息及本聊天的设置
 */
public class ChatSetModel {

    private String userID;
    private String userName;
    private String hxCode;
    private String remarks;
    private String sex;
    /**个性签名*/
    private String sign;
    /**好友关系*/
    private String relationState;
    /**置顶、免打扰等设置*/
    private ArrayList<ChatSetListModel> chatSet;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHxCode() {
        return hxCode;
    }

    public void setHxCode(String hxCode) {
        this.hxCode = hxCode;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getRelationState() {
        return relationState;
    }

    public void setRelationState(String relationState) {
        this.relationState = relationState;
    }

    /**
     * Returns the stored list itself, typed as List; it is null until setChatSet is called.
     */
    public List<ChatSetListModel> getChatSet() {
        return chatSet;
    }

    public void setChatSet(ArrayList<ChatSetListModel> chatSet) {
        this.chatSet = chatSet;
    }

    public boolean isEmpty() {
        // True when userID is null or empty, so a model whose setUserID was never called counts as
        // empty.
        return TextUtils.isEmpty(userID);
    }
}
