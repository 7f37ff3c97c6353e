/*
 * Chat row for a red packet message. It parses the message content as JSON into a packet model and
 * shows the packet's memo, or a default hint when the memo is empty. A tap is passed to the packet
 * listener with the bubble view. A long press shows the shared bubble menu.
 */
package com.albetia.everycolor.chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.albetia.everycolor.chat.adapter.MsgListAdapter;
import com.albetia.everycolor.chat.imp.BaseChatRowBubbleLongListener;
import com.albetia.everycolor.chat.imp.BaseChatRowPacketListener;
import com.albetia.everycolor.chat.model.BCMessage;
import com.albetia.everycolor.chat.model.BaseObjectsPacketModel;
import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.data.JsonParse;
import com.brinonex.yaboshequ.R;

/**
 * 红包类型
 * 
 */
public class BaseChatRowPacket extends BaseChatRow {

	private TextView hintTextView;

	public BaseChatRowPacket(Context context, BCMessage bcMessage,
			TransferParaModel paraModel, MsgListAdapter adapter) {
		super(context, bcMessage, paraModel, adapter);
	}

	@Override
	protected void onInflatView() {
		// from == 1 selects the receive layout; any other value selects the send layout.
		mInflater.inflate(
				mBcMessage.getFrom() == 1 ? R.layout.item_base_chat_receive_packet
						: R.layout.item_base_chat_send_packet, this);
	}

	@Override
	protected void onFindViewById() {
		hintTextView = (TextView) findViewById(R.id.tv_chat_packet_hint);
	}

	@Override
	protected void onSetValue() {
		// The content is parsed again on every bind; no parsed model is kept on the row.
		BaseObjectsPacketModel packetModel = JsonParse.getModel(
				BaseObjectsPacketModel.class, mBcMessage.getContent(), false);
		String hint = packetModel.getMemo();
		// An empty or null memo falls back to the hint_packet_memo string.
		if (TextUtils.isEmpty(hint)) {
			hint = mContext.getString(R.string.hint_packet_memo);
		}
		hintTextView.setText(hint);
	}

	@Override
	protected void onBubbleClick() {
		// A new listener is built on every tap from the current message and adapter, so it always
		// sees the latest binding.
		new BaseChatRowPacketListener(mContext, mBcMessage, mAdapter)
				.onClick(mLinearLayout);
	}

	@Override
	protected void onBubbleLongClick() {
		new BaseChatRowBubbleLongListener(mContext, mBcMessage, mAdapter)
				.onLongClick(mLinearLayout);
	}

}
