/*
 * Lists the current user's transfer records, searchable by keyword and paged 30 at a time through
 * BaseSearchActivity. getListDataInThread fetches each page for the user and the current keyWord.
 * Tapping a row opens UserTransferRecordInfoActivity for that record. A long press asks for
 * confirmation, deletes the record on a worker thread, and on success removes the row and
 * refreshes the list or shows the empty state. List positions include header views, so each
 * handler subtracts the header count to get a data index.
 */
package com.albetia.everycolor.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.everycolor.data.ChatDataManager;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.ui.adapter.UserTransferRecordListAdapter;
import com.albetia.everycolor.ui.imp.OnOptionDialogClickListener;
import com.albetia.everycolor.ui.model.UserTransferRecordListModel;
import com.albetia.everycolor.utils.DialogUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 转账记录
 */
public class UserTransferRecordListActivity extends
		BaseSearchActivity<UserTransferRecordListModel> {

	private UserTransferRecordListAdapter adapter;
	/**
	 * Starts empty and is replaced by each search; getListDataInThread sends it with every page
	 * request.
	 */
	private String keyWord = "";
	private static final int DEL_RECORD = 0;

	@Override
	protected void loadActivityInfo() {
		// Set before super.loadActivityInfo, so the flag is already in place while the base setup
		// runs.
		isBack = true;
		super.loadActivityInfo();
		setPageTitle(R.string.transfer_record);
	}

	@Override
	public void initValues() {
		super.initValues();
		getPageListView().setDivider(null);
	}

	@Override
	public void initListeners() {
		super.initListeners();
		getPageListView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Converts the list position to a data index; for example, with one
						// header, position 3 is index 2. Header and footer presses fail the range
						// check but still return true, which consumes the long press.
						int index = position - getPageListView().getHeaderViewsCount();
						if (index >= 0 && index < getPageDataList().size()) {
							showDelDialog(index);
						}
						return true;
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 判断点击的哪一个条目
		if (position < getPageListView().getHeaderViewsCount()) {
			// 点击了头部的条目
			getPageListView().onRefreshComplete();
		} else if (position <= getPageListView().getHeaderViewsCount()
				+ getPageDataList().size() - 1) {
			Intent i = new Intent(getPageContext(),
					UserTransferRecordInfoActivity.class);

			i.putExtra(
					"id",
					getPageDataList()
							.get(position
									- getPageListView().getHeaderViewsCount())
							.getTransfer_account_id());
			startActivity(i);
		}
	}

	@Override
	protected void search(String keyWorld) {
		keyWord = keyWorld;
		changeLoadState(HHLoadState.LOADING);
	}

	@Override
	protected List<UserTransferRecordListModel> getListDataInThread(int pageIndex) {
		Class<UserTransferRecordListModel> clazz = UserTransferRecordListModel.class;
		String user_id = UserInfoUtils.getUserID(getPageContext());
		String json = ChatDataManager.getTransferRecordList(user_id, keyWord,
				pageIndex);
		// pageIndex comes from the base class, and the keyword is read from the field at call
		// time.
		return HHModelUtils.getModelList("code", "result", clazz, json, true);
	}

	@Override
	protected BaseAdapter instanceAdapter(
			List<UserTransferRecordListModel> list) {
		adapter = new UserTransferRecordListAdapter(getPageContext(), list);
		return adapter;
	}

	@Override
	protected int getPageSize() {
		return 30;
	}

	/**
	 * 提示删除
	 */
	private void showDelDialog(final int posi) {
		// The first listener confirms and deletes, the second only cancels; both dismiss the
		// dialog first.
		DialogUtils.showOptionDialog(getPageContext(),
				getString(R.string.quit_del), new OnOptionDialogClickListener() {
					@Override
					public void onClick(Dialog paramDialog, View paramView) {
						paramDialog.dismiss();
						deleteTransferRecord(posi);
					}
				}, new OnOptionDialogClickListener() {
					@Override
					public void onClick(Dialog paramDialog, View paramView) {
						paramDialog.dismiss();
					}
				}, true);
	}

	/**
	 * 删除转账记录 实现方法
	 */
	private void deleteTransferRecord(final int posi) {
		final String user_id = UserInfoUtils.getUserID(getPageContext());
		// The row is resolved to a record id on the UI thread before the worker starts. The list
		// index itself travels back in arg2.
		final String transfer_id = getPageDataList().get(posi)
				.getTransfer_account_id();

		HHTipUtils.getInstance().showProgressDialog(getPageContext(),
				R.string.deling);

		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = ChatDataManager.deleteTransferRecord(user_id,
						transfer_id);
				int code = JsonParse.getResponceCode(json);
				Message msg = getNewHandlerMessage();
				msg.what = DEL_RECORD;
				msg.arg1 = code;
				msg.arg2 = posi;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		HHTipUtils.getInstance().dismissProgressDialog();
		// The base handling runs for every message before the delete result is checked.
		super.processHandlerMsg(msg);
		switch (msg.what) {
		case DEL_RECORD:
			switch (msg.arg1) {
			case 100:
				// 删除成功
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.del_su);
				// arg2 is an int, so this is the index form of List.remove, which drops the row
				// that was long-pressed.
				getPageDataList().remove(msg.arg2);
				// When the last row is removed, the page switches to the NODATA state instead of
				// showing an empty adapter.
				if (getPageDataList().size() == 0) {
					changeLoadState(HHLoadState.NODATA);
				}else {
					adapter.notifyDataSetChanged();
				}
				break;
			case 101:
				//删除失败
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.del_fa);
				break;
			case -1:
				//网络异常
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_contect_error);
				break;
			}

			break;
		}
	}
}
