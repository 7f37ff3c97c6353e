/*
 * Chat row for a plain text message. It shows the content with emotion codes replaced by the
 * replaceEmotion helper. A tap does nothing. A long press shows the shared bubble menu.
 */
package com.albetia.everycolor.chat.view;

import android.content.Context;
import android.widget.TextView;

import com.albetia.everycolor.chat.adapter.MsgListAdapter;
import com.albetia.everycolor.chat.imp.BaseChatRowBubbleLongListener;
import com.albetia.everycolor.chat.model.BCMessage;
import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.chat.utils.EmotionUtils;
import com.brinonex.yaboshequ.R;

/**
 * 消息文本
 * 
 */
public class BaseChatRowText extends BaseChatRow {

	private TextView contentTextView;

	public BaseChatRowText(Context context, BCMessage bcMessage,
			TransferParaModel paraModel, MsgListAdapter adapter) {
		super(context, bcMessage, paraModel, adapter);
	}

	@Override
	protected void onInflatView() {
		// from == 1 selects the receive layout; any other value selects the send layout.
		mInflater.inflate(
				mBcMessage.getFrom() == 1 ? R.layout.item_base_chat_receive_text
						: R.layout.item_base_chat_send_text, this);
	}

	@Override
	protected void onFindViewById() {
		contentTextView = (TextView) findViewById(R.id.tv_chat_content);
	}

	@Override
	protected void onSetValue() {
		// The content is passed unchanged, together with the target view, so the helper can set
		// the converted text itself.
		EmotionUtils
				.replaceEmotion(contentTextView, mBcMessage.getContent(), true);
	}

	@Override
	protected void onBubbleClick() {
		// 什么都不做
	}

	@Override
	protected void onBubbleLongClick() {
		new BaseChatRowBubbleLongListener(mContext, mBcMessage, mAdapter)
				.onLongClick(mLinearLayout);
	}

}
