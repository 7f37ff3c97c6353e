/*
 * Chat row for a video message. It loads a rounded thumbnail and shows the video's size and
 * duration as the model gives them. The thumbnail comes from the model's image path when there is
 * one. Otherwise it is built from the video file through CommonUtils. Tapping the bubble hands the
 * file to whichever app handles video. A long press shows the shared bubble menu.
 */
package com.albetia.everycolor.chat.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.everycolor.chat.adapter.MsgListAdapter;
import com.albetia.everycolor.chat.imp.BaseChatRowBubbleLongListener;
import com.albetia.everycolor.chat.model.BCMessage;
import com.albetia.everycolor.chat.model.BaseObjectsVideoModel;
import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.utils.CommonUtils;
import com.albetia.everycolor.utils.glide.GlideRoundTransform;
import com.albetia.hhbaseutils.HHLog;
import com.brinonex.yaboshequ.R;

/**
 * 视频
 * 
 */
public class BaseChatRowVideo extends BaseChatRow {
	private ImageView imageView;

	private TextView sizeTextView, timeTextView;

	public BaseChatRowVideo(Context context, BCMessage bcMessage,
			TransferParaModel paraModel, MsgListAdapter adapter) {
		super(context, bcMessage, paraModel, adapter);
	}

	@Override
	protected void onInflatView() {
		// from == 1 selects the receive layout; any other value selects the send layout.
		mInflater.inflate(
				mBcMessage.getFrom() == 1 ? R.layout.item_base_chat_receive_video
						: R.layout.item_base_chat_send_video, this);
	}

	@Override
	protected void onFindViewById() {
		imageView = (ImageView) findViewById(R.id.iv_chat_image);
		sizeTextView = (TextView) findViewById(R.id.tv_video_size);
		timeTextView = (TextView) findViewById(R.id.tv_video_time);
	}

	@Override
	protected void onSetValue() {
		BaseObjectsVideoModel videoModel = mBcMessage.getVideoModel();
		HHLog.i("xiao", "model=="+videoModel.toJson());
		// 设置缩略图
		loadImage(videoModel);
		// Size and duration are set as the model gives them, with no formatting here.
		sizeTextView.setText(videoModel.getSize());
		timeTextView.setText(videoModel.getDuration());
	}

	@Override
	protected void onBubbleClick() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(mBcMessage.getVideoModel().getFilePath()), "video/*");
		// FLAG_ACTIVITY_NEW_TASK lets the player start even when mContext is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	@Override
	protected void onBubbleLongClick() {
		new BaseChatRowBubbleLongListener(mContext, mBcMessage, mAdapter)
				.onLongClick(mLinearLayout);
	}

	private void loadImage(BaseObjectsVideoModel videoModel) {
		// Without an image path, the bytes come from getVideoImageWithByte, using the local flag
		// and the file path. Both branches use the same placeholder, rounding transform and
		// cross-fade.
		if(TextUtils.isEmpty(videoModel.getImagePath())){
			Glide.with(mContext)
			.load(CommonUtils.getVideoImageWithByte(videoModel.isLocal(),videoModel.getFilePath()))
			.placeholder(R.drawable.default_img)
			.transform(new GlideRoundTransform(mContext))
			.crossFade()
			.into(imageView);
		}else{
			Glide.with(mContext)
			.load(videoModel.getImagePath())
			.placeholder(R.drawable.default_img)
			.transform(new GlideRoundTransform(mContext))
			.crossFade()
			.into(imageView);
		}
	}
}
