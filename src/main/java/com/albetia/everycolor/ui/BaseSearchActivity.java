/*
 * Adds a search bar above a refreshable list and routes keyword entry through
 * BaseKeyWorldActivity. Tapping the bar, once the list view exists, opens that screen for a
 * result, passing the current keyword and isBack. A RESULT_OK reply resets paging to page 1,
 * stores the keyword and calls the subclass's search. The keyword screen sets RESULT_OK only in
 * return mode, so isBack must be true for a reply to arrive here.
 */
package com.albetia.everycolor.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.ui.HHBaseRefreshListViewActivity;
import com.brinonex.yaboshequ.R;

/** 搜索父类
 */
public abstract class BaseSearchActivity<T> extends HHBaseRefreshListViewActivity<T> {
	//定义关键词请求码
	private final int START_TO_KEY_WORD=11;
	private String keyWorld="";
	protected boolean isBack=false;
	

	@Override
	protected void loadActivityInfo() {
		//加载顶部搜索布局
		View view=View.inflate(getPageContext(), R.layout.include_search, null);
		LinearLayout layout=HHViewHelper.getViewByID(view, R.id.ll_base_search);
		LinearLayout topLayout=getBaseTopLayout();
		// The top layout is switched to vertical so the search bar stacks below the views it
		// already holds.
		topLayout.setOrientation(LinearLayout.VERTICAL);
		topLayout.addView(view);
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap is ignored while the page list view is still null.
				if(getPageListView()!=null){
					Intent intent=new Intent();
					intent.setClass(getPageContext(), BaseKeyWorldActivity.class);
					intent.putExtra("key", keyWorld);
					intent.putExtra("is_back", isBack);
					startActivityForResult(intent, START_TO_KEY_WORD);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int resuestCode, int resultCode, Intent data) {
		super.onActivityResult(resuestCode, resultCode, data);
		if(resuestCode==START_TO_KEY_WORD&&resultCode==RESULT_OK){
			// Paging is reset to 1 before search runs, so the subclass queries from the first
			// page.
			setPageIndex(1);
			keyWorld=data.getStringExtra("key");
			search(keyWorld);
		}
	}
	
	protected abstract void search(String keyWord);

	
	
}
