/*
 * Shows a paged list of the user's groups, thirty per page, which the base list activity fetches
 * on a background thread through getListDataInThread. The "type" extra and keyWorld are passed to
 * the server query, and type "3" also changes what tapping a row opens. The top-bar more button
 * opens a popup for creating a group or opening a keyword page, and a newly created group triggers
 * a refresh. A broadcast receiver, registered in loadActivityInfo and unregistered in onDestroy,
 * removes a dissolved group from the loaded list.
 */
package com.albetia.everycolor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.chat.ui.BaseChatActivity;
import com.albetia.everycolor.data.GroupDataManager;
import com.albetia.everycolor.ui.adapter.GroupListAdapter;
import com.albetia.everycolor.ui.model.GroupListModel;
import com.albetia.everycolor.ui.view.GroupTopPopupWindow;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 群聊列表Activity
 *
 */
public class GroupListActivity extends HHBaseListViewActivity<GroupListModel> implements View.OnClickListener{
	private GroupListAdapter mAdapter; 
	private HHDefaultTopViewManager manager;
	private DataChangeReceiver receiver;
	private GroupTopPopupWindow popupWindow;
	/**
	 * type filters both the query and the row routing. keyWorld is a search term that stays empty
	 * until a find result sets it.
	 */
	private String type = "",keyWorld = "";
	/**
	 * Request codes, checked in onActivityResult.
	 */
	private static final int GROUP_CREATE = 1, GROUP_FIND = 2;
	
	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.group);
		type = getIntent().getStringExtra("type");
		manager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
		// Swaps the more button's icon for an add icon on its left side.
		manager.getMoreTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_top,0,0,0);
		manager.getMoreLayout().setOnClickListener(this);
		
		receiver = new DataChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_dissolve_group");
		// From API 33 a dynamic receiver must state whether it is exported; this one is not, so it
		// takes no broadcasts from other apps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver!=null){
			unregisterReceiver(receiver);
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hh_ll_top_more:
			popupWindow = new GroupTopPopupWindow(getPageContext(),new OnPopuClickListener());
			popupWindow.showAsDropDown(getBaseTopLayout(), 0, 0);
			break;

		default:
			break;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows in the header and footer area are skipped. For example, with 1 header and 3 items,
		// positions 1 to 3 map to list indexes 0 to 2.
		if(position>=getPageListView().getHeaderViewsCount()&&position<=getPageDataList().size()+getPageListView().getHeaderViewsCount()-1){
			int posi = position - getPageListView().getHeaderViewsCount();
			GroupListModel model = getPageDataList().get(posi);
			// Type "3" opens the business record page instead of the group page or the chat.
			if("3".equals(type)){
				Intent intent = new Intent(getPageContext(),GroupBusinessRecordActivity.class);
				intent.putExtra("groupId",model.getGroup_id());
				startActivity(intent);
			}else{
				// A member_duty of "0" opens the group info page; any other value opens the group
				// chat.
				if("0".equals(model.getMember_duty())){
					Intent intent = new Intent(getPageContext(),GroupInfoActivity.class);
					intent.putExtra("group_id", model.getGroup_id());
					startActivity(intent);
				}else{
					TransferParaModel paraModel = new TransferParaModel(model.getGroup_id(), model.getGroup_name());
					//跳转到聊天页面
					Intent intent = new Intent(getPageContext(), BaseChatActivity.class);
					intent.putExtra("chat_type", 1); // 1代表是群
					intent.putExtra("model", paraModel);
					startActivity(intent);
				}
			}
		}
		
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			if(requestCode == GROUP_CREATE){
				onRefresh();
			}else if (requestCode == GROUP_FIND) {
				manager.getMoreLayout().setVisibility(View.GONE);
				type = "2";
				keyWorld = data.getStringExtra("key");
				changeLoadState(HHLoadState.LOADING);
			}
		}
	}



	@Override
	protected List<GroupListModel> getListDataInThread(int pageIndex) {
		String userId = UserInfoUtils.getUserID(getPageContext());
		String json = GroupDataManager.getGroupList(userId, type,keyWorld, pageIndex, getPageSize());
		// Parses the "result" array into models, using the "code" field of the same JSON.
		List<GroupListModel> list = HHModelUtils.getModelList("code", "result", GroupListModel.class, json, true);
		return list;
	}

	@Override
	protected BaseAdapter instanceAdapter(List<GroupListModel> list) {
		mAdapter = new GroupListAdapter(getPageContext(), list);
		return mAdapter;
	}

	@Override
	protected int getPageSize() {
		return 30;
	}
	
	private class OnPopuClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_top:
				Intent intent = new Intent(getPageContext(),GroupCreateActivity.class);
				startActivityForResult(intent, GROUP_CREATE);
				break;
				
			case R.id.tv_middle:
				intent = new Intent(getPageContext(),BaseKeyWorldActivity.class);
				startActivity(intent);
				break;
				
			default:
				break;
			}
			// The popup is dismissed after any click. popupWindow is always assigned in onClick
			// before the popup is shown.
			popupWindow.dismiss();
		}
	}
	
	private class DataChangeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
			case "action_dissolve_group":
				String group_id = intent.getStringExtra("group_id");
				List<GroupListModel> list = getPageDataList();
				// The scan keeps the last matching index, and -1 means the group is not in the
				// list.
				int posi = -1;
				if(list!=null&&list.size()>0){
					for (int i = 0; i < list.size(); i++) {
						if(list.get(i).getGroup_id().equals(group_id)){
							posi = i;
						}
					}
					if(posi>-1){
						list.remove(posi);
					}
					// The adapter is notified whenever the list is non-empty, even if nothing was
					// removed.
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}

}
