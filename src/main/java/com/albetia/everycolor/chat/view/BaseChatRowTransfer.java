/*
 * Chat row for a transfer message. It parses the content as JSON into a transfer model and shows
 * its memo and amount. When the memo is empty, a default hint is shown, and which hint depends on
 * whether the message was sent or received. Tapping the bubble opens the transfer record list. A
 * long press shows the shared bubble menu.
 */
package com.albetia.everycolor.chat.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.albetia.everycolor.chat.adapter.MsgListAdapter;
import com.albetia.everycolor.chat.imp.BaseChatRowBubbleLongListener;
import com.albetia.everycolor.chat.model.BCMessage;
import com.albetia.everycolor.chat.model.BaseObjectsTransferModel;
import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.ui.UserTransferRecordListActivity;
import com.albetia.hhbaseutils.HHLog;
import com.brinonex.yaboshequ.R;

/**
 * 转账类型
 * 
 */
public class BaseChatRowTransfer extends BaseChatRow {

	private TextView nameTextView, priceTextView;

	public BaseChatRowTransfer(Context context, BCMessage bcMessage,
			TransferParaModel paraModel, MsgListAdapter adapter) {
		super(context, bcMessage, paraModel, adapter);
	}

	@Override
	protected void onInflatView() {
		// from == 1 selects the receive layout; any other value selects the send layout.
		mInflater.inflate(
				mBcMessage.getFrom() == 1 ? R.layout.item_base_chat_receive_transfer
						: R.layout.item_base_chat_send_transfer, this);
	}

	@Override
	protected void onFindViewById() {
		nameTextView = (TextView) findViewById(R.id.tv_chat_goods_name);
		priceTextView = (TextView) findViewById(R.id.tv_chat_goods_price);
	}

	@Override
	protected void onSetValue() {
		HHLog.i("xiao", "content=="+mBcMessage.getContent());
		BaseObjectsTransferModel transferModel = JsonParse.getModel(BaseObjectsTransferModel.class, mBcMessage
				.getContent(), false);
		String memo = transferModel.getMemo();
		if (TextUtils.isEmpty(memo)) {
			// from == 0 counts as sent and gets the send hint. Any other value gets the receive
			// hint.
			if (mBcMessage.getFrom() == 0) {
				memo = mContext.getString(R.string.transfer_default_send_hint);
			} else {
				memo = mContext
						.getString(R.string.transfer_default_receive_hint);
			}
		}
		nameTextView.setText(memo);
		// The amount is shown exactly as the model returns it, with no formatting here.
		priceTextView.setText(transferModel.getMoney());
	}

	@Override
	protected void onBubbleClick() {
		// The tap opens the general record list; no data about this message is put on the intent.
		Intent intent = new Intent(mContext, UserTransferRecordListActivity.class);
		mContext.startActivity(intent);
	}

	@Override
	protected void onBubbleLongClick() {
		new BaseChatRowBubbleLongListener(mContext, mBcMessage, mAdapter)
				.onLongClick(mLinearLayout);
	}

}
