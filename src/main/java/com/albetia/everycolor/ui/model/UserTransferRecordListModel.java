/*
 * Holds one row of a transfer record list as plain string fields with getter and setter pairs and
 * no logic. Beside the fields it shares with UserTransferRecordInfoModel, it adds
 * transfer_timestr, user_image and pay_statue. It has no isEmpty check, so callers must test
 * fields themselves before showing a row.
 */
package com.albetia.everycolor.ui.model;

/**
 * 
 * 转账记录列表模型
 *
 */
public class UserTransferRecordListModel {

	/**
	 * Every field starts as null and is stored exactly as given. transfer_time and
	 * transfer_timestr are separate values, and neither is derived from the other here.
	 */
	private String transfer_account_id,auser_id,puser_id,transfer_amount,transfer_time,
	transfer_notes,transfer_timestr,user_image,pay_statue,plogin_name,transfer_sn,sex;


	public String getSex() {
		return sex;
	}


	public void setSex(String sex) {
		this.sex = sex;
	}


	/**
	 * Set independently of transfer_time, so the two can disagree if only one is filled.
	 */
	public String getTransfer_timestr() {
		return transfer_timestr;
	}

	public void setTransfer_timestr(String transfer_timestr) {
		this.transfer_timestr = transfer_timestr;
	}

	public String getPay_statue() {
		return pay_statue;
	}

	public void setPay_statue(String pay_statue) {
		this.pay_statue = pay_statue;
	}

	public String getUser_image() {
		return user_image;
	}

	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}

	public String getTransfer_notes() {
		return transfer_notes;
	}

	public void setTransfer_notes(String transfer_notes) {
		this.transfer_notes = transfer_notes;
	}

	public String getTransfer_time() {
		return transfer_time;
	}

	public void setTransfer_time(String transfer_time) {
		this.transfer_time = transfer_time;
	}

	public String getTransfer_amount() {
		return transfer_amount;
	}

	public void setTransfer_amount(String transfer_amount) {
		this.transfer_amount = transfer_amount;
	}

	public String getPuser_id() {
		return puser_id;
	}

	public void setPuser_id(String puser_id) {
		this.puser_id = puser_id;
	}

	public String getAuser_id() {
		return auser_id;
	}

	public void setAuser_id(String auser_id) {
		this.auser_id = auser_id;
	}

	public String getTransfer_sn() {
		return transfer_sn;
	}

	public void setTransfer_sn(String transfer_sn) {
		this.transfer_sn = transfer_sn;
	}

	public String getTransfer_account_id() {
		return transfer_account_id;
	}

	public void setTransfer_account_id(String transfer_account_id) {
		this.transfer_account_id = transfer_account_id;
	}

	public String getPlogin_name() {
		return plogin_name;
	}

	public void setPlogin_name(String plogin_name) {
		this.plogin_name = plogin_name;
	}
	
}
