/*
 * Plain holder for a merchant's four totals; each is kept as a string exactly as received, and
 * each is read and written only through its own getter and setter.
 */
package com.albetia.everycolor.ui.model;

/**
 * 商家信息
 *
 */
public class BusiniessInfoModel {
	/**
	 * None of the totals are parsed or checked here; callers must convert them to numbers
	 * themselves.
	 */
	private String total_balance;// 总额
	private String total_profit;// 总利润
	private String total_spending;// 总流水，流水
	private String total_times;// 总提成

	public String getTotal_balance() {
		return total_balance;
	}

	public void setTotal_balance(String total_balance) {
		this.total_balance = total_balance;
	}

	public String getTotal_profit() {
		return total_profit;
	}

	public void setTotal_profit(String total_profit) {
		this.total_profit = total_profit;
	}

	public String getTotal_spending() {
		return total_spending;
	}

	public void setTotal_spending(String total_spending) {
		this.total_spending = total_spending;
	}

	public String getTotal_times() {
		return total_times;
	}

	public void setTotal_times(String total_times) {
		this.total_times = total_times;
	}

}
