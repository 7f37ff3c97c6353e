/*
 * Lets the user redeem an entered recharge code into their wallet. When the page loads, a worker
 * thread fetches the help text for id 1 and posts it as GET_RECHARGE_EXPLAIN. The confirm button
 * starts another worker that calls UserWalletDataManager.addRecharge and posts its response code
 * as RECHARGE. processHandlerMsg turns each code into a load state or a toast, and success closes
 * the page with RESULT_OK.
 */
package com.albetia.everycolor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.data.SystemDataManager;
import com.albetia.everycolor.data.UserWalletDataManager;
import com.albetia.everycolor.ui.model.UserHelpModel;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.brinonex.yaboshequ.R;

/**
 * 用户充值页面
 * 
 */
public class UserRechangeActivity extends HHBaseDataActivity implements
		View.OnClickListener {

	/**
	 * Handler message codes that tell the help-text result apart from the recharge result.
	 */
	private static final int GET_RECHARGE_EXPLAIN = 0;
	private static final int RECHARGE = 1;
	private EditText numEditText;
	private TextView explainTextView;
	private TextView sureTextView;

	@Override
	public void onPageLoad() {
		getRechargeExplain();
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.title_recharge);
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_user_rechange, null);
		numEditText = (EditText) getViewByID(view, R.id.et_recharge_num);
		explainTextView = (TextView) getViewByID(view,
				R.id.tv_recharge_explain);
		sureTextView = (TextView) getViewByID(view, R.id.tv_recharge_sure);
		return view;
	}

	@Override
	public void initValues() {
		
	}

	@Override
	public void initListeners() {
		sureTextView.setOnClickListener(this);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case GET_RECHARGE_EXPLAIN:
			switch (msg.arg1) {
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				UserHelpModel helpModel = (UserHelpModel) msg.obj;
				// msg.obj is filled only when the code is 100, which is the only branch that reads
				// it. The text is rendered as HTML, and the view is hidden when the content is
				// empty.
				explainTextView.setText(Html.fromHtml(helpModel.getUse_help_content()));
				if(TextUtils.isEmpty(helpModel.getUse_help_content())){
					explainTextView.setVisibility(View.GONE);
				}	
				break;
			default:
				// Any code other than 100, including a failed request, shows the failed load
				// state.
				changeLoadState(HHLoadState.FAILED);
				break;
			}
			break;
		case RECHARGE:
			switch (msg.arg1) {
			case 100:
				// On success an empty result intent with RESULT_OK is set so the caller can
				// refresh, then the page finishes.
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.recharge_su);
		    //刷新界面
	        Intent intent = new Intent();
	        setResult(Activity.RESULT_OK, intent);
			finish();
				break;
			// Codes 105, 104, -1 and 100001 each map to their own message; every other code gets
			// the generic failure toast.
			case 105:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.recharge_yes);
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.recharge_pwd_error);
				break;
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100001:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_contect_error);
						
				break;

			default:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.recharge_fa);
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only sureTextView registers this listener, so every click starts a recharge.
		recharge();
	}

	/**
	 * 获取充值说明
	 */
	private void getRechargeExplain() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = SystemDataManager.getUserHelp(1);
				Message msg = getNewHandlerMessage();
				msg.what = GET_RECHARGE_EXPLAIN;
				int code = JsonParse.getResponceCode(result);
				if (code == 100) {
					UserHelpModel helpModel = HHModelUtils.getModel("code",
							"result", UserHelpModel.class, result, true);
					msg.obj = helpModel;
				}
				// arg1 is set whether or not parsing succeeded, so processHandlerMsg can branch on
				// it.
				msg.arg1 = code;
				sendHandlerMessage(msg);

			}
		}).start();
	}

	/**
	 * 充值
	 */
	private void recharge() {
		// The input is trimmed first, so whitespace-only input such as "  " counts as empty and
		// shows a toast without sending a request.
		final String recharge_pwd = numEditText.getText().toString().trim();
		if (TextUtils.isEmpty(recharge_pwd)) {
			HHTipUtils.getInstance().showToast(getPageContext(),
					R.string.empty_recharge_num);
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The request runs on a worker thread, and only the response code is passed
					// back for processHandlerMsg to handle.
					String user_id = UserInfoUtils.getUserID(getPageContext());
					String result = UserWalletDataManager.addRecharge(user_id,
							recharge_pwd);
					int code = JsonParse.getResponceCode(result);
					Message msg = getNewHandlerMessage();
					msg.what = RECHARGE;
					msg.arg1 = code;
					sendHandlerMessage(msg);
				}
			}).start();
		}
	}
}
