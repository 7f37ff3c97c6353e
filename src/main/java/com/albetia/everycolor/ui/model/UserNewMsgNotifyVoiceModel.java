/*
 * Pairs a sound's title and Android Uri with a selection flag kept as text rather than a boolean.
 */
package com.albetia.everycolor.ui.model;

import android.net.Uri;

public class UserNewMsgNotifyVoiceModel {
	/**
	 * 标题,是否选中
	 */
	private String title;
	private Uri soundsUri;
	/**
	 * Starts as "0" only when the no-arg constructor is used. The three-arg constructor overwrites
	 * it with whatever is passed, null included.
	 */
	private String isChoose = "0";
	public UserNewMsgNotifyVoiceModel(String title, Uri soundsUri,String isChoose) {
		super();
		this.title = title;
		this.soundsUri = soundsUri;
		this.isChoose = isChoose;
	}
	public UserNewMsgNotifyVoiceModel() {
		super();
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Uri getSoundsUri() {
		return soundsUri;
	}
	public void setSoundsUri(Uri soundsUri) {
		this.soundsUri = soundsUri;
	}
	public String getIsChoose() {
		return isChoose;
	}
	public void setIsChoose(String isChoose) {
		this.isChoose = isChoose;
	}
	
}
