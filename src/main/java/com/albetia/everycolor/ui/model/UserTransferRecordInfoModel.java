/*
 * Holds one transfer record as plain string fields, each read and written through a getter and
 * setter pair with no conversion or checks. Amounts, times and states are all kept as text, so any
 * caller that needs numbers parses them itself. Whether the whole record counts as empty is
 * decided by transfer_account_id alone, through isEmpty.
 */
package com.albetia.everycolor.ui.model;

import android.text.TextUtils;

/**
 * 
 * 转账记录信息模型
 *
 */
public class UserTransferRecordInfoModel {

	/**
	 * All fields start as null and every setter accepts null or any text. Only transfer_account_id
	 * affects isEmpty, so a record can carry a name, amount and time and still count as empty.
	 */
	private String transfer_account_id,auser_id,puser_id,transfer_amount,transfer_time,user_name
			,transfer_notes,transfer_type,trade_statue,puser_account,needy_pay,
			transfer_state,plogin_name,transfer_sn,sex;
	
	
	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPlogin_name() {
		return plogin_name;
	}

	public void setPlogin_name(String plogin_name) {
		this.plogin_name = plogin_name;
	}

	public String getTransfer_state() {
		return transfer_state;
	}

	public void setTransfer_state(String transfer_state) {
		this.transfer_state = transfer_state;
	}

	public String getNeedy_pay() {
		return needy_pay;
	}

	public void setNeedy_pay(String needy_pay) {
		this.needy_pay = needy_pay;
	}

	public String getPuser_account() {
		return puser_account;
	}

	public void setPuser_account(String puser_account) {
		this.puser_account = puser_account;
	}

	public String getTrade_statue() {
		return trade_statue;
	}

	public void setTrade_statue(String trade_statue) {
		this.trade_statue = trade_statue;
	}

	public String getTransfer_type() {
		return transfer_type;
	}

	public void setTransfer_type(String transfer_type) {
		this.transfer_type = transfer_type;
	}

	public String getTransfer_notes() {
		return transfer_notes;
	}

	public void setTransfer_notes(String transfer_notes) {
		this.transfer_notes = transfer_notes;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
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

	/**
	 * 判断当前对象是否为空（转账记录id为空）
	 * @return true 为空
	 */
	public boolean isEmpty() {
		// TextUtils.isEmpty is true for both null and a zero-length string, so an unset id and an
		// id set to "" give the same result.
		return TextUtils.isEmpty(transfer_account_id);
	}
	
}
