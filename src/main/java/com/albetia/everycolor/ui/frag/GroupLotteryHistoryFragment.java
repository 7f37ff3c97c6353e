/*
 * Loads a group's lottery history and lets the user cancel one of their own purchases. A worker
 * thread reads groupId from the host activity's intent, fetches the history into the model field,
 * and posts GET_DATA with the response code. processHandlerMsg then fills the drawn-results list
 * and the purchase list. The purchase adapter calls back into adapterViewClick, which runs
 * cancelBuy on another thread and posts CANCEL. On success, CANCEL removes the row at the posted
 * position.
 */
package com.albetia.everycolor.ui.frag;

import android.os.Message;
import android.view.View;

import com.albetia.everycolor.data.GroupDataManager;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.ui.adapter.GroupLotteryOpenAdapter;
import com.albetia.everycolor.ui.imp.AdapterListenerInterface;
import com.albetia.everycolor.ui.model.BuyLotteryModel;
import com.albetia.everycolor.ui.model.GroupLotteryBuyAdapter;
import com.albetia.everycolor.ui.model.GroupLotteryHistory;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.frag.HHBaseDataFragment;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.view.HHAtMostListView;
import com.brinonex.yaboshequ.R;

public class GroupLotteryHistoryFragment extends HHBaseDataFragment implements AdapterListenerInterface{
	/**
	 * These are handler message codes. In each message, arg1 carries the server response code.
	 */
	private final int GET_DATA = 10;
	private final int CANCEL = 11;
	private HHAtMostListView openListView,buyListView;
	private GroupLotteryHistory model;
	private GroupLotteryBuyAdapter adapter;//未开奖的结果的adapter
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
		openListView = getViewByID(view, R.id.lv_group_lottery_open);//开奖结果
		buyListView = getViewByID(view, R.id.lv_group_lottery_buy);//购买结果
		return view;
	}

	@Override
	public void initValues() {
		
	}

	@Override
	public void initListeners() {
		
	}

	/**
	 * 获取购彩记录
	 */
	private void getGroupLotteryHistory(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The group id comes from an extra on the host activity's intent, not from
				// fragment arguments.
				String groupId = getActivity().getIntent().getStringExtra("groupId");
				String userId = UserInfoUtils.getUserID(getPageContext());
				String jsonString = GroupDataManager.getGrouplotteryHistory(groupId, userId);
				model = HHModelUtils.getModel("code", "result", GroupLotteryHistory.class,jsonString, true);
				int responseCode = JsonParse.getResponceCode(jsonString);
				Message msg = getHandler().obtainMessage();
				msg.what = GET_DATA;
				msg.arg1 = responseCode;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void adapterViewClick(int position, View view) {
		// The position comes from the purchase adapter's callback and indexes the model's buy
		// list.
		cancelBuy(position);	
	}
	/**
	 * 取消自己的购彩
	 */
	private void cancelBuy(final int posi){
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The record id is looked up from the model filled by the last GET_DATA load, at
				// the tapped position.
				String jsonString = GroupDataManager.cancelBuy(model.getBuy_lottery_list().get(posi).getBuy_record_id());
				int responseCode = JsonParse.getResponceCode(jsonString);
				Message msg = getHandler().obtainMessage();
				msg.what = CANCEL;
				msg.arg1 = responseCode;
				// The position travels in arg2 so the main thread can remove that row after a
				// successful cancel.
				msg.arg2 = posi;
				sendHandlerMessage(msg);
			}
		}).start();
	}
	
	@Override
	public void processHandlerMsg(Message msg) {
		// The progress dialog is dismissed before any message is handled, including GET_DATA,
		// where none was shown.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
			case GET_DATA:
				// A code of 100 shows both lists, -1 marks the load as failed, and any other code
				// shows the no-data state.
				switch (msg.arg1) {
				case 100:
					changeLoadState(HHLoadState.SUCCESS);
					openListView.setAdapter(new GroupLotteryOpenAdapter(getPageContext(), model.getOpen_lottery_list()));
					adapter = new GroupLotteryBuyAdapter(getPageContext(), model.getBuy_lottery_list(),this);
					buyListView.setAdapter(adapter);
					break;
				case -1:
					changeLoadState(HHLoadState.FAILED);
					break;
				default:
					changeLoadState(HHLoadState.NODATA);
					break;
				}
				break;
			case CANCEL:
					switch (msg.arg1) {
					case 100:
						HHTipUtils.getInstance().showToast(getPageContext(), R.string.cancel_su);
						// Because arg2 is an int, List.remove(int) removes by index rather than by
						// object.
						model.getBuy_lottery_list().remove(msg.arg2);
						adapter.notifyDataSetChanged();
						break;
					case -1:
						HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
						break;
					default:
						HHTipUtils.getInstance().showToast(getPageContext(), R.string.cancel_fa);
						break;
					}
				break;
		}
	}
}
