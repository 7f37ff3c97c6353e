/*
 * Pairs two lists that travel together: draw records and the user's recent bets. Each starts as an
 * empty list rather than null, so the getters return a usable list until a setter replaces it, and
 * a setter stores whatever it is given, null included.
 */
package com.albetia.everycolor.ui.model;

import java.util.ArrayList;

/**
 * 开奖记录和我最近下的注
 * 
 */
public class GroupLotteryHistory {
	/*****开奖记录******/
	private ArrayList<OpenLotteryModel> open_lottery_list = new ArrayList<OpenLotteryModel>();

	/********我最近下的注******/
	private ArrayList<BuyLotteryModel> buy_lottery_list = new ArrayList<BuyLotteryModel>();

	public ArrayList<OpenLotteryModel> getOpen_lottery_list() {
		return open_lottery_list;
	}

	public void setOpen_lottery_list(ArrayList<OpenLotteryModel> open_lottery_list) {
		this.open_lottery_list = open_lottery_list;
	}

	public ArrayList<BuyLotteryModel> getBuy_lottery_list() {
		return buy_lottery_list;
	}

	public void setBuy_lottery_list(ArrayList<BuyLotteryModel> buy_lottery_list) {
		this.buy_lottery_list = buy_lottery_list;
	}
	
}
