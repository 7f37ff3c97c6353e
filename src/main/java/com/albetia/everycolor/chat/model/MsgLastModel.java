/*
 * Describes one conversation in the recent-message list: who it is with, the last message preview,
 * its time, the unread count and the send state. Pinned conversations sort first, and the rest
 * sort newest first. compareTo relies on getIndex, which reports the pinned flag.
 */
package com.albetia.everycolor.chat.model;

/**
 * 最近消息列表的一条会话
 */
public class MsgLastModel implements MsgLastModelImp {

    /**对话者ID(用户id或群id)*/
    private String operID;

    /**聊天类型 0:单聊 1:群聊 2:客服 3:群通知 4:群申请*/
    private int chatType;

    /**消息类型 0:文本*/
    private int msgType;

    private String content;

    /**yyyy-MM-dd HH:mm:ss SSS*/
    private String time;

    /**对话者信息(json)*/
    private String info;

    private String msgID;

    /**发送状态 0:成功 1:失败 2:发送中 3:草稿*/
    private int sendState;

    private int unreadCount;

    /**是否置顶*/
    private boolean top;

    private boolean lock;

    public String getOperID() {
        return operID;
    }

    public void setOperID(String operID) {
        this.operID = operID;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    /**
     * 置顶的会话排在前面
     */
    @Override
    public boolean getIndex() {
        return top;
    }

    /**
     * 置顶的在前，其余按时间从新到旧
     */
    @Override
    public int compareTo(MsgLastModelImp another) {
        if (getIndex() != another.getIndex()) {
            // The pinned flag decides first: a pinned this gives -1 and sorts before an unpinned
            // other.
            return getIndex() ? -1 : 1;
        }
        // another must be a MsgLastModel, because its time is read through a cast.
        String anotherTime = ((MsgLastModel) another).getTime();
        // A null time sorts after any real time, and two null times are equal.
        if (time == null || anotherTime == null) {
            return time == null ? (anotherTime == null ? 0 : 1) : -1;
        }
        // Reversed string order puts the newest first. With this at 09:00:00 000 and another at
        // 10:00:00 000 on the same day, anotherTime.compareTo(time) is positive, so this sorts
        // after.
        return anotherTime.compareTo(time);
    }
}
