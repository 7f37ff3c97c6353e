/*
 * Lets the logged-in user change the login password. checkData reads the three fields into old_pwd
 * and new_pwd, validates them in order and shows the first failing message. Only when every check
 * passes does editPsw call the server on a worker thread; it posts EDIT_PSW with the reply code in
 * arg1. processHandlerMsg closes the progress dialog and maps that code to a toast. On code 100 it
 * also clears the stored password and logs the user out.
 */
package com.albetia.everycolor.ui;

import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.data.UserDataManager;
import com.albetia.everycolor.utils.LimitCharLengthFilter;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.brinonex.yaboshequ.R;

/**
 * @说明： 修改登录密码页面
 */
public class UserEditPwdActivity extends HHBaseActivity implements View.OnClickListener {
	/**
	 * Message what for the password-change reply; processHandlerMsg handles only this value.
	 */
	private final int EDIT_PSW = 0;
	private EditText oldPswEditText;
	private EditText newPswEditText;
	private EditText againEditText;
	private TextView sureTextView;
	private String user_id = "";
	/**
	 * Filled by checkData and read by the worker thread in editPsw, so checkData has to run first,
	 * as onClick does.
	 */
	private String new_pwd = "";
	private String old_pwd = "";

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_edit_psw, null);
		oldPswEditText = (EditText) getViewByID(view, R.id.et_old_psw);
		newPswEditText = (EditText) getViewByID(view, R.id.et_new_psw);
		againEditText = (EditText) getViewByID(view, R.id.et_again);
		sureTextView = (TextView) getViewByID(view, R.id.tv_sure);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.title_edit_psw);
		user_id = UserInfoUtils.getUserID(getPageContext());
		// Filters cap the new and confirm fields at 16 through LimitCharLengthFilter; checkData
		// still checks the 6 to 16 length range itself.
		newPswEditText.setFilters(new InputFilter[] { new LimitCharLengthFilter(16) });
		againEditText.setFilters(new InputFilter[] { new LimitCharLengthFilter(16) });
	}

	@Override
	public void initListeners() {
		sureTextView.setOnClickListener(this);
	}

	/**
	 * Checks stop at the first failure. For example, old "a" and new "abc" give the too-short
	 * message even when the confirm field is empty.
	 */
	private boolean checkData() {
		old_pwd = oldPswEditText.getText().toString();
		new_pwd = newPswEditText.getText().toString();
		String again = againEditText.getText().toString();
		boolean valid = false;
		if (TextUtils.isEmpty(old_pwd)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_old_psw);
		} else if (TextUtils.isEmpty(new_pwd)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_new_psw);
		} else if (new_pwd.length() < 6) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.login_pwd_short);
		} else if (new_pwd.length() > 16) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.login_pwd_more);
		} else if (TextUtils.isEmpty(again)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_new_psw_check);
		} else if (!new_pwd.equals(again)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.psw_not_same);
		} else {
			valid = true;
		}
		return valid;
	}

	private void editPsw() {
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The request runs on this worker thread; only the integer code crosses to the
				// handler, in arg1.
				int e_code = JsonParse.getResponceCode(UserDataManager.editPwd(user_id, old_pwd, new_pwd));
				Message msg = getNewHandlerMessage();
				msg.what = EDIT_PSW;
				msg.arg1 = e_code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			if(checkData()){
				editPsw();
			}
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Dismissed before the switch, so the dialog closes whatever code comes back.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case EDIT_PSW:
			int e_code = msg.arg1;
			switch (e_code) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.edit_su);
				// The saved password is cleared first, then exitLogin ends the session with true.
				UserInfoUtils.clearUserPwd(getPageContext());
				UserInfoUtils.exitLogin(getPageContext(), true);
				break;
			case 100001:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_contect_error);
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.user_exist_no);
				break;
			case 105:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.old_psw_error);
				break;
			// Any code not listed above gets the generic edit_fa toast.
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.edit_fa);
				break;
			}
			break;
		}
	}
}
