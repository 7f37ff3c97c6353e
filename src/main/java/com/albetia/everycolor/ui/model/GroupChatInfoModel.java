/*
 * State for a group chat's lottery panel: the current stage, group type and rules, countdown,
 * drawn numbers, support flag, balance and win count. Each is a plain string with a getter and
 * setter and no validation.
 */
package com.albetia.everycolor.ui.model;

/**
 * 群聊收支View
 * 
 *
 */
public class GroupChatInfoModel {
	private String lottery_stage; // 彩票期号
	private String group_type; // 群类型
	private String group_regular; // 群规
	/**
	 * Kept as text; nothing here parses it into a duration or counts it down, so callers must
	 * convert it.
	 */
	private String count_down; // 剩余时间
	private String lottery_numbers; // 开奖号码 ;
	/**
	 * Raw flag string; null or values other than "0" or "1" are stored as given.
	 */
	private String is_support; // 是否支持 0:不支持 1:支持
	private String msg_balance; // 余额 ;
	private String total_times; // 中奖次数;
	
	public String getCount_down() {
		return count_down;
	}

	public void setCount_down(String count_down) {
		this.count_down = count_down;
	}

	public String getLottery_numbers() {
		return lottery_numbers;
	}

	public void setLottery_numbers(String lottery_numbers) {
		this.lottery_numbers = lottery_numbers;
	}

	public String getIs_support() {
		return is_support;
	}

	public void setIs_support(String is_support) {
		this.is_support = is_support;
	}

	public String getLottery_stage() {
		return lottery_stage;
	}

	public void setLottery_stage(String lottery_stage) {
		this.lottery_stage = lottery_stage;
	}

	public String getGroup_type() {
		return group_type;
	}

	public void setGroup_type(String group_type) {
		this.group_type = group_type;
	}

	public String getGroup_regular() {
		return group_regular;
	}

	public void setGroup_regular(String group_regular) {
		this.group_regular = group_regular;
	}

	public String getMsg_balance() {
		return msg_balance;
	}

	public void setMsg_balance(String msg_balance) {
		this.msg_balance = msg_balance;
	}

	public String getTotal_times() {
		return total_times;
	}

	public void setTotal_times(String total_times) {
		this.total_times = total_times;
	}

}
