/*
 * Logs a user in on a background thread behind a non-cancellable progress dialog, then reacts to
 * the result code on the UI thread. userLogin calls the login service with the saved token. On
 * code 100 it saves the account, connects and authenticates the XMPP connection, saves the profile
 * and starts the chat service. onPostExecute opens MainActivity on 100 and finishes the context,
 * which must be an Activity. Any other code shows a message.
 */
package com.albetia.everycolor.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.albetia.everycolor.MainActivity;
import com.albetia.everycolor.chat.manager.ConnectionManager;
import com.albetia.everycolor.chat.table.TableUserInfo;
import com.albetia.everycolor.chat.utils.ServiceUtils;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.data.UserDataManager;
import com.albetia.everycolor.ui.model.LoginConfig;
import com.albetia.everycolor.ui.model.LoginModel;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.brinonex.yaboshequ.R;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

public class LoginTask extends AsyncTask<String, Integer, Integer> {
	private static final String tag = LoginTask.class.getSimpleName();
	private Context mContext;
	private LoginConfig mConfig;

	public LoginTask(Context context, LoginConfig mConfig) {
		this.mContext = context;
		this.mConfig = mConfig;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		HHTipUtils.getInstance().showProgressDialog(mContext, R.string.waiting, false);
	}

	@Override
	protected Integer doInBackground(String... params) {
		return userLogin();
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		HHTipUtils.getInstance().dismissProgressDialog();
		// Codes -1 and 100001 only show a toast and leave the saved session as it is.
		switch (result) {
		case -1:
			HHTipUtils.getInstance().showToast(mContext, R.string.net_error);
			break;
		case 100:
			Intent intent = new Intent(mContext, MainActivity.class);
			intent.putExtra("is_login", true);
			mContext.startActivity(intent);
			((Activity) mContext).finish();
			break;
		case 100001:
			HHTipUtils.getInstance().showToast(mContext, R.string.net_contect_error);
			break;
		default:
			// All other codes, including 101 from userLogin's own failures, stop the service,
			// update the token, reset user info and disconnect. Code 105 gets the name-or-password
			// message.
			if (result == 105) {
				HHTipUtils.getInstance().showToast(mContext,R.string.login_name_or_psw_error);
			} else {
				HHTipUtils.getInstance().showToast(mContext, R.string.login_failed);
			}
			ServiceUtils.stopService(mContext);
			UserInfoUtils.updateToken(mContext);
			UserInfoUtils.resetUserInfo(mContext);
			ConnectionManager.getInstance().disconnect();
			break;
		}
	}

	private int userLogin() {
		String token = UserInfoUtils.getToken(mContext);
		HHLog.i(tag, "userLogin==" + token);
		// A missing token is sent as an empty string.
		if (TextUtils.isEmpty(token)) {
			token = "";
		}
		String responce = UserDataManager.userLogin(mContext,mConfig.getUsername(),mConfig.getPassword(),token);
		int responceCode = JsonParse.getResponceCode(responce);
		switch (responceCode) {
		case 100:
			LoginModel model = HHModelUtils.getModel("code", "result",LoginModel.class, responce, true);
			// A 100 response without a parsable result is reported as 101.
			if (model == null) {
				return 101;
			}
			// 保存登录名和密码
			LoginConfig config = new LoginConfig();
			config.setUsername(mConfig.getUsername());
			config.setLoginname(model.getLogin_name());
			config.setPassword(mConfig.getPassword());
			UserInfoUtils.saveUserAccountInfo(mContext, config);
			try {
				// Any exception in this block turns the result into 101 before the profile is
				// saved or the service started. That includes a failed connect or login, or a null
				// connection.
				XMPPConnection connection = ConnectionManager.getInstance().getConnection();
				HHLog.i(tag,"connection=="+ (connection == null ? 0 : connection));
				ConnectionManager.getInstance().removeConnection();
				connection.connect();
				// Login and the available presence are sent only when the connection is not
				// already authenticated.
				if (!connection.isAuthenticated()) {
					HHLog.i(tag, "username=="+ model.getLogin_name());
					connection.login(model.getLogin_name(), mConfig.getPassword());
					Presence presence = new Presence(Presence.Type.available);
					connection.sendPacket(presence);
				}
				UserInfoUtils.saveUserInfo(mContext, model);
				TableUserInfo.getInstance().saveUserInfo(model);
				ServiceUtils.startService(mContext, true);

			} catch (Exception e) {
				e.printStackTrace();
				HHLog.i(tag, "error==" + e.getMessage() + "=="
						+ e.getClass());
				responceCode = 101;
			}
			break;
		}
		return responceCode;
	}

}
