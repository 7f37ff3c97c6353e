/*
 * Lists group invitation requests, always drawing them from the local request table and refreshing
 * that table from the server. initOnCreate loads the local list on a background thread.
 * onPageLoad, and pull-to-refresh through it, fetches the server list, stores it in the table and,
 * on code 100 or 101, reloads the local list. The top-bar button asks for confirmation and then
 * deletes the stored messages of type 3. A receiver for "group_invite" is registered in initValues
 * and unregistered in onDestroy.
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

import com.albetia.everycolor.chat.adapter.GroupInviteListAdapter;
import com.albetia.everycolor.chat.manager.DbManager;
import com.albetia.everycolor.chat.model.GroupInviteListModel;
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

public class GroupInviteListActivity extends HHBaseDataActivity{

	private final static String tag = GroupInviteListActivity.class.getSimpleName();
	private static final int GET_LOCAL_INVITE_LIST = 0;
	private static final int CLEAR_RECORD = 1;
	private static final int GET_SERVICE_INVITE_LIST = 2;
	private SwipeRefreshLayout mRefreshLayout;
	private ListView listView;
	private TextView clearTextView;
	private GroupInviteListAdapter adapter;
	/**
	 * A worker thread replaces this and the UI thread reads it after GET_LOCAL_INVITE_LIST, and
	 * each successful reload builds a new adapter around it.
	 */
	private List<GroupInviteListModel> list;
	/**
	 * This is set in initOnCreate before any worker starts, and every thread reads it for its
	 * query or request.
	 */
	private String userID = "";
	private RequestReceiver receiver;
	@Override
	public void onPageLoad() {
		getInviteListFromServer();
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.msg_list);
		HHDefaultTopViewManager defaultTopViewManager = (HHDefaultTopViewManager) getTopManager()
				.getAvalibleManager();
		// The top bar's "more" text view is reused as the clear button and shows a delete icon.
		clearTextView = defaultTopViewManager.getMoreTextView();
		clearTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_del, 0, 0, 0);
		// The load state is marked successful right away; the local-list result then switches it
		// to FAILED, NODATA or SUCCESS.
		changeLoadState(HHLoadState.SUCCESS);
		userID = UserInfoUtils.getUserID(getPageContext());
		getLocalInvitetList();
		return true;
	}

	@Override
	public View initView() {
		View view=View.inflate(getPageContext(), R.layout.activity_base_swiperefreshlayput, null);
		listView = (ListView) getViewByID(view, R.id.listview);
		mRefreshLayout = (SwipeRefreshLayout) getViewByID(view, R.id.swipeLayout);
		return view;
	}

	@Override
	public void initValues() {
		// 配置下拉刷新动画颜色
		mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_base_color));
		receiver = new RequestReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("group_invite");
		// The overload with a flag exists from API 33 (TIRAMISU); RECEIVER_NOT_EXPORTED delivers
		// only broadcasts sent from within this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	public void initListeners() {
		clearTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showClearDialog();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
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
		// The caller's list position defaults to -1, which sends no broadcast; any position of 0
		// or more is sent back with "action_change_msg_data".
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
		// The receiver is created only in initValues, so this check avoids unregistering a null
		// receiver.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	
	/**
	 * 获取本地群邀请列表
	 */
	private void getLocalInvitetList() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				list = TableRequestList.getInstance().getGroupInviteList(userID);
				sendHandlerMessage(GET_LOCAL_INVITE_LIST);
			}
		}).start();
	}
	
	/**
	 * 从服务器获取列表
	 */
	private void getInviteListFromServer() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String groupList = ChatDataManager.getGroupInviteList(userID);
				HHLog.i(tag, "result==" + groupList);
				// The models are parsed from the response's "result" field, and the response code
				// is read separately for the handler.
				List<GroupInviteListModel> tempList = HHModelUtils.getModelList("code", "result", GroupInviteListModel.class, groupList, true);
				int code = JsonParse.getResponceCode(groupList);
				// The rows are written before the message is posted, so the reload started on code
				// 100 or 101 reads the new rows.
				TableRequestList.getInstance().insertGroupInviteList(getPageContext(), userID, tempList);
				Message handMessage = getNewHandlerMessage();
				handMessage.what = GET_SERVICE_INVITE_LIST;
				handMessage.arg1 = code;
				sendHandlerMessage(handMessage);
			}
		}).start();
	}

	/**
	 * 显示清空消息记录对话框
	 */
	private void showClearDialog() {
		DialogUtils.showOptionDialog(getPageContext(), getString(R.string.quit_clear_msg_record), new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog paramDialog, View paramView) {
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
	 * 清空消息记录
	 */
	private void clearMsgRecord() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// This passes empty ids and type 3, so it removes the user's stored messages of
				// that type rather than a single conversation's.
				DbManager.getInstance().delMsgList(userID, false, "", "", 3);
				sendHandlerMessage(CLEAR_RECORD);
			}
		}).start();
	}
	
	@Override
	public void processHandlerMsg(Message msg) {
		// Any message ends the pull-to-refresh spinner, including a failed server fetch.
		if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
			mRefreshLayout.setRefreshing(false);
		}
		switch (msg.what) {
		
		case GET_LOCAL_INVITE_LIST:
			// A null list means the query failed, and an empty list shows the no-data state. Any
			// other list gets a new adapter.
			if (list == null) {
				changeLoadState(HHLoadState.FAILED);
			}else if (list.size() == 0) {
				changeLoadState(HHLoadState.NODATA);
			}else {
				changeLoadState(HHLoadState.SUCCESS);
				adapter = new GroupInviteListAdapter(getPageContext(), list);
				listView.setAdapter(adapter);
			}
			break;
			
		case GET_SERVICE_INVITE_LIST:
			switch (msg.arg1) {
			// Codes 100 and 101 both reload from the table; any other code keeps the list already
			// shown.
			case 100:
			case 101:
				getLocalInvitetList();
			default:
				break;
			}
			break;
		case CLEAR_RECORD:
			// The in-memory list is cleared and NODATA shown only if items were loaded; an already
			// empty or null list changes nothing on screen.
			if (list != null && list.size() >0) {
				list.clear();
				changeLoadState(HHLoadState.NODATA);
			}
			break;
		default:
			break;
		}
	}

	private class RequestReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

}
