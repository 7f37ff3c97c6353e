/*
 * Profile screen that loads the signed-in user's data and lets the user change the avatar,
 * nickname, sex and signature. onPageLoad fetches the profile on a background thread into the
 * shared model field. A GET_DATA message then sets the load state and fills the views. Nickname
 * and signature open UserInfoEditActivity for a result, while sex is toggled in place through a
 * direct server call. The avatar goes through image pick, crop (handled as request code 1002) and
 * upload. Every background reply returns as a handler message keyed by the constants below, with
 * the server code in arg1.
 */
package com.albetia.everycolor.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.albetia.everycolor.constant.ConstantParam;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.data.UserDataManager;
import com.albetia.everycolor.ui.model.UserSimpleInfoModel;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHSystemUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseImageActivity;
import com.brinonex.yaboshequ.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 用户个人中心
 *
 */
public class UserInfoActivity extends HHBaseImageActivity implements
		View.OnClickListener {
	/**
	 * GET_DATA serves two roles: it is the request code passed to startActivityForResult and also
	 * the message what for the profile load. EDIT_NICK_NAME and EDIT_SIGN match the marks 1 and 3
	 * that UserInfoEditActivity switches on.
	 */
	private static final int GET_DATA = 10;// 加载数据
	private static final int EDIT_PHOTO = 0;// 上传头像
	private static final int EDIT_NICK_NAME = 1;// 修改昵称
	private static final int EDIT_SEX = 2;// 修改用户性别
	private static final int EDIT_SIGN = 3;// 修改签名
	/**
	 * This flag is static, so it is shared by every instance. onResume reloads the avatar when the
	 * flag is set and a profile is loaded, then clears it so the reload happens once.
	 */
	public static boolean isChangePhoto = false;// 设置修改头像标记
	private UserSimpleInfoModel model;
	private TextView ssNumTextView, nickNameTextView, signTextView,
			phoneTextView;
	/**
	 * user_id is read in initOnCreate and sent with the profile and sex requests. smallpath is the
	 * crop output file: onImageSelectFinish sets it and editUserImg uploads it.
	 */
	private String user_id = "", smallpath = "";
	private CheckBox sexCheckBox;
	private LinearLayout nickNameLayout, sexLayout, signLayout;
	private RelativeLayout photoLayout;
	private ImageView imageView;

	@Override
	public void onPageLoad() {
		getUserInfo();
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.user_info);
		user_id = UserInfoUtils.getUserID(getPageContext());
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_user_info, null);
		photoLayout = getViewByID(view, R.id.rl_user_photo);
		imageView = getViewByID(view, R.id.iv_user_photo);
		ssNumTextView = getViewByID(view, R.id.tv_user_account_num);
		nickNameTextView = getViewByID(view, R.id.tv_user_nick_name);
		sexCheckBox = getViewByID(view, R.id.cb_user_sex);
		signTextView = getViewByID(view, R.id.tv_user_sign);
		nickNameLayout = getViewByID(view, R.id.ll_user_nick_name);
		sexLayout = getViewByID(view, R.id.ll_user_sex);
		signLayout = getViewByID(view, R.id.ll_user_sign);
		phoneTextView = getViewByID(view, R.id.tv_user_phone);

		return view;
	}

	@Override
	public void initValues() {
	}

	@Override
	public void initListeners() {
		photoLayout.setOnClickListener(this);
		nickNameLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		signLayout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// model stays null until the profile load finishes, so this guard prevents an avatar
		// reload before any data exists.
		if (model != null && !model.isEmpty() && isChangePhoto) {
			isChangePhoto = false;
			loadUserhead(model.getLogin_name());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The broadcast is sent every time the screen stops, whether or not anything was edited.
		Intent intent = new Intent("action_change_msg_data");
		intent.putExtra("change", true);
		sendBroadcast(intent);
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
		case R.id.rl_user_photo:// 修改头像
			getImage(1);
			break;
		case R.id.ll_user_nick_name:// 修改昵称
			// The current nickname is passed as the editor's starting text. The edited value comes
			// back in onActivityResult under request code GET_DATA.
			Intent nickNameIntent = new Intent(getPageContext(),
					UserInfoEditActivity.class);
			nickNameIntent.putExtra(UserInfoEditActivity.FLAG_MARK,
					EDIT_NICK_NAME);
			nickNameIntent.putExtra(UserInfoEditActivity.FLAG_CONTENT,
					nickNameTextView.getText().toString());
			startActivityForResult(nickNameIntent, GET_DATA);
			break;
		case R.id.ll_user_sex:// 修改性别
			// A checked box stands for sex "1", so the opposite value is sent. For example, a
			// checked box sends "0", and on success the box is unchecked in processHandlerMsg.
			String sex = sexCheckBox.isChecked() ? "0" : "1";
			editUserInfo(sex, EDIT_SEX);
			break;
		case R.id.ll_user_sign:// 修改个性签名
			Intent signIntent = new Intent(getPageContext(),
					UserInfoEditActivity.class);
			signIntent.putExtra(UserInfoEditActivity.FLAG_MARK, EDIT_SIGN);
			signIntent.putExtra(UserInfoEditActivity.FLAG_CONTENT,
					signTextView.getText().toString());
			startActivityForResult(signIntent, GET_DATA);
			break;
		}
	}

	@Override
	protected void onImageSelectFinish(ArrayList<String> photoList) {
		// A fresh cache file named by the current time in milliseconds is used for each crop, so
		// earlier crops are not overwritten. Only the first picked path is used.
		smallpath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis()
				+ ".jpg";
		Uri uri = Uri.fromFile(new File(photoList.get(0)));
		HHSystemUtils.cropImage(this, uri, smallpath, 1, 1, 300);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored entirely.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case GET_DATA:
				// The mark defaults to 0, which equals EDIT_PHOTO, so a result intent without a
				// mark reloads the avatar.
				switch (data.getIntExtra(UserInfoEditActivity.FLAG_MARK, 0)) {
				case EDIT_PHOTO:
					loadUserhead(model.getLogin_name());
					break;
				case EDIT_NICK_NAME:
					nickNameTextView.setText(data
							.getStringExtra(UserInfoEditActivity.FLAG_CONTENT));
					// Besides updating the view, the new nickname is stored through UserInfoUtils
					// under the key "nick_name".
					UserInfoUtils.saveUserInfo(
							getPageContext(),
							"nick_name",
							data.getStringExtra(UserInfoEditActivity.FLAG_CONTENT));
					break;
				case EDIT_SIGN:
					signTextView.setText(data
							.getStringExtra(UserInfoEditActivity.FLAG_CONTENT));
					UserInfoUtils.saveUserInfo(
							getPageContext(),
							"signature",
							data.getStringExtra(UserInfoEditActivity.FLAG_CONTENT));
					break;
				}
				break;
			case 1002:// 裁剪图片完成
				editUserImg();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取用户个人信息
	 */
	private void getUserInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// model is assigned on this background thread and read later in processHandlerMsg
				// once the GET_DATA message arrives.
				String result = UserDataManager.getUserInfoSelf(user_id);
				// The result is null or empty when the reply cannot be turned into a profile. The
				// GET_DATA branch maps these cases to FAILED and NODATA.
				model = HHModelUtils.getModel("code", "result",
						UserSimpleInfoModel.class, result, true);
				sendHandlerMessage(GET_DATA);
			}
		}).start();
	}

	/**
	 * 为控件赋数据源
	 */
	private void setValueByModel() {
		// 加载头像
		loadUserhead(model.getLogin_name());
		ssNumTextView.setText(model.getLogin_name());// 吼吼号
		nickNameTextView.setText(model.getNick_name());
		// Only "0" unchecks the box, and any other value leaves it checked.
		if (model.getSex().equals("0")) {
			sexCheckBox.setChecked(false);
		} else {
			sexCheckBox.setChecked(true);
		}
		signTextView.setText(model.getSignature());
		phoneTextView.setText(model.getUser_phone());
	}

	/**
	 * 加载头像
	 */
	private void loadUserhead(String loginname) {
		// The avatar is looked up by login name, and the model's sex is passed along with it. This
		// reads model, so it needs a loaded profile.
		GlideImageUtils.saveCircleImageForUser(getPageContext(), loginname,
				imageView, model.getSex());
	}

	/**
	 * 修改用户头像
	 * 
	 */
	private void editUserImg() {
		HHTipUtils.getInstance().showProgressDialog(getPageContext(),
				R.string.waiting);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The cropped file at smallpath is uploaded under the user's login name.
				String result = UserDataManager.editUserPhoto(
						model.getLogin_name(), smallpath);
				int code = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = EDIT_PHOTO;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	/**
	 * 修改用户信息
	 * 
	 */
	private void editUserInfo(final String key_words, final int mark) {
		HHTipUtils.getInstance().showProgressDialog(getPageContext(),
				R.string.waiting);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = UserDataManager.editUserInfo(user_id,
						key_words, mark);
				int code = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				// what is always EDIT_SEX whatever mark is, since only the sex toggle calls this
				// method. obj carries the value sent so that on success the checkbox can reflect
				// it.
				msg.what = EDIT_SEX;
				msg.arg1 = code;
				msg.obj = key_words;
				sendHandlerMessage(msg);
			}
		}).start();

	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The dialog is dismissed for every message, including GET_DATA, although no dialog is
		// shown for the profile load.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case EDIT_PHOTO:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.edit_su);
				// After a successful upload the avatar is reloaded so the new image replaces the
				// old one.
				loadUserhead(model.getLogin_name());
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.select_upload_image);
				break;
			case 100001:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.net_contect_error);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.edit_fa);
				break;
			}
			break;
		case EDIT_SEX:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.edit_su);
				String sex = (String) msg.obj;
				if (sex.equals("0")) {
					sexCheckBox.setChecked(false);
				} else {
					sexCheckBox.setChecked(true);
				}
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.user_exist_no);
				break;
			case 100001:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.net_contect_error);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.edit_fa);
				break;
			}
			break;
		case GET_DATA:
			// A null model means the request or parse failed, an empty one means no data, and only
			// a filled model populates the views.
			if (model == null) {
				changeLoadState(HHLoadState.FAILED);
			} else if (model.isEmpty()) {
				changeLoadState(HHLoadState.NODATA);
			} else {
				changeLoadState(HHLoadState.SUCCESS);
				setValueByModel();
			}
			break;
		default:
			break;
		}
	}

}
