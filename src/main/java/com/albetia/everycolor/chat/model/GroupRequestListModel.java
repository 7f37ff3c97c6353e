/*
 * Describes one request to join a group: the group, the applicant's id and names, the verification
 * message and the apply time. It has getters only and no setters.
 */
package com.albetia.everycolor.chat.model;

/**
 * 服务器返回的入群申请
 */
public class GroupRequestListModel {

    private String group_id;
    private String group_name;
    private String user_id;
    private String login_name;
    private String nick_name;
    private String apply_verify_msg;
    private String apply_time;

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getLogin_name() {
        return login_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getApply_verify_msg() {
        return apply_verify_msg;
    }

    public String getApply_time() {
        return apply_time;
    }
}
