/*
 * Edits one text field of a group, saves it to the server, and returns the saved text to the
 * caller. The caller supplies a mark (FLAG_MARK), the current text (FLAG_CONTENT) and "group_id".
 * The mark chooses the title, the hint and the empty-input message, and only mark 1 (group
 * description) has values here. Pressing the confirm view validates the trimmed text and sends it
 * on a worker thread. processHandlerMsg then turns the response code into a toast, and on code 100
 * it finishes with RESULT_OK and the text under "flag_content".
 */
package com.albetia.everycolor.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.everycolor.data.GroupDataManager;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.brinonex.yaboshequ.R;

public class GroupInfoEditMoreActivity extends HHBaseActivity {

	private TextView mTextView;

	private EditText mEditText;

	/**
	 * Defaults to 0 when the extra is absent; the title, hint and empty-input message then stay
	 * empty strings.
	 */
	private int mark = 0;

	/** 标记 */
	public static final String FLAG_MARK = "flag_mark";
	/** 内容 */
	public static final String FLAG_CONTENT = "flag_content";

	// 更改
	private static final int EDIT = 0;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_user_info_edit, null);
		mEditText = (EditText) getViewByID(view, R.id.et_user_info);
		mTextView = (TextView) getViewByID(view, R.id.tv_sure);
		return view;
	}

	@Override
	public void initValues() {
		mark = getIntent().getIntExtra(FLAG_MARK, 0);
		initControlValue();
	}

	@Override
	public void initListeners() {
		mTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editGroupInfo();
			}
		});
	}

	private void initControlValue() {
		String title = "";
		String hint = "";
		String content = getIntent().getStringExtra(FLAG_CONTENT);
		// A null extra becomes "", so the setSelection(content.length()) call below always has a
		// string to measure.
		if (TextUtils.isEmpty(content)) {
			content = "";
		}
		switch (mark) {
		case 1:
			title = getString(R.string.title_group_info_edit);
			hint = getString(R.string.intput_group_introduce);
			break;
		}
		setPageTitle(title);
		mEditText.setHint(hint);
		mEditText.setText(content);
		// Places the cursor after the prefilled text.
		mEditText.setSelection(content.length());
	}

	/**
	 * 编辑信息
	 */
	private void editGroupInfo() {
		// Whitespace-only input counts as empty: for example "  " trims to "", which shows the
		// empty-input toast instead of sending anything.
		if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
			String hint = "";
			switch (mark) {
			case 1:
				hint = getString(R.string.group_info_empty);
				break;
			}
			HHTipUtils.getInstance().showToast(getPageContext(), hint);
		} else {
			HHTipUtils.getInstance().showProgressDialog(getPageContext(),
					R.string.edit_user_info_now);
			// The user id and text are read on the UI thread and captured as finals for the worker
			// thread.
			final String user_id = UserInfoUtils.getUserID(getPageContext());
			final String key_words = mEditText.getText().toString().trim();
			new Thread(new Runnable() {
				@Override
				public void run() {
					String groupID = getIntent().getStringExtra("group_id");
					String json = GroupDataManager.editGroupInfo(user_id,
							groupID, key_words, mark);
					int code = JsonParse.getResponceCode(json);
					Message msg = getNewHandlerMessage();
					msg.what = EDIT;
					msg.arg1 = code;
					sendHandlerMessage(msg);
				}
			}).start();
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case EDIT:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.net_error);
				break;
			// Only code 100 closes the page, so the user can retry after any other code. The
			// result keys match what GroupInfoEditActivity reads.
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.edit_su);
				Intent intent = new Intent();
				intent.putExtra( "flag_content", mEditText.getText().toString().trim());
				intent.putExtra( "flag_mark", mark);
				setResult(RESULT_OK, intent);
				finish();
				break;
			// Code 105 shows the group_host_no toast and leaves the page open.
			case 105:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.group_host_no);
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
		}
	}

}
