/*
 * Pairs an int setting type with an int value, both starting at 0. The accessors store any int
 * without checking it.
 */
package com.albetia.everycolor.chat.model;

public class ChatSetListModel {
    /** 类型  */
    private int setType = 0;

    /** 值  */
    private int setValue = 0;

    public int getSetType() {
        return setType;
    }

    public void setSetType(int setType) {
        this.setType = setType;
    }

    public int getSetValue() {
        return setValue;
    }

    public void setSetValue(int setValue) {
        this.setValue = setValue;
    }

}
