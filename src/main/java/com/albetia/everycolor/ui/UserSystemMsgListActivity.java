/*
 * Shows the user's system messages as a paged list of 30 per page, with a swipe delete item on
 * each row and a clear action in the top bar. Tapping a row of type 0 opens its info_url in
 * UserWebUrlActivity. Deleting one message or emptying all of them first asks for confirmation.
 * The server call then runs on a new thread and posts a Message to processHandlerMsg, with what
 * set to DEL_MSG or EMPTY_MSG, arg1 holding the response code and arg2 holding the position for a
 * single delete. processHandlerMsg updates the list and load state on the handler side.
 * loadActivityInfo binds moreBaseTextView, which initListeners then needs.
 */
package com.albetia.everycolor.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.data.SystemDataManager;
import com.albetia.everycolor.ui.adapter.UserSystemMsgListAdapter;
import com.albetia.everycolor.ui.imp.OnOptionDialogClickListener;
import com.albetia.everycolor.ui.model.UserSystemMsgListModel;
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

import java.util.List;

/**
 * 类描述:系统消息界面   
 */
public class UserSystemMsgListActivity extends HHBaseListViewActivity<UserSystemMsgListModel> {

	private UserSystemMsgListAdapter adapter;
	private TextView moreBaseTextView;
	/**
	 * These act both as the mark passed to showDelDialog and as the msg.what of the reply.
	 */
	private final int DEL_MSG=1,EMPTY_MSG=2;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows occupy the first positions, and tapping one only ends the refresh indicator.
		if (position < getPageListView().getHeaderViewsCount()) {
			getPageListView().onRefreshComplete();
		} else if (position <= getPageListView().getHeaderViewsCount() + getPageDataList().size() - 1) {
			int posi = position - getPageListView().getHeaderViewsCount();
			UserSystemMsgListModel model = getPageDataList().get(posi);
			// An empty type keeps -1, so no case matches and the tap does nothing.
			int type=-1;
			if(!TextUtils.isEmpty(model.getType())){
				type=Integer.valueOf(model.getType());
			}
			switch (type) {
			case 0:
				//跳转到系统消息h5
				Intent intent=new Intent(getPageContext(), UserWebUrlActivity.class);
				intent.putExtra("title", getString(R.string.msg_info));
				intent.putExtra("url", model.getInfo_url());
				startActivity(intent);
				break;
			}
		}
	}

	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.user_system_notice);
		// The cast relies on the available top manager being an HHDefaultTopViewManager, whose
		// "more" text view is reused here as the clear button.
		HHDefaultTopViewManager manager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
		moreBaseTextView = manager.getMoreTextView();
		moreBaseTextView.setText(R.string.clear);
		moreBaseTextView.setTextColor(getResources().getColor(com.albetia.hhbaseutils.R.color.white));
	}

	@Override
	public void initValues() {
		super.initValues();
		getPageListView().setDivider(new ColorDrawable(getResources().getColor(com.albetia.hhbaseutils.R.color.background)));
		getPageListView().setDividerHeight(2);
		//设置滑动菜单
		getPageListView().setMenuCreator(new SwipeMenuCreator() {

			@Override
			public boolean create(SwipeMenu menu, int position) {
				// Every row gets the same single red delete item, 90 dp wide after conversion to
				// pixels.
				SwipeMenuItem item=new SwipeMenuItem(getPageContext());
				item.setTitle(R.string.del);
				item.setBackground(com.albetia.hhbaseutils.R.color.red);
				item.setTitleColor(Color.WHITE);
				item.setTitleSize(20);
				item.setWidth(HHDensityUtils.dip2px(getPageContext(), 90));
				menu.addMenuItem(item);
				return true;
			}
		});
	}

	@Override
	public void initListeners() {
		super.initListeners();
		moreBaseTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//展示对话框
				showDelDialog(EMPTY_MSG, 0);
			}
		});
		getPageListView().setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				//展示删除对话框
				showDelDialog(DEL_MSG, position);
				return true;
			}
		});
	}

	@Override
	protected List<UserSystemMsgListModel> getListDataInThread(int pageIndex) {
		Class<UserSystemMsgListModel> className = UserSystemMsgListModel.class;
		String user_id = UserInfoUtils.getUserID(getPageContext());
		// This fetches the page for pageIndex on the worker thread, and the reply is parsed into
		// models using the "code" and "result" keys.
		String result = SystemDataManager.getUserSystemMsgList(pageIndex, user_id);
		return HHModelUtils.getModelList("code", "result", className, result, true);
	}

	@Override
	protected BaseAdapter instanceAdapter(List<UserSystemMsgListModel> list) {
		adapter = new UserSystemMsgListAdapter(getPageContext(), list);
		return adapter;
	}

	@Override
	protected int getPageSize() {
		// 30 items are requested per page.
		return 30;
	}

	private void showDelDialog(final int mark, final int position) {
		String hint="";
		// Any mark other than DEL_MSG is treated as emptying all messages.
		if (mark==DEL_MSG) {
			hint=getString(R.string.quit_del_msg);
		}else {
			hint=getString(R.string.quit_clear_msg);
		}
		DialogUtils.showOptionDialog(getPageContext(), hint, new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog dialog, View v) {
				//删除或清空消息
				dialog.dismiss();
				if (mark==DEL_MSG) {
					delMsg(position);
				}else {
					emptyMsg();
				}
			}
		}, new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog dialog, View v) {
				//不删除
				dialog.dismiss();
			}
		}, true);
	}
	
	/**
	 * 删除消息
	 * @param posi 要删除消息的位置
	 */
	private void delMsg(final int posi) {
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String user_id=UserInfoUtils.getUserID(getPageContext());
				// The system_id is read from the page data at posi on the worker thread, and the
				// same posi is returned in arg2 so the reply removes that entry.
				String info_id=getPageDataList().get(posi).getSystem_id();
				String result=SystemDataManager.delMsg(user_id, info_id);
				int code=JsonParse.getResponceCode(result);
				Message msg=getNewHandlerMessage();
				msg.what=DEL_MSG;
				msg.arg1=code;
				msg.arg2=posi;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	
	/**
	 * 清除所有消息
	 */
	private void emptyMsg() {
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String user_id=UserInfoUtils.getUserID(getPageContext());
				String result=SystemDataManager.delMsgList(user_id);
				int code=JsonParse.getResponceCode(result);
				Message msg=getNewHandlerMessage();
				msg.what=EMPTY_MSG;
				msg.arg1=code;
				sendHandlerMessage(msg);
			}
		}).start();
	}
	
	@Override
	public void processHandlerMsg(Message msg) {
		// The dialog is closed for every message, and the base class still receives each message
		// before the cases below.
		HHTipUtils.getInstance().dismissProgressDialog();
		super.processHandlerMsg(msg);
		switch (msg.what) {
		case DEL_MSG:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(),R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(),R.string.del_su);
				// arg2 is an int, so remove(int) deletes by index; if this removes the last item
				// (1 to 0), the screen switches to NODATA instead of refreshing the adapter.
				getPageDataList().remove(msg.arg2);
				if (getPageDataList().size()>0) {
					adapter.notifyDataSetChanged();
				}else {
					changeLoadState(HHLoadState.NODATA);
				}
				break;
			case 100001:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_contect_error);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.del_fa);
				break;
			}
			break;
		case EMPTY_MSG:
			// Only code 100 counts as success here, and any other code, including 100001, shows
			// the generic net_error toast.
			if (msg.arg1==100) {
				changeLoadState(HHLoadState.NODATA);
			}else {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
			}
			break;
		}
	}

}
