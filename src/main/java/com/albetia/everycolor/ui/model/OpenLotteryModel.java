/*
 * Holds one past draw as strings: its stage, drawn numbers, open time and two result labels.
 * GroupLotteryHistory keeps a list of these. Nothing here parses the numbers or the time, so any
 * format checks belong to the code that reads them.
 */
package com.albetia.everycolor.ui.model;

/******开奖历史记录的模型******/
public class OpenLotteryModel {
	
	private String lottery_stage;//期数
	private String lottery_numbers;//开奖号码
	private String open_time;
	private String dragon_tiger;//龙虎开奖结果
	private String sum_type;
	
	public String getSum_type() {
		return sum_type;
	}
	public void setSum_type(String sum_type) {
		this.sum_type = sum_type;
	}
	public String getDragon_tiger() {
		return dragon_tiger;
	}
	public void setDragon_tiger(String dragon_tiger) {
		this.dragon_tiger = dragon_tiger;
	}
	public String getLottery_numbers() {
		return lottery_numbers;
	}
	public void setLottery_numbers(String lottery_numbers) {
		this.lottery_numbers = lottery_numbers;
	}
	public String getLottery_stage() {
		return lottery_stage;
	}
	public void setLottery_stage(String lottery_stage) {
		this.lottery_stage = lottery_stage;
	}
	public String getOpen_time() {
		return open_time;
	}
	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}

}
