/*
 * Handles withdrawals: loads the withdrawable balance, notice text and default payout account,
 * lets the user pick another account, and submits an amount with a payment password. onPageLoad
 * fetches the base info on a worker thread into the shared model field and posts GET_DATA.
 * submitExtract validates input and posts SUBMIT_DATA with the reply code in arg1, and
 * processHandlerMsg handles both messages. account_id links the steps: setValueByModel sets it
 * from the default account, onActivityResult sets it from a picked account, and submitExtract
 * refuses to send while it is empty.
 */
package com.albetia.everycolor.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.data.UserWalletDataManager;
import com.albetia.everycolor.ui.imp.OnOptionDialogClickListener;
import com.albetia.everycolor.ui.model.UserAccountListModel;
import com.albetia.everycolor.ui.model.UserDefaultAccountInfoModel;
import com.albetia.everycolor.ui.model.UserExtractInfoModel;
import com.albetia.everycolor.utils.DialogUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.brinonex.yaboshequ.R;

/**
 * 用户提现页面
 */
public class UserExtractActivity extends HHBaseDataActivity implements View.OnClickListener{
	/**
	 * 获取提现基本信息
	 */
	private static final int GET_DATA = 0;
	/**
	 * 提交提现信息
	 */
	private static final int SUBMIT_DATA = 1;
	/**
	 * Written by the worker thread in getExtractInfo and read on the handler side; the handler
	 * treats null as a failed load.
	 */
	private UserExtractInfoModel model;
	/**
	 * 选择收款账户
	 */
	private TextView selectTextView;
	/**
	 * 账户付款方式
	 */
	private TextView typeTextView;
	/**
	 * 账户账号
	 */
	private TextView accountTextView;
	/**
	 * 提现金额
	 */
	private EditText moneyEditText;
	/**
	 * 支付密码
	 */
	private EditText pwdEditText;
	/**
	 * 可提现金额
	 */
	private TextView totalTextView;
	/**
	 * 提示
	 */
	private TextView hintTextView;
	/**
	 * 提交提现
	 */
	private TextView sureTextView;
	/**
	 * 账户id
	 */
	private String account_id = "";
	
	@Override
	public void onPageLoad() {
		getExtractInfo();
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.extract);
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_user_extract_edit, null);
		totalTextView = (TextView) getViewByID(view, R.id.tv_extract_money_total);
		hintTextView = (TextView) getViewByID(view, R.id.tv_extract_hint);
		selectTextView = (TextView) getViewByID(view, R.id.tv_extract_account_select);
		typeTextView = (TextView) getViewByID(view, R.id.tv_extract_account_type);
		accountTextView = (TextView) getViewByID(view, R.id.tv_extract_account);
		sureTextView = (TextView) getViewByID(view, R.id.tv_extract_submit);
		moneyEditText = (EditText) getViewByID(view, R.id.et_extract_money);
		pwdEditText = (EditText) getViewByID(view, R.id.et_extract_pwd);
		return view;
	}

	@Override
	public void initValues() {
	}

	@Override
	public void initListeners() {
		selectTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//选择账户
		case R.id.tv_extract_account_select:
			Intent intent = new Intent(getPageContext(), UserAccountListActivity.class);
			// Request code 0; onActivityResult ignores the request code and checks only RESULT_OK
			// and data.
			startActivityForResult(intent, 0);
			break;
		//提交提现
		case R.id.tv_extract_submit:
			submitExtract();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or missing data leaves the current account_id unchanged.
		if(resultCode == RESULT_OK && data != null){
			//已选择账户
			UserAccountListModel accountModel = (UserAccountListModel) data.getSerializableExtra("model");
			account_id = accountModel.getUser_account_id();
			typeTextView.setVisibility(TextView.VISIBLE);
			typeTextView.setText(String.format(getString(R.string.format_extract_account_type),
					accountModel.getAccount_type().equals("1")?getString(R.string.alipay) : getString(R.string.hint_pay_way_wechat)));
			accountTextView.setVisibility(TextView.VISIBLE);
			accountTextView.setText(String.format(getString(R.string.format_extract_account_num), accountModel.getUser_account()));
		}
	}
	
	/**
	 * 获取提现基本信息
	 */
	private void getExtractInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserID(getPageContext());
				String result = UserWalletDataManager.getExtractBaseInfo(user_id);
				model = HHModelUtils.getModel("code", "result", UserExtractInfoModel.class, result, true);
				// Posted even when parsing yields null, so the handler can show the failed state.
				sendHandlerMessage(GET_DATA);
			}
		}).start();
	}
	/**
	 * 提交提现
	 */
	private void submitExtract(){
		//金额
		final String apply_take_money = moneyEditText.getText().toString().trim();
		//判断金额是否为空
		if(TextUtils.isEmpty(apply_take_money)){
			// Checks run in the order amount, account, password, and stop at the first empty one.
			// Only emptiness is checked here; other rejections come back as server codes in
			// SUBMIT_DATA.
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_extract_money);
			return;
		}
		//判断银行账号信息
		if(TextUtils.isEmpty(account_id)){
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_extract_account_select);
			return;
		}
		//提现密码
		final String apply_take_pwd = pwdEditText.getText().toString().trim();
		//判断用户密码
		if(TextUtils.isEmpty(apply_take_pwd)){
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_extract_pwd);
			return;
		}
		// The dialog stays up until processHandlerMsg dismisses it on SUBMIT_DATA.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserID(getPageContext());
				// Amount and password are captured as final locals; account_id is read from the
				// field when the thread runs.
				String result = UserWalletDataManager.submitExtract(user_id, account_id, apply_take_money, apply_take_pwd);
				int code = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = SUBMIT_DATA;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Runs for both message types before the switch.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GET_DATA:
			// Three outcomes: a null model gives the failed state, an empty model gives no-data,
			// and anything else gives success and fills the views.
			if(model == null){
				//请求失败
				changeLoadState(HHLoadState.FAILED);
			}else if(model.isEmpty()){
				//请求结果为空
				changeLoadState(HHLoadState.NODATA);
			}else{
				//请求成功
				changeLoadState(HHLoadState.SUCCESS);
				//设置布局信息
				setValueByModel();
			}
			break;
		case SUBMIT_DATA:
			switch (msg.arg1) {
			case 0:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.submit_su);
				// Returns RESULT_OK with an empty intent and closes the page.
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 100001:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_contect_error);
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.error_extract_pwd_error);
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.error_extract_money_no);
				break;
			case 105:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.user_exist_no);
				break;
			case 106:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.error_extract_money_100);
				break;
			default:
				// Any code not listed above gets the generic submit_fa toast.
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.submit_fa);
				break;
			}
			break;
		}
	}
	/**
	 * 设置布局信息
	 */
	private void setValueByModel() {
		//设置可提现金额
		String total = String.format(getString(R.string.format_extract_money), model.getUser_fees());
		// Html.fromHtml renders markup in the formatted amount and in the server's notice text.
		totalTextView.setText(Html.fromHtml(total));
		//设置提现提示
		hintTextView.setText(Html.fromHtml(model.getContent()));
		//设置默认账号
		UserDefaultAccountInfoModel accountModel = model.getAccount_info();
		// The default account applies only when present and not empty; otherwise account_id waits
		// for a pick.
		if(accountModel != null && !accountModel.isEmpty()){
			account_id = accountModel.getUser_account_id();
			typeTextView.setVisibility(TextView.VISIBLE);
			typeTextView.setText(String.format(getString(R.string.format_extract_account_type),
					accountModel.getAccount_type().equals("1")?getString(R.string.alipay) : getString(R.string.hint_pay_way_wechat)));
			accountTextView.setVisibility(TextView.VISIBLE);
			accountTextView.setText(String.format(getString(R.string.format_extract_account_num), accountModel.getUser_account()));
		}
		//判断是否设置支付密码
		if(model.getIs_set_pay_pwd().equals("0")){
			//没有设置用户支付密码
			showSetPayPwdDialog();
		}
		// The phone and last four digits from the reply are stored in user info under these keys
		// each time the info loads.
		UserInfoUtils.saveUserInfo(getPageContext(), "user_phone", model.getUser_phone());
		UserInfoUtils.saveUserInfo(getPageContext(), "last_four_digit", model.getLast_four_digit());
	}
	/**
	 * 没有设置支付密码时，弹窗提示
	 */
	private void showSetPayPwdDialog() {
		// Both dialog buttons only dismiss the dialog, and the page stays open either way.
		DialogUtils.showOptionDialog(getPageContext(), getString(R.string.hint_pay_pwd_set_no), new OnOptionDialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		}, new OnOptionDialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		}, true);
	}
}
