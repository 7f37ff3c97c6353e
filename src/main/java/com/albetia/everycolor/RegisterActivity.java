/*
 * Registration screen: it collects a nickname, phone number, verification code and password,
 * checks them locally, then calls the server on a worker thread. Both the code request and the
 * register request post a Message. Its what field says which request replied, and its arg1 carries
 * the server response code. processHandlerMsg turns that code into a toast or into navigation. On
 * a successful registration the phone, the returned login name and the password are saved before
 * the message is posted, and the screen then hands over to LoginActivity.
 */
package com.albetia.everycolor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.data.UserDataManager;
import com.albetia.everycolor.ui.UserWebUrlActivity;
import com.albetia.everycolor.ui.model.LoginConfig;
import com.albetia.everycolor.ui.model.LoginModel;
import com.albetia.everycolor.utils.ShowTimerUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.brinonex.yaboshequ.R;

/**
 * 注册界面
 */
@SuppressLint("HandlerLeak")
public class RegisterActivity extends HHBaseActivity implements View.OnClickListener {

	/**
	 * Message what values that let processHandlerMsg tell the registration reply (0) from the
	 * verification-code reply (1), so the two must stay distinct.
	 */
	private static final int USER_REGISTER = 0;

	private static final int GET_CODE = 1;
	private EditText nameEditText, pwdEditText, codeEditText, telEditText;
	private CheckBox sexCheckBox, checkBox;
	private TextView getCodeTextView, sureTextView, loginTextView, explainTextView;
	/**
	 * Gender sent with the registration: "1" when sexCheckBox is checked and "0" otherwise. It is
	 * set on every submit before the worker thread reads it.
	 */
	private String userGender = "0";

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_register, null);
		telEditText = (EditText) getViewByID(view, R.id.et_login_tel);
		nameEditText = (EditText) getViewByID(view, R.id.et_login_account);
		pwdEditText = (EditText) getViewByID(view, R.id.et_login_pwd);
		sexCheckBox = (CheckBox) getViewByID(view, R.id.rb_register_sex);

		codeEditText = (EditText) getViewByID(view, R.id.et_login_verify_code);
		getCodeTextView = (TextView) getViewByID(view, R.id.tv_re_get_code);
		sureTextView = (TextView) getViewByID(view, R.id.tv_register);
		loginTextView = (TextView) getViewByID(view, R.id.tv_login);
		checkBox = (CheckBox) getViewByID(view, R.id.cb_register);
		explainTextView = (TextView) getViewByID(view, R.id.tv_register_explain);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.register);
		// The explanation string holds HTML, so it is rendered through Html.fromHtml. Tapping this
		// text opens the explanation page in onClick.
		explainTextView.setText((Html.fromHtml(getString(R.string.format_register_explain))));

	}

	@Override
	public void initListeners() {
		// All four clickable views route to onClick here, which switches on the view id. The
		// checkboxes have no listener and are only read on submit.
		sureTextView.setOnClickListener(this);
		getCodeTextView.setOnClickListener(this);
		loginTextView.setOnClickListener(this);
		explainTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			// Going to login closes this screen, so Back does not return to the half-filled form.
			Intent login = new Intent(getPageContext(), LoginActivity.class);
			startActivity(login);
			finish();
			break;
		case R.id.tv_re_get_code:
			// A code can only be requested once a phone number is entered. If the field is empty
			// or only spaces, a toast asks for it and no request is sent.
			if (TextUtils.isEmpty(telEditText.getText().toString().trim())) {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_tel);
			} else {
				getVerifyCode();
			}
			break;
		case R.id.tv_register:
			userRegister();
			break;
		case R.id.tv_register_explain:
			Intent intent = new Intent(getPageContext(), UserWebUrlActivity.class);
			intent.putExtra("title", getString(R.string.register_explain));
			// Extras handed to UserWebUrlActivity: the explanation title, and the value 2 under
			// "mark".
			intent.putExtra("mark", 2);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Fields are checked in a fixed order: nickname, phone, code, then password. Checking stops at
	 * the first problem with a single toast. Every value is trimmed first, so input of only spaces
	 * counts as empty.
	 */
	private void userRegister() {
		final String userName = nameEditText.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_nick_name_limit);
			return;
		}
		final String user_tel = telEditText.getText().toString().trim();
		if (TextUtils.isEmpty(user_tel)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_tel);
			return;
		}
		final String verify_code = codeEditText.getText().toString().trim();
		if (TextUtils.isEmpty(verify_code)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.get_verify_code);
			return;
		}
		final String userPwd = pwdEditText.getText().toString().trim();
		if (TextUtils.isEmpty(userPwd)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_pwd_limit);
			return;
		} else if (userPwd.length() < 6) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_pwd_short);
			return;
		} else if (userPwd.length() > 16) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_pwd_more);
			return;
		}

		if (sexCheckBox.isChecked()) {
			userGender = "1";
		} else {
			userGender = "0";
		}
		// Nothing is sent until the agreement box is ticked. The gender above is still updated
		// even when this branch only shows a toast.
		if (!checkBox.isChecked()) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_look_register_explain);
		} else {

			// This progress dialog is dismissed in processHandlerMsg when the reply message
			// arrives.
			HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);

			new Thread(new Runnable() {

				@Override
				public void run() {
					String token = UserInfoUtils.getToken(getPageContext());
					// A missing token is sent as an empty string.
					if (TextUtils.isEmpty(token)) {
						token = "";
					}
					// 调用注册的接口
					String json = UserDataManager.userRegister(getPageContext(), userName, userPwd, token, userGender, user_tel, verify_code);
					// In this class, 100 means success. The same code drives the saving below and
					// the navigation in processHandlerMsg.
					int responceCode = JsonParse.getResponceCode(json);
					Message msg = getHandler().obtainMessage();
					msg.what = USER_REGISTER;
					if (responceCode == 100) {
						// 注册成功，保存用户登录的信息
						LoginModel model = HHModelUtils.getModel("code", "result", LoginModel.class, json, true);
						LoginConfig loginConfig = new LoginConfig();
						loginConfig.setUsername(user_tel);
						loginConfig.setLoginname(model.getLogin_name());
						loginConfig.setPassword(userPwd);
						UserInfoUtils.saveUserAccountInfo(getPageContext(), loginConfig);
					}
					msg.arg1 = responceCode;
					getHandler().sendMessage(msg);
				}
			}).start();

		}
	}

	/**
	 * Requests a code for the phone number as typed when the thread runs, with the fixed second
	 * argument "1". The reply is posted with what set to GET_CODE. No progress dialog is shown for
	 * this request.
	 */
	private void getVerifyCode() {
		// 调用获取验证码的接口
		new Thread(new Runnable() {

			@Override
			public void run() {
				String responce = UserDataManager.getVerifyCodeNew(telEditText.getText().toString().trim(), "1");
				int responceCode = JsonParse.getResponceCode(responce);
				Message msg = getHandler().obtainMessage();
				msg.what = GET_CODE;
				msg.arg1 = responceCode;
				getHandler().sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Called for every message, including the code reply, which never opened a dialog.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case USER_REGISTER:
			switch (msg.arg1) {
			// Success opens LoginActivity and closes this screen. Codes 104, 105 and 106 show the
			// already-registered, wrong-code and expired-code toasts. -1 shows a network error,
			// and any other code shows a generic failure.
			case 100:
				Intent intent = new Intent(getPageContext(), LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.user_already_has);
				break;
			case 105:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.verify_code_error);
				break;
			case 106:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.verify_code_out_time);
				break;

			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.register_failed);
				break;
			}
			break;
		case GET_CODE:
			if (msg.arg1 == 100) {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.get_verify_code_su);
				// On success a toast is shown and the get-code text view is handed to
				// ShowTimerUtils. 104 shows the phone-already-registered toast, and every other
				// code, including -1, shows the network error.
				ShowTimerUtils.getInstence().showTimer(getCodeTextView, getPageContext());

			} else if (msg.arg1 == 104) {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.tel_regist_yes);
			} else {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
			}
			break;
		default:
			break;
		}
	}
}
