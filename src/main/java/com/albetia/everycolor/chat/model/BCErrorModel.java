/*
 * Holds an error record made of an execute flag, an error message and the class the error came
 * from. It has plain accessors only, and the fields start as false and null.
 */
package com.albetia.everycolor.chat.model;

/**
 * 错误日志收集类
 */

public class BCErrorModel {

    /**是否执行*/
    private boolean isExecute;

    /**错误信息*/
    private String errorMsg;

    /**错误所在类*/
    private String errorClazz;

    public boolean isExecute() {
        return isExecute;
    }

    /**
     * The parameter is named execute while the field is isExecute, so the assignment needs no this
     * prefix.
     */
    public void setExecute(boolean execute) {
        isExecute = execute;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorClazz() {
        return errorClazz;
    }

    public void setErrorClazz(String errorClazz) {
        this.errorClazz = errorClazz;
    }
}
