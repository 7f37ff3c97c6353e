/*
 * Lists the device's notification sounds, with a following-system entry first. It preselects the
 * entry whose title matches the name passed in, plays each tapped entry, and returns the selected
 * title on save. A background thread fills the list and posts a handler message, and
 * processHandlerMsg then either shows the list or the no-data state. A single MediaPlayer field is
 * replaced on each tap and released in onStop.
 */
package com.albetia.everycolor.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albetia.everycolor.ui.adapter.UserNewMsgNotifyVoiceAdapter;
import com.albetia.everycolor.ui.model.UserNewMsgNotifyVoiceModel;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.brinonex.yaboshequ.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 吾聚合通知页面的设置通知声音页面
 * 
 */
public class UserMsgNotifyVoiceActivity extends HHBaseDataActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Used here as the handler message code that signals the sound list is ready.
	 */
	private static final int SETTING_NEW_MSG_NOTIFY_VOICE = 0x00;
	private MediaPlayer mediaPlayer;
	private UserNewMsgNotifyVoiceAdapter adapter;
	private ListView listView;
	/**
	 * Each entry's isChoose is "1" when selected and "0" otherwise. The worker thread fills the
	 * list before it posts the ready message.
	 */
	private List<UserNewMsgNotifyVoiceModel> list = new ArrayList<UserNewMsgNotifyVoiceModel>();

	@Override
	public void onPageLoad() {
		setPageTitle(R.string.new_msg_notify_voice);
		getSystemVoiceList();
	}

	@Override
	public boolean initOnCreate() {

		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_new_msg_notify_voice, null);
		listView = (ListView) HHViewHelper.getViewByID(view, R.id.lv_wjh_nmnv);
		return view;
	}

	@Override
	public void initValues() {
		// The Save text is set up and wired to onClick only when the top manager is an
		// HHDefaultTopViewManager.
		HHTopViewManagerImp avalibleManager = getTopManager()
				.getAvalibleManager();
		if (avalibleManager instanceof HHDefaultTopViewManager) {
			HHDefaultTopViewManager defaultTopViewManager = (HHDefaultTopViewManager) avalibleManager;
			defaultTopViewManager.getMoreTextView().setText(R.string.save);
			defaultTopViewManager.getMoreTextView().setOnClickListener(this);
			defaultTopViewManager.getMoreTextView().setTextSize(16);
			defaultTopViewManager.getMoreTextView().setTextColor(
					getResources().getColor(com.albetia.hhbaseutils.R.color.white));
		}
	}

	@Override
	public void initListeners() {
		listView.setOnItemClickListener(this);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		// 获取系统可用铃声
		case SETTING_NEW_MSG_NOTIFY_VOICE:
			// The adapter is created only after loading, from the already-filled list.
			if (list.size() == 0) {
				changeLoadState(HHLoadState.NODATA);
			} else {
				changeLoadState(HHLoadState.SUCCESS);
				adapter = new UserNewMsgNotifyVoiceAdapter(getPageContext(),
						list);
				listView.setAdapter(adapter);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Keeps a single selection. Tapping an unselected entry marks it "1" and every other entry
		// "0"; e.g. with three entries, tapping position 2 gives "0","0","1". Tapping the
		// already-selected entry skips the loop.
		if (!"1".equals(list.get(position).getIsChoose())) {
			for (int i = 0; i < list.size(); i++) {
				if (i == position) {
					list.get(i).setIsChoose("1");
				} else {
					list.get(i).setIsChoose("0");
				}
			}
			adapter.notifyDataSetChanged();
		}

		// 点击播放
		UserNewMsgNotifyVoiceModel model = list.get(position);
		try {
			// Any earlier player is released and a new one is created, so a new tap stops the
			// previous sound. prepare() is synchronous and runs on the UI thread. Only IOException
			// is caught.
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			} else {
				mediaPlayer.release();
				mediaPlayer = null;
				mediaPlayer = new MediaPlayer();
			}
			Log.i("cyb", "onItemClick position==" + position + "model==" + model);
			mediaPlayer.setDataSource(getPageContext(), model.getSoundsUri());
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 保存通知声音
		case R.id.hh_tv_top_more:
			// Returns the title of the first entry marked "1" as RESULT_OK and finishes. If no
			// entry is marked, the page stays open.
			for (int i = 0; i < list.size(); i++) {
				if ("1".equals(list.get(i).getIsChoose())) {
					Intent intent = new Intent(getPageContext(),
							UserMsgNotifyActivity.class);
					intent.putExtra("soundsName", list.get(i).getTitle());
					setResult(Activity.RESULT_OK, intent);
					finish();
					break;
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 从系统中获取可用的通知铃声
	 */
	private void getSystemVoiceList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				RingtoneManager manager = new RingtoneManager(
						getPageContext());
				manager.setType(RingtoneManager.TYPE_NOTIFICATION);
				Uri defaultRingtoneUri = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Log.i("cyb", "defaultRingtoneUri==" + defaultRingtoneUri);
				// An empty passed name, or one equal to the following_system label, selects the
				// first entry. Otherwise sounds are matched below by exact title, so two sounds
				// with the same title would both be marked "1".
				String choose_voice_name = getIntent().getStringExtra(
						"voice_name");
				if (getString(R.string.following_system).equals(
						choose_voice_name)
						|| TextUtils.isEmpty(choose_voice_name)) {
					// 跟随系统条目（选中）
					list.add(new UserNewMsgNotifyVoiceModel(
							getString(R.string.following_system),
							defaultRingtoneUri, "1"));
				} else {
					// 跟随系统条目（未选中）
					list.add(new UserNewMsgNotifyVoiceModel(
							getString(R.string.following_system),
							defaultRingtoneUri, "0"));
				}
				// Each cursor row index is passed to getRingtone and getRingtoneUri to build one
				// entry.
				Cursor cursor = manager.getCursor();
				int count = cursor.getCount();
				for (int i = 0; i < count; i++) {

					if (manager.getRingtone(i).getTitle(getPageContext())
							.equals(choose_voice_name)) {
						list.add(new UserNewMsgNotifyVoiceModel(manager
								.getRingtone(i).getTitle(getPageContext()), manager
								.getRingtoneUri(i), "1"));
					} else {
						list.add(new UserNewMsgNotifyVoiceModel(manager
								.getRingtone(i).getTitle(getPageContext()), manager
								.getRingtoneUri(i), "0"));
					}

				}
				// Hands the filled list to the UI thread through the handler.
				getHandler().sendEmptyMessage(SETTING_NEW_MSG_NOTIFY_VOICE);
			}

		}).start();

	}
}
