/*
 * Pages through betting records for a user and group passed in the starting Intent, using the base
 * list activity's threaded loader. getListDataInThread fetches one page by index and parses the
 * reply into models, and instanceAdapter wraps them for display. Tapping an item does nothing.
 */
package com.albetia.everycolor.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.everycolor.data.UserDataManager;
import com.albetia.everycolor.ui.adapter.UserBettingRecordListAdapter;
import com.albetia.everycolor.ui.model.UserBettingRecordListModel;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 下注记录列表
 */
public class UserBettingListActivity extends HHBaseListViewActivity<UserBettingRecordListModel>{

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	protected void loadActivityInfo() {
		setPageTitle(getString(R.string.betting_record));
	}

	@Override
	public void initValues() {
		super.initValues();
		getPageListView().setBackgroundResource(com.albetia.hhbaseutils.R.color.background);
	}
	
	@Override
	public void initListeners() {
		super.initListeners();
	}

	@Override
	protected List<UserBettingRecordListModel> getListDataInThread(int pageIndex) {
		// Both IDs come from Intent extras, not from the stored login, so the caller chooses whose
		// records are listed.
		String user_id = getIntent().getStringExtra("user_id");
		String group_id = getIntent().getStringExtra("group_id");
		// A missing or empty group ID becomes "0" before the request.
		if(TextUtils.isEmpty(group_id)){
			group_id = "0";
		}
		// Reads the "code" and "result" keys of the reply to build the page's model list.
		return HHModelUtils.getModelList("code", "result", UserBettingRecordListModel.class, UserDataManager.getBettingRecordList(user_id,group_id, pageIndex), true);
	}

	@Override
	protected BaseAdapter instanceAdapter(List<UserBettingRecordListModel> list) {
		return new UserBettingRecordListAdapter(getPageContext(), list);
	}

	@Override
	protected int getPageSize() {
		// Page size of 30 reported to the base list class.
		return 30;
	}
}
