/*
 * Lets the user find a friend by typing a keyword or by scanning a code. The field uses the
 * keyboard's search action, and the keyboard is shown on entry. A search with non-empty trimmed
 * text opens CFriendStrangerInfoActivity with the user's own id, the keyword and mark 1, while an
 * empty field shows a hint toast. Tapping the scan row opens the zxing CaptureActivity without
 * waiting for a result.
 */
package com.albetia.everycolor.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.albetia.hhbaseutils.HHSystemUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.brinonex.yaboshequ.R;

/** 添加 朋友Activity
 */
public class CAddFriendActivity extends HHBaseActivity implements View.OnClickListener {
	private EditText contentEditText;
	private LinearLayout scanLayout;
	@Override
	public View initView() {
		View view=View.inflate(getPageContext(), R.layout.activity_add_friend, null);
		contentEditText=getViewByID(view, R.id.et_friend_search);
		scanLayout=getViewByID(view, R.id.ll_friend_scan);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.add_friend);
		contentEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		HHSystemUtils.showSystemKeyBoard(getPageContext(), contentEditText);
	}

	@Override
	public void initListeners() {
		scanLayout.setOnClickListener(this);
		contentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The listener returns true only when a search was launched. Returning false lets
				// the editor handle the action itself, both for an empty field and for actions
				// other than search.
				boolean result=false;
				if(actionId==EditorInfo.IME_ACTION_SEARCH){
					if(TextUtils.isEmpty(contentEditText.getText().toString().trim())){
						HHTipUtils.getInstance().showToast(getPageContext(), R.string.input_search_key_word);
					}else{
						Intent intent=new Intent(getPageContext(), CFriendStrangerInfoActivity.class);
						intent.putExtra("id", UserInfoUtils.getUserID(getPageContext()));
						intent.putExtra("key_word", contentEditText.getText().toString().trim());
						intent.putExtra("mark", 1);
						startActivity(intent);
						result=true;
					}
					
				}
				return result;
			}
			
			
		});
		
	}

	@Override
	public void onClick(View v) {
		// Only the scan row is registered with this listener, so any other id does nothing.
		switch (v.getId()) {
		case R.id.ll_friend_scan:
			Intent intent =new Intent(getPageContext(), CaptureActivity.class);
			startActivity(intent);
			break;
		}
		
	}

	@Override
	public void processHandlerMsg(Message msg) {
		
	}

}
