/*
 * Carries a transfer message's memo and money text. It is Serializable so it can be put in a
 * Bundle, and it writes both values as a two-field JSON object.
 */
package com.albetia.everycolor.chat.model;

import com.albetia.everycolor.data.JsonParse;

import java.io.Serializable;

/**
 * 转账消息的bundle
 */
public class BaseObjectsTransferModel implements Serializable {

    /**转账备注*/
    private String memo;

    /**转账金额(含单位)*/
    private String money;

    public BaseObjectsTransferModel() {
    }

    public BaseObjectsTransferModel(String memo, String money) {
        this.memo = memo;
        this.money = money;
    }

    public String getMemo() {
        return memo;
    }

    public String getMoney() {
        return money;
    }

    public String toJson() {
        // Both values pass through JsonParse.escape. For example, memo a and money 5 give
        // {"memo":"a","money":"5"}.
        String json = "{\"memo\":\"" + JsonParse.escape(memo) + "\",\"money\":\"" + JsonParse.escape(money) + "\"}";
        return json;
    }
}
