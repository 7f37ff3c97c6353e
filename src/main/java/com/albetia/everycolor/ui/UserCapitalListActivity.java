/*
 * Lists the logged-in user's capital flow records page by page through the base list activity.
 * getListDataInThread reads the stored user ID, requests the page by index and parses the
 * code/result JSON into GroupBalanceModel items. instanceAdapter hands those items to the list
 * adapter. Rows are separated by a 2px background-coloured divider, and tapping a row does
 * nothing.
 */
package com.albetia.everycolor.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.everycolor.data.UserWalletDataManager;
import com.albetia.everycolor.ui.adapter.UserCapitalListAdapter;
import com.albetia.everycolor.ui.model.GroupBalanceModel;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * @说明： 我的-我的钱包-资金流水列表
 */
public class UserCapitalListActivity extends HHBaseListViewActivity<GroupBalanceModel> {
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.title_capital_flow);
	}

	@Override
	public void initValues() {
		super.initValues();
		// Height is set after the drawable because ListView.setDivider resets the divider height
		// from the drawable.
		getPageListView().setDivider(new ColorDrawable(getResources().getColor(com.albetia.hhbaseutils.R.color.background)));
		getPageListView().setDividerHeight(2);
	}

	@Override
	public void initListeners() {
		super.initListeners();
	}

	@Override
	protected List<GroupBalanceModel> getListDataInThread(int pageIndex) {
		// The user comes from stored login info, unlike the betting list, which takes it from the
		// Intent.
		String user_id = UserInfoUtils.getUserID(getPageContext());
		return HHModelUtils.getModelList("code", "result", GroupBalanceModel.class,
				UserWalletDataManager.getUserCapitalList(pageIndex, user_id), true);
	}

	@Override
	protected BaseAdapter instanceAdapter(List<GroupBalanceModel> list) {
		return new UserCapitalListAdapter(getPageContext(), list);
	}

	@Override
	protected int getPageSize() {
		return 30;
	}
}
