/*
 * Pairs a chat message with a long insert value. It is a plain holder with no logic, and both
 * fields are set and read through accessors.
 */
package com.albetia.everycolor.chat.model;

/**
 * 特殊消息转化
 */

public class BCBundle{

    private long insert;
    private BCMessage bcMessage;

    public long getInsert() {
        return insert;
    }

    public void setInsert(long insert) {
        this.insert = insert;
    }

    public BCMessage getBcMessage() {
        return bcMessage;
    }

    public void setBcMessage(BCMessage bcMessage) {
        this.bcMessage = bcMessage;
    }
}
