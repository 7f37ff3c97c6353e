/*
 * Searches one conversation's stored messages by keyword and returns the chosen message's key to
 * the activity that started it. The search button and pull-to-refresh both check the trimmed
 * keyword. When it isn't empty, they run getMsgList on a new thread, which replaces mList and
 * posts GET_DATA, and processHandlerMsg then shows the results. Tapping a row sets RESULT_OK with
 * key_id and finishes the page.
 */
package com.albetia.everycolor.chat.ui;

import android.content.Intent;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.everycolor.chat.adapter.MsgSearchListAdapter;
import com.albetia.everycolor.chat.manager.DbManager;
import com.albetia.everycolor.chat.model.MsgSearchListModel;
import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 搜索页面
 */
public class ChatSearchListActivity extends HHBaseActivity{

	private static final int GET_DATA = 0;
	
	private SwipeRefreshLayout mRefreshLayout;
	private ListView mListView;
	
	private EditText searchEditText;//输入框
	private TextView searchTextView;//搜索按钮
	
	/** 私聊的某一个人/群信息 */
	private TransferParaModel paraModel;
	
	/** 聊天类型 */
	private int chatType = 0;
	
	/**
	 * Results of the last search. Row positions in the list view map straight to indexes here,
	 * because the adapter is built from this list.
	 */
	private List<MsgSearchListModel> mList;
	
	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_base_swiperefreshlayput, null);
		mRefreshLayout = (SwipeRefreshLayout) getViewByID(view, R.id.swipeLayout);
		mListView = (ListView) getViewByID(view, R.id.listview);
		return view;
	}

	@Override
	public void initValues() {
		mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_base_color));
		setPageTitle(R.string.search);
		
		View searchView = View.inflate(getPageContext(), R.layout.include_chat_record_search, null);
		searchEditText = (EditText) getViewByID(searchView, R.id.et_search);
		searchTextView = (TextView) getViewByID(searchView, R.id.tv_search);
		LinearLayout baseTopLayout = getBaseTopLayout();
		baseTopLayout.setOrientation(LinearLayout.VERTICAL);
		baseTopLayout.addView(searchView);
		
		paraModel = (TransferParaModel) getIntent().getSerializableExtra("model");
		chatType = getIntent().getIntExtra("chat_type", 0);
	}

	@Override
	public void initListeners() {
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
					// No query runs for an empty keyword, so no handler message will come to stop
					// the spinner; it is stopped here instead.
					if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
						mRefreshLayout.setRefreshing(false);
					}
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_key);
				}else {
					getMsgList();
				}
			}
		});
		
		searchTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_key);
				} else {
					getMsgList();
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// ChatRecordListActivity reads key_id in onActivityResult under request code
				// GET_SEARCH_KEYID, then scrolls to that message or loads it.
				intent.putExtra("key_id", mList.get(position).getKeyID());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	private void getMsgList(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String userID = UserInfoUtils.getUserID(getPageContext());
				// The keyword is read and trimmed again on the worker thread, so the query uses
				// the text as it is when the thread runs. A null result is shown by the handler
				// the same way as an empty one.
				mList = DbManager.getInstance().getMsgSearchList(userID, paraModel.getId(), chatType, searchEditText.getText().toString().trim());
				
				sendHandlerMessage(GET_DATA);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The refresh spinner is stopped for every result, found or not.
		if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
			mRefreshLayout.setRefreshing(false);
		}
		switch (msg.what) {
		case GET_DATA:
			if (mList != null && mList.size() > 0) {
				// A new adapter is built for each search, using the trimmed keyword. With no
				// results, the previous rows are cleared from the screen.
				mListView.setAdapter(new MsgSearchListAdapter(getPageContext(), mList, paraModel,chatType,searchEditText.getText().toString().trim()));
			}else {
				mListView.setAdapter(null);
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.no_data);
			}
			break;

		default:
			break;
		}
	}

}
