/*
 * Chat row for an image message. It sizes the image view from the picture's real dimensions, then
 * loads the thumbnail through Glide. A local picture is measured from its thumbnail file. A remote
 * picture's size is read from a "WxH" segment in its source file name, with a fixed box used when
 * that is missing. Tapping the bubble opens an image browser over the chat's stored images,
 * starting at this one. A long press shows the shared bubble menu.
 */
package com.albetia.everycolor.chat.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albetia.everycolor.ImageBrowerActivity;
import com.albetia.everycolor.chat.adapter.MsgListAdapter;
import com.albetia.everycolor.chat.imp.BaseChatRowBubbleLongListener;
import com.albetia.everycolor.chat.manager.DbManager;
import com.albetia.everycolor.chat.model.BCMessage;
import com.albetia.everycolor.chat.model.BaseObjectsImgModel;
import com.albetia.everycolor.chat.model.ImageBrowerModel;
import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.utils.TurnsUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.brinonex.yaboshequ.R;

import java.io.File;

/**
 * 消息图片类型
 * 
 */
public class BaseChatRowImage extends BaseChatRow {

	private static final String tag = BaseChatRowImage.class.getSimpleName();

	private ImageView imageView;

	public BaseChatRowImage(Context context, BCMessage bcMessage,
			TransferParaModel paraModel, MsgListAdapter adapter) {
		super(context, bcMessage, paraModel, adapter);
	}

	@Override
	protected void onInflatView() {
		// from == 1 selects the receive layout; any other value selects the send layout.
		mInflater.inflate(
				mBcMessage.getFrom() == 1 ? R.layout.item_base_chat_receive_image
						: R.layout.item_base_chat_send_image, this);
	}

	@Override
	protected void onFindViewById() {
		imageView = (ImageView) findViewById(R.id.iv_chat_image);
	}

	@Override
	protected void onSetValue() {
		BaseObjectsImgModel imgModel = mBcMessage.getImgModel();
		/******************************* 设置图片大小 *****************************/
		setImageSize(imgModel);
		HHLog.i(tag, "image==" + imgModel.getThumbImg());
		GlideImageUtils.getInstence().loadImage(mContext,
				GlideImageUtils.ImageShape.ROUND,
				GlideImageUtils.ImageType.IMAGE, imgModel.getThumbImg(),
				imageView);
	}

	@Override
	protected void onBubbleClick() {
		String userID = UserInfoUtils.getUserID(mContext);
		// The image list and start position come from the database, keyed by user, conversation
		// id, message id and chat type.
		ImageBrowerModel imgModel = DbManager.getInstance().getChatImage(
				userID, mBcMessage.getParaModel().getId(), mBcMessage.getMsgID(),
				mBcMessage.getChatType());
		// If the database has no entry, the tap does nothing.
		if (imgModel != null) {
			Intent intent = new Intent(getContext(), ImageBrowerActivity.class);
			intent.putExtra("flag_default_image_id", R.drawable.default_img);
			intent.putExtra("flag_image_list", imgModel.getImageLsit());
			intent.putExtra("flag_image_position", imgModel.getPosition());
			intent.putExtra("flag_image_length", imgModel.getImageLsit().size());
			getContext().startActivity(intent);
		}
	}

	@Override
	protected void onBubbleLongClick() {
		new BaseChatRowBubbleLongListener(mContext, mBcMessage, mAdapter)
				.onLongClick(mLinearLayout);
	}

	/**
	 * 设置图片大小
	 * 
	 * @param imgModel
	 */
	private void setImageSize(BaseObjectsImgModel imgModel) {
		if (imgModel.isLocal()) {// 本地
			setLocalImageSize(imgModel.getThumbImg());// 本地图片需要判等比缩放
		} else {
			setNetImageSize(imgModel.getSourceImg());
		}
	}

	/**
	 * 设置网络图片
	 * 
	 * @param sourceImg
	 */
	private void setNetImageSize(String sourceImg) {
		// The display width budget is a quarter of the screen. For example, a 1080-pixel-wide
		// screen gives 270.
		int width = HHScreenUtils.getScreenWidth(mContext) / 4;
		int height = HHScreenUtils.getScreenHeight(mContext) / 6;
		int image_width = 0, image_height = 0;
		// 先用_做分割
		String content[] = sourceImg.split("_");
		if (content.length > 0) {
			String temp = content[content.length - 1];
			// 根据正则 "\."转义字符分割
			String base[] = temp.split("\\.");
			if (base.length == 2) {
				// 上面已经做了分割，所以这里默认第一个是图片的宽高
				String imageInfo = base[0];
				String wh[] = imageInfo.split("x");
				if (wh.length == 2) {
					if (!TextUtils.isEmpty(wh[0]))
						image_width = TurnsUtils.getInt(wh[0], 0);
					if (!TextUtils.isEmpty(wh[1]))
						image_height = TurnsUtils.getInt(wh[1], 0);
				}
			}
		}
		LinearLayout.LayoutParams lParams;
		// If either dimension is unknown, the view gets a fixed box of screen width / 4 by screen
		// height / 6.
		if (image_width == 0 || image_height == 0) {
			HHLog.i(tag, "setNetImageSize==" + width + "==" + height);
			lParams = new LinearLayout.LayoutParams(width, height);
		} else {
			float ratio = (float) image_width / width;
			// The scale is the ratio rounded to the nearest whole number, and is never below 1.
			// Example: 640 / 270 ≈ 2.37 gives scale 2, so the view is 320x240. An image narrower
			// than the budget keeps its own size.
			int scale = ratio < 1 ? 1 : Math.round(ratio);
			HHLog.i(tag, "setNetImageSize===="+(image_width / scale)+"=="+(image_height/ scale));
			lParams = new LinearLayout.LayoutParams(image_width / scale,
					image_height / scale);
		}
		imageView.setLayoutParams(lParams);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	/**
	 * 设置本地图片
	 * 
	 * @param localPath
	 */
	private void setLocalImageSize(String localPath) {
		int width = HHScreenUtils.getScreenWidth(mContext) / 4;
		File file = new File(localPath);
		HHLog.i(tag, "setLocalImageSize==" + file.exists());
		// If the file is missing, the layout params are left unchanged.
		if (file.exists()) {
			BitmapFactory.Options option = new BitmapFactory.Options();
			// This reads only the width and height; the pixels are not decoded.
			option.inJustDecodeBounds = true;// 该参数为了得到图片的真实信息
			BitmapFactory.decodeFile(localPath, option);
			int image_width = option.outWidth;
			int image_height = option.outHeight;
			float ratio = (float) image_width / width;
			int scale = ratio < 1 ? 1 : Math.round(ratio);
			HHLog.i(tag, "setLocalImageSize=="+(image_width / scale)+"=="+(image_height/ scale));
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					image_width / scale, image_height / scale);
			imageView.setLayoutParams(lParams);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
	}

}
