/*
 * Merchant record that pairs a BusiniessInfoModel of totals with a list of BusinessRecordItemModel
 * entries.
 */
package com.albetia.everycolor.ui.model;

import com.albetia.hhbaseutils.imp.InstanceModel;

import java.util.ArrayList;

/**
 * 商家记录
 *
 */
public class BusiniessRecordModel {

	@InstanceModel
	private BusiniessInfoModel total_info;

	private ArrayList<BusinessRecordItemModel> capital_flowe_list;

	public BusiniessInfoModel getTotal_info() {
		return total_info;
	}

	public void setTotal_info(BusiniessInfoModel total_info) {
		this.total_info = total_info;
	}

	/**
	 * Both fields start as empty objects rather than null, so the getters return non-null values
	 * until a setter passes null.
	 */
	public BusiniessRecordModel() {
		total_info = new BusiniessInfoModel();
		capital_flowe_list = new ArrayList<BusinessRecordItemModel>();
	}

	public ArrayList<BusinessRecordItemModel> getCapital_flowe_list() {
		return capital_flowe_list;
	}

	public void setCapital_flowe_list(ArrayList<BusinessRecordItemModel> capital_flowe_list) {
		this.capital_flowe_list = capital_flowe_list;
	}
}
