/*
 * Pairs all images of a chat with the index of the tapped image, for the image browser.
 */
package com.albetia.everycolor.chat.model;

import java.util.ArrayList;

/**
 * 聊天图片浏览：本聊天的全部图片及点击图片的位置
 */
public class ImageBrowerModel {

    private ArrayList<BaseObjectsImgModel> imageLsit;

    /**
     * Index into imageLsit of the image to show first.
     */
    private int position;

    public ArrayList<BaseObjectsImgModel> getImageLsit() {
        return imageLsit;
    }

    public void setImageLsit(ArrayList<BaseObjectsImgModel> imageLsit) {
        this.imageLsit = imageLsit;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
