/*
 * Shows the stored message history of one private or group conversation, with older pages loaded
 * by pulling down. Each database read runs on a new thread, leaves its batch in tempList and posts
 * a message code. processHandlerMsg then prepends that batch to mList, which the adapter shares,
 * and repositions the list. The search entry opens ChatSearchListActivity. The key it returns is
 * either scrolled to, when already loaded, or fetched as the gap between it and the oldest loaded
 * key. Clearing deletes the conversation's rows and broadcasts action_clear_chat_record with the
 * chat type and partner id.
 */
package com.albetia.everycolor.chat.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.everycolor.chat.adapter.MsgListAdapter;
import com.albetia.everycolor.chat.manager.DbManager;
import com.albetia.everycolor.chat.model.BCMessage;
import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.chat.model.TransferUserModel;
import com.albetia.everycolor.ui.imp.OnOptionDialogClickListener;
import com.albetia.everycolor.utils.DialogUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.brinonex.yaboshequ.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 聊天记录页面
 */
public class ChatRecordListActivity extends HHBaseActivity implements View.OnClickListener {

	/****** 获取数据 *****/
	private static final int GET_DATA = 0;
	/** 清空聊天记录 */
	private static final int CLEAR_RECORD = 1;
	/** 获取查询的id */
	private static final int GET_SEARCH_KEYID = 2;
	/** 获取两个id之间的数据 */
	private static final int GET_BETWEEN_DATA = 3;
	
	
	private SwipeRefreshLayout mRefreshLayout;
	private ListView mListView;
	private MsgListAdapter mAdapter;
	
	private TextView delTextView;
	/** 查询布局 */
	private LinearLayout searchLayout;
	
	/** 接收到的消息 */
	private List<BCMessage> mList;
	/**
	 * Holds only the last batch read by a worker thread, already reversed. processHandlerMsg reads
	 * it after the matching message code arrives and prepends it to mList.
	 */
	private List<BCMessage> tempList;
	
	/** 当前用户信息 */
	private TransferUserModel userModel;
	
	/** 私聊的某一个人/群信息 */
	private TransferParaModel paraModel;
	
	/** 聊天类型 */
	private int chatType = 0;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_base_swiperefreshlayput, null);
		mRefreshLayout = (SwipeRefreshLayout) getViewByID(view, R.id.swipeLayout);
		mListView = (ListView) getViewByID(view, R.id.listview);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.chat_history);
		HHDefaultTopViewManager defaultTopViewManager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
		delTextView = defaultTopViewManager.getMoreTextView();
		delTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_del, 0, 0, 0);
		
		//为页面添加查询布局
		View searchView = View.inflate(getPageContext(), R.layout.include_search, null);
		searchLayout = (LinearLayout) HHViewHelper.getViewByID(searchView, R.id.ll_base_search);
		LinearLayout baseTopLayout = getBaseTopLayout();
		baseTopLayout.setOrientation(LinearLayout.VERTICAL);
		baseTopLayout.addView(searchView);
		
		mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_base_color));
		paraModel = (TransferParaModel) getIntent().getSerializableExtra("model");
		chatType = getIntent().getIntExtra("chat_type", 0);
		userModel = UserInfoUtils.getUserInfo(getPageContext());
		// Integer.MAX_VALUE is the key used while nothing is loaded. The refresh listener passes
		// the same value for an empty list, and otherwise the key of mList.get(0).
		getMsgList(Integer.MAX_VALUE);
	}

	@Override
	public void initListeners() {
		delTextView.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// mList.get(0) is treated as the oldest loaded message, so its key is the boundary
				// handed to DbManager for the next older page.
				if (mList == null || mList.size() == 0) {
					getMsgList(Integer.MAX_VALUE);
				}else {
					getMsgList(mList.get(0).getKeyID());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hh_tv_top_more:// 删除聊天记录
			showClearDialog();
			break;
		case R.id.ll_base_search:// 查询记录
			// Search is refused on an empty list, which also guarantees that mList.get(0) exists
			// when the result comes back in onActivityResult.
			if (mList == null || mList.size() == 0) {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.no_data);
			} else {
				Intent intent = new Intent(getPageContext(), ChatSearchListActivity.class);
				intent.putExtra("model", paraModel);
				intent.putExtra("chat_type", chatType);
				startActivityForResult(intent, GET_SEARCH_KEYID);
			}
			break;
		default:
			break;
		}
	}


	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		if (arg1 == RESULT_OK && arg2 != null) {
			switch (arg0) {
			case GET_SEARCH_KEYID:
				int keyID = arg2.getIntExtra("key_id", 0);
				HHLog.i("xiao", "keyID==" + keyID + "==list==" + mList.get(0).getKeyID());
				// A key at or above the oldest loaded key is already in mList and is scrolled to
				// directly. Otherwise the gap is fetched: with keys 50 to 69 loaded and a result
				// of 42, getBetweenMsgList(42, 50) runs, and GET_BETWEEN_DATA prepends the rows
				// and scrolls to the top.
				if (keyID >= mList.get(0).getKeyID()) {
					mListView.setSelection(getPosition(keyID));
				}else {
					getBetweenMsgList(keyID, mList.get(0).getKeyID());
				}
				break;

			default:
				break;
			}
		}
	}
	
	/***
	 * 获取某条记录的位置
	 */
	private int getPosition(int keyID){
		// Linear scan for the first row with this key; -1 is returned when none matches.
		int position = -1;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getKeyID() == keyID) {
				position = i;
				break;
			}
		}
		return position;
	}
	
	/**
	 * 弹出清空数据dialog
	 */
	private void showClearDialog(){
		DialogUtils.showOptionDialog(getPageContext(), getString(R.string.quit_clear_chat_record), new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
				clearMsgRecord();
			}
		}, new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
				
			}
		}, true);
	}
	
	/**
	 * 清空数据
	 */
	private void clearMsgRecord(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				DbManager.getInstance().delMsgList(userModel.getUserID(), false, paraModel.getId(), "",chatType);
				sendHandlerMessage(CLEAR_RECORD);
			}
		}).start();
	}
	
	/**
	 * 获取数据
	 */
	private void getMsgList(final int keyID){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				tempList = DbManager.getInstance().getMsgList(userModel.getUserID(), paraModel.getId(), chatType, keyID);
				if (tempList != null && tempList.size() > 0) {
					// The batch is reversed before being prepended, because the rest of the class
					// treats index 0 of mList as the oldest loaded row.
					Collections.reverse(tempList);
				}
				
				sendHandlerMessage(GET_DATA);
			}
		}).start();
	}
	
	/**
	 * 获取两个id之间的数据
	 * @param minid 小id
	 * @param maxKeyID 大id
	 */
	private void getBetweenMsgList(final int minid,final int maxKeyID){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				tempList = DbManager.getInstance().getBetweenMsgList(userModel.getUserID(), paraModel.getId(), chatType, minid, maxKeyID);
				if (tempList != null && tempList.size() > 0) {
					Collections.reverse(tempList);
				}
				
				sendHandlerMessage(GET_BETWEEN_DATA);
			}
		}).start();
	}
	

	@Override
	public void processHandlerMsg(Message msg) {
		// Every result, including an empty one, ends a running pull-to-refresh spinner.
		if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
			mRefreshLayout.setRefreshing(false);
		}
		switch (msg.what) {
		case GET_DATA:
			if (mList == null) {
				mList = new ArrayList<BCMessage>();
			}
			if (tempList != null && tempList.size() > 0) {
				mList.addAll(0, tempList);
			}
			// The first load builds the adapter over mList itself and jumps to the last row. Later
			// loads only prepend and notify.
			if (mAdapter == null) {
				mAdapter = new MsgListAdapter(getPageContext(), mList, null,paraModel,userModel);
				mListView.setAdapter(mAdapter);
				mListView.setSelection(mList.size() - 1);
			} else {
				// Transcript mode is turned off so the prepend does not pull the view to the
				// bottom. Selecting size - 1 keeps the reader in place: after 20 older rows are
				// prepended, row 19 is the last new one, directly above the previous top row.
				mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
				int size = tempList == null ? 0 : tempList.size();
				if (size != 0 ) {
					mAdapter.notifyDataSetChanged();
					mListView.setSelection(size - 1);
				} else {
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.no_more_data);
				}
			}
			break;
		case CLEAR_RECORD:
			if (mList != null && mList.size() >0) {
				// The list is emptied in place because the adapter holds this same list object.
				mList.clear();
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			//发送清空聊天记录的广播
			Intent intent = new Intent("action_clear_chat_record");
			intent.putExtra("chat_type", chatType);
			intent.putExtra("oper_id", paraModel.getId());
			sendBroadcast(intent);
			break;
			
		case GET_BETWEEN_DATA://获取两个id之间的数据
			// This branch runs only after a search, which onClick starts only when mList is
			// filled, so mList and the adapter already exist here.
			if (tempList != null && tempList.size() > 0) {
				mList.addAll(0, tempList);
			}
			mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
			int size = tempList == null ? 0 : tempList.size();
			if (size != 0 ) {
				mAdapter.notifyDataSetChanged();
				// Row 0 is the top of the prepended gap that was fetched from the searched key
				// upward.
				mListView.setSelection(0);
			} else {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.no_more_data);
			}
			break;
		default:
			break;
		}
	}

}
