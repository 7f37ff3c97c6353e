package com.albetia.everycolor.chat.model;

/**
 * 最近消息列表
 */

public interface MsgLastModelImp extends Comparable<MsgLastModelImp>{

    /**
     * 是好友或者是聊群
     */
    boolean getIndex();
}
