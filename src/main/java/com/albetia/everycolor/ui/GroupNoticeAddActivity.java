/*
 * Creates or edits a group notice. A serialized GroupNoticeListModel in the "model" extra switches
 * the page to edit mode and prefills the fields; without it, the page adds a notice to the group
 * in the "group_id" extra. The top bar's right text becomes a save button that checks the fields,
 * shows a progress dialog and sends the request on a worker thread. Both requests report through
 * the same ADD message, so one handler shows the result and, on code 100, finishes with RESULT_OK
 * so the caller can refresh.
 */
package com.albetia.everycolor.ui;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.everycolor.data.ChatDataManager;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.ui.model.GroupNoticeListModel;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.brinonex.yaboshequ.R;

public class GroupNoticeAddActivity extends HHBaseActivity {

	/**
	 * Shared by add and edit replies; the handler does not tell them apart.
	 */
	private static final int ADD = 0;
	private TextView addTextView;
	/**
	 * Null means add mode; set once in initValues and read again at save time.
	 */
	private GroupNoticeListModel model;
	private EditText titleEditText, contentEditText;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_group_notice_add, null);
		titleEditText = getViewByID(view, R.id.et_notice_title);
		contentEditText = getViewByID(view, R.id.et_notice_content);
		return view;
	}

	@Override
	public void initValues() {
		HHDefaultTopViewManager topViewManager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
		addTextView = topViewManager.getMoreTextView();
		addTextView.setText(R.string.save);
		// The white color comes from the base utils library's resources, not the app's.
		addTextView.setTextColor(getResources().getColor(com.albetia.hhbaseutils.R.color.white));

		model = (GroupNoticeListModel) getIntent().getSerializableExtra("model");
		if (model == null) {
			// 添加
			setPageTitle(R.string.add_notice);
		} else {
			// 编辑
			setPageTitle(R.string.edit_notice_detail);
			titleEditText.setText(model.getNotice_title());
			contentEditText.setText(model.getNotice_content());
		}
	}

	@Override
	public void initListeners() {
		addTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (model == null) {
					addNotice();
				} else {
					editNotice();
				}
			}
		});
	}

	/** 添加公告 */
	private void addNotice() {
		// The title must not be blank after trimming and is sent trimmed; the content only has to
		// be non-empty and is sent as typed, spaces included.
		if (TextUtils.isEmpty(titleEditText.getText().toString().trim())) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.notice_title_hint);
		} else if (TextUtils.isEmpty(contentEditText.getText().toString())) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.notice_content_hint);
		} else {
			HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.save_ing);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String user_id = UserInfoUtils.getUserID(getPageContext());
					// The group id is read from the intent only in add mode; edits send the notice
					// id from model instead.
					String group_id = getIntent().getStringExtra("group_id");
					// Both fields are read on the worker thread at send time.
					String result = ChatDataManager.addGroupNotice(user_id, group_id, titleEditText.getText().toString().trim(), contentEditText.getText().toString());
					int code = JsonParse.getResponceCode(result);
					Message msg = getNewHandlerMessage();
					msg.what = ADD;
					msg.arg1 = code;
					sendHandlerMessage(msg);
				}
			}).start();
		}
	}

	/** 编辑公告 */
	private void editNotice() {
		// Same checks and trimming rules as addNotice.
		if (TextUtils.isEmpty(titleEditText.getText().toString().trim())) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.notice_title_hint);
		} else if (TextUtils.isEmpty(contentEditText.getText().toString())) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.notice_content_hint);
		} else {
			HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.save_ing);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String user_id = UserInfoUtils.getUserID(getPageContext());
					String result = ChatDataManager.editGroupNotice(user_id, model.getNotice_id(), titleEditText.getText().toString().trim(), contentEditText.getText().toString());
					int code = JsonParse.getResponceCode(result);
					Message msg = getNewHandlerMessage();
					msg.what = ADD;
					msg.arg1 = code;
					sendHandlerMessage(msg);
				}
			}).start();
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Closes the dialog opened by either save path before any toast is shown.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case ADD:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			// Only 100 closes the page; on any other code the user stays on the page with the
			// input kept, so they can try again.
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.save_success);
				// 保存成功之后返回上级页面并刷新数据
				setResult(RESULT_OK);
				finish();
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.group_host_no);
				break;
			case 100001:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_contect_error);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.save_failed);
				break;
			}
			break;

		default:
			break;
		}
	}
}
