/*
 * Reply to a lottery purchase: record id, stake, betting type text and passphrase, all kept as
 * strings, each with a getter and setter.
 */
package com.albetia.everycolor.ui.model;

/**
 * 买彩票返回model
 *
 */
public class BuyLotteryModel {
	private String buy_record_id; // id记录id
	/**
	 * Kept as text with no parsing, so an empty, zero or malformed amount passes through
	 * unchanged.
	 */
	private String betting_amount; // 投注金额
	private String betting_type_name; // 投注类型名称|投注号码
	private String command_character;// 口令

	public String getBetting_type_name() {
		return betting_type_name;
	}

	public void setBetting_type_name(String betting_type_name) {
		this.betting_type_name = betting_type_name;
	}

	public String getBetting_amount() {
		return betting_amount;
	}

	public void setBetting_amount(String betting_amount) {
		this.betting_amount = betting_amount;
	}

	public String getCommand_character() {
		return command_character;
	}

	public void setCommand_character(String command_character) {
		this.command_character = command_character;
	}

	public String getBuy_record_id() {
		return buy_record_id;
	}

	public void setBuy_record_id(String buy_record_id) {
		this.buy_record_id = buy_record_id;
	}

}
