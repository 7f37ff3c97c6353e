/*
 * Shows the groups matching a keyword passed in as "key_word", fetched 30 per page, and opens each
 * one either as a chat or as its info page. loadActivityInfo stores the keyword before
 * getListDataInThread sends it in the list request.
 */
package com.albetia.everycolor.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.chat.ui.BaseChatActivity;
import com.albetia.everycolor.data.GroupDataManager;
import com.albetia.everycolor.ui.adapter.GroupListAdapter;
import com.albetia.everycolor.ui.model.GroupListModel;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * @Description 群搜索结果界面
 */
public class GroupSearchListActivity extends HHBaseListViewActivity<GroupListModel> {

	/**
	 * Replaced by the intent extra in loadActivityInfo; getStringExtra returns null if the extra
	 * is absent.
	 */
	private String keyWorld = "";

	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.group);
		keyWorld = getIntent().getStringExtra("key_word");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header and footer positions are skipped, and posi becomes the index into the data list.
		if (position >= getPageListView().getHeaderViewsCount()
				&& position <= getPageDataList().size() - 1 + getPageListView().getHeaderViewsCount()) {
			int posi = position - getPageListView().getHeaderViewsCount();
			GroupListModel model = getPageDataList().get(posi);
			// Any member_duty other than "0" opens the group chat with chat_type 1 and the group's
			// id and name. "0" opens GroupInfoActivity with the group id instead.
			if (!"0".equals(model.getMember_duty())) {
				TransferParaModel paraModel = new TransferParaModel(model.getGroup_id(), model.getGroup_name());
				Intent intent = new Intent(getPageContext(), BaseChatActivity.class);
				intent.putExtra("chat_type", 1);
				intent.putExtra("model", paraModel);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getPageContext(), GroupInfoActivity.class);
				intent.putExtra("group_id", model.getGroup_id());
				startActivity(intent);
			}
		}
	}

	@Override
	protected List<GroupListModel> getListDataInThread(int pageIndex) {
		String userId = UserInfoUtils.getUserID(getPageContext());
		// The request carries the keyword, the page index and a size of 30, matching getPageSize.
		String result = GroupDataManager.getGroupList(userId, "2", keyWorld, pageIndex, 30);
		List<GroupListModel> list = HHModelUtils.getModelList("code", "result", GroupListModel.class, result, true);
		return list;
	}

	@Override
	protected BaseAdapter instanceAdapter(List<GroupListModel> list) {
		return new GroupListAdapter(getPageContext(), list);
	}

	@Override
	protected int getPageSize() {
		return 30;
	}
}
