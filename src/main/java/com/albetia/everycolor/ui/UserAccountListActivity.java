/*
 * Shows the user's withdrawal accounts in a swipe list and lets them add, delete or pick one. The
 * top-bar button opens UserAccountAddActivity, and the list reloads only when that screen returns
 * RESULT_OK with "extract" true. Swiping opens a delete item that asks for confirmation, then
 * sends the delete on a worker thread; the DEL result removes the row locally. Tapping a row
 * returns its model as the result, unless the screen was started with "center" true.
 */
package com.albetia.everycolor.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.data.UserWalletDataManager;
import com.albetia.everycolor.ui.adapter.UserAccountListAdapter;
import com.albetia.everycolor.ui.imp.OnOptionDialogClickListener;
import com.albetia.everycolor.ui.model.UserAccountListModel;
import com.albetia.everycolor.utils.DialogUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.manager.HHDefaultTopViewManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseListViewActivity;
import com.albetia.hhbaseutils.view.swipe.SwipeMenu;
import com.albetia.hhbaseutils.view.swipe.SwipeMenuCreator;
import com.albetia.hhbaseutils.view.swipe.SwipeMenuItem;
import com.albetia.hhbaseutils.view.swipe.SwipeRefreshListView;
import com.brinonex.yaboshequ.R;

import java.io.Serializable;
import java.util.List;

/**
 * 账户管理界面
 */
public class UserAccountListActivity extends HHBaseListViewActivity<UserAccountListModel> {

	/**
	 * Message what for delete results; these messages also pass through super.processHandlerMsg.
	 */
	private final int
	// 删除
	DEL = 1;
	private TextView moreBaseTextView;
	private UserAccountListAdapter adapter;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ListView positions include header views. With 1 header and 3 accounts, position 0 only
		// ends the refresh, positions 1 to 3 map to list indices 0 to 2, and later positions, such
		// as footers, are ignored.
		if (position < getPageListView().getHeaderViewsCount()) {
			getPageListView().onRefreshComplete();
		} else if (position <= getPageListView().getHeaderViewsCount() + getPageDataList().size() - 1) {
			// With "center" true the list is for browsing only, and a tap selects nothing.
			if (getIntent().getBooleanExtra("center", false)) {
				return;
			}
			Intent intent = new Intent();
			// The cast needs UserAccountListModel to be Serializable, or it throws
			// ClassCastException.
			intent.putExtra("model", (Serializable) getPageDataList().get(position - getPageListView().getHeaderViewsCount()));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void loadActivityInfo() {
		setPageTitle(getString(R.string.account_manager));
		HHDefaultTopViewManager manager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
		moreBaseTextView = manager.getMoreTextView();
		moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_top, 0, 0, 0);
		moreBaseTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getPageContext(), UserAccountAddActivity.class);
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	public void initValues() {
		super.initValues();
		getPageListView().setDivider(getResources().getDrawable(com.albetia.hhbaseutils.R.color.background));
		getPageListView().setDividerHeight(2);
		// Every row gets the same single red delete item; its 90 dp width is converted to pixels
		// for the current density.
		getPageListView().setMenuCreator(new SwipeMenuCreator() {

			@Override
			public boolean create(SwipeMenu swipeMenu, int position) {
				// 定义各项菜单(删除)
				SwipeMenuItem deleteItem = new SwipeMenuItem(getPageContext());
				deleteItem.setTitle(R.string.del);
				deleteItem.setBackground(com.albetia.hhbaseutils.R.color.red);
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setTitleSize(18);
				deleteItem.setWidth(HHDensityUtils.dip2px(getPageContext(), 90));
				swipeMenu.addMenuItem(deleteItem);
				return true;
			}
		});
	}

	@Override
	public void initListeners() {
		super.initListeners();
		getPageListView().setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// index is not checked because only one menu item exists; the position goes to the
				// confirm dialog.
				showDelDialog(position);
				return true;
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, or a missing extra, leaves the current list as it is.
		if(resultCode == RESULT_OK){
			if(data != null&&data.getBooleanExtra("extract", false)){
				onPageLoad();
			}
		}
	}

	@Override
	protected List<UserAccountListModel> getListDataInThread(int pageIndex) {
		// pageIndex is unused and the request takes no paging arguments, so each load fetches the
		// user's whole list.
		String user_id = UserInfoUtils.getUserID(getPageContext());
		String json = UserWalletDataManager.getAccountList(user_id);
		return HHModelUtils.getModelList("code", "result", UserAccountListModel.class, json, true);
	}

	@Override
	protected BaseAdapter instanceAdapter(List<UserAccountListModel> list) {
		adapter = new UserAccountListAdapter(getPageContext(), list);
		return adapter;
	}

	@Override
	protected int getPageSize() {
		return 30;
	}

	/**
	 * 弹出删除对话框
	 * 
	 * @param position
	 *            列表位置
	 */
	private void showDelDialog(final int position) {
		// The first listener closes the dialog and deletes; the second only closes it.
		DialogUtils.showOptionDialog(getPageContext(), getString(R.string.quit_del), new OnOptionDialogClickListener() {

			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
				delAccountInfo(position);
			}
		}, new OnOptionDialogClickListener() {

			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		}, true);
	}

	/**
	 * 删除账户信息
	 * 
	 * @param posi
	 *            列表位置
	 */
	private void delAccountInfo(final int posi) {
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserID(getPageContext());
				// The account id is looked up by the saved position when the thread runs, so it
				// relies on the list not having changed since the swipe.
				String account_id = getPageDataList().get(posi).getUser_account_id();
				String json = UserWalletDataManager.delAccountInfo(user_id, account_id);
				int code = JsonParse.getResponceCode(json);
				Message msg = getNewHandlerMessage();
				msg.what = DEL;
				msg.arg1 = code;
				// arg2 carries the position so that the handler removes the same row that was
				// deleted on the server.
				msg.arg2 = posi;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// super handles the base list-loading messages, and the dialog is closed before that for
		// every message.
		HHTipUtils.getInstance().dismissProgressDialog();
		super.processHandlerMsg(msg);
		switch (msg.what) {
		case DEL:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.del_su);
				// The row is removed locally instead of reloading. When the last account goes, the
				// screen switches to NODATA instead of refreshing an empty adapter.
				getPageDataList().remove(msg.arg2);
				if (getPageDataList().size() > 0) {
					adapter.notifyDataSetChanged();
				} else {
					changeLoadState(HHLoadState.NODATA);
				}
				break;
			// 100001 gets its own connection-error message; other unknown codes report a failed
			// delete.
			case 100001:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_contect_error);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.del_fa);
				break;
			}
			break;
		}
	}

}
