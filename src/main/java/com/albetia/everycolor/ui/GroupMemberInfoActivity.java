/*
 * Shows one group member's profile and, for group types "2" and "3", their order and
 * message-balance stats, and lets the viewer toggle the member's admin flag, open the balance and
 * remark editors, or remove the member. onPageLoad starts a worker thread that fetches the member
 * into model. Every worker thread reports back with a handler message whose what is a request
 * constant and whose arg1 is the server code, and processHandlerMsg acts on it. The click handlers
 * read model, so they depend on the page having loaded. Leaving by the back button or back key
 * reports RESULT_OK only when the remark changed.
 */
package com.albetia.everycolor.ui;

import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.everycolor.chat.manager.RequestMsgManager;
import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.data.GroupDataManager;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.ui.model.GroupInfoMemberInfoModel;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.everycolor.utils.glide.GlideImageUtils.ImageShape;
import com.albetia.everycolor.utils.glide.GlideImageUtils.ImageType;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.brinonex.yaboshequ.R;

/**
 * 群成员信息页面
 *
 */
public class GroupMemberInfoActivity extends HHBaseDataActivity implements View.OnClickListener {

	/**
	 * Request identifiers: GET_INFO, SET_SUPPORT and REMOVE_MEMBER are handler message what
	 * values, while GET_BALANCE and UPDATE_MEMBER_REMARK are startActivityForResult request codes,
	 * so each value must stay distinct within its own use.
	 */
	private static final int GET_INFO = 1;
	private static final int SET_SUPPORT = 2;
	private static final int GET_BALANCE = 3;
	private static final int REMOVE_MEMBER = 4;
	private static final int UPDATE_MEMBER_REMARK = 5;

	private ImageView imageView;
	private TextView userNameTextView, loginNameTextView, allMoneyTextView, numTextView, balanceTextView, winTextView,
			remarkTextView, sureTextView, backTextView;
	private CheckBox supportBox;
	private LinearLayout remarkLayout, bottomLayout;
	/**
	 * Set only after a remark edit returns OK; a changed balance does not set it.
	 */
	private boolean isUpdate = false;// 结果返回时,需要判断基本信息是否发生了修改,需要重新刷新
	/**
	 * Read from the "group_type" extra; setValueByModel calls equals on it, so callers must pass
	 * this extra.
	 */
	private String group_type = "";
	/**
	 * Sent as the only argument of the member info request.
	 */
	private String pmember_id = "";// 被查看的有关用户的id
	/**
	 * Filled on the worker thread in getMemberInfo from the "result" part of the reply, then read
	 * by the click handlers, the result handlers and setValueByModel.
	 */
	private GroupInfoMemberInfoModel model;

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.group_member_info);
		group_type = getIntent().getStringExtra("group_type");
		pmember_id = getIntent().getStringExtra("id");

		return false;
	}

	@Override
	public void onPageLoad() {
		// The reply arrives as a GET_INFO message, and the load state is switched there.
		getMemberInfo();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_group_member_info, null);
		imageView = getViewByID(view, R.id.iv_member_photo);
		userNameTextView = getViewByID(view, R.id.tv_user_name);
		loginNameTextView = getViewByID(view, R.id.tv_login_name);
		supportBox = getViewByID(view, R.id.cb_surport);
		allMoneyTextView = getViewByID(view, R.id.tv_order_all_money);
		numTextView = getViewByID(view, R.id.tv_order_num);
		balanceTextView = getViewByID(view, R.id.tv_group_balance);
		winTextView = getViewByID(view, R.id.tv_group_win);
		sureTextView = getViewByID(view, R.id.tv_sure);
		remarkLayout = getViewByID(view, R.id.ll_member_remark);
		remarkTextView = getViewByID(view, R.id.tv_member_remark);
		bottomLayout = getViewByID(view, R.id.ll_member_bottom);
		return view;
	}

	@Override
	public void initValues() {
		// The back text view comes from the default top bar; onClick expects its id to be
		// R.id.hh_tv_top_back.
		HHDefaultTopViewManager topViewManager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
		backTextView = topViewManager.getBackTextView();
	}

	@Override
	public void initListeners() {
		supportBox.setOnClickListener(this);
		balanceTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
		remarkLayout.setOnClickListener(this);
		backTextView.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The checkbox has already toggled itself when this runs; the reply then sets its final
		// state, but only for codes 100 and 103.
		case R.id.cb_surport:
			// 设置/取消管理员
			setSupport();
			break;

		case R.id.tv_group_balance:
			// 进入群消息余额管理页面
			Intent balanceIntent = new Intent(getPageContext(), GroupMemberBalanceMangerActivity.class);
			// The balance page gets the loaded model; what it returns updates only the label text,
			// while model keeps its old balance.
			balanceIntent.putExtra("model", model);
			startActivityForResult(balanceIntent, GET_BALANCE);
			break;
		case R.id.tv_sure:
			// 将该成员从群中删除
			exitGroup();
			break;
		case R.id.ll_member_remark:
			// 编辑备注
			Intent modifyIntent = new Intent(getPageContext(), BaseRemarkSettingActivity.class);
			// Mark 1 and the current trimmed label text prefill the remark editor; the group id
			// and a TransferParaModel built from the member identify whose remark is edited.
			modifyIntent.putExtra("flag_mark", 1);
			modifyIntent.putExtra("flag_content", remarkTextView.getText().toString().trim());
			modifyIntent.putExtra("group_id", model.getGroup_id());
			TransferParaModel m = new TransferParaModel(model.getUser_id(), model.getUser_name(), model.getLogin_name(), model.getSex());
			modifyIntent.putExtra("model", m);
			startActivityForResult(modifyIntent, UPDATE_MEMBER_REMARK);
			break;
		case R.id.hh_tv_top_back:
			// 返回
			if (isUpdate) {
				setResult(RESULT_OK);
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child page changes nothing here.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GET_BALANCE:
				// 设置余额
				String balance = data.getStringExtra("balance");
				// The format string is rendered as HTML, so its markup styles the inserted
				// balance.
				Spanned balanceStr = Html.fromHtml(String.format(getString(R.string.formate_group_balance), balance));
				balanceTextView.setText(balanceStr);
				break;
			case UPDATE_MEMBER_REMARK:
				// 设置备注
				String remark = data.getStringExtra("flag_content");
				// Keeps model and label in step and marks the page as changed, so the caller gets
				// RESULT_OK on back.
				model.setRemarks(remark);
				remarkTextView.setText(remark);
				isUpdate = true;
				break;

			default:
				break;
			}
		}
	}

	/** 设置数据 */
	private void setValueByModel() {
		// 头像
		GlideImageUtils.getInstence().loadImageWithPhoto(getPageContext(), ImageShape.CIRCLE, model.getLogin_name(), ImageType.USER, model.getSex(),
				imageView);
		userNameTextView.setText(model.getUser_name());
		loginNameTextView.setText(model.getLogin_name());
		remarkTextView.setText(model.getRemarks());

		// Types "2" and "3" show the stats and admin area; any other type hides it, which also
		// hides the balance and support controls.
		if (group_type.equals("2") || group_type.equals("3")) {
			bottomLayout.setVisibility(View.VISIBLE);
			// 用户下单总金额
			Spanned allMoney = Html.fromHtml(String.format(getString(R.string.formate_order_all_money), model.getTotal_spending()));
			Spanned num = Html.fromHtml(String.format(getString(R.string.formate_order_num), model.getTotal_times()));

			// 群消息点，余额、赢
			Spanned balance = Html.fromHtml(String.format(getString(R.string.formate_group_balance), model.getMsg_balance()));
			Spanned win = Html.fromHtml(String.format(getString(R.string.formate_group_win), model.getTotal_profit()));

			allMoneyTextView.setText(allMoney);
			numTextView.setText(num);
			balanceTextView.setText(balance);
			winTextView.setText(win);

			// Only the string "1" counts as admin; null or any other value leaves the box
			// unchecked.
			if ("1".equals(model.getIs_support())) {
				supportBox.setChecked(true);
			} else {
				supportBox.setChecked(false);
			}
		} else {
			bottomLayout.setVisibility(View.GONE);
		}
		// The remove button is hidden when the member shown is the signed-in user.
		if (model.getUser_id().equals((UserInfoUtils.getUserID(getPageContext())))) {
			// 查看自己时不显示移除按钮
			sureTextView.setVisibility(View.GONE);
		} else {
			sureTextView.setVisibility(View.VISIBLE);
		}
	}

	/** 将群成员从群里面移除 */
	private void exitGroup() {
		// processHandlerMsg dismisses this dialog, as it does for every message.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);

		new Thread(new Runnable() {
			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserID(getPageContext());
				// The signed-in user is sent as the operator and model's user id as the member to
				// remove.
				String result = GroupDataManager.removeGroupMember(model.getGroup_id(), user_id, model.getUser_id());
				int code = JsonParse.getResponceCode(result);
				// On code 100 a broadcast carrying the removed user's id is sent from the worker
				// thread; other codes send none.
				if (code == 100) {
					// 发送移除成功的广播
					Intent intent = new Intent("action_group_member");
					intent.putExtra("user_id", model.getUser_id());
					sendBroadcast(intent);
				}
				Message msg = getNewHandlerMessage();
				msg.what = REMOVE_MEMBER;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/** 获取群成员信息 */
	private void getMemberInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = GroupDataManager.getGroupInfoMemberInfo(pmember_id);
				// model is assigned here, off the UI thread, before the message is posted; the
				// handler only reads it when the code is 100.
				model = HHModelUtils.getModel("code", "result", GroupInfoMemberInfoModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = GET_INFO;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/** 设置/取消为管理员 */
	private void setSupport() {

		// The same "id" extra held in pmember_id names the member; whether the call set or cleared
		// admin is read from the reply, where 100 means set and 103 means cleared.
		final String id = getIntent().getStringExtra("id");
		final String userId = UserInfoUtils.getUserID(getPageContext());
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = GroupDataManager.setGroupSupport(userId, id);
				int code = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = SET_SUPPORT;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Every reply first closes the progress dialog, whichever request it answers.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GET_INFO:
			switch (msg.arg1) {
			// A code of -1 or any code other than 100 marks the page failed; setValueByModel runs
			// only on 100, after the success state is set.
			case -1:
				changeLoadState(HHLoadState.FAILED);
				break;
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				setValueByModel();
				break;
			default:
				changeLoadState(HHLoadState.FAILED);
				break;
			}
			break;
		case SET_SUPPORT:
			switch (msg.arg1) {
			// Only codes 100 and 103 change the checkbox, checking or unchecking it to match the
			// server.
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.set_su);
				supportBox.setChecked(true);
				break;
			case 101:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.set_fa);
				break;
			case 103:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.cancel_su);
				supportBox.setChecked(false);
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.cancel_fa);
				break;
			case 105:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.no_permission);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			}
			break;
		case REMOVE_MEMBER:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				// 发送移除成员的消息
				TransferParaModel paraModel = (TransferParaModel) getIntent().getSerializableExtra("model");
				RequestMsgManager.sendRemoveMemberMsg(getPageContext(), model.getLogin_name(), paraModel);
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.remove_su);
				setResult(RESULT_OK);
				finish();
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.host_no);
				break;
			case 105:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.self_no);
				break;
			case 106:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.exit_self_no);
				break;
			case 107:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.exit_fa);
				break;
			// Code 108 closes the page without setting a result, unlike 100.
			case 108:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.exit_su);
				finish();
				break;
			case 100001:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_contect_error);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.remove_fa);
				break;
			}

			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key follows the same rule as the top back button and consumes the
		// event; other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (isUpdate) {
				setResult(RESULT_OK);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
