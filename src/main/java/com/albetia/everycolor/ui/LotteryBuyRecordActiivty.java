/*
 * Shows the current user's lottery purchase records for one group as a paged refresh list of 30
 * items per page, with the group id taken from the "groupId" extra. The base class calls
 * getListDataInThread for each page and binds the parsed models through the adapter from
 * instanceAdapter; item taps do nothing.
 */
package com.albetia.everycolor.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.everycolor.chat.adapter.LotteryBuyRecordAdapter;
import com.albetia.everycolor.data.GroupDataManager;
import com.albetia.everycolor.ui.model.BuyLotteryRecordModel;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.ui.HHBaseRefreshListViewActivity;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 抽奖购买记录
 * 
 */
public class LotteryBuyRecordActiivty extends HHBaseRefreshListViewActivity<BuyLotteryRecordModel> {
	
	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.lottery_buy_record);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	@Override
	protected List<BuyLotteryRecordModel> getListDataInThread(int pageIndex) {
		String user_id = UserInfoUtils.getUserID(getPageContext());
		// The user id and group id are read again on every page fetch.
		String result = GroupDataManager.getLotteryBuyRecord(user_id, getIntent().getStringExtra("groupId"), pageIndex);
		// Parses the record list from the "result" field of the response.
		return HHModelUtils.getModelList("code", "result", BuyLotteryRecordModel.class, result, true);
	}
	
	@Override
	protected BaseAdapter instanceAdapter(List<BuyLotteryRecordModel> list) {
		return new LotteryBuyRecordAdapter(getPageContext(), list);
	}
	
	@Override
	protected int getPageSize() {
		return 30;
	}
	
	
}
