/*
 * Identifies the other side of a chat, either a friend or a group. It is Serializable so it can
 * travel in an Intent or Bundle.
 */
package com.albetia.everycolor.chat.model;

import java.io.Serializable;

/**
 * 聊天对象(好友或群)
 */
public class TransferParaModel implements Serializable {

    /**用户id或群id*/
    private String id;

    /**名称*/
    private String name;

    /**用户的hxcode，群为空*/
    private String hxCode;

    /**性别*/
    private String sex;

    /**
     * Leaves every field null until the setters are used.
     */
    public TransferParaModel() {}

    /**群*/
    public TransferParaModel(String id, String name) {
        // Group form: hxCode and sex stay null.
        this.id = id;
        this.name = name;
    }

    /**用户*/
    public TransferParaModel(String id, String name, String hxCode, String sex) {
        // User form, filling all four fields.
        this.id = id;
        this.name = name;
        this.hxCode = hxCode;
        this.sex = sex;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHxCode() {
        return hxCode;
    }

    public void setHxCode(String hxCode) {
        this.hxCode = hxCode;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
