/*
 * Shows the payee's avatar, nick and login name, and sends a money transfer to them. onPageLoad
 * starts a worker thread that fetches the payee for the current user and the hx_code extra, stores
 * the result in the shared model field and posts GET_DATA. processHandlerMsg then sets the load
 * state and fills the views on the UI thread. Pressing the sure button checks that an amount was
 * typed, posts the transfer on another thread and returns the server code in arg1. On code 100 the
 * activity hands the memo and amount back to its caller as RESULT_OK and finishes.
 */
package com.albetia.everycolor.ui;

import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.albetia.everycolor.chat.model.BaseObjectsTransferModel;
import com.albetia.everycolor.data.ChatDataManager;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.ui.model.CFriendInfoModel;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.brinonex.yaboshequ.R;

/**
 * 转账
 */
public class UserTransferActivity extends HHBaseDataActivity implements
		View.OnClickListener {

	private ImageView imageView;
	private TextView nickTextView, loginTextView, sureTextView, changeTextView;
	private EditText moneyEditText, memoEditView;
	/**
	 * Payee info. The worker in getAccountInfo writes it, the UI thread reads it after GET_DATA
	 * arrives, and addTransferAccount takes the payee's user id from it.
	 */
	private CFriendInfoModel model;
	/**
	 * Handler codes for processHandlerMsg: 1 for a transfer result and 0 (GET_DATA) for the payee
	 * load. The two must stay distinct for the switch to route correctly.
	 */
	private final int TRANSFER = 1;// 转账
	private static final int GET_DATA = 0;// 获取数据

	@Override
	public void onPageLoad() {
		getAccountInfo();
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.message_more_transter);
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_user_transfer_money, null);
		imageView = getViewByID(view, R.id.iv_transfer_photo);
		nickTextView = getViewByID(view, R.id.tv_transfer_name);
		loginTextView = getViewByID(view, R.id.tv_transfer_login_name);
		moneyEditText = getViewByID(view, R.id.et_transfer_money);
		memoEditView = getViewByID(view, R.id.et_transfer_memo);
		sureTextView = getViewByID(view, R.id.tv_transfer_sure);
		changeTextView = getViewByID(view, R.id.tv_transfer_change);
		return view;
	}

	@Override
	public void initValues() {

	}

	@Override
	public void initListeners() {
		sureTextView.setOnClickListener(this);
		changeTextView.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!Util.isOnMainThread()) {
			Glide.with(this).pauseRequests();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_transfer_sure:
			addTransferAccount();
			break;

		default:
			break;
		}
	}

	/**
	 * 得到用户收款信息 实现方法
	 */
	private void getAccountInfo() {
		final String userID = UserInfoUtils.getUserID(getPageContext());
		// The payee is found by the hx_code extra of the starting Intent together with the
		// logged-in user's id.
		final String hxCode = getIntent().getStringExtra("hx_code");
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = getNewHandlerMessage();
				msg.what = GET_DATA;
				String json = ChatDataManager.getAccountInfo(userID, hxCode);
				// processHandlerMsg maps a null model to FAILED, an empty one to NODATA and
				// anything else to SUCCESS.
				model = HHModelUtils.getModel("code", "result",
						CFriendInfoModel.class, json, true);
				// Only the message code is posted; the data travels through the model field, so
				// the views are touched only on the UI thread.
				sendHandlerMessage(GET_DATA);
			}
		}).start();
	}

	/**
	 * 给用户赋值
	 */
	private void setValueByModel() {
		GlideImageUtils.getInstence().loadImageWithPhoto(getPageContext(),
				GlideImageUtils.ImageShape.CIRCLE, model.getLogin_name(),
				GlideImageUtils.ImageType.USER, model.getSex(), imageView);
		nickTextView.setText(model.getNick_name());
		loginTextView.setText(model.getLogin_name());
		changeTextView.setText(Html
				.fromHtml(getString(R.string.format_transfer_balance)));
		
	}

	/**
	 * 用户转账
	 */
	private void addTransferAccount() {
		// Only emptiness is checked here. The trimmed text goes to the server as typed, so
		// insufficient balance and other problems come back as response codes.
		if (TextUtils.isEmpty(moneyEditText.getText().toString().trim())) {
			HHTipUtils.getInstance().showToast(getPageContext(),
					R.string.input_transfer_money);
		} else {
			final String auser_id = UserInfoUtils.getUserID(getPageContext());
			final String puser_id = model.getUser_id();
			final String transfer_amount = moneyEditText.getText().toString()
					.trim();
			final String transfer_notes = memoEditView.getText().toString()
					.trim();
			// The dialog stays up until processHandlerMsg dismisses it when the result message
			// arrives.
			HHTipUtils.getInstance().showProgressDialog(getPageContext(),
					R.string.waiting);
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = getNewHandlerMessage();
					msg.what = TRANSFER;

					String json = ChatDataManager.addTransferAccount(auser_id,
							puser_id, transfer_amount, transfer_notes);
					int responceCode = JsonParse.getResponceCode(json);
					// The numeric code rides in arg1, so the handler branches on it without
					// parsing the json again.
					msg.arg1 = responceCode;
					sendHandlerMessage(msg);
				}
			}).start();
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Dismissed before the switch, so the dialog opened by addTransferAccount closes whatever
		// the response code is.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GET_DATA:
			if (model == null) {
				changeLoadState(HHLoadState.FAILED);
			} else if (model.isEmpty()) {
				changeLoadState(HHLoadState.NODATA);
			} else {
				changeLoadState(HHLoadState.SUCCESS);
				setValueByModel();
			}
			break;
		case TRANSFER:
			switch (msg.arg1) {
			case 100:
				// 转账成功
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.transfer_su);
				Intent intent = new Intent();
				String note = memoEditView.getText().toString().trim();
				if (TextUtils.isEmpty(note)) {
					note = "";
				}
				// Result for the caller: the trimmed memo and the amount text with the money_unit
				// string appended. For example, the input " 20 " becomes "20" followed by that
				// unit.
				BaseObjectsTransferModel mode = new BaseObjectsTransferModel(
						note, moneyEditText.getText().toString().trim()
								+getString(R.string.money_unit));
				intent.putExtra("model", mode);
				// setResult comes before finish, so the caller receives RESULT_OK together with
				// the "model" extra.
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 105:
				// 余额不足
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.error_balance_no);
				break;
			case 100001:
				// 接口访问出错
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.net_contect_error);
				break;
			case -1:
				// 网络连接异常
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.net_error);
				break;
			default:
				// 转账失败
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.transfer_fa);
				break;
			}
			break;
		}
	}
}
