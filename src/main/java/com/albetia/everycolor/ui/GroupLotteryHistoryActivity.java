/*
 * Shows a group's lottery history as two lists, open results and the user's purchases, and lets
 * the user cancel a purchase. onPageLoad fetches both lists on a worker thread into the shared
 * model field, and processHandlerMsg builds their adapters on code 100. A tap inside the purchase
 * adapter calls adapterViewClick with a row position. cancelBuy then sends the cancel request for
 * that record; on success the row is removed and the new balance is broadcast as
 * "action_update_balance".
 */
package com.albetia.everycolor.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.albetia.everycolor.data.GroupDataManager;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.ui.adapter.GroupLotteryOpenAdapter;
import com.albetia.everycolor.ui.imp.AdapterListenerInterface;
import com.albetia.everycolor.ui.model.GroupLotteryBuyAdapter;
import com.albetia.everycolor.ui.model.GroupLotteryHistory;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.view.HHAtMostListView;
import com.brinonex.yaboshequ.R;

public class GroupLotteryHistoryActivity extends HHBaseDataActivity implements AdapterListenerInterface {
	private HHAtMostListView buyListView, openListView;
	/**
	 * Tags for handler messages. arg1 carries the response code and, for CANCEL, arg2 carries the
	 * row position.
	 */
	private final int GET_DATA = 10, CANCEL = 11;
	/**
	 * Written by the fetch thread and read by the handler and the cancel thread. Cancel taps can
	 * only occur once the purchase adapter exists, which happens only after a successful load.
	 */
	private GroupLotteryHistory model;
	private GroupLotteryBuyAdapter adapter;

	@Override
	public void onPageLoad() {
		getGroupLotteryHistory();
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.group_lottery_histoy);
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_group_lottery_history, null);
		openListView = (HHAtMostListView) getViewByID(view, R.id.lv_group_lottery_open);
		buyListView = (HHAtMostListView) getViewByID(view, R.id.lv_group_lottery_buy);
		return view;
	}

	@Override
	public void initValues() {

	}

	@Override
	public void initListeners() {
		
	}
	
	/**
	 * 获取群彩果历史记录
	 */
	private void getGroupLotteryHistory(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String group_id = getIntent().getStringExtra("groupId");
				String user_id = UserInfoUtils.getUserID(getPageContext());
				String json = GroupDataManager.getGrouplotteryHistory(group_id, user_id);
				// The model is parsed from the same JSON as the code, before the message is
				// posted, so the handler sees it when it runs.
				model = HHModelUtils.getModel("code", "result", GroupLotteryHistory.class, json, true);
				int code = JsonParse.getResponceCode(json);
				Message msg = getNewHandlerMessage();
				msg.what = GET_DATA;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void adapterViewClick(int position, View view) {
		cancelBuy(position);
	}
	
	/**
	 * 取消购买
	 */
	private void cancelBuy(final int posi){
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// posi is used directly as an index into buy_lottery_list, the same list the
				// purchase adapter shows.
				String json = GroupDataManager.cancelBuy(model.getBuy_lottery_list().get(posi).getBuy_record_id());
				int code = JsonParse.getResponceCode(json);
				Message msg = getNewHandlerMessage();
				msg.what = CANCEL;
				msg.arg1 = code;
				msg.arg2 = posi;
				// The new balance is read only on success; on other codes obj stays null.
				if (code == 100) {
					String balance = JsonParse.getResult(json, "result", "fees");
					msg.obj = balance;
				}
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The dialog is dismissed for both message kinds, even though only cancelBuy shows one.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GET_DATA:
			switch (msg.arg1) {
			case -1:
				// -1 marks the load as failed; any other code except 100 shows the no-data state.
				changeLoadState(HHLoadState.FAILED);
				break;
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				openListView.setAdapter(new GroupLotteryOpenAdapter(getPageContext(), model.getOpen_lottery_list()));
				adapter = new GroupLotteryBuyAdapter(getPageContext(), model.getBuy_lottery_list(), this);
				buyListView.setAdapter(adapter);
				break;
			default:
				changeLoadState(HHLoadState.NODATA);
				break;
			}
			break;
		case CANCEL:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.cancel_su);
				// arg2 is an int, so remove(int) drops the row at that index rather than looking
				// for a matching object.
				model.getBuy_lottery_list().remove(msg.arg2);
				adapter.notifyDataSetChanged();
				// The updated balance is broadcast so other screens listening for
				// "action_update_balance" can update.
				Intent intent = new Intent("action_update_balance");
				intent.putExtra("balance", (String) msg.obj);
				sendBroadcast(intent);
				break;
			// Code 103 shows the error_stop_cancel_no toast and keeps the row in the list.
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.error_stop_cancel_no);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.cancel_fa);
				break;
			}
			break;
		}
	}

}
