/*
 * Wraps one odds class string; PlayRuleModel keeps a list of these.
 */
package com.albetia.everycolor.ui.model;

/**
 * 赔率分类的模型
 * 
 */
public class OddsClazzModel {
	private String odds_class;

	public String getOdds_class() {
		return odds_class;
	}

	public void setOdds_class(String odds_class) {
		this.odds_class = odds_class;
	}
	
}
