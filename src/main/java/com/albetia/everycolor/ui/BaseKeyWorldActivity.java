/*
 * Shows a single keyword field and turns the top bar's extra text view into a confirm button. The
 * is_back extra decides what confirm does. In return mode the text goes back to the caller as the
 * "key" result extra and the screen closes. Otherwise an empty keyword shows a hint toast, and a
 * non-empty one opens GroupSearchListActivity with "key_word".
 */
package com.albetia.everycolor.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.brinonex.yaboshequ.R;

/** 关键词输入框Activity
 */
public class BaseKeyWorldActivity extends HHBaseActivity {
	
	/**
	 * Stays false when the launching intent has no is_back extra.
	 */
	private boolean isBack=false;
	private EditText keyEditText;
	
	@Override
	public View initView() {
		View view =View.inflate(getPageContext(), R.layout.activity_key, null);
		keyEditText=HHViewHelper.getViewByID(view, R.id.et_key_word);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.search);
		isBack=getIntent().getBooleanExtra("is_back", false);
		HHDefaultTopViewManager manager=(HHDefaultTopViewManager)getTopManager().getAvalibleManager();
		manager.getMoreTextView().setText(com.albetia.hhbaseutils.R.string.sure);
		manager.getMoreTextView().setTextColor(getResources().getColor(com.albetia.hhbaseutils.R.color.white));
		// Five dp are converted to pixels for the screen density and used as equal padding on all
		// four sides of the confirm text.
		int pad=HHDensityUtils.dip2px(getPageContext(), 5.0F);
		manager.getMoreTextView().setPadding(pad, pad, pad, pad);
		manager.getMoreTextView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String key=keyEditText.getText().toString();
				// Return mode sends even an empty keyword back, because this branch makes no
				// emptiness check.
				if(isBack){
					//返回到 上一页
					Intent intent=new Intent();
					intent.putExtra("key", key);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					//全局搜索
					if(TextUtils.isEmpty(key)){
						HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_key);
					}else{
						Intent intent=new Intent(getPageContext(), GroupSearchListActivity.class);
						intent.putExtra("key_word", key);
						startActivity(intent);
					}
				}
			}
		});
		
	}

	@Override
	public void initListeners() {
		
	}

	@Override
	public void processHandlerMsg(Message msg) {
		
	}

}
