/*
 * Pages through a group's notices 30 at a time and lets the user open, add or delete them.
 * getListDataInThread fetches a page on a worker thread, stores the operation-privilege flag in
 * isOper and posts message 2 so that the add button is shown on the handler thread. A tap opens
 * GroupNoticeInfoActivity with the notice id, the list position and isOper. Its OK result either
 * clears the drawable from that row's title or reloads the list. A long press asks for
 * confirmation, then delGroupNotice calls the server in a thread, and processHandlerMsg removes
 * the row when the code is 100.
 */
package com.albetia.everycolor.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.everycolor.data.ChatDataManager;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.ui.adapter.GroupNoticeListAdapter;
import com.albetia.everycolor.ui.imp.OnOptionDialogClickListener;
import com.albetia.everycolor.ui.model.GroupNoticeListModel;
import com.albetia.everycolor.ui.model.GroupNoticeModel;
import com.albetia.everycolor.utils.DialogUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseRefreshListViewActivity;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * @Description 群公告列表界面
 */
public class GroupNoticeListActivity extends
		HHBaseRefreshListViewActivity<GroupNoticeListModel> {

	/**
	 * Request code for the add screen; change_unread_state is the request code for the detail
	 * screen.
	 */
	private final int add_su = 0;
	private final int change_unread_state = 1;
	private TextView addTextView;
	private boolean isOper = false;
	private GroupNoticeListAdapter adapter;
	/**
	 * Shares the value 1 with change_unread_state, but del is a handler message code and the other
	 * is a request code, so they never meet.
	 */
	private static final int del = 1;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header taps only end the refresh, and positions past the last data row are ignored. With
		// 1 header and 5 items, positions 1 to 5 map to indexes 0 to 4.
		if (position < getPageListView().getHeaderViewsCount()) {
			getPageListView().onRefreshComplete();
		} else if (position <= getPageListView().getHeaderViewsCount()
				+ getPageDataList().size() - 1) {
			GroupNoticeListModel model = getPageDataList().get(position - getPageListView().getHeaderViewsCount());
			Intent intent = new Intent(getPageContext(),GroupNoticeInfoActivity.class);
			intent.putExtra("notice_id", model.getNotice_id());
			// The raw list position, header offset included, is sent and comes back as "posi".
			intent.putExtra("posi", position);
			intent.putExtra("is_oper", isOper);
			startActivityForResult(intent, change_unread_state);
		}
	}

	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.group_notice);
		changeLoadState(HHLoadState.SUCCESS);
	}
	@Override
	public void initValues() {
		super.initValues();
		HHDefaultTopViewManager manager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
		addTextView = manager.getMoreTextView();
		addTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_top, 0, 0, 0);
		// Stays hidden until a loaded page reports operation privileges through message 2.
		addTextView.setVisibility(View.GONE);
	}

	@Override
	public void initListeners() {
		super.initListeners();
		getPageListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the same header mapping as onItemClick; returning true consumes the long
				// press.
				if (position < getPageListView().getHeaderViewsCount()) {
					getPageListView().onRefreshComplete();
				} 
				else if (position < getPageListView().getHeaderViewsCount()+ getPageDataList().size()){
					showDelDialog(position - getPageListView().getHeaderViewsCount());
				}
				return true ;
				
			}
		});
		
		addTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getPageContext(),GroupNoticeAddActivity.class);
				intent.putExtra("group_id", getIntent().getStringExtra("group_id"));
				startActivityForResult(intent, add_su);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than OK are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case add_su:
				changeLoadState(HHLoadState.LOADING);
				break;
			case change_unread_state:
				// Data with "posi" means the notice was only viewed, so that row's title drawable
				// is cleared in place. No data means it was edited, so the whole list reloads.
				if (data != null) {
					int posi = data.getIntExtra("posi", 0);
					View view = getViewByPosition(posi);
					TextView titleTextView = HHViewHelper.getViewByID(view, R.id.tv_notice_title);
					titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				} else {
					changeLoadState(HHLoadState.LOADING);
				}
				break;
			}
		}
	}

	@Override
	protected List<GroupNoticeListModel> getListDataInThread(int pageIndex) {
		String user_id = UserInfoUtils.getUserID(getPageContext());
		String group_id = getIntent().getStringExtra("group_id");
		String result = ChatDataManager.getGroupNoticeList(user_id, group_id, pageIndex);
		GroupNoticeModel model = HHModelUtils.getModel("code", "result", GroupNoticeModel.class, result, true);
		if (model != null) {
			// Only the value "1" grants privileges. The flag is written on the worker thread and
			// read when message 2 is handled.
			isOper = model.getIs_operation_privileges().equals("1") ? true : false;
			sendHandlerMessage(2);
		}
		// A model that fails to parse yields a null list.
		return model == null ? null : model.getGroupnoticelist();
	}

	@Override
	protected BaseAdapter instanceAdapter(List<GroupNoticeListModel> list) {
		adapter = new GroupNoticeListAdapter(getPageContext(), list);
		return adapter;
	}

	@Override
	protected int getPageSize() {
		return 30;
	}
	
	/**
	 * Visible rows are taken from the ListView itself, while other positions get a fresh view from
	 * the adapter with no convertView, which is never attached to the screen. With the first
	 * visible position at 4 and 6 children, the range is 4 to 9, and posi 7 maps to child index 3.
	 */
	public View getViewByPosition(int posi) {
		// 第一个可见的位置
		int firstListItemPosition = getPageListView().getFirstVisiblePosition();
		// 最后一个可见的位置
		int lastListItemPosition = firstListItemPosition + getPageListView().getChildCount() - 1;

		// 在看见范围内才获取，屏幕外的会导致崩溃
		if ((posi >= firstListItemPosition) && (posi <= lastListItemPosition)) {
			int childIndex = posi - firstListItemPosition;
			return getPageListView().getChildAt(childIndex);
		} else {
			return getPageListView().getAdapter().getView(posi, null, getPageListView());
		}
	}
	
	/**
	 * The first option dismisses the dialog and deletes the notice at this data index; the second
	 * only dismisses it.
	 */
	private void showDelDialog(final int position) {
		DialogUtils.showOptionDialog(getPageContext(), getString(R.string.quit_del_group_notice),
				new OnOptionDialogClickListener() {
					@Override
					public void onClick(Dialog paramDialog, View paramView) {
						paramDialog.dismiss();
						delGroupNotice(position);
					}
				}, new OnOptionDialogClickListener() {
					@Override
					public void onClick(Dialog paramDialog, View paramView) {
						paramDialog.dismiss();
					}
				}, true);
	}
	
	private void delGroupNotice(final int position) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserID(getPageContext());
				// The notice id is read from the data list at this index on the worker thread.
				String result = ChatDataManager.delGroupNotice(user_id, getPageDataList().get(position).getNotice_id());
				int code = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = del;
				msg.arg1 = code;
				// index of the deleted item, removed from the list on success
				msg.arg2 = position;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		super.processHandlerMsg(msg);
		switch (msg.what) {
		case del:
			// -1 and 100001 show network messages, 100 removes the row, 104 shows its own message,
			// and any other code shows the generic failure toast.
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100001:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_contect_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.del_su);
				getPageDataList().remove(msg.arg2);
				// Removing the last item switches the page to NODATA instead of refreshing the
				// adapter.
				if (getPageDataList().size() > 0) {
					adapter.notifyDataSetChanged();
				} else {
					changeLoadState(HHLoadState.NODATA);
				}
				break;
			case 104:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.group_host_no);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.del_fa);
				break;
			}
			break;
		// Message 2 comes from getListDataInThread; the add button is shown here but never hidden
		// again.
		case 2:
			if (isOper) {
				addTextView.setVisibility(View.VISIBLE);
			} 
			break;
		}
	} 
}
