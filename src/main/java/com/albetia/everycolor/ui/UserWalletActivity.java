/*
 * Shows the wallet balance and links to recharge, withdrawal, capital flow and transfer records.
 * The balance is fetched on a worker thread when the page loads and again whenever the recharge or
 * withdrawal screen returns RESULT_OK. The response code comes back in arg1 and the fees text in
 * obj. isFirst lets only the first result change the page load state. Later refreshes only update
 * the balance text on success and otherwise leave the screen as it is.
 */
package com.albetia.everycolor.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.data.UserWalletDataManager;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.brinonex.yaboshequ.R;

/**
 * 我的钱包
 */
public class UserWalletActivity extends HHBaseDataActivity implements
		View.OnClickListener {

	private TextView balanceTextView, rechargeTextView, capitalTextView,
			extractTextView, transterTextView;
	/**
	 * GET_RECHARGE_BALANCE and GET_EXTRACT_BALANCE are activity request codes. GET_GROUP_BALANCE
	 * is 0 because messages from getGroupBalance keep the default what of 0.
	 */
	private static final int GET_GROUP_BALANCE = 0, GET_RECHARGE_BALANCE = 1,
			GET_EXTRACT_BALANCE = 2;
	/**
	 * True until the first balance result arrives. It keeps later refreshes from resetting the
	 * page load state.
	 */
	private boolean isFirst = true;

	@Override
	public void onPageLoad() {
		getGroupBalance();
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.user_wallet);
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_user_wallet, null);
		balanceTextView = getViewByID(view, R.id.tv_group_balance);
		rechargeTextView = getViewByID(view, R.id.tv_recharge);
		extractTextView = getViewByID(view, R.id.tv_extract);
		capitalTextView = getViewByID(view, R.id.tv_capital_flow);
		transterTextView = getViewByID(view, R.id.tv_transter_record);
		return view;
	}

	@Override
	public void initValues() {

	}

	@Override
	public void initListeners() {
		rechargeTextView.setOnClickListener(this);
		extractTextView.setOnClickListener(this);
		capitalTextView.setOnClickListener(this);
		transterTextView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_recharge:
			Intent intent = new Intent(getPageContext(),
					UserRechangeActivity.class);
			// The request code lets onActivityResult refresh the balance after a recharge.
			startActivityForResult(intent, GET_RECHARGE_BALANCE);
			break;
		case R.id.tv_extract:
			Intent intent2 = new Intent(getPageContext(),
					UserExtractActivity.class);
			startActivityForResult(intent2, GET_EXTRACT_BALANCE);
			break;
		case R.id.tv_capital_flow:
			Intent intent3 = new Intent(getPageContext(),
					UserCapitalListActivity.class);
			// Capital flow and transfer records are opened without a request code, so returning
			// from them does not refresh the balance.
			startActivity(intent3);
			break;
		case R.id.tv_transter_record:
			Intent intent4 = new Intent(getPageContext(),
					UserTransferRecordListActivity.class);
			startActivity(intent4);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK triggers a refresh; a cancelled recharge or withdrawal leaves the shown
		// balance unchanged.
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case GET_RECHARGE_BALANCE:
			case GET_EXTRACT_BALANCE:
				//充值或提现后刷新
				getGroupBalance();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 得到余额 实现方法
	 */
	private void getGroupBalance() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserID(getPageContext());
				String json = UserWalletDataManager.getBalance(user_id);

				int responceCode = JsonParse.getResponceCode(json);
				// what is left at 0, which equals GET_GROUP_BALANCE, so processHandlerMsg routes
				// this message to the balance branch.
				Message msg = getHandler().obtainMessage();
				msg.arg1 = responceCode;
				if (responceCode == 100) {
					// obj is set only for code 100, and the success branch is the only reader of
					// obj.
					String fees = JsonParse.getResult(json, "result", "fees");
					msg.obj = fees;
				}
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case GET_GROUP_BALANCE:
			switch (msg.arg1) {
			case 100:
				// The first success switches to SUCCESS; later successes only replace the balance
				// text.
				if (isFirst) {
					changeLoadState(HHLoadState.SUCCESS);
					isFirst = false;
				}
				
				balanceTextView.setText((String) msg.obj);
				break;
			case 101:
				// Code 101 sets NODATA only on the first load. On later refreshes, 101 or any
				// other code leaves the previous balance on screen.
				if (isFirst) {
					changeLoadState(HHLoadState.NODATA);
				}
				break;
			default:
				if (isFirst) {
					changeLoadState(HHLoadState.FAILED);
				}
				break;
			}
			break;

		default:
			break;
		}
	}

}
