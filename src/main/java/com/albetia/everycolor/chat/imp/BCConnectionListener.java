package com.albetia.everycolor.chat.imp;

import com.albetia.everycolor.chat.model.BCErrorModel;

/**
 * 服务器连接状态回调
 */
public interface BCConnectionListener {
    /**
     * 连接成功
     */
    void onConnected();
    /**
     * 连接断开
     * @param bcError 错误码 {@link BCErrorModel}
     */
    void onDisconnected(BCErrorModel bcError);
}
