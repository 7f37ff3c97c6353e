/*
 * Lets the user set a payment password by requesting a verification code and then submitting that
 * code with the login password and the new payment password. The hint text is built from the
 * stored last four digits. Both server calls run on a new background thread. Each thread packs the
 * parsed response code into a handler Message, with what naming the request and arg1 holding the
 * code. processHandlerMsg then closes the progress dialog and maps each code to a toast, finishing
 * the screen only on success. initValues and initListeners use the views that initView binds, so
 * they depend on it having run first.
 */
package com.albetia.everycolor.ui;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.data.UserDataManager;
import com.albetia.everycolor.utils.ShowTimerUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.brinonex.yaboshequ.R;

/**
 * 类描述:设置支付密码界面   
 */
public class UserSetPayPwdActivity extends HHBaseActivity implements View.OnClickListener {

	private TextView telTextView, getCodeTextView, sureTextView;
	private EditText codeEditText, loginEditText, payEditText;
	/**
	 * These are the msg.what values that tell processHandlerMsg which request a reply belongs to,
	 * so they must stay distinct.
	 */
	private final int GET_CODE = 0, EXTRACT_ADD = 1;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_user_set_pay_pwd, null);
		telTextView = getViewByID(view, R.id.tv_phone_hint);
		getCodeTextView = getViewByID(view, R.id.tv_get_code);
		codeEditText = getViewByID(view, R.id.et_verify_code);
		sureTextView = getViewByID(view, R.id.tv_sure);
		loginEditText = getViewByID(view, R.id.et_login_pwd);
		payEditText = getViewByID(view, R.id.et_pay_pwd);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.hint_pay_pwd);
		String tel = UserInfoUtils.getUserInfo(getPageContext(), "last_four_digit");
		// When no last four digits are stored, an empty string is used so the formatted hint shows
		// nothing in that spot instead of the text "null".
		if (TextUtils.isEmpty(tel)) {
			tel = "";
		}
		telTextView.setText(String.format(getString(R.string.format_pay_pwd_hint), tel));
	}

	@Override
	public void initListeners() {
		getCodeTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			// 提交密码
			setPayPwd();
			break;
		case R.id.tv_get_code:
			// 获取验证码
			getVerifyCode();
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		// This dialog stays up until processHandlerMsg dismisses it when the reply arrives.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// This runs off the UI thread because the request blocks; the result reaches the
				// views only through the handler message.
				String user_id = UserInfoUtils.getUserID(getPageContext());
				String result = UserDataManager.getVerifyCodeByUserID(user_id);
				// The code is forwarded as is: -1, 100 and any other value are told apart in
				// processHandlerMsg.
				int code = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = GET_CODE;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * 设置支付密码
	 */
	private void setPayPwd() {
		// Fields are trimmed and checked in order, and the first empty one shows its own toast and
		// stops before any dialog or thread starts; e.g. code "1234" with login password "   "
		// trims to empty and shows input_login_pwd_verify.
		final String verify_code = codeEditText.getText().toString().trim();
		if (TextUtils.isEmpty(verify_code)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_verify_code);
			return;
		}
		final String login_pwd = loginEditText.getText().toString().trim();
		if (TextUtils.isEmpty(login_pwd)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_login_pwd_verify);
			return;
		}
		final String pay_pwd = payEditText.getText().toString().trim();
		if (TextUtils.isEmpty(pay_pwd)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_set_pay_pwd);
			return;
		}
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserID(getPageContext());
				// The three trimmed values are final locals so the anonymous Runnable can read
				// them.
				String result = UserDataManager.setPayPwd(user_id, verify_code, login_pwd, pay_pwd);
				int code = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = EXTRACT_ADD;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Dismissing first for every message closes the dialog of either request whatever the
		// outcome.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GET_CODE:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.get_verify_code_su);
				//开始时间计算
				ShowTimerUtils.getInstence().showTimer(getCodeTextView,getPageContext());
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
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.set_su);
				// The screen closes only on code 100; every error code leaves the inputs in place
				// for another try.
				finish();
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.login_pwd_error);
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.verify_code_error);
				break;
			case 105:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.verify_code_out_time);
				break;
			// 100001 gets its own connection-error toast, separate from the -1 network error.
			case 100001:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_contect_error);
				break;
			// Any unlisted code falls back to the generic set_fa toast.
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.set_fa);
				break;
			}
			break;
		}
	}
}
