/*
 * Pairs a message's database key with its text for search results; keyID starts at 0 and content
 * at null until set.
 */
package com.albetia.everycolor.chat.model;

/**
 * 搜索的消息内容
 */

public class MsgSearchListModel {

    /**消息的数据库ID*/
    private int keyID;

    /**消息的内容*/
    private String content;

    public int getKeyID() {
        return keyID;
    }

    public void setKeyID(int keyID) {
        this.keyID = keyID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
