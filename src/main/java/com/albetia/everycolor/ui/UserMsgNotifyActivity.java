/*
 * Settings page for new-message notifications. It keeps sound on/off plus the chosen sound name as
 * setting key 1, and vibration on/off as key 2. Values are loaded in initValues and toggled by the
 * checkboxes. The sound is chosen in UserMsgNotifyVoiceActivity, started for a result, and read
 * back in onActivityResult. onStop saves both rows.
 */
package com.albetia.everycolor.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.everycolor.chat.model.UserSetModel;
import com.albetia.everycolor.chat.table.TableUserSet;
import com.albetia.everycolor.utils.TurnsUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.brinonex.yaboshequ.R;

import java.util.HashMap;

/**
 * 新消息通知设置页面
 * 
 */
public class UserMsgNotifyActivity extends HHBaseActivity implements
		View.OnClickListener {

	/**
	 * Request code for the sound picker; onActivityResult matches on the same value to read the
	 * picked name.
	 */
	private static final int SETTING_NEW_MSG_NOTIFY_VOICE = 0x00;

	private LinearLayout newMsgVoiceNotifyLayout;
	private TextView newMsgVoiceNotifyTextView;
	private CheckBox openVoiceCheckBox;
	private CheckBox openVibrateCheckBox;
	private String voice_name = "";
	/**
	 * Both flags default to "1", so with no stored rows sound and vibration start on; only "0"
	 * means off.
	 */
	private String voice_is_open = "1";
	private String vibrate_is_open = "1";

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_new_msg_notify, null);
		newMsgVoiceNotifyLayout = (LinearLayout) HHViewHelper.getViewByID(view,
				R.id.ll_wjh_nmn_voice);
		newMsgVoiceNotifyTextView = (TextView) HHViewHelper.getViewByID(view,
				R.id.tv_wjh_nmn_voice);
		openVoiceCheckBox = (CheckBox) HHViewHelper.getViewByID(view,
				R.id.cb_wjh_nmn_open_voice);
		openVibrateCheckBox = (CheckBox) HHViewHelper.getViewByID(view,
				R.id.cb_wjh_nmn_open_vibrate);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.new_msg);
		HashMap<Integer, UserSetModel> map = TableUserSet.getInstance()
				.getUserSet(UserInfoUtils.getUserID(getPageContext()),
						new String[] { "1", "2" });
		if (map != null) {
			UserSetModel sModel = map.get(1);
			UserSetModel vModel = map.get(2);
			if (sModel != null) {
				voice_is_open = sModel.getState() + "";
				// value1 of the sound row carries the sound name. An empty name is shown as the
				// following_system label.
				voice_name = sModel.getValue1();
			}
			if (vModel != null) {
				vibrate_is_open = vModel.getState() + "";
			}
		}
		setIsOpenVoice();
		setIsOpenVibrate();
		if (TextUtils.isEmpty(voice_name)) {
			newMsgVoiceNotifyTextView.setText(R.string.following_system);
		} else {
			newMsgVoiceNotifyTextView.setText(voice_name);
		}
	}

	@Override
	public void initListeners() {
		newMsgVoiceNotifyLayout.setOnClickListener(this);
		openVibrateCheckBox.setOnClickListener(this);
		openVoiceCheckBox.setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case SETTING_NEW_MSG_NOTIFY_VOICE:
				// The picker returns the selected entry's title under "soundsName". Choosing the
				// following-system entry returns that label's own text, which the picker also
				// treats as the default selection next time.
				voice_name = data.getStringExtra("soundsName");
				newMsgVoiceNotifyTextView.setText(voice_name);
				break;

			}
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 是否打开声音
		case R.id.cb_wjh_nmn_open_voice:
			// Any value other than "0" counts as on, so a click moves it to "0", and "0" moves to
			// "1".
			if ("0".equals(voice_is_open)) {
				voice_is_open = "1";
			} else {
				voice_is_open = "0";
			}
			setIsOpenVoice();
			break;
		// 打开通知声音
		case R.id.ll_wjh_nmn_voice:
			Intent intent = new Intent(getPageContext(),
					UserMsgNotifyVoiceActivity.class);
			// The current name is passed so the picker can preselect the matching entry.
			intent.putExtra("voice_name", voice_name);
			startActivityForResult(intent, SETTING_NEW_MSG_NOTIFY_VOICE);
			break;
		// 是否打开振动
		case R.id.cb_wjh_nmn_open_vibrate:
			if ("0".equals(vibrate_is_open)) {
				vibrate_is_open = "1";
			} else {
				vibrate_is_open = "0";
			}
			setIsOpenVibrate();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置是否打开声音
	 */
	private void setIsOpenVoice() {
		if ("0".equals(voice_is_open)) {
			openVoiceCheckBox.setChecked(false);
			// The sound-choice row is hidden while sound is off.
			newMsgVoiceNotifyLayout.setVisibility(View.GONE);
		} else {
			openVoiceCheckBox.setChecked(true);
			newMsgVoiceNotifyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置是否打开振动
	 */
	private void setIsOpenVibrate() {
		if ("0".equals(vibrate_is_open)) {
			openVibrateCheckBox.setChecked(false);
		} else {
			openVibrateCheckBox.setChecked(true);
		}
	}

	/**
	 * Both rows are saved on every stop. The sound row stores the name in value1 and an empty
	 * value2; the vibration row stores only its state.
	 */
	@SuppressLint("UseSparseArrays")
	@Override
	protected void onStop() {
		UserSetModel sModel = new UserSetModel(TurnsUtils.getInt(
				voice_is_open, 0), voice_name, "");
		UserSetModel vModel = new UserSetModel(TurnsUtils.getInt(
				vibrate_is_open, 0), "", "");
		HashMap<Integer, UserSetModel> map = new HashMap<Integer, UserSetModel>();
		map.put(1, sModel);
		map.put(2, vModel);
		TableUserSet
				.getInstance()
				.saveUserSet(UserInfoUtils.getUserID(getPageContext()), map);
		super.onStop();
	}

}
