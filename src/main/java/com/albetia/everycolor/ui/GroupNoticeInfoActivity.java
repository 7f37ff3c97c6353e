/*
 * Shows one group notice, fetched by id on a background thread, and tells the calling list how to
 * update when the user leaves. onPageLoad starts getNoticeInfo, which stores the parsed model in a
 * shared field and posts GET_DATA. processHandlerMsg then picks the load state and fills the four
 * text views on the handler thread. The edit button opens GroupNoticeAddActivity with the current
 * model, and an OK result from it sets isUpdate and switches the page back to LOADING. The top
 * back button and the hardware back key set the same result before finishing.
 */
package com.albetia.everycolor.ui;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.albetia.everycolor.data.ChatDataManager;
import com.albetia.everycolor.ui.model.GroupNoticeListModel;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.brinonex.yaboshequ.R;

/**
 * @Description 群公告详情界面
 */
public class GroupNoticeInfoActivity extends HHBaseDataActivity {

	/**
	 * Serves both as the handler message code for the fetch and as the request code for the edit
	 * screen.
	 */
	private static final int GET_DATA = 0;
	private TextView editTextView;
	private TextView titleTextView;
	private TextView nameTextView;
	private TextView timeTextView;
	private TextView contentTextView;
	private TextView backTextView;
	private GroupNoticeListModel model;
	/**
	 * Set once the edit screen returns OK; when leaving, it takes precedence over returning the
	 * "posi" extra.
	 */
	private boolean isUpdate = false;
	/**
	 * Read from the "is_oper" extra; it only decides whether the edit button is visible.
	 */
	private boolean isOper = false;

	@Override
	public void onPageLoad() {
		getNoticeInfo();
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.notice_detail);
		isOper = getIntent().getBooleanExtra("is_oper", false);
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_group_notice_info, null);
		titleTextView = getViewByID(view, R.id.tv_notice_title);
		nameTextView = getViewByID(view, R.id.tv_notice_name);
		timeTextView = getViewByID(view, R.id.tv_notice_time);
		contentTextView = getViewByID(view, R.id.tv_notice_content);
		return view;
	}

	@Override
	public void initValues() {
		// The top bar's "more" text view is reused as the edit button, given the edit icon, and
		// hidden unless isOper.
		HHDefaultTopViewManager manager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
		backTextView = manager.getBackTextView();
		editTextView = manager.getMoreTextView();
		editTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.edit, 0, 0, 0);
		if (isOper) {
			editTextView.setVisibility(View.VISIBLE);
		} else {
			editTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public void initListeners() {
		backTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An edited notice returns OK with no data. Otherwise a loaded, non-empty notice
				// returns OK carrying the "posi" extra it was opened with, defaulting to 0. With
				// no loaded notice, no result is set at all.
				if (isUpdate) {
					setResult(RESULT_OK);
				} else if (model != null && !model.isEmpty()) {
					Intent intent = new Intent();
					intent.putExtra("posi", getIntent().getIntExtra("posi", 0));
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		});
		editTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getPageContext(), GroupNoticeAddActivity.class);
				intent.putExtra("model", model);
				startActivityForResult(intent, GET_DATA);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result counts as an update, because requestCode is not checked.
		if (resultCode == RESULT_OK) {
			isUpdate = true;
			changeLoadState(HHLoadState.LOADING);
		}
	}

	private void getNoticeInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on a worker thread; model is assigned before the message is posted, so
				// processHandlerMsg reads the fresh value.
				String user_id = UserInfoUtils.getUserID(getPageContext());
				String notice_id = getIntent().getStringExtra("notice_id");
				String result = ChatDataManager.getGroupNoticeInfo(user_id, notice_id);
				model = HHModelUtils.getModel("code", "result", GroupNoticeListModel.class, result, true);
				Message msg = getNewHandlerMessage();
				msg.what = GET_DATA;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case GET_DATA:
			// A null model gives FAILED and an empty one NODATA; only otherwise are the views
			// filled.
			if (model == null) {
				changeLoadState(HHLoadState.FAILED);
			} else if (model.isEmpty()) {
				changeLoadState(HHLoadState.NODATA);
			} else {
				changeLoadState(HHLoadState.SUCCESS);
				titleTextView.setText(model.getNotice_title());
				nameTextView.setText(model.getUser_name());
				timeTextView.setText(model.getPublish_time());
				// Each literal backslash-n pair in the content is turned into a real line break.
				contentTextView.setText(model.getNotice_content().replace("\\n", "\n"));
			}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeats the back-button logic so both ways of leaving return the same result; returning
		// true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (isUpdate) {
				setResult(RESULT_OK);
			} else if (model != null && !model.isEmpty()) {
				Intent intent = new Intent();
				intent.putExtra("posi", getIntent().getIntExtra("posi", 0));
				setResult(RESULT_OK, intent);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
