/*
 * Adds a withdrawal account of one of two types, chosen in a radio group, after the user requests
 * a verification code. getVerifyCode and addExtractAccountInfo each show a progress dialog, make
 * their request on a new thread and post a message whose what is GET_CODE or EXTRACT_ADD and whose
 * arg1 is the response code. processHandlerMsg closes the dialog and turns each code into a toast.
 * A successful add returns RESULT_OK with the "extract" flag and finishes, which is the signal
 * UserAccountListActivity waits for before reloading.
 */
package com.albetia.everycolor.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.data.UserDataManager;
import com.albetia.everycolor.data.UserWalletDataManager;
import com.albetia.everycolor.utils.ShowTimerUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.brinonex.yaboshequ.R;

/**
 * 提现账户添加界面
 */
public class UserAccountAddActivity extends HHBaseActivity implements View.OnClickListener {

	/**
	 * Message what values that tell processHandlerMsg which of the two background requests
	 * produced the result.
	 */
	private final int
	// 获取验证码
			GET_CODE = 0,
			// 提现账户添加
			EXTRACT_ADD = 1;
	// 获取验证码
	private TextView getCodeTextView,
	// 确认添加
	sureTextView,
	// 手机号
	telTextView,
	// 提示
	hintTextView;
	// 验证码输入框
	private EditText codeEditText,
	// 提现账户输入框
	alipayEditText,
	// 账号持有者
	holderEditText;
	/**
	 * Account type selector; whether its first child is checked decides both the empty-field
	 * prompt and the type sent to the server.
	 */
	private RadioGroup radioGroup;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_user_account_add, null);
		getCodeTextView = (TextView) getViewByID(view, R.id.tv_extract_get_code);
		codeEditText = (EditText) getViewByID(view, R.id.et_extract_verify_code);
		alipayEditText = (EditText) getViewByID(view, R.id.et_extract_account);
		holderEditText = (EditText) getViewByID(view, R.id.et_extract_holder);
		sureTextView = (TextView) getViewByID(view, R.id.tv_extract_add);
		telTextView = (TextView) getViewByID(view, R.id.tv_extract_add_phone);
		hintTextView = (TextView) getViewByID(view, R.id.tv_extract_account_hint);
		radioGroup = (RadioGroup) getViewByID(view, R.id.rg_extract_account_type);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.title_account_add);
		// 获取用户手机号，并添加到提示文字中
		String tel = UserInfoUtils.getUserInfo(getPageContext(), "last_four_digit");
		// A missing value becomes "" so that String.format does not write the word "null" into the
		// phone hint.
		tel = TextUtils.isEmpty(tel) ? "" : tel;
		telTextView.setText(String.format(getString(R.string.format_pay_pwd_hint), tel));
	}

	@Override
	public void initListeners() {
		getCodeTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// Switching type swaps the hint texts and clears the account field, so a value
				// typed for one type is not submitted as the other; any other id leaves the views
				// unchanged.
				switch (checkedId){
					case R.id.rb_extract_alipay:
						hintTextView.setText(R.string.hint_extract_add_alipay_acount);
						alipayEditText.setHint(R.string.input_extract_add_alipay_acount);
						alipayEditText.setText("");
						break;
					case R.id.rb_extract_wechat:
						hintTextView.setText(R.string.hint_extract_add_wechat_acount);
						alipayEditText.setHint(R.string.input_extract_add_wechat_acount);
						alipayEditText.setText("");
						break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_extract_get_code:
			getVerifyCode();
			break;
		case R.id.tv_extract_add:
			addExtractAccountInfo();
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		// The dialog stays up until processHandlerMsg dismisses it, which it does for both message
		// kinds.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		// The request runs off the calling thread; only the result code is passed back in the
		// message, and no view is touched here.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserID(getPageContext());
				String json = UserDataManager.getVerifyCodeByUserID(user_id);
				int code = JsonParse.getResponceCode(json);
				Message msg = getNewHandlerMessage();
				msg.what = GET_CODE;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * 提现账户添加
	 */
	private void addExtractAccountInfo() {
		// Fields are checked in order: code, account, holder. The first empty one shows a toast
		// and returns before any request is sent. Because of the trim, input made only of spaces
		// also counts as empty.
		final String verify_code = codeEditText.getText().toString().trim();
		if (TextUtils.isEmpty(verify_code)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_verify_code);
			return;
		}
		// The first child is read as the alipay option, so its checked state selects both the
		// prompt below and account type "1" or "2".
		final RadioButton radioButton = (RadioButton) radioGroup.getChildAt(0);
		// 提现账号,支付宝或微信号
		final String user_account = alipayEditText.getText().toString().trim();
		if (TextUtils.isEmpty(user_account)) {
			if(radioButton.isChecked()){
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_extract_add_alipay_acount);
			}else{
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_extract_add_wechat_acount);
			}
			return;
		}
		// 账户持有者,支付宝或微信姓名
		final String card_master = holderEditText.getText().toString().trim();
		if (TextUtils.isEmpty(card_master)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_extract_add_holder);
			return;
		}
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserID(getPageContext());
				String account_type;
				// The final RadioButton is captured and its state read on the worker thread;
				// checked sends "1", otherwise "2".
				if(radioButton.isChecked()){
					account_type = "1";
				}else{
					account_type = "2";
				}
				String json = UserWalletDataManager.addExtractAccount(user_id, verify_code, account_type, user_account,card_master);
				int code = JsonParse.getResponceCode(json);
				Message msg = getNewHandlerMessage();
				msg.what = EXTRACT_ADD;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Dismissed first for every message, so the dialog from either request closes whatever
		// code comes back.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GET_CODE:
			switch (msg.arg1) {
			// -1 is reported as a network error. 100 starts the countdown on the get-code button
			// through ShowTimerUtils, and any other code shows a generic failure.
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.get_verify_code_su);
				ShowTimerUtils.getInstence().showTimer(getCodeTextView, getPageContext());
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.get_verify_code_fa);
				break;
			}
			break;
		case EXTRACT_ADD:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.add_su);
				// The "extract" = true extra is what makes
				// UserAccountListActivity.onActivityResult call onPageLoad again.
				Intent intent = new Intent();
				intent.putExtra("extract", true);
				setResult(RESULT_OK, intent);
				finish();
				break;
			// 104, 105 and 106 each get their own message; any other code falls through to the
			// generic add failure.
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.user_exist_no);
				break;
			case 105:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.verify_code_error);
				break;
			case 106:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.verify_code_out_time);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.add_fa);
				break;
			}
			break;
		}
	}

}
