/*
 * Single-field editor for the nickname or signature, opened by UserInfoActivity with a mark and
 * the current text in the intent. The mark chooses the title, hint and length limit. On confirm,
 * the trimmed text is sent to UserDataManager.editUserInfo on a background thread. A success code
 * returns the text and mark with RESULT_OK, so the caller can update its view and saved info.
 */
package com.albetia.everycolor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.data.UserDataManager;
import com.albetia.everycolor.utils.LimitCharLengthFilter;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.brinonex.yaboshequ.R;

/**
 * 修改用户信息
 *
 */
public class UserInfoEditActivity extends HHBaseActivity {
	/**
	 * These extra keys are used both in the intent that opens this screen and in the result intent
	 * sent back to UserInfoActivity.
	 */
	public static final String FLAG_MARK = "flag_mark";
	public static final String FLAG_CONTENT = "flag_content";
	private static final int EDIT = 0;

	private EditText mEditText;
	private TextView mTextView;
	/**
	 * mark is 0 when the extra is missing. Neither case then matches, so the title and hint stay
	 * empty and no length filter is set.
	 */
	private int mark = 0;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_user_info_edit, null);
		mEditText = getViewByID(view, R.id.et_user_info);
		mTextView = getViewByID(view, R.id.tv_sure);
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
				editUserInfo();

			}
		});
	}

	/**
	 * 根据不同的标记设置控件的值
	 */
	private void initControlValue() {
		String title = "";
		String hint = "";
		// content must be present in the intent, because its length is used to place the cursor
		// below.
		String content = getIntent().getStringExtra(FLAG_CONTENT);
		switch (mark) {
		case 1:// 昵称
			title = getString(R.string.title_user_nick_name);
			hint = getString(R.string.hint_nick_name_limit);
			// The nickname is limited to 20 by LimitCharLengthFilter's own measure, and the
			// signature is limited to 100 the same way.
			mEditText.setFilters(new InputFilter[] { new LimitCharLengthFilter(
					20) });
			break;
		case 3:// 签名
			title = getString(R.string.title_user_sign);
			hint = getString(R.string.hint_user_sign_limit);
			mEditText.setFilters(new InputFilter[] { new LimitCharLengthFilter(
					100) });
			// Only the signature may span several lines.
			mEditText.setSingleLine(false);
			break;
		}
		setPageTitle(title);
		mEditText.setHint(hint);
		mEditText.setText(content);
		// The cursor is placed after the existing text so typing appends to it.
		mEditText.setSelection(content.length());
	}

	/**
	 * 修改用户信息
	 */
	private void editUserInfo() {
		// Text made only of spaces counts as empty, and the toast asks for the nickname or
		// signature according to the mark.
		if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
			String hint = "";
			switch (mark) {
			case 1:// 昵称
				hint = getString(R.string.input_nick_name);
				break;
			case 3:// 签名
				hint = getString(R.string.input_user_sign);
				break;
			}
			HHTipUtils.getInstance().showToast(getPageContext(), hint);
		} else {
			HHTipUtils.getInstance().showProgressDialog(getPageContext(),
					R.string.waiting);
			// The user ID and text are read on the calling thread before the background thread
			// starts.
			final String user_id = UserInfoUtils.getUserID(getPageContext());
			final String key_words = mEditText.getText().toString().trim();
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = UserDataManager.editUserInfo(user_id,
							key_words, mark);
					int code = JsonParse.getResponceCode(result);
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
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.edit_su);
				Intent intent = new Intent();
				// The returned text is read again from the field and trimmed, which matches what
				// was sent unless it was edited while the request was running.
				intent.putExtra(FLAG_CONTENT, mEditText.getText().toString()
						.trim());
				// The mark is echoed back so UserInfoActivity knows whether to update the nickname
				// or the signature.
				intent.putExtra(FLAG_MARK, mark);
				setResult(Activity.RESULT_OK, intent);
				finish();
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
		}

	}

}
