/*
 * Carries a red-packet message: a pin flag, a memo, a target user and an id kept for storage.
 * toJson builds the stored form including packetID, and toMsgJson builds the message form without
 * it. In both forms memo passes through JsonParse.escape, while the other fields are concatenated
 * as they are.
 */
package com.albetia.everycolor.chat.model;

import com.albetia.everycolor.data.JsonParse;

import java.io.Serializable;

/**
 * 发送红包的bundle
 *
 */

public class BaseObjectsPacketModel implements Serializable{

    /**是否是pin*/
    private String is_pin = "1";

    /**红包备注*/
    private String memo;

    /**指定的接收人*/
    private String packet_user_id;

    /**红包id 注意，仅仅做入库用*/
    private String packetID;

    public BaseObjectsPacketModel() {
    }

    /**
     * packet_user_id is not set here and stays null until setPacket_user_id is called. Both JSON
     * forms then hold the quoted text "null" for it.
     */
    public BaseObjectsPacketModel(String packetID, String memo, boolean isPin) {
        this.memo = memo;
        this.packetID = packetID;
        this.is_pin = isPin ? "1" : "0";
    }

    public String getPacket_user_id() {
        return packet_user_id;
    }

    public void setPacket_user_id(String packet_user_id) {
        this.packet_user_id = packet_user_id;
    }

    /**
     * Only "1" counts as pinned, and a new instance defaults to "1".
     */
    public boolean isPin() {
        return "1".equals(is_pin);
    }

    public void setPin(boolean pin) {
        is_pin = pin ? "1" : "0";
    }

    public String getMemo() {
        return memo;
    }

    public String getPacketID() {
        return packetID;
    }

    public void setPacketID(String packetID) {
        this.packetID = packetID;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * 给数据库存储使用，包含packetID
     */
    public String toJson() {
        String json = "{\"is_pin\":\"" + is_pin + "\",\"memo\":\"" + JsonParse.escape(memo) + "\",\"packet_user_id\":\"" + packet_user_id
                + "\",\"packetID\":\"" + packetID + "\"}";
        return json;
    }

    /**
     * 给消息使用，不包含消息的packetID
     */
    public String toMsgJson() {
        String json = "{\"is_pin\":\"" + is_pin + "\",\"memo\":\"" + JsonParse.escape(memo) + "\",\"packet_user_id\":\"" + packet_user_id + "\"}";
        return json;
    }

}
