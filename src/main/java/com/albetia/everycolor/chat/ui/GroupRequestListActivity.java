/*
 * Shows the current user's group request list. Records are read from a local table on a background
 * thread, and on page load or swipe-to-refresh they are fetched from the server and written back
 * into that table. Worker threads store their result in a field or in message arguments, then post
 * a message whose what value selects a branch in processHandlerMsg, which sets the load state and
 * adapter. A server reply with code 100 or 101 triggers a new local read, so the list shown is
 * always the table's content. The top bar's clear button deletes stored records after a confirm
 * dialog.
 */
package com.albetia.everycolor.chat.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.everycolor.chat.adapter.GroupRequestListAdapter;
import com.albetia.everycolor.chat.manager.DbManager;
import com.albetia.everycolor.chat.model.GroupInviteListModel;
import com.albetia.everycolor.chat.model.GroupRequestListModel;
import com.albetia.everycolor.chat.table.TableRequestList;
import com.albetia.everycolor.data.ChatDataManager;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.ui.imp.OnOptionDialogClickListener;
import com.albetia.everycolor.utils.DialogUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.brinonex.yaboshequ.R;

import java.util.List;

public class GroupRequestListActivity extends HHBaseDataActivity {

	/**
	 * Message what codes posted by the worker threads and dispatched in processHandlerMsg.
	 */
	private static final int GET_REQUEST_LIST = 0;
	private static final int CLEAR_RECORD = 1;
	private static final int GET_SERVICE_INVITE_LIST = 2;
	/**
	 * Written by the local-read thread and read when GET_REQUEST_LIST is handled; null here leads
	 * to the failed state.
	 */
	private List<GroupInviteListModel> list;
	private TextView clearTextView;
	/**
	 * Empty until initOnCreate reads the logged-in user; every table and server call is keyed by
	 * it.
	 */
	private String userID = "";
	private GroupRequestListAdapter adapter;
	private RequestReceiver receiver;
	/**
	 * 列表控件
	 */
	private ListView listView;
	private SwipeRefreshLayout mRefreshLayout;

	@Override
	public void onPageLoad() {
		// Called by the base page and by swipe-to-refresh; it only starts the server fetch, whose
		// reply in turn may trigger the local reload.
		getRequstListFromServer();
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.msg_list);
		HHDefaultTopViewManager defaultTopViewManager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
		clearTextView = defaultTopViewManager.getMoreTextView();
		clearTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_del, 0, 0, 0);
		// The page is marked loaded at once so it is usable while the local list is read;
		// processHandlerMsg later switches to failed, empty or loaded.
		changeLoadState(HHLoadState.SUCCESS);
		userID = UserInfoUtils.getUserID(getPageContext());
		getLocalRequestList();
		return true;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_base_swiperefreshlayput, null);
		listView = getViewByID(view, R.id.listview);
		mRefreshLayout = getViewByID(view, R.id.swipeLayout);
		return view;
	}

	@Override
	public void initValues() {
		mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_base_color));
		receiver = new RequestReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("group_invite");
		// From Tiramisu on, the not-exported flag limits group_invite deliveries to broadcasts
		// from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}
	}

	@Override
	public void initListeners() {
		// 顶部清空处理
		clearTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showClearDialog();
			}
		});
		// ListView条目的点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posi, long id) {
			}
		});
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				onPageLoad();
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The change broadcast is sent only when the opener passed a posi extra of 0 or more;
		// without the extra the default -1 skips it.
		int posi = getIntent().getIntExtra("posi", -1);
		if (posi > -1) {
			Intent intent = new Intent("action_change_msg_data");
			intent.putExtra("posi", posi);
			sendBroadcast(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guards against unregistering when initValues never created the receiver.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	private void getLocalRequestList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				list = TableRequestList.getInstance().getGroupRequestList(userID);
				sendHandlerMessage(GET_REQUEST_LIST);
			}
		}).start();
	}

	/**
	 * 从服务器获取，并更新数据库
	 */
	private void getRequstListFromServer() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = ChatDataManager.getRequestList(userID);
				HHLog.i("dev_a", "result:" + result);
				// tempList can be null, as the log line below allows for, and is passed to the
				// table insert without a check.
				List<GroupRequestListModel> tempList = HHModelUtils.getModelList("code", "result", GroupRequestListModel.class, result, true);
				HHLog.i("dev_b", "服务器数据result:tempList==" + (tempList == null?0:tempList.size()));
				// The response code travels in arg1 so the handler can decide whether to reload
				// from the table.
				int code = JsonParse.getResponceCode(result);
				TableRequestList.getInstance().insertGroupRequestList(userID, tempList);
				Message msg = getNewHandlerMessage();
				msg.what = GET_SERVICE_INVITE_LIST;
				msg.arg1 = code;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	private void showClearDialog() {
		DialogUtils.showOptionDialog(getPageContext(), getString(R.string.quit_clear_msg_record), new OnOptionDialogClickListener() {
			@Override
			public void onClick(Dialog paramDialog, View paramView) {
				// The dialog is dismissed before the background delete starts; the cancel listener
				// below only dismisses.
				paramDialog.dismiss();
				clearMsgRecord();
			}
		}, new OnOptionDialogClickListener() {
			@Override
			public void onClick(Dialog paramDialog, View paramView) {
				paramDialog.dismiss();
			}
		}, true);

	}

	/**
	 * 清除消息记录
	 */
	private void clearMsgRecord() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the calling thread; the CLEAR_RECORD message then empties the in-memory
				// list to match.
				DbManager.getInstance().delMsgList(userID, false,"","",4);
				sendHandlerMessage(CLEAR_RECORD);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Every message ends a running refresh spinner, including a clear, so it stops even when
		// no reload follows.
		if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
			mRefreshLayout.setRefreshing(false);
		}
		switch (msg.what) {
			case GET_REQUEST_LIST:
				if (list == null) {
					changeLoadState(HHLoadState.FAILED);
				} else if (list.size() == 0) {
					changeLoadState(HHLoadState.NODATA);
				} else {
					changeLoadState(HHLoadState.SUCCESS);
					//设置适配器
					adapter = new GroupRequestListAdapter(getPageContext(), list);
					listView.setAdapter(adapter);
				}
				break;
			case CLEAR_RECORD:
				// With a null or empty list nothing changes, so the current load state stays.
				if (list != null && list.size() > 0) {
					list.clear();
					changeLoadState(HHLoadState.NODATA);
				}
				break;
			case GET_SERVICE_INVITE_LIST:
				switch (msg.arg1) {
					// Only these two codes lead to a local reload; any other code leaves the shown
					// list as it was.
					case 100:
					case 101:
						//刷新本地数据
						getLocalRequestList();
						break;
				}
				break;
		}
	}

	private class RequestReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
		}
	}
}
