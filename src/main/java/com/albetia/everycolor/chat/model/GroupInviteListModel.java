/*
 * Describes one group invitation. It holds the invitation id, the group's id and name, the
 * invitation time, and the inviting user's name, id, code and sex, all as strings. Three further
 * fields, deal_state, request_type and content, carry the Ignore annotation from the hhbaseutils
 * library. The class holds data only, and each field is reached through its own getter and setter.
 */
package com.albetia.everycolor.chat.model;

import com.albetia.hhbaseutils.imp.Ignore;

/**
 * 功能：业务操作的model层存放类
 */

public class GroupInviteListModel {
    /**
     * The time is kept as text like every other invitation field and is not parsed here.
     */
    private String invitation_id;
    private String msg_group_id;
    private String msg_group_name;
    private String invitation_time;

    private String invitation_user_name;

    private String invitation_user_id;
    private String invitation_huaxin_code;
    /**
     * sex is stored as given, and no fixed set of values is enforced.
     */
    private String sex;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getInvitation_user_name() {
        return invitation_user_name;
    }

    public void setInvitation_user_name(String invitation_user_name) {
        this.invitation_user_name = invitation_user_name;
    }

    public String getInvitation_user_id() {
        return invitation_user_id;
    }

    public void setInvitation_user_id(String invitation_user_id) {
        this.invitation_user_id = invitation_user_id;
    }

    public String getInvitation_huaxin_code() {
        return invitation_huaxin_code;
    }

    public void setInvitation_huaxin_code(String invitation_huaxin_code) {
        this.invitation_huaxin_code = invitation_huaxin_code;
    }

    /**
     * deal_state starts at 0 and no meanings are listed for it; the setter stores any int.
     */
    @Ignore
    private int deal_state;

    /**0邀请 1同意 2拒绝 3拉黑 4被加入 5被加入*/
    @Ignore
    private int request_type;

    public int getDeal_state() {
        return deal_state;
    }

    public void setDeal_state(int deal_state) {
        this.deal_state = deal_state;
    }

    public int getRequest_type() {
        return request_type;
    }

    /**
     * Stores any int, so values outside the 0 to 5 listed on the field are kept as given.
     */
    public void setRequest_type(int request_type) {
        this.request_type = request_type;
    }

    /**
     * content is the third Ignore field, alongside deal_state and request_type.
     */
    @Ignore
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getInvitation_id() {
        return invitation_id;
    }

    public void setInvitation_id(String invitation_id) {
        this.invitation_id = invitation_id;
    }

    public String getMsg_group_id() {
        return msg_group_id;
    }

    public void setMsg_group_id(String msg_group_id) {
        this.msg_group_id = msg_group_id;
    }

    public String getMsg_group_name() {
        return msg_group_name;
    }

    public void setMsg_group_name(String msg_group_name) {
        this.msg_group_name = msg_group_name;
    }

    public String getInvitation_time() {
        return invitation_time;
    }

    public void setInvitation_time(String invitation_time) {
        this.invitation_time = invitation_time;
    }
}
