/*
 * Models one row of a user's bet history: the numbers bet, the room and bet types, the stage, the
 * amounts bet and won, a win flag, group and record ids and a time. Each value is a String with a
 * plain getter and setter. Nothing is parsed or checked, so win_amount and betting_amount reach
 * the UI as given and must be parsed before any sum.
 */
package com.albetia.everycolor.ui.model;

public class UserBettingRecordListModel {

	/**
	 * "lottery_numbers": "用户投注号码", "lottery_type" : "房间类型",
	 * "command_character": "命令字",
	 * "buy_record_id": "买入记录id",
	 * "betting_type":"投注类型 1 两面 2 色彩 3幸运号 4猜单双",
	 * "betting_type_name": "买入类型 名称(两面 /色彩 /幸运号 /猜单双)", 
	 * "group_id": "投注编号", 
	 * "group_name":"组名称", 
	 * "lottery_stage": "彩种期数", 
	 * "add_time": "添加时间",
	 * "win_amount": "赢取金额", 
	 * "is_win": "是否中奖 0否1 是",
	 * "betting_amount": "投注金额",
	 * "user_id": "用户id"
	 */
	private String lottery_numbers;
	private String lottery_type;
	private String command_character;
	private String group_name;
	private String add_time;
	private String win_amount;
	/**
	 * is_win is text and this class never converts it. A win check is therefore a String
	 * comparison that must also handle null.
	 */
	private String is_win;
	private String betting_amount;
	/**
	 * betting_type holds the type code as text, and betting_type_name, declared further down,
	 * holds its display name. The class does not keep the two in step, so setting one leaves the
	 * other unchanged.
	 */
	private String betting_type;
	/**
	 * The stage stays text, so comparing stages without parsing them is lexical. As Strings, "9"
	 * sorts after "10".
	 */
	private String lottery_stage;
	private String user_id;
	private String group_id;
	private String buy_record_id;

	public String getLottery_numbers() {
		return lottery_numbers;
	}

	public void setLottery_numbers(String lottery_numbers) {
		this.lottery_numbers = lottery_numbers;
	}

	public String getLottery_type() {
		return lottery_type;
	}

	public void setLottery_type(String lottery_type) {
		this.lottery_type = lottery_type;
	}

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

	/**
	 * Declared after its accessors. Field position does not affect Java code, so the getter and
	 * setter above read and write this field normally.
	 */
	private String betting_type_name;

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

}
