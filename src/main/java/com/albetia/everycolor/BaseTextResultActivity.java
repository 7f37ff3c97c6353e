/*
 * Shows one text result passed in by intent: initView inflates the layout and keeps its result
 * TextView, and initValues later reads the "mark" and "content" extras to fill it, so initView
 * must run first.
 */
package com.albetia.everycolor;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.brinonex.yaboshequ.R;

public class BaseTextResultActivity extends HHBaseActivity {
	private TextView resultTextView;
	private int mark = 0;
	@Override
	public View initView() {
		View inflate = View.inflate(getPageContext(), R.layout.activity_base_text_result, null);
		resultTextView = getViewByID(inflate, R.id.tv_result);
		return inflate;
	}
	@Override
	public void initListeners() {
	}
	@Override
	public void initValues() {
		setPageTitle(R.string.barcode_result);
		mark = getIntent().getIntExtra("mark", 0);
		// A mark of 1 puts the barcode-result label and a colon before the content. Any other
		// value, including the default 0 when the extra is missing, shows the content alone.
		switch (mark) {
		case 1:
			resultTextView.setText(getString(R.string.barcode_result)+":"+getIntent().getStringExtra("content"));
			break;

		default:
			resultTextView.setText(getIntent().getStringExtra("content"));
			break;
		}
	}
	@Override
	public void processHandlerMsg(Message msg) {
	}

}
