/*
 * Password-reset screen: the user enters a phone number, requests a verification code, then
 * submits the code with a new password. Each request runs on a new background thread that calls
 * UserDataManager and reduces the JSON reply to an integer with JsonParse.getResponceCode. The
 * thread posts that integer in arg1 of a handler message, and the message's what field says which
 * request it came from. processHandlerMsg receives the message, closes the progress dialog and
 * maps the code to a toast. A successful code request starts a countdown on the get-code button,
 * and a successful reset closes the screen.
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
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.brinonex.yaboshequ.R;

/**
 * 忘记密码
 *
 */
public class UserFindPwdActiviy extends HHBaseActivity implements View.OnClickListener {

	/**
	 * The confirmation field is hidden in initValues, so the form asks for the new password only
	 * once.
	 */
	private EditText telEditText, codeEditText, pswEditText, surePswEditText;
	private TextView getCodeTextView, sureTextView;

	/**
	 * These are the Message.what values that tell processHandlerMsg which request a reply belongs
	 * to, so they must stay distinct.
	 */
	private static final int GET_CODE = 0;
	private static final int FIND_PSW = 1;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_forget_pwd, null);
		telEditText = getViewByID(view, R.id.et_fp_tel);
		getCodeTextView = getViewByID(view, R.id.tv_fp_get_code);
		codeEditText = getViewByID(view, R.id.et_fp_code);
		pswEditText = getViewByID(view, R.id.et_fg_pwd);
		surePswEditText = getViewByID(view, R.id.et_fg_pwd_again);
		sureTextView = getViewByID(view, R.id.tv_sure);
		return view;
	}

	@Override
	public void initValues() {
		surePswEditText.setVisibility(View.GONE);
		setPageTitle(R.string.forget_pwd);
	}

	@Override
	public void initListeners() {
		getCodeTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure://点击修改密码
			findPwd();
			break;
		case R.id.tv_fp_get_code://点击获取验证码
			getVerifyCode();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		// The phone number is trimmed, so input made only of spaces counts as empty and gets a
		// toast. In that case no dialog or thread is started.
		final String user_tel = telEditText.getText().toString().trim();
		if (TextUtils.isEmpty(user_tel)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_tel);
		} else {
			// The dialog is shown before the thread starts and is dismissed at the top of
			// processHandlerMsg for every message.
			HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = UserDataManager.getVerifyCodeNew(user_tel, "2");
					int code = JsonParse.getResponceCode(result);
					Message msg = getNewHandlerMessage();
					msg.what = GET_CODE;
					// arg1 carries the server result code. processHandlerMsg treats -1 as a
					// network error and 100 as success.
					msg.arg1 = code;
					sendHandlerMessage(msg);
				}
			}).start();
		}
	}

	/**
	 * 重置密码
	 */
	private void findPwd() {
		// The phone number, code and new password are checked in that order, and the first empty
		// one stops the request with its own toast. For example, a filled phone and a blank code
		// shows input_verify_code and sends nothing.
		final String user_tel = telEditText.getText().toString().trim();
		if (TextUtils.isEmpty(user_tel)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_tel);
		} else {
			final String verify_code = codeEditText.getText().toString().trim();
			if (TextUtils.isEmpty(verify_code)) {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_verify_code);
			} else {
				final String new_pwd = pswEditText.getText().toString().trim();
				if (TextUtils.isEmpty(new_pwd)) {
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_new_pwd);
				} else {
					HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// The values are captured as final locals, so the thread sends the
							// text as it was at click time even if the fields change later.
							String result = UserDataManager.findPwd(user_tel, verify_code, new_pwd);
							int code = JsonParse.getResponceCode(result);
							Message msg = getNewHandlerMessage();
							msg.what = FIND_PSW;
							msg.arg1 = code;
							sendHandlerMessage(msg);
						}
					}).start();
				}
			}
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GET_CODE:
			// For a code request, 104 and 105 map to the phone being already registered or not
			// registered. Any code not listed falls to the generic failure toast.
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.get_verify_code_su);
				// The countdown starts only on code 100, so after a failed request the button
				// stays ready to tap again.
				ShowTimerUtils.getInstence().showTimer(getCodeTextView, getPageContext());
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.tel_format_error);
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.tel_regist_yes);
				break;
			case 105:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.tel_regist_no);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.get_verify_code_fa);
				break;
			}
			break;
		case FIND_PSW:
			// For a reset, 104 to 106 map to unknown user, wrong code and expired code. Every
			// outcome except 100 leaves the form filled so the user can retry.
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.find_pwd_su);
				// The activity closes only after a successful reset.
				finish();
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.tel_format_error);
				break;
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
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.find_pwd_fa);
				break;
			}
			break;

		default:
			break;
		}
	}

}
