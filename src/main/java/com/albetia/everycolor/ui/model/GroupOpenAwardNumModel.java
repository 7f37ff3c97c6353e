/*
 * Carries the current and next draw stage, the drawn numbers, a stake and a repeat count, all as
 * strings with plain getters and setters and no parsing. Callers that treat fees or total_times as
 * numbers must convert them and handle null themselves, since nothing here sets a default.
 */
package com.albetia.everycolor.ui.model;

/**
 * 开奖期数的模型
 * 
 */
public class GroupOpenAwardNumModel {

	private String fees;//投注金额
	private String next_lottery_stage;//下一次开奖
	private String lottery_stage;//当前期数
	private String lottery_numbers;//开奖号码
	private String total_times;//循环下注次数
	
	public String getFees() {
		return fees;
	}
	public void setFees(String fees) {
		this.fees = fees;
	}
	public String getNext_lottery_stage() {
		return next_lottery_stage;
	}
	public void setNext_lottery_stage(String next_lottery_stage) {
		this.next_lottery_stage = next_lottery_stage;
	}
	public String getLottery_stage() {
		return lottery_stage;
	}
	public void setLottery_stage(String lottery_stage) {
		this.lottery_stage = lottery_stage;
	}
	public String getLottery_numbers() {
		return lottery_numbers;
	}
	public void setLottery_numbers(String lottery_numbers) {
		this.lottery_numbers = lottery_numbers;
	}
	public String getTotal_times() {
		return total_times;
	}
	public void setTotal_times(String total_times) {
		this.total_times = total_times;
	}
	
	
}
