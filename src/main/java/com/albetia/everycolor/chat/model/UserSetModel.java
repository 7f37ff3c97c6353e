/*
 * Holds one user setting: whether it is on, plus up to two text values whose meaning depends on
 * which setting it is.
 */
package com.albetia.everycolor.chat.model;

/**
 * 用户设置(0:免打扰 1:声音 2:振动)
 */
public class UserSetModel {

    /**是否开启 0:否 1:是*/
    private int state;

    /**免打扰开始时间或铃声名称*/
    private String value1;

    /**免打扰结束时间*/
    private String value2;

    public UserSetModel() {
    }

    public UserSetModel(int state, String value1, String value2) {
        // Example: an enabled do-not-disturb setting holds state 1, its start time in value1 and
        // its end time in value2.
        this.state = state;
        this.value1 = value1;
        this.value2 = value2;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }
}
