/*
 * Shows the current user's profile page: a head image, nickname and signature above a set of
 * entries, each of which opens another activity. initView binds the views from frag_mine, and
 * initListeners sends all their clicks to onClick. initOnCreate draws the cached
 * UserSimpleInfoModel first and then starts getUserInfo. getUserInfo parses fresh info on a worker
 * thread into the shared model field and posts GET_USER_INFO, so processHandlerMsg can cache and
 * draw it through the handler. onResume re-reads the cache on every call but the first, and
 * onPageLoad starts another fetch.
 */
package com.albetia.everycolor.ui.frag;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.everycolor.data.UserDataManager;
import com.albetia.everycolor.ui.CustomerServiceListActivity;
import com.albetia.everycolor.ui.GroupListActivity;
import com.albetia.everycolor.ui.UserAccountListActivity;
import com.albetia.everycolor.ui.UserAlbumManagerActivity;
import com.albetia.everycolor.ui.UserBarCodeActivity;
import com.albetia.everycolor.ui.UserBettingListActivity;
import com.albetia.everycolor.ui.UserInfoActivity;
import com.albetia.everycolor.ui.UserSettingActivity;
import com.albetia.everycolor.ui.UserSystemMsgListActivity;
import com.albetia.everycolor.ui.UserWalletActivity;
import com.albetia.everycolor.ui.model.UserSimpleInfoModel;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.frag.HHBaseDataFragment;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.brinonex.yaboshequ.R;

/**
 * 个人中心页面
 *
 */
public class UserCenterFragment extends HHBaseDataFragment implements View.OnClickListener {

	private ImageView photoImageView;// 头像
	/**
	 * Shared between threads: the worker in getUserInfo replaces it with the parsed reply, while
	 * initOnCreate, onResume and processHandlerMsg read it. It can be null or empty, which
	 * loadUserhead and processHandlerMsg check for.
	 */
	private UserSimpleInfoModel model;// 用户简单信息
	private TextView nameTextView;// 名字
	private TextView signTextView;// 签名
	private TextView walletTextView;// 钱包
	private TextView accountTextView;// 流水账号
	private TextView bettingTextView;// 投注记录
	private TextView qrcodeTextView;// 二维码
	private LinearLayout albumLayout;// 相册
	/**
	 * Bound in initView but only ever hidden, by setValueByModel; album clicks go to albumLayout
	 * instead.
	 */
	private HHAtMostGridView albumGridView;// 相册
	private TextView systemNoticeTextView;// 系统消息
	private TextView setTextView;// 设置
	/**
	 * Visible only while the model's role type is "2", as set in setValueByModel.
	 */
	private TextView groupTextView;// 群管理

	private TextView customTextView;// 客服

	/**
	 * Cleared by the first onResume, so that call leaves the views as initOnCreate drew them;
	 * every later resume re-reads the cache.
	 */
	private boolean isFirst = true;

	/**
	 * The what code posted by the getUserInfo worker and matched in processHandlerMsg; any other
	 * code is ignored there.
	 */
	private static final int GET_USER_INFO = 0;// 获取用户信息

	@Override
	public void onPageLoad() {
		getUserInfo();
	}

	@Override
	public boolean initOnCreate() {
		// Empties the base top bar and sets the load state to SUCCESS before any fetch, so the
		// cached info is what is drawn first.
		getBaseTopLayout().removeAllViews();
		changeLoadState(HHLoadState.SUCCESS);
		model = UserInfoUtils.getUserSimpleInfo(getPageContext());
		setValueByModel();
		getUserInfo();
		return true;
	}

	public void onResume() {
		super.onResume();
		if (isFirst) {
			isFirst = false;
		} else {
			// Only the head image, nickname and signature are redrawn here; group entry visibility
			// changes only in setValueByModel.
			model = UserInfoUtils.getUserSimpleInfo(getPageContext());
			if (model != null) {
				loadUserhead();
				nameTextView.setText(model.getNick_name());
				signTextView.setText(model.getSignature());
			}
		}
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.frag_mine, null);
		photoImageView = getViewByID(view, R.id.iv_user_photo);// 头像
		nameTextView = getViewByID(view, R.id.tv_user_name);// 名字
		signTextView = getViewByID(view, R.id.tv_user_sign);// 签名
		walletTextView = getViewByID(view, R.id.tv_user_wallet);// 钱包
		accountTextView = getViewByID(view, R.id.tv_user_account);// 流水
		bettingTextView = getViewByID(view, R.id.tv_user_betting);// 投注记录
		qrcodeTextView = getViewByID(view, R.id.tv_user_qr_code);// 二维码
		albumLayout = getViewByID(view, R.id.ll_user_album);// 相册
		albumGridView = getViewByID(view, R.id.gv_user_album);// 相册
		systemNoticeTextView = getViewByID(view, R.id.tv_user_system_notice);// 系统消息
		setTextView = getViewByID(view, R.id.tv_user_set);// 设置
		groupTextView = getViewByID(view, R.id.tv_user_group);// 群管理
		customTextView = getViewByID(view, R.id.tv_user_system_custom);// 客服
		return view;
	}


	@Override
	public void initValues() {
	}

	@Override
	public void initListeners() {
		// All views wired here share onClick, which tells them apart by view id; albumGridView
		// gets no listener.
		photoImageView.setOnClickListener(this);// 头像
		walletTextView.setOnClickListener(this);// 钱包
		accountTextView.setOnClickListener(this);// 流水
		bettingTextView.setOnClickListener(this);// 投注
		qrcodeTextView.setOnClickListener(this);// 二维码
		albumLayout.setOnClickListener(this);// 相册
		systemNoticeTextView.setOnClickListener(this);// 系统消息
		setTextView.setOnClickListener(this);// 设置
		groupTextView.setOnClickListener(this);// 群管理
		customTextView.setOnClickListener(this);// 客服

	}

	@Override
	public void onClick(View v) {
		// Each case starts one activity; some add extras: the current user id under "user_id" or
		// "id", true under "center", or "3" under "type". Ids with no case do nothing.
		switch (v.getId()) {
		case R.id.iv_user_photo:// 个人信息
			Intent intent = new Intent(getPageContext(), UserInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_user_wallet:// 钱包
			Intent walletIntent = new Intent(getPageContext(), UserWalletActivity.class);
			startActivity(walletIntent);
			break;
		case R.id.tv_user_account:// 流水
			Intent accountIntent = new Intent(getPageContext(), UserAccountListActivity.class);
			accountIntent.putExtra("center", true);
			startActivity(accountIntent);
			break;
		case R.id.tv_user_betting:// 投注
			Intent bettingIntent = new Intent(getPageContext(), UserBettingListActivity.class);
			bettingIntent.putExtra("user_id", UserInfoUtils.getUserID(getPageContext()));
			startActivity(bettingIntent);
			break;
		case R.id.tv_user_group:// 群管理
			Intent gropuIntent = new Intent(getPageContext(), GroupListActivity.class);
			gropuIntent.putExtra("type", "3");
			startActivity(gropuIntent);
			break;
		case R.id.tv_user_qr_code:// 二维码
			Intent qrIntent = new Intent(getPageContext(), UserBarCodeActivity.class);
			startActivity(qrIntent);
			break;
		case R.id.ll_user_album:// 相册
			Intent albumListIntent = new Intent(getPageContext(), UserAlbumManagerActivity.class);
			albumListIntent.putExtra("id", UserInfoUtils.getUserID(getPageContext()));
			startActivity(albumListIntent);
			break;
		case R.id.tv_user_system_notice:// 系统消息
			Intent systemMsgIntent = new Intent(getPageContext(), UserSystemMsgListActivity.class);
			startActivity(systemMsgIntent);
			break;
		case R.id.tv_user_system_custom:// 客服
			Intent customIntent = new Intent(getPageContext(), CustomerServiceListActivity.class);
			startActivity(customIntent);
			break;
		case R.id.tv_user_set:// 设置
			Intent settingntent = new Intent(getPageContext(), UserSettingActivity.class);
			startActivity(settingntent);
			break;
		}
	}

	/** 获取用户详情 */
	private void getUserInfo() {
		// The request returns its reply synchronously, so it runs on a new thread; views are
		// touched only after sendHandlerMessage hands control to processHandlerMsg.
		new Thread(new Runnable() {
			public void run() {
				String user_id = UserInfoUtils.getUserID(getPageContext());
				String json = UserDataManager.getUserInfo(user_id);
				// Parses the reply using "code" and "result" as key names; the result overwrites
				// the model read from the cache.
				model = HHModelUtils.getModel("code", "result", UserSimpleInfoModel.class, json, true);
				sendHandlerMessage(GET_USER_INFO);
			}
		}).start();
	}

	/**
	 * Needs a non-null model, since name, signature and role type are read here without the check
	 * loadUserhead makes.
	 */
	private void setValueByModel() {
		loadUserhead();
		nameTextView.setText(model.getNick_name());
		signTextView.setText(model.getSignature());
		albumGridView.setVisibility(View.GONE);
		// Comparing from the literal keeps a null role type from throwing; null or any value but
		// "2" hides the group entry.
		if ("2".equals(model.getRole_type())) {
			groupTextView.setVisibility(View.VISIBLE);
		} else {
			groupTextView.setVisibility(View.GONE);
		}
	}

	private void loadUserhead() {
		// With no model, or an empty one, the image load is skipped and the current image stays.
		if (model == null || model.isEmpty()) {
			return;
		}
		GlideImageUtils.saveCircleImageForUser(getPageContext(), model.getLogin_name(), photoImageView, model.getSex());
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case GET_USER_INFO:
			// A null or empty parse leaves the cache and views as they were; otherwise the fresh
			// info is saved first and then drawn.
			if (model != null && !model.isEmpty()) {
				UserInfoUtils.saveUserInfo(getPageContext(), model);
				setValueByModel();
			}
			break;

		}
	}
}
