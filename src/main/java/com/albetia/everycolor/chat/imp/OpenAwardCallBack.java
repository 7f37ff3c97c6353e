/*
 * Single-method callback named openAwardNum, with no arguments or result.
 */
package com.albetia.everycolor.chat.imp;

public interface OpenAwardCallBack {
    void openAwardNum();
}
