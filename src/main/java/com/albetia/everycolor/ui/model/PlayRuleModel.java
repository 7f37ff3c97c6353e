/*
 * Groups a group's play settings: the per-type rule units, the odds classes and a total odds
 * string. Both lists start empty, so the getters return a usable list until a setter replaces it,
 * possibly with null. total_odds is plain text, and nothing here recomputes it from the rule
 * units.
 */
package com.albetia.everycolor.ui.model;

import java.util.ArrayList;

/***
 * 玩法规则的模型
 * 
 */
public class PlayRuleModel {
	/***群组ID*****/
	private String group_id;
	/*****玩法设置列表******/
	private ArrayList<PlayRuleUnitModel> group_play_set_list = new ArrayList<PlayRuleUnitModel>();
	/***赔率分类列表*****/
	private ArrayList<OddsClazzModel> odds_class_list = new ArrayList<OddsClazzModel>();
	/***总赔率*******/
	private String total_odds;
	public String getGroup_id() {
		return group_id;
	}
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	public String getTotal_odds() {
		return total_odds;
	}
	public void setTotal_odds(String total_odds) {
		this.total_odds = total_odds;
	}
	public ArrayList<PlayRuleUnitModel> getGroup_play_set_list() {
		return group_play_set_list;
	}
	public void setGroup_play_set_list(
			ArrayList<PlayRuleUnitModel> group_play_set_list) {
		this.group_play_set_list = group_play_set_list;
	}
	public ArrayList<OddsClazzModel> getOdds_class_list() {
		return odds_class_list;
	}
	public void setOdds_class_list(ArrayList<OddsClazzModel> odds_class_list) {
		this.odds_class_list = odds_class_list;
	}
	
}
