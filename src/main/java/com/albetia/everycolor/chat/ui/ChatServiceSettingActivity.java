/*
 * Settings page for a group service conversation, which every call here handles as chat type 2.
 * onPageLoad reads the conversation's chat-set rows on a new thread. The GET_CHAT_SET message then
 * marks the page loaded and fills the avatar, the name and the pin checkbox. Toggling pin writes
 * the new value on a worker thread and flips the checkbox only once SAVE_CHAT_SET arrives, which
 * also arms a broadcast sent in onStop. The other entries open group info or the history page, or
 * clear the history with the same broadcast the history page sends.
 */
package com.albetia.everycolor.chat.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.everycolor.chat.manager.DbManager;
import com.albetia.everycolor.chat.model.ChatSetListModel;
import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.chat.table.TableChatSet;
import com.albetia.everycolor.chat.table.TableGroupList;
import com.albetia.everycolor.ui.GroupInfoActivity;
import com.albetia.everycolor.ui.GroupInfoManagerActivity;
import com.albetia.everycolor.ui.imp.OnOptionDialogClickListener;
import com.albetia.everycolor.utils.DialogUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.brinonex.yaboshequ.R;

import java.util.List;

public class ChatServiceSettingActivity extends HHBaseDataActivity implements View.OnClickListener{

	private static final int GET_CHAT_SET = 0;
	
	private static final int SAVE_CHAT_SET = 2;
	
	/** 清空聊天记录 */
	private static final int CLEAR_RECORD = 4;
	
	/** 群资料 */
	private RelativeLayout infoLayout;
	private ImageView photoImageView;
	private TextView nameTextView;
	
	/** 置顶聊天 */
	private LinearLayout topLayout;
	private CheckBox topCheckBox;
	/** 聊天记录 */
	private TextView lookTextView;
	/** 清空聊天记录 */
	private TextView clearTextView;
	
	/** 穿梭过来的参数 */
	private TransferParaModel paraModel;
	
	/**
	 * Rows read by getServiceSetInfo. They stay null until that read finishes, and onResume uses
	 * them to tell whether loading has completed.
	 */
	private List<ChatSetListModel> chatSetModels;
	
	/** 是否需要在页面停止时发送更新最后一条消息的广播 设置了置顶后需要发送*/
	private boolean isNeedSendBroadcast = false;
	
	@Override
	public void onPageLoad() {
		//获取该会话的聊天设置信息
		getServiceSetInfo();
	}

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.chat_set);
		paraModel = (TransferParaModel) getIntent().getSerializableExtra("model");
		return false;
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_chat_service_set, null);
		infoLayout = (RelativeLayout) getViewByID(view, R.id.rl_user_info);
		photoImageView = (ImageView) getViewByID(view, R.id.iv_user_image);
		nameTextView = (TextView) getViewByID(view, R.id.tv_user_name);
		topLayout = (LinearLayout) getViewByID(view, R.id.ll_top_chat);
		topCheckBox = (CheckBox) getViewByID(view, R.id.cb_top_chat);
		lookTextView = (TextView) getViewByID(view, R.id.tv_chat_history_look);
		clearTextView = (TextView) getViewByID(view, R.id.tv_chat_history_clear);
		return view;
	}

	@Override
	public void initValues() {
		
	}

	@Override
	public void initListeners() {
		infoLayout.setOnClickListener(this);
		topLayout.setOnClickListener(this);
		lookTextView.setOnClickListener(this);
		clearTextView.setOnClickListener(this);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The avatar is reloaded on every return to the page, but only after the settings read has
		// produced at least one row; the first load is done by setSetValue.
		if (chatSetModels != null && !chatSetModels.isEmpty()) {
			loadGroupPhoto();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Once a pin change has been saved the flag stays set, so this stop and every later one
		// sends action_updata_last_msg.
		if (isNeedSendBroadcast) {
			//发送更新最后一条消息的广播
			Intent intent = new Intent("action_updata_last_msg");
			sendBroadcast(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_user_info:
			//群资料/群管理
			String userid = UserInfoUtils.getUserID(getPageContext());
			// Membership is read from the local group table while handling the click on the UI
			// thread. Members get the management page with the full model, others the info page
			// with only the group id.
			boolean isGroupMember = TableGroupList.getInstance().isGroupMember(userid, paraModel.getId());
			
			if (isGroupMember) {
				//群管理
				Intent intent = new Intent(getPageContext(), GroupInfoManagerActivity.class);
				intent.putExtra("model", paraModel);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getPageContext(), GroupInfoActivity.class);
				intent.putExtra("group_id", paraModel.getId());
				startActivity(intent);
			}
			break;
		case R.id.ll_top_chat:
			//保存置顶信息
			saveOrUpdateChatSetInfo(0, topCheckBox.isChecked() ? 0 : 1);
			break;
		case R.id.tv_chat_history_look:
			//进入聊天记录查看
			Intent i = new Intent(getPageContext(), ChatRecordListActivity.class);
			i.putExtra("model", paraModel);
			// Chat type 2 makes the history page read and clear this page's group service
			// messages.
			i.putExtra("chat_type", 2);
			startActivity(i);
			break;
		case R.id.tv_chat_history_clear:
			//清空聊天记录
			showClearDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 弹出清空数据dialog
	 */
	private void showClearDialog(){
		DialogUtils.showOptionDialog(getPageContext(), getString(R.string.quit_clear_chat_record), new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
				clearMsgRecord();
			}
		}, new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
				
			}
		}, true);
	}
	
	/**
	 * 清空数据
	 */
	private void clearMsgRecord(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String userid = UserInfoUtils.getUserID(getPageContext());
				DbManager.getInstance().delMsgList(userid, false, paraModel.getId(), "",2);
				sendHandlerMessage(CLEAR_RECORD);
			}
		}).start();
	}
	
	/**
	 * 获取聊天设置信息
	 */
	private void getServiceSetInfo(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String userID = UserInfoUtils.getUserID(getPageContext());
				chatSetModels = TableChatSet.getInstance().getServiceSet(userID, paraModel.getId(), new String[]{"0","2"});
				sendHandlerMessage(GET_CHAT_SET);
			}
		}).start();
	}
	
	/**
	 * 加载群头像
	 */
	private void loadGroupPhoto(){
		GlideImageUtils.getInstence().loadImageWithPhoto(getPageContext(),
				GlideImageUtils.ImageShape.CIRCLE, paraModel.getId(), GlideImageUtils.ImageType.GROUP,
				null, photoImageView);
	}
	
	/**
	 * 加载群头像、名称及置顶设置的值
	 */
	private void setSetValue(){
		loadGroupPhoto();
		nameTextView.setText(new StringBuilder(String.valueOf(paraModel.getName())).append(getString(R.string.group_service)).toString());
		if (chatSetModels != null && chatSetModels.size() >0) {
			for (int i = 0; i < chatSetModels.size(); i++) {
				ChatSetListModel chatSetListModel = chatSetModels.get(i);
				//设置类型  0为置顶
				switch (chatSetListModel.getSetType()) {
				
				case 0:
					// A pin value of 1 checks the box, and any other value, including 0, unchecks
					// it. Set types other than 0 are ignored.
					if (chatSetListModel.getSetValue() == 1) {
						topCheckBox.setChecked(true);
					}else {
						topCheckBox.setChecked(false);
					}
					
					break;
				
				default:
					break;
				}
				
			}
		}
	}
	
	/**
	 * 保存或者更新聊天类型信息
	 * @param setType 设置类型  0为置顶
	 * @param setValue 设置值
	 */
	private void saveOrUpdateChatSetInfo(final int setType,final int setValue){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String userid = UserInfoUtils.getUserID(getPageContext());
				TableChatSet.getInstance().saveChatSetInfo(userid, paraModel.getId(), 2, setType, setValue, null);
				// setType and setValue travel in arg1 and arg2 so the handler knows which control
				// to update after the write.
				Message msg = getNewHandlerMessage();
				msg.what = SAVE_CHAT_SET;
				msg.arg1 = setType;
				msg.arg2 = setValue;
				sendHandlerMessage(msg);
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Any progress dialog is dismissed for every message code.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GET_CHAT_SET:
			changeLoadState(HHLoadState.SUCCESS);
			setSetValue();
			
			break;
		
		case SAVE_CHAT_SET:
			switch (msg.arg1) {
			//设置了置顶后需要在页面停止时发送广播
			case 0:
				isNeedSendBroadcast = true;
				// The checkbox is flipped only here, after the write has finished, so it matches
				// the saved value: with the box checked, 0 was saved and the box is now cleared.
				if (topCheckBox.isChecked()) {
					topCheckBox.setChecked(false);
				} else {
					topCheckBox.setChecked(true);
				}
				return;

			default:
				break;
			}
			break;
			
		case CLEAR_RECORD:
			//发送清空聊天记录的广播
			Intent intent = new Intent("action_clear_chat_record");
			// Same action and extras that ChatRecordListActivity sends, with chat type fixed to 2
			// and the group id as oper_id.
			intent.putExtra("chat_type", 2);
			intent.putExtra("oper_id", paraModel.getId());
			sendBroadcast(intent);
			break;
		default:
			break;
		}
	}

}
