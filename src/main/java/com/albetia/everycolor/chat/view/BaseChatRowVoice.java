/*
 * Chat row for a voice message. It shows the clip length and an unread marker, which is visible
 * only while the play state is 0. Tapping the bubble first records the clip as played in the
 * database when it was unread. It then starts playback through a play listener that is given the
 * voice icon and the marker. A long press shows the shared bubble menu.
 */
package com.albetia.everycolor.chat.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.everycolor.chat.adapter.MsgListAdapter;
import com.albetia.everycolor.chat.imp.BaseChatRowBubbleLongListener;
import com.albetia.everycolor.chat.imp.BaseChatRowVoicePlayListener;
import com.albetia.everycolor.chat.manager.DbManager;
import com.albetia.everycolor.chat.model.BCMessage;
import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.brinonex.yaboshequ.R;

/**
 * 消息语音类型
 * 
 */
public class BaseChatRowVoice extends BaseChatRow {

	private TextView lenthTextView;
	private ImageView playStateImageView;

	private ImageView voiceImageView;

	public BaseChatRowVoice(Context context, BCMessage bcMessage,
			TransferParaModel paraModel, MsgListAdapter adapter) {
		super(context, bcMessage, paraModel, adapter);
	}

	@Override
	protected void onInflatView() {
		// from == 1 selects the receive layout; any other value selects the send layout.
		mInflater.inflate(
				mBcMessage.getFrom() == 1 ? R.layout.item_base_chat_receive_voice
						: R.layout.item_base_chat_send_voice, this);
	}

	@Override
	protected void onFindViewById() {
		voiceImageView = (ImageView) findViewById(R.id.iv_chat_voice);
		playStateImageView = (ImageView) findViewById(R.id.iv_chat_voice_read);
		lenthTextView = (TextView) findViewById(R.id.tv_chat_voice_time);
	}

	@Override
	protected void onSetValue() {
		if (mBcMessage.getPlayState() == 0) {
			playStateImageView.setVisibility(View.VISIBLE);
		} else {
			playStateImageView.setVisibility(View.GONE);
		}
		// The length is the model's voice time followed by a double-quote character.
		lenthTextView.setText(mBcMessage.getVoiceModel().getVoiceTime() + "\"");
	}

	@Override
	protected void onBubbleClick() {
		// Only a play state of 0 triggers the database update, so replaying a clip does not write
		// again. The update is keyed by user, chat type and message id.
		if (mBcMessage.getPlayState() == 0) {
			String userID = UserInfoUtils.getUserID(mContext);
			// 更新数据库
			DbManager.getInstance().updateVoicePlayState(userID,
					mBcMessage.getChatType(), mBcMessage.getMsgID());
		}
		// The icon and marker views are passed so the listener can change them during playback.
		new BaseChatRowVoicePlayListener(mContext, mBcMessage, voiceImageView,
				playStateImageView).onClick(mLinearLayout);
	}

	@Override
	protected void onBubbleLongClick() {
		new BaseChatRowBubbleLongListener(mContext, mBcMessage, mAdapter)
				.onLongClick(mLinearLayout);
	}

}
