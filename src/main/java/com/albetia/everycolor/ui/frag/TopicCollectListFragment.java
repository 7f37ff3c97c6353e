/*
 * Shows the user's collected topics as a paged list, loaded on a worker thread by the base list
 * fragment, and lets each row be opened or swiped away. A row tap opens TopicDetailActivity for
 * that topic. A swipe exposes one delete item, which asks for confirmation and then calls the
 * collect/cancel service on a new thread. The result comes back as a handler message carrying the
 * response code and the row index, and processHandlerMsg removes the row or shows a toast on the
 * UI thread.
 */
package com.albetia.everycolor.ui.frag;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.data.TopicDataManager;
import com.albetia.everycolor.ui.TopicDetailActivity;
import com.albetia.everycolor.ui.adapter.TopicCollectListAdapter;
import com.albetia.everycolor.ui.imp.OnOptionDialogClickListener;
import com.albetia.everycolor.ui.model.TopicCollectListModel;
import com.albetia.everycolor.utils.DialogUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.frag.HHBaseListViewFragement;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.view.swipe.SwipeMenu;
import com.albetia.hhbaseutils.view.swipe.SwipeMenuCreator;
import com.albetia.hhbaseutils.view.swipe.SwipeMenuItem;
import com.albetia.hhbaseutils.view.swipe.SwipeRefreshListView;

import java.util.List;

/**
 * 话题收藏列表页面
 * 
 */
public class TopicCollectListFragment extends HHBaseListViewFragement<TopicCollectListModel> {
	/**删除收藏列表的标识符*/
	private static final int DEL_COLLECT=1;
		
	/**
	 * Kept so processHandlerMsg can redraw the rows after a delete; replaced each time
	 * instanceAdapter builds one.
	 */
	private TopicCollectListAdapter adapter;

	@Override
	protected void loadActivityInfo() {
		// Clears the base page's top area, so this list shows no title bar of its own.
		getBaseTopLayout().removeAllViews();
	}

	@Override
	public void initValues() {
		super.initValues();
		getPageListView().setDividerHeight(0);
		getPageListView().setMenuCreator(new SwipeMenuCreator() {
			
			@Override
			public boolean create(SwipeMenu menu, int posi) {
				// Every row gets the same single delete button, 90 dp wide, with an 18-size white
				// title on red. The position argument is not used.
				SwipeMenuItem item=new SwipeMenuItem(getPageContext());
				item.setBackground(R.color.red);
				item.setWidth(HHDensityUtils.dip2px(getPageContext(), 90));
				item.setTitle(com.brinonex.yaboshequ.R.string.del);
				item.setTitleSize(18);
				item.setTitleColor(Color.WHITE);
				menu.addMenuItem(item);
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
				// Only asks for confirmation; the delete itself starts from the dialog's confirm
				// button.
				showDeleteDialog(position);
				return false;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores taps on header views and on anything past the last data row, such as a footer.
		// With one header and 5 rows the accepted positions are 1 to 5, and position 3 maps to row
		// 2.
		if (position<getPageListView().getHeaderViewsCount()||position>getPageDataList().size()-1+getPageListView().getHeaderViewsCount()) {
			return;
		}
		int posi=position-getPageListView().getHeaderViewsCount();
		Intent intent = new Intent(getPageContext(), TopicDetailActivity.class);
		intent.putExtra("topicId", getPageDataList().get(posi).getTopic_id());
		startActivity(intent);
	}

	@Override
	protected List<TopicCollectListModel> getListDataInThread(int pageIndex) {
		// Runs off the UI thread and sends the stored user id with the page index from the base
		// fragment. HHModelUtils turns the JSON into models using the "code" and "result" keys.
		String userId = UserInfoUtils.getUserInfo(getPageContext(), "user_id");
		String json = TopicDataManager.getTopicCollectList(userId, pageIndex);
		List<TopicCollectListModel> modelList = HHModelUtils.getModelList(
				"code", "result", TopicCollectListModel.class, json, true);
		
		return modelList;
	}

	@Override
	protected BaseAdapter instanceAdapter(List<TopicCollectListModel> list) {
		adapter = new TopicCollectListAdapter(getPageContext(), list);
		return adapter;
	}

	@Override
	protected int getPageSize() {
		return 30;
	}
	/**
	 * 显示删除收藏对话框
	 * @param posi
	 */
	private void showDeleteDialog(final int posi){
		// Confirm starts the delete and closes the dialog; cancel only closes it.
		DialogUtils.showOptionDialog(getPageContext(), getString(com.brinonex.yaboshequ.R.string.quit_del), new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog dialog, View v) {
				delCollectTopic(posi);
				dialog.dismiss();
				
			}
		}, new OnOptionDialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View v) {
				dialog.dismiss();
				
			}
		}, true);
	}
	/**
	 * 取消收藏话题
	 * @param posi
	 */
	private void delCollectTopic(final int posi){
		final String userId = UserInfoUtils.getUserInfo(getPageContext(), "user_id");
		// This progress dialog is closed in processHandlerMsg when the result message arrives.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), com.brinonex.yaboshequ.R.string.waiting);
		 new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The topic id is read from the row at posi on the worker thread; the reply code
				// decides the outcome later on the UI thread.
				String json=TopicDataManager.collectAndCancelTopic(userId,getPageDataList().get(posi).getTopic_id());
				int code=JsonParse.getResponceCode(json);
				Message msg=getHandler().obtainMessage();
				msg.what=DEL_COLLECT;
				// arg1 carries the response code and arg2 the row index, so the handler knows
				// which row to drop without other shared state.
				msg.arg1=code;
				msg.arg2=posi;
				sendHandlerMessage(msg);
				
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		super.processHandlerMsg(msg);
		// Closes the progress dialog for every message that reaches here, before the code is
		// checked.
		HHTipUtils.getInstance().dismissProgressDialog();
		// Branches on the code in arg1, not on msg.what. -1 is shown as a network error, 105 (the
		// collection taken back) as deleted and 104 as failed.
		switch (msg.arg1) {
		case -1:
			HHTipUtils.getInstance().showToast(getPageContext(), com.brinonex.yaboshequ.R.string.hh_net_error);
			break;
		case 105:
			HHTipUtils.getInstance().showToast(getPageContext(), com.brinonex.yaboshequ.R.string.del_su);
			// Removes by arg2, the row index captured when the delete started. If the list is now
			// empty, the page switches to the no-data state instead of redrawing an empty list.
			getPageDataList().remove(msg.arg2);
			int size=getPageDataList().size();
			if (size>0) {
				adapter.notifyDataSetChanged();
			}else{
				changeLoadState(HHLoadState.NODATA);
			}
			break;
		case 104:
			HHTipUtils.getInstance().showToast(getPageContext(), com.brinonex.yaboshequ.R.string.del_fa);
			break;

		default:
			break;
		}
		
	}
	
}
