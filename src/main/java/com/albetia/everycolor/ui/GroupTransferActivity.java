/*
 * Lists the members of one group in a searchable, paged list and lets the current user hand group
 * ownership to a tapped member after confirming in a dialog. The group comes from the serialized
 * "model" extra read in loadActivityInfo, and both getListDataInThread and transferGroup read its
 * id. A search stores the keyword and reloads, so later pages are fetched with it. The transfer
 * request runs on a worker thread. Its response code comes back through a handler message to
 * processHandlerMsg, which reports the outcome, sends a host-change message on success and
 * finishes with RESULT_OK.
 */
package com.albetia.everycolor.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.albetia.everycolor.chat.manager.RequestMsgManager;
import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.data.GroupDataManager;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.ui.adapter.GroupMemberListAdapter;
import com.albetia.everycolor.ui.imp.OnOptionDialogClickListener;
import com.albetia.everycolor.ui.model.GroupMemberListModel;
import com.albetia.everycolor.utils.DialogUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 转让群聊
 * 
 */
public class GroupTransferActivity extends BaseSearchActivity<GroupMemberListModel> {
	
	/**
	 * Group passed in under the "model" extra; its id scopes both the member query and the
	 * transfer request.
	 */
	private TransferParaModel paraModel;// 参数
	
	/**
	 * Empty until a search is made; passed unchanged into every member query.
	 */
	private String key_word = "";// 搜索关键字
	
	/**
	 * Current user's id, compared against tapped members and sent along in the transfer request.
	 */
	private String userId = "";
	
	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.group_member);
		paraModel = (TransferParaModel) getIntent().getSerializableExtra("model");
		userId = UserInfoUtils.getUserID(getPageContext());
		isBack = true;
		// Called last so the base search setup runs with the title, group and user id already set.
		super.loadActivityInfo();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows map to no member, so a tap there only completes any pending refresh.
		if (position < getPageListView().getHeaderViewsCount()) {
			getPageListView().onRefreshComplete();
		} else if (position <= getPageListView().getHeaderViewsCount() + getPageDataList().size() - 1) {
			final GroupMemberListModel model = getPageDataList().get(position - getPageListView().getHeaderViewsCount());
			final String puserID = model.getUser_id();
			String remark = model.getRemarks();
			String nickName = model.getNick_name();
			// A non-empty remark takes precedence over the nickname in the confirmation text.
			nickName = TextUtils.isEmpty(remark) ? nickName : remark;
			String msg = String.format(getString(R.string.format_set_host), nickName);
			// Tapping oneself shows a toast instead of opening the confirmation dialog.
			if (userId.equals(puserID)) {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.host_yes);
			} else {
				DialogUtils.showOptionDialog(getPageContext(), msg, new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog paramDialog, View paramView) {
						// The login name is carried through the request so the success branch can
						// address the host-change message.
						transferGroup(puserID, model.getLogin_name());
						paramDialog.dismiss();
					}
				}, new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog paramDialog, View paramView) {
						paramDialog.dismiss();
					}
				}, true);
			}
		}

	}
	
	@Override
	protected void onActivityResult(int resuestCode, int resultCode, Intent data) {
		super.onActivityResult(resuestCode, resultCode, data);
		// Reloads the member list only when the returning screen reports RESULT_OK.
		if (resultCode == RESULT_OK) {
			getPageListView().onManualRefresh();
		}
	}
	
	/**
	 * 搜索点击完成回调
	 * 
	 * @param keyWorld
	 */
	protected void search(String keyWorld) {
		// Stored before the reload so the next getListDataInThread call uses the new keyword.
		key_word = keyWorld;
		changeLoadState(HHLoadState.LOADING);
	}
	
	@Override
	protected List<GroupMemberListModel> getListDataInThread(int pageIndex) {
		String result = GroupDataManager.getMemberList(pageIndex, paraModel.getId(), key_word);
		// Parses the member list from the "result" field of the response.
		return HHModelUtils.getModelList("code", "result", GroupMemberListModel.class, result, true);
	}
	
	@Override
	protected BaseAdapter instanceAdapter(List<GroupMemberListModel> list) {
		return new GroupMemberListAdapter(getPageContext(), list);
	}
	
	@Override
	protected int getPageSize() {
		return 30;
	}
	
	private void transferGroup(final String puser_id, final String hxCode) {
		// The progress dialog stays up until processHandlerMsg dismisses it when the result
		// message arrives.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.transfering, false);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = GroupDataManager.transferGroup(puser_id, userId, paraModel.getId());
				int code = JsonParse.getResponceCode(result);
				Message msg = getNewHandlerMessage();
				msg.what = TRANSFER_GROUP;
				// The response code rides in arg1 and the login name in obj; processHandlerMsg
				// reads both back.
				msg.arg1 = code;
				msg.obj = hxCode;
				sendHandlerMessage(msg);
			}
		}).start();
	}
	
	private final int TRANSFER_GROUP = 3;
	
	@Override
	public void processHandlerMsg(Message msg) {
		super.processHandlerMsg(msg);
		// Dismissed for every message that reaches this handler, not only transfer results.
		HHTipUtils.getInstance().dismissProgressDialog();
		if (msg.what == TRANSFER_GROUP) {
			switch (msg.arg1) {
			// A code of -1 is shown as a network error, 100 as success, and any other code as a
			// failed transfer.
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;
			case 100:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.transfer_su);
				RequestMsgManager.sendSetHostMsg(getPageContext(), (String) msg.obj, paraModel);
				// Tells the launching screen that the transfer succeeded before this screen
				// closes.
				setResult(RESULT_OK);
				finish();
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.transfer_fa);
				break;
			}
		}
	}
	
}
