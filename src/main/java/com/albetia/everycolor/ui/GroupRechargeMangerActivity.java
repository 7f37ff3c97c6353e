/*
 * Lists a group's recharge requests 30 per page and lets the user approve or reject each one. The
 * adapter calls back adapterViewClick with the row and the clicked view. editState shows a
 * progress dialog and sends the new state on a worker thread. On code 100 it also writes the state
 * into that row's model, then posts EDIT. processHandlerMsg closes the dialog and either refreshes
 * the adapter or shows a toast for the code.
 */
package com.albetia.everycolor.ui;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.everycolor.data.GroupDataManager;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.ui.adapter.GroupRechargeMangerAdapter;
import com.albetia.everycolor.ui.imp.AdapterListenerInterface;
import com.albetia.everycolor.ui.model.GroupRechargeMangerModel;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseRefreshListViewActivity;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * @Description 群充值审核
 */
public class GroupRechargeMangerActivity extends HHBaseRefreshListViewActivity<GroupRechargeMangerModel> implements
		AdapterListenerInterface {
	private GroupRechargeMangerAdapter adapter;
	/**
	 * Handler message code for the result of editState.
	 */
	private final int EDIT = 10;

	/**
	 * Row taps do nothing; actions arrive only through the adapter's buttons.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.group_recharge_deposit);
	}

	@Override
	protected List<GroupRechargeMangerModel> getListDataInThread(int pageIndex) {
		String group_id = getIntent().getStringExtra("groupId");
		String result = GroupDataManager.getGroupRecharge(pageIndex, group_id);
		return HHModelUtils.getModelList("code", "result", GroupRechargeMangerModel.class, result, true);
	}

	@Override
	protected BaseAdapter instanceAdapter(List<GroupRechargeMangerModel> list) {
		adapter = new GroupRechargeMangerAdapter(getPageContext(), list, this);
		return adapter;
	}

	@Override
	protected int getPageSize() {
		return 30;
	}

	@Override
	public void adapterViewClick(int position, View view) {
		// The agree view maps to state 2, and any other clicked view is treated as rejection,
		// state 3.
		if (view.getId() == R.id.tv_group_recharge_manger_agree) {
			editState(position, 2);
		} else {
			editState(position, 3);
		}
	}

	private void editState(final int posi, final int change_state) {
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String group_id = getIntent().getStringExtra("groupId");
				String user_id = UserInfoUtils.getUserID(getPageContext());
				String group_change_id = getPageDataList().get(posi).getGroup_change_id();
				String result = GroupDataManager.editGroupRechargeState(group_id, change_state+"", user_id, group_change_id);
				int code = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = EDIT;
				msg.arg1 = code;
				// The row's model is changed on the worker thread before the message is sent, so
				// the handler only needs to call notifyDataSetChanged.
				if (code == 100) {
					getPageDataList().get(posi).setChange_state(change_state+"");
				}
				sendHandlerMessage(msg);
			}
		}).start();
	}
	
	@Override
	public void processHandlerMsg(Message msg) {
		super.processHandlerMsg(msg);
		// The dialog is dismissed for every message, including those the superclass handles.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case EDIT:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				adapter.notifyDataSetChanged();
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.no_admin);
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.no_edit);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.deal_fa);
				break;
			}
			break;
		}
	}
}
