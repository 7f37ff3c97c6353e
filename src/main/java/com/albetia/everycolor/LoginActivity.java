/*
 * Login screen. It prefills its fields from the saved account, checks the trimmed name and
 * password, and passes them to LoginTask on the stored LoginConfig. initValues and onNewIntent
 * both call initViewValue, which clears the top bar and reloads the saved account.
 * onActivityResult copies a returned name into the name field. The forget-password and register
 * links open their own screens.
 */
package com.albetia.everycolor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.everycolor.task.LoginTask;
import com.albetia.everycolor.ui.UserFindPwdActiviy;
import com.albetia.everycolor.ui.model.LoginConfig;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.igexin.sdk.PushManager;
import com.brinonex.yaboshequ.R;

/**
 * 用户的登录
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends HHBaseActivity implements View.OnClickListener {

	private TextView loginTextView, registerTextView, forgetTextView;

	private EditText nameEditText, pwdEditText;

	private LoginConfig loginConfig;

	/**
	 * Taken from the "getui" extra. When it is true, the push service is initialized on entry.
	 */
	private boolean getui = false;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When this instance is reused for a new intent, the saved account is reloaded and the top
		// bar is cleared again.
		initViewValue();
		getBaseTopLayout().removeAllViews();
	}

	@Override
	public View initView() {
		View rootView = View.inflate(getPageContext(), R.layout.activity_login, null);
		nameEditText = getViewByID(rootView, R.id.et_login_name);
		pwdEditText = getViewByID(rootView, R.id.et_login_psw);
		loginTextView = getViewByID(rootView, R.id.tv_login);
		forgetTextView = getViewByID(rootView, R.id.tv_login_forget_pwd);
		registerTextView = getViewByID(rootView, R.id.tv_login_register);
		return rootView;
	}

	@Override
	public void initValues() {
		initViewValue();
		getui = getIntent().getBooleanExtra("getui", false);
		if (getui) {
			// 初始化推送服务
			PushManager.getInstance().initialize(this.getApplicationContext());
		}
	}

	@Override
	public void initListeners() {
		loginTextView.setOnClickListener(this);
		registerTextView.setOnClickListener(this);
		forgetTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The intent is created on every click, but only the two navigation cases use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_login:
			// 用户登陆
			userLogin();
			break;
		case R.id.tv_login_forget_pwd:
			// 忘记密码
			intent.setClass(getPageContext(), UserFindPwdActiviy.class);
			startActivity(intent);
			break;
		case R.id.tv_login_register:
			// 注册新用户
			intent.setClass(getPageContext(), RegisterActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with a non-empty "name" extra changes the field. The cursor is then
		// moved to the end of the new name.
		if (resultCode == RESULT_OK && data != null && !TextUtils.isEmpty(data.getStringExtra("name"))) {
			nameEditText.setText(data.getStringExtra("name"));
			nameEditText.setSelection(data.getStringExtra("name").length());
		}
	}

	private void initViewValue() {
		getBaseTopLayout().removeAllViews();
		// Returns null when no account is stored. In that case both fields keep whatever text they
		// already had.
		loginConfig = UserInfoUtils.getUserAccountInfo(getPageContext());
		if (loginConfig != null) {
			nameEditText.setText(loginConfig.getUsername());
			nameEditText.setSelection(nameEditText.getText().toString().length());
			pwdEditText.setText(loginConfig.getPassword());
		}
	}

	/**
	 * 用户登陆操作
	 */
	private void userLogin() {
		// Both values are trimmed, so input made only of spaces counts as empty and shows a toast
		// instead of logging in. The name is checked first, so with both fields empty only the
		// phone-number prompt appears.
		String userName = nameEditText.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_phone_num);
		} else {
			String userPwd = pwdEditText.getText().toString().trim();
			if (TextUtils.isEmpty(userPwd)) {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_login_pwd);
			} else {
				// The typed values overwrite the loaded config, and LoginTask receives that same
				// object.
				loginConfig.setUsername(userName);
				loginConfig.setPassword(userPwd);
				LoginTask loginTask = new LoginTask(getPageContext(), loginConfig);
				loginTask.execute();
			}
		}
	}

}
