/*
 * Holds one play rule row, all as strings: an odds type, a start and end limit, the odds and an
 * open flag. Nothing here checks that limit_start does not exceed limit_end;
 * PlayRuleViewModel.maxMoreMin makes that comparison on input fields.
 */
package com.albetia.everycolor.ui.model;

/***
 * 玩法规则单元的模型
 * 
 */
public class PlayRuleUnitModel {

	private String odds_type;//赔率类型
	private String limit_end;//结束值
	private String limit_start;//开始值
	private String odds;//赔率
	private String is_open;//是否开启
	
	public String getLimit_end() {
		return limit_end;
	}
	public void setLimit_end(String limit_end) {
		this.limit_end = limit_end;
	}
	public String getLimit_start() {
		return limit_start;
	}
	public void setLimit_start(String limit_start) {
		this.limit_start = limit_start;
	}
	public String getOdds() {
		return odds;
	}
	public void setOdds(String odds) {
		this.odds = odds;
	}
	public String getIs_open() {
		return is_open;
	}
	public void setIs_open(String is_open) {
		this.is_open = is_open;
	}
	public String getOdds_type() {
		return odds_type;
	}
	public void setOdds_type(String odds_type) {
		this.odds_type = odds_type;
	}
	
	
}
