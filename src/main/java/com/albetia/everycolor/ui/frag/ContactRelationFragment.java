/*
 * Shows the user's friends as a sorted contacts list with a letter index, under a header with
 * new-friend and group-chat entries. getFriendList runs on a worker thread: it fetches the list
 * from the network, caches a non-empty result in the local relation table, and posts
 * GET_FRIEND_LIST. processHandlerMsg then refills the shown list on the main thread. A receiver
 * registered in initValues and removed in onDestroyView updates a friend's remark in place, or
 * refetches when friend relations change. The list and tempList fields are written on worker
 * threads and read on the main thread.
 */
package com.albetia.everycolor.ui.frag;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.everycolor.chat.table.TableUserRelationList;
import com.albetia.everycolor.data.ContactsDataManager;
import com.albetia.everycolor.ui.CFriendInfoActivity;
import com.albetia.everycolor.ui.CNewFriendListActivity;
import com.albetia.everycolor.ui.GroupListActivity;
import com.albetia.everycolor.ui.adapter.ContactsListAdapter;
import com.albetia.everycolor.ui.model.GroupMemberRelationListModel;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.frag.HHBaseDataFragment;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.view.letterview.HHLetterListView;
import com.brinonex.yaboshequ.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint({ "InflateParams", "HandlerLeak" }) public class ContactRelationFragment extends HHBaseDataFragment
		implements View.OnClickListener, HHLetterListView.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener {
	private static final String tag = ContactRelationFragment.class.getName();

	private SwipeRefreshLayout mRefreshLayout;
	private ListView mListView;
    private HHLetterListView mIndexListView;
	private LinearLayout friendLayout, groupLayout;
	private TextView mIndexTextView;
	private View mHeaderView;// 头部
	// This is the adapter's backing list. processHandlerMsg clears and refills it rather than
	// replacing it, so the adapter keeps seeing the same instance.
	private List<GroupMemberRelationListModel> list;
    // This holds the latest network result, written by the worker thread in getFriendList.
    private List<GroupMemberRelationListModel> tempList;
	private ContactsListAdapter mAdapter;
	private DataChangeReceiver receiver;

	protected static final int GET_LOCAL_FRIEND_LIST = 0;
	protected static final int GET_FRIEND_LIST = 1;

	@Override
	public void onPageLoad() {
		getFriendList();
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.contacts);
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_contacts_main, null);
		mListView = getViewByID(view, R.id.hh_lv_city);
		mIndexListView = getViewByID(view, R.id.hh_lv_index);
		mIndexTextView = getViewByID(view, R.id.hh_tv_main_index);

		// The header is inflated separately and added to the list only once, when the adapter is
		// first created.
		mHeaderView = View.inflate(getPageContext(), R.layout.header_contacts_top, null);
		friendLayout = getViewByID(mHeaderView, R.id.ll_contacts_new_friend);
		groupLayout = getViewByID(mHeaderView, R.id.ll_contacts_group_chat);
		return view;
	}

	@Override
	public void initValues() {
		// The big letter overlay stays hidden until the index bar is touched.
		mIndexTextView.setVisibility(View.GONE);

		receiver = new DataChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_friend_relation");
		intentFilter.addAction("action_updata_friend_remark");
		// The three-argument form exists from API 33. RECEIVER_NOT_EXPORTED keeps broadcasts sent
		// by other apps from reaching this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiver, intentFilter);
		}
	}

	@Override
	public void initListeners() {
		friendLayout.setOnClickListener(this);
		groupLayout.setOnClickListener(this);
		mIndexListView.setOnTouchingLetterChangedListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The receiver is created in initValues. The null check skips unregistering when that
		// never ran.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_contacts_new_friend:// 好友请求列表
			intent = new Intent(getPageContext(), CNewFriendListActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_contacts_group_chat:// 群聊列表
			intent = new Intent(getPageContext(), GroupListActivity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getPageContext(), CFriendInfoActivity.class);
		// The header takes the first positions, so position 3 with one header reads list index 2.
		intent.putExtra("id", list.get(position - mListView.getHeaderViewsCount()).getId());
		startActivity(intent);
	}

	private void getLocalFriendList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserID(getPageContext());
				list = TableUserRelationList.getInstance().getLocalFriendList(user_id, "3");
				sendHandlerMessage(GET_LOCAL_FRIEND_LIST);
			}
		}).start();
	}

	private void getFriendList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserID(getPageContext());
				String jsonString = ContactsDataManager.getUserFriendList(getPageContext(), user_id, "", "1");
				Log.i(tag, "getfriend list result is===" + jsonString);
				tempList = HHModelUtils.getModelList("code", "result", GroupMemberRelationListModel.class, jsonString, true);
				// Only a non-empty result is cached, with relation type "3". A failed or empty
				// fetch leaves the local table unchanged.
				if (tempList != null && tempList.size() >0) {
					TableUserRelationList.getInstance().batchInsertFriend(user_id, tempList, "3");
				}
				// The message is sent whatever the fetch returned, so the page always leaves its
				// loading state.
				sendHandlerMessage(GET_FRIEND_LIST);
			}
		}).start();
	}

	@Override public void processHandlerMsg(Message msg) {
		switch (msg.what) {
		case GET_FRIEND_LIST:
			// The state becomes SUCCESS even when tempList is null or empty, which shows an empty
			// list.
			changeLoadState(HHLoadState.SUCCESS);
			if (list == null) list = new ArrayList<>();
			if (list != null && list.size() > 0) {
				list.clear();
			}
			if (tempList != null && tempList.size() > 0) {
				// The sort uses the model's natural ordering, so GroupMemberRelationListModel must
				// be Comparable.
				Collections.sort(tempList);
				list.addAll(tempList);
			}
			// Only the first message creates the adapter and adds the header. Later messages just
			// notify, so the header is never added twice.
			if (mAdapter == null){
				mAdapter = new ContactsListAdapter(getPageContext(), list);
				mListView.addHeaderView(mHeaderView);
				mListView.setAdapter(mAdapter);
			}
			else {
				mAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

    private Runnable mIndexLetterTask = new Runnable() {
        @Override public void run() {
            if (mIndexTextView != null) {
                mIndexTextView.setVisibility(View.GONE);
            }
        }
    };

    @Override public void onTouchingLetterChanged(String s) {
        // getIndexPosition returns -1 when no row starts with the touched letter. In that case
        // nothing moves and no overlay is shown.
        int posi = mAdapter.getIndexPosition(s);
        if (posi != -1) {
            mListView.setSelection(mListView.getHeaderViewsCount() + posi);
            mIndexTextView.setText(s);
            mIndexTextView.setVisibility(View.VISIBLE);
            // The pending hide is cancelled and rescheduled, so the overlay stays up while the
            // finger slides and vanishes 1 second after the last letter change.
            getHandler().removeCallbacks(mIndexLetterTask);
            getHandler().postDelayed(mIndexLetterTask, 1000);
        }
    }

    private class DataChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
				case "action_updata_friend_remark": // 更新好友备注
					String user_id = intent.getStringExtra("user_id");
					String remark = intent.getStringExtra("friend_remark");
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							// The loop does not stop at the first match, so every entry with this
							// id gets the new remark.
							if (list.get(i).getId().equals(user_id)) {
								list.get(i).setRemarks(remark);
							}
						}
					}
					mAdapter.notifyDataSetChanged();
					break;
				case "action_friend_relation":// 好友关系改变
					// A relation change triggers a full refetch, which in turn updates the local
					// cache.
					getFriendList();
					break;
			}
		}
	}
}
