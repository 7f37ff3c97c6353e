/*
 * Describes the user being forwarded: id, name, code, remark, job and sex, all as strings. The
 * four-argument constructor delegates to the six-argument one with a null remark and job. toJson
 * writes all six fields through JsonParse.escape, and isEmpty checks only userID.
 */
package com.albetia.everycolor.chat.model;

import android.text.TextUtils;

import com.albetia.everycolor.data.JsonParse;

import java.io.Serializable;

/**
 * 发送转发的bundle
 */

public class TransferUserModel implements Serializable {

    /**被转发人id*/
    private String userID;

    /**被转发人姓名*/
    private String userName;

    /**被转发人的hxcode*/
    private String hxCode;

    /**被转发人的备注*/
    private String groupRemark;

    /**被转发人的职业*/
    private String jobName;

    /**女  男*/
    private String sex;

    /**
     * Leaves every field null, so isEmpty returns true until setUserID receives a non-empty value.
     */
    public TransferUserModel() {}

    public TransferUserModel(String userID, String userName, String hxCode, String sex) {
        // Passes null for groupRemark and jobName, so a user built this way has no remark or job
        // until those setters are used.
        this(userID, userName, hxCode, null, null, sex);
    }

    /**
     * Stores each argument as given with no checks; null is accepted for any field.
     */
    public TransferUserModel(String userID, String userName, String hxCode, String groupRemark, String jobName, String sex) {
        this.userID = userID;
        this.userName = userName;
        this.hxCode = hxCode;
        this.groupRemark = groupRemark;
        this.jobName = jobName;
        this.sex = sex;
    }

    /**
     * sex is kept as free text; the field comment lists two expected values but the setter checks
     * nothing.
     */
    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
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

    public String getHxCode() {
        return hxCode;
    }

    public void setHxCode(String hxCode) {
        this.hxCode = hxCode;
    }

    public String getGroupRemark() {
        return groupRemark;
    }

    public void setGroupRemark(String groupRemark) {
        this.groupRemark = groupRemark;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    /**
     * 转为json
     */
    public String toJson() {
        // Null fields are written as the quoted text "null".
        String json = "{\"userID\":\"" + JsonParse.escape(userID) + "\",\"userName\":\"" + JsonParse.escape(userName)
                + "\",\"hxCode\":\"" + JsonParse.escape(hxCode) + "\",\"groupRemark\":\"" + JsonParse.escape(groupRemark)
                + "\",\"jobName\":\"" + JsonParse.escape(jobName) + "\",\"sex\":\"" + JsonParse.escape(sex) + "\"}";
        return json;
    }

    /**
     * A model with a name and code but a null or empty userID still counts as empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(userID);
    }
}
