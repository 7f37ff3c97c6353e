/*
 * Carries version details as strings and, through HHVersionConvertImp, hands a separate copy of
 * itself to code that expects an HHVersionImp. The setters fill the fields first, and
 * convertToVersionModel then copies them.
 */
package com.albetia.everycolor.ui.model;

import com.albetia.hhbaseutils.imp.HHVersionImp;
import com.albetia.hhbaseutils.model.HHVersionConvertImp;

public class VersionModel  implements HHVersionConvertImp {
	private String version_num,version_name,update_time,update_content,itunes_url;

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}


	public String getItunes_url() {
		return itunes_url;
	}

	public void setItunes_url(String itunes_url) {
		this.itunes_url = itunes_url;
	}

	public String getUpdate_content() {
		return update_content;
	}

	public void setUpdate_content(String update_content) {
		this.update_content = update_content;
	}

	public String getVersion_num() {
		return version_num;
	}

	public void setVersion_num(String version_num) {
		this.version_num = version_num;
	}

	public String getVersion_name() {
		return version_name;
	}

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}

	/**
	 * Builds a new instance field by field, so later setter calls on this object do not change a
	 * copy already handed out.
	 */
	private  VersionModel newModel(){
		VersionModel model = new VersionModel();
		model.setVersion_num(version_num);
		model.setVersion_name(version_name);
		model.setUpdate_time(update_time);
		model.setUpdate_content(update_content);
		model.setItunes_url(itunes_url);
		return model;
	}

	@Override
	public HHVersionImp convertToVersionModel() {
		// Each call returns a fresh copy, cast to HHVersionImp before it is returned.
		return (HHVersionImp) newModel();
	}
}
