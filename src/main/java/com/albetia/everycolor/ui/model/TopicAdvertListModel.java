/*
 * Holds one advertisement entry as plain String properties, one per key the server sends for an
 * advert, each with a getter and setter and no logic or validation. Every value stays a String,
 * advert_type included, so callers compare it against text such as "1" rather than a number. Any
 * key missing from the data leaves its field null. TopicClassModel keeps a list of these next to
 * its topic class list.
 */
package com.albetia.everycolor.ui.model;

public class TopicAdvertListModel {
	/**
	"advert_type":"1",//广告类型[1图片、2html文本、3超链接]
	"link_url"://用于跳转超链接
	"advert_title":"广告标题",
	"advert_id":"广告标 示",
	"key_id": "对应的专辑ID"
	 */
	
	private String content_url;
	/**
	 * There are three image fields (big_image, source_image and thumb_image), and the class does
	 * not pick one, so the caller decides which size to load and must handle any of them being
	 * null.
	 */
	private String big_image;
	private String link_url;
	private String key_id;
	private String advert_type;
	private String source_image;
	private String thumb_image;
	private String advert_title;
	private String advert_id;
	public String getContent_url() {
		return content_url;
	}
	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}
	public String getBig_image() {
		return big_image;
	}
	public void setBig_image(String big_image) {
		this.big_image = big_image;
	}
	public String getLink_url() {
		return link_url;
	}
	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
	public String getKey_id() {
		return key_id;
	}
	public void setKey_id(String key_id) {
		this.key_id = key_id;
	}
	public String getAdvert_type() {
		return advert_type;
	}
	public void setAdvert_type(String advert_type) {
		this.advert_type = advert_type;
	}
	public String getSource_image() {
		return source_image;
	}
	public void setSource_image(String source_image) {
		this.source_image = source_image;
	}
	public String getThumb_image() {
		return thumb_image;
	}
	public void setThumb_image(String thumb_image) {
		this.thumb_image = thumb_image;
	}
	public String getAdvert_title() {
		return advert_title;
	}
	public void setAdvert_title(String advert_title) {
		this.advert_title = advert_title;
	}
	public String getAdvert_id() {
		return advert_id;
	}
	public void setAdvert_id(String advert_id) {
		this.advert_id = advert_id;
	}
	
	
}
