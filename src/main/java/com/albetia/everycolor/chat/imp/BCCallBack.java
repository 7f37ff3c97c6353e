/*
 * Reports an operation's success, or its failure with code and message.
 */
package com.albetia.everycolor.chat.imp;

/**
 * 回调函数
 */
public interface BCCallBack {
    void onSuccess();
    void onError(String code, String error);
}
