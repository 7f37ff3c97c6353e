/*
 * Holds the id and name of a group or service account for the recent-message list and writes them
 * as a small JSON object.
 */
package com.albetia.everycolor.chat.model;

import com.albetia.everycolor.data.JsonParse;

/**
 * 最近消息中群(或客服)的基本信息
 */
public class GroupObjectsModel {

    private String groupID;

    private String groupName;

    public GroupObjectsModel() {
    }

    public GroupObjectsModel(String groupID, String groupName) {
        this.groupID = groupID;
        this.groupName = groupName;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public String toJson() {
        // Only groupName is escaped and groupID is inserted as is, so groupID must hold no quotes
        // or backslashes. Example: 12 and A give {"groupID":"12","groupName":"A"}.
        String json = "{\"groupID\":\"" + groupID + "\",\"groupName\":\"" + JsonParse.escape(groupName) + "\"}";
        return json;
    }
}
