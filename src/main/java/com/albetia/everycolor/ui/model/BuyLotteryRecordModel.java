/*
 * One row of a user's lottery purchase history. It holds the group and draw stage, what was bet
 * and for how much, when it was added, whether it won and how much, and the drawn numbers. Every
 * field is a string with a plain getter and setter, so nothing is checked or converted here.
 */
package com.albetia.everycolor.ui.model;

/**
 * 购买彩票list Model
 *
 */
public class BuyLotteryRecordModel {
	/**
	 * The record, user and group ids are all plain text, and no format is enforced on them.
	 */
	private String buy_record_id;
	private String user_id;
	private String group_id;
	private String lottery_stage;
	private String betting_type;// "玩法类型";//
	private String betting_amount;// "投注金额";//
	private String group_name;// "群名称"
	private String betting_type_name;// "投注类型名称|投注号码";//
	private String command_character;// "投注号码";//
	private String add_time; // "添加时间";//
	/**
	 * Stored as the raw flag string; nothing here maps it to a boolean, so null or any value other
	 * than "1" or "0" is kept as given.
	 */
	private String is_win;// "是否中奖： 1：是   0：未中";//
	/**
	 * This class does not tie it to is_win; the two are set independently.
	 */
	private String win_amount;// "中奖金额";//
	private String lottery_numbers; // "开奖号码";//

	public String getCommand_character() {
		return command_character;
	}

	public void setCommand_character(String command_character) {
		this.command_character = command_character;
	}

	public String getBetting_type_name() {
		return betting_type_name;
	}

	public void setBetting_type_name(String betting_type_name) {
		this.betting_type_name = betting_type_name;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getWin_amount() {
		return win_amount;
	}

	public void setWin_amount(String win_amount) {
		this.win_amount = win_amount;
	}

	public String getIs_win() {
		return is_win;
	}

	public void setIs_win(String is_win) {
		this.is_win = is_win;
	}

	public String getBetting_amount() {
		return betting_amount;
	}

	public void setBetting_amount(String betting_amount) {
		this.betting_amount = betting_amount;
	}

	public String getBetting_type() {
		return betting_type;
	}

	public void setBetting_type(String betting_type) {
		this.betting_type = betting_type;
	}

	public String getLottery_stage() {
		return lottery_stage;
	}

	public void setLottery_stage(String lottery_stage) {
		this.lottery_stage = lottery_stage;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getBuy_record_id() {
		return buy_record_id;
	}

	public void setBuy_record_id(String buy_record_id) {
		this.buy_record_id = buy_record_id;
	}

	public String getLottery_numbers() {
		return lottery_numbers;
	}

	public void setLottery_numbers(String lottery_numbers) {
		this.lottery_numbers = lottery_numbers;
	}

}
