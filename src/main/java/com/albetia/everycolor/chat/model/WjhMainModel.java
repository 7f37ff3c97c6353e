/*
 * Holds two strings, a show flag given as "0" or "1" and a URL to show. There is no conversion or
 * checking here, and the flag stays as text rather than becoming a boolean.
 */
package com.albetia.everycolor.chat.model;

public class WjhMainModel {

    /**是否展示来源渠道0：否  1：是*/
    private String is_show_wap;
    /**来源渠道展示url*/
    private String wapurl;

    public String getIs_show_wap() {
        return is_show_wap;
    }

    public void setIs_show_wap(String is_show_wap) {
        this.is_show_wap = is_show_wap;
    }

    public String getWapurl() {
        return wapurl;
    }

    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }

}
