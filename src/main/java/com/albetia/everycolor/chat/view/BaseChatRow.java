/*
 * Abstract chat row that shows one message and handles its send state. The constructor inflates
 * the subclass layout, finds the shared bubble, failure label and progress bar, lets the subclass
 * find its own views, then binds the message. Binding first applies the send state and attaches
 * listeners, then hands off to the subclass's onSetValue. Retrying a failed message and re-binding
 * an outgoing one that is still sending both queue it on the adapter's binder. Bubble taps and
 * long presses go to the subclass hooks.
 */
package com.albetia.everycolor.chat.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albetia.everycolor.chat.adapter.MsgListAdapter;
import com.albetia.everycolor.chat.model.BCMessage;
import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.ui.imp.OnOptionDialogClickListener;
import com.albetia.everycolor.utils.DialogUtils;
import com.brinonex.yaboshequ.R;

/**
 * 消息基础类
 * 
 */
public abstract class BaseChatRow extends LinearLayout {

	protected Context mContext;
	protected LayoutInflater mInflater;

	protected MsgListAdapter mAdapter;

	protected BCMessage mBcMessage;
	protected TransferParaModel mParaModel;

	protected LinearLayout mLinearLayout;

	private TextView faildTextView;
	private ProgressBar stateProgressBar;

	public BaseChatRow(Context context, BCMessage bcMessage,
			TransferParaModel paraModel, MsgListAdapter adapter) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mBcMessage = bcMessage;
		mParaModel = paraModel;
		mAdapter = adapter;
		// initView must run before setValue because setBaseValue uses the views found there. The
		// subclass hooks are called here, before the subclass constructor body runs.
		initView();
		setValue(mBcMessage);
	}

	private void initView() {
		onInflatView();
		// Every subclass layout must contain ll_chat_info, tv_chat_send_faild and pb_chat_send,
		// because setBaseValue uses all three without null checks.
		mLinearLayout = (LinearLayout) findViewById(R.id.ll_chat_info);

		faildTextView = (TextView) findViewById(R.id.tv_chat_send_faild);
		stateProgressBar = (ProgressBar) findViewById(R.id.pb_chat_send);

		onFindViewById();
	}

	/**
	 * Public so a row can be re-bound to another message. Each call replaces the listeners set by
	 * the previous call.
	 */
	public void setValue(BCMessage bcMessage) {
		mBcMessage = bcMessage;
		setBaseValue();
		onSetValue();
	}

	private void setBaseValue() {
		// 发送状态：0 成功，1 失败，2 发送中
		switch (mBcMessage.getSendState()) {
		case 0:
			stateProgressBar.setVisibility(View.GONE);
			faildTextView.setVisibility(View.GONE);
			break;

		case 1:
			stateProgressBar.setVisibility(View.GONE);
			faildTextView.setVisibility(View.VISIBLE);
			faildTextView.setOnClickListener(new onViewClickListener());
			break;

		case 2:
			// An outgoing message (from 0) that is still in the sending state is queued again
			// here. For an incoming one, both indicators keep whatever visibility they already
			// have.
			if (mBcMessage.getFrom() == 0) {
				sendMessage();
			}
			break;
		}

		// Taps on the bubble are wired only for message types other than 0. The long-press
		// listener is attached for every type.
		if (mBcMessage.getMsgType() != 0) {
			mLinearLayout.setOnClickListener(new onViewClickListener());
		}
		mLinearLayout.setOnLongClickListener(new onViewLongClickListener());

	}

	private void resendDialog() {
		OnOptionDialogClickListener sureListener = new OnOptionDialogClickListener() {

			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
				sendMessage();
			}
		};
		OnOptionDialogClickListener cancelListener = new OnOptionDialogClickListener() {

			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		};
		DialogUtils.showOptionDialog(mContext,
				mContext.getString(R.string.quit_resend_msg), sureListener,
				cancelListener, true);
	}

	/**
	 * Switches the indicators to progress before queuing, so the row shows progress at once. Chat
	 * type 1 goes to the group task queue and everything else to the single chat queue.
	 */
	private void sendMessage() {
		// 界面立即修改状态
		faildTextView.setVisibility(View.GONE);
		stateProgressBar.setVisibility(View.VISIBLE);
		// 修改参数
		mBcMessage.setParaModel(mParaModel);
		// With no binder nothing is queued, and the row keeps showing progress.
		if(mAdapter.getBinder()!=null){
			// 正式重发消息
			if (mBcMessage.getChatType() == 1) {
				mAdapter.getBinder().addGroupChatTask(mBcMessage);
			} else {
				mAdapter.getBinder().addChatTask(mBcMessage);
			}
		}
	}

	/** view级别的点击事件监听器 **/
	private class onViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {

			case R.id.tv_chat_send_faild:
				if(mAdapter.getBinder()!=null){
					// 弹窗提示是否重发消息
					resendDialog();
				}
				break;

			case R.id.ll_chat_info:
				onBubbleClick();
				break;

			}
		}
	}

	/** view级别的长按事件监听器 **/
	private class onViewLongClickListener implements View.OnLongClickListener {

		public boolean onLongClick(View view) {
			switch (view.getId()) {
			case R.id.ll_chat_info:
				onBubbleLongClick();
				break;
			}
			// Returning true consumes the long press, so no click is delivered after it.
			return true;
		}
	}

	/** 要实现该方法来加载布局 **/
	protected abstract void onInflatView();

	/** 要实现该方法来找到itemView **/
	protected abstract void onFindViewById();

	/** 要实现该方法来给这些item赋值 **/
	protected abstract void onSetValue();

	/** 要实现该方法来处理bubble上的点击事件 **/
	protected abstract void onBubbleClick();

	/** 要实现该方法来处理bubble上的长按事件 **/
	protected abstract void onBubbleLongClick();
}
