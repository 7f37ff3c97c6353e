/*
 * Lists a group's members page by page, 30 to a page, with keyword search built on
 * BaseSearchActivity. The "is_chat" extra picks the mode: in chat mode the signed-in user is
 * dropped from each page and tapping a member returns its nick name to the caller. Otherwise each
 * loaded page is saved to the local member table, and a tap opens the member info page for duty
 * "1" or the friend page for anyone else. Outside chat mode, duty "1" or "4" also gets an
 * add-member button. A RESULT_OK from a child page triggers a manual refresh.
 */
package com.albetia.everycolor.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.chat.table.TableGroupMemberList;
import com.albetia.everycolor.data.GroupDataManager;
import com.albetia.everycolor.ui.adapter.GroupMemberListAdapter;
import com.albetia.everycolor.ui.model.GroupMemberListModel;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 群成员列表页面
 */
public class GroupMemberListActivity extends BaseSearchActivity<GroupMemberListModel> {
	/**
	 * Set by search and sent with each page request, so later pages keep the same filter.
	 */
	private String key_word = "";
	private boolean isChat = false;// 是否是群聊界面进入（true:@成员；false:群成员列表）
	private String user_duty = "";
	private TransferParaModel paraModel;

	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.group_member);
		paraModel = (TransferParaModel) getIntent().getSerializableExtra("model");
		isChat = getIntent().getBooleanExtra("is_chat", false);
		// user_duty is compared with equals outside chat mode, so callers must then pass
		// "member_duty".
		user_duty = getIntent().getStringExtra("member_duty");
		if (!isChat && (user_duty.equals("1") || user_duty.equals("4"))) {

			// 显示添加成员按钮
			HHDefaultTopViewManager topViewManager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
			TextView moreTextView = topViewManager.getMoreTextView();
			moreTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_top, 0, 0, 0);
			moreTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getPageContext(), GroupAddMemberActivity.class);
					intent.putExtra("model", paraModel);
					startActivity(intent);
				}
			});

		}

		isBack = true;
		super.loadActivityInfo();
	}

	@Override
	protected List<GroupMemberListModel> getListDataInThread(int pageIndex) {
		// paraModel's id serves as the group key both for the request and for the local save.
		String result = GroupDataManager.getMemberList(pageIndex, paraModel.getId(), key_word);
		List<GroupMemberListModel> memberModels = HHModelUtils.getModelList("code", "result", GroupMemberListModel.class, result, true);
		if (memberModels != null && memberModels.size() > 0) {
			if (isChat) {
				// 从群聊界面进入
				String user_id = UserInfoUtils.getUserID(getPageContext());
				// At most one entry is removed; the loop stops right after the remove, so the
				// iterator is not advanced over the changed list.
				for (GroupMemberListModel member : memberModels) {
					if (member.getUser_id().equals(user_id)) {
						// 不允许@自己
						memberModels.remove(member);
						break;
					}
				}
			} else {
				// 保存群成员信息到数据库
				String user_id = UserInfoUtils.getUserID(getPageContext());
				TableGroupMemberList.getInstance().batchInsertGroupMember(user_id, paraModel.getId(), memberModels);
			}
		}
		return memberModels;
	}

	@Override
	protected BaseAdapter instanceAdapter(List<GroupMemberListModel> list) {
		return new GroupMemberListAdapter(getPageContext(), list);
	}

	@Override
	protected void search(String keyWorld) {
		key_word = keyWorld;
		changeLoadState(HHLoadState.LOADING);
	}

	@Override
	protected int getPageSize() {
		return 30;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions below the header count are header rows; data rows run from the header count to
		// header count plus size minus one, so one header and 30 items map positions 1..30 to
		// indices 0..29, and taps beyond that do nothing.
		if (position < getPageListView().getHeaderViewsCount()) {
			getPageListView().onRefreshComplete();
		} else if (position <= getPageListView().getHeaderViewsCount() + getPageDataList().size() - 1) {
			if (isChat) {
				// 将数据通过setresult返回
				Intent intent = new Intent();
				intent.putExtra("name", getPageDataList().get(position - getPageListView().getHeaderViewsCount()).getNick_name());
				setResult(RESULT_OK, intent);
				finish();
			} else {
				GroupMemberListModel model = getPageDataList().get(position - getPageListView().getHeaderViewsCount());

				// Only duty "1" opens the management page, passing the member record id, the group
				// model and the group type; duty "4" opens the friend page like everyone else.
				if ("1".equals(user_duty)) {
					// 进入群成员信息页面
					Intent intent = new Intent(getPageContext(), GroupMemberInfoActivity.class);
					// 将用户信息进行传递
					intent.putExtra("id", model.getId());
					intent.putExtra("model", paraModel);
					intent.putExtra("group_type", getIntent().getStringExtra("group_type"));
					startActivityForResult(intent, 0);
				} else {
					// 跳转到好友详情界面
					Intent intent = new Intent(getPageContext(), CFriendInfoActivity.class);
					intent.putExtra("id", model.getUser_id());
					startActivity(intent);
				}
			}
		}
	}

	// 当在移除界面发生移除成员时需要要重新加载
	@Override
	protected void onActivityResult(int resuestCode, int resultCode, Intent data) {
		super.onActivityResult(resuestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			getPageListView().onManualRefresh();
		}
	}
}
