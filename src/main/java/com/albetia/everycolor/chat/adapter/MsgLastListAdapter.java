/*
 * Renders the conversation list. For each model it sets the avatar and title by chat type, a
 * content summary and send-state marker by message type, a month-day time, an unread badge capped
 * at "99+", and a pinned background. Peer and group details come from parsing the model's info
 * JSON into TransferUserModel or GroupObjectsModel. Rows are recycled through a ViewHolder tag, so
 * each branch resets visibility, drawables and background that another branch may have set.
 * setSendValue is the shared helper that turns a send-state code into the marker view.
 */
package com.albetia.everycolor.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.albetia.everycolor.chat.model.GroupObjectsModel;
import com.albetia.everycolor.chat.model.MsgLastModel;
import com.albetia.everycolor.chat.model.TransferUserModel;
import com.albetia.everycolor.chat.utils.EmotionUtils;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHFormatUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 消息界面列表适配器
 */
public class MsgLastListAdapter extends HHBaseAdapter<MsgLastModel> {

	public MsgLastListAdapter(Context context, List<MsgLastModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = View.inflate(getContext(), R.layout.item_main_msg_list, null);
			holder.imageView = (ImageView) HHViewHelper.getViewByID(convertView, R.id.img_user_head);
			holder.unreadCountView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_unread_count);
			holder.titleTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_msg_title);
			holder.contentTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_msg_content);
			holder.timeTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_msg_time);
			holder.sendTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_msg_send_state);
			holder.bgLayout = (LinearLayout) HHViewHelper.getViewByID(convertView, R.id.ll_msg_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MsgLastModel model = getList().get(position);

		// A null entry is not bound, and the row is returned as it was.
		if (model != null) {
			// Both branches set a background so that a recycled row drops the previous
			// conversation's pinned look.
			if (model.isTop()) {
				holder.bgLayout.setBackgroundResource(com.albetia.hhbaseutils.R.color.background);
			} else {
				holder.bgLayout.setBackgroundResource(com.albetia.hhbaseutils.R.color.white);
			}
			// Chat types 0 to 4 are handled; any other value leaves the avatar and title as they
			// were.
			switch (model.getChatType()) {
			case 0: // 单聊
				// For a one-to-one chat, info holds the peer user as JSON; its getHxCode value
				// keys the avatar, and an empty sex falls back to "0".
				TransferUserModel userModel = JsonParse.getModel(TransferUserModel.class, model.getInfo(), false);

				GlideImageUtils.getInstence().loadImageWithPhoto(getContext(), GlideImageUtils.ImageShape.CIRCLE,
						userModel.getHxCode(), GlideImageUtils.ImageType.USER,
						TextUtils.isEmpty(userModel.getSex()) ? "0" : userModel.getSex(), holder.imageView);

				holder.titleTextView.setText(userModel.getUserName());
				holder.titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

				break;

			case 1: // 群聊
				GroupObjectsModel groupModel = JsonParse.getModel(GroupObjectsModel.class, model.getInfo(), false);

				GlideImageUtils.getInstence().loadImageWithPhoto(getContext(), GlideImageUtils.ImageShape.CIRCLE,
						groupModel.getGroupID(), GlideImageUtils.ImageType.GROUP, null, holder.imageView);

				holder.titleTextView.setText(groupModel.getGroupName());
				// Only group chats get the right-hand group drawable; every other case clears
				// compound drawables so that a recycled row does not keep it.
				holder.titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.find_group, 0);

				break;

			case 2: // 客服聊天
				GroupObjectsModel groupServiceModel = JsonParse.getModel(GroupObjectsModel.class, model.getInfo(),
						false);

				GlideImageUtils.getInstence().loadImageWithPhoto(getContext(), GlideImageUtils.ImageShape.CIRCLE,
						groupServiceModel.getGroupID(), GlideImageUtils.ImageType.GROUP, null, holder.imageView);

				// A service chat's title is the group name with the service suffix from resources
				// appended.
				holder.titleTextView.setText(groupServiceModel.getGroupName() + getContext().getString(R.string.group_service));
				holder.titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				break;

			case 3: // 群信息
				// Types 3 and 4 are system entries that load a fixed local drawable through Glide,
				// using the same image as the placeholder.
				Glide.with(getContext()).load(R.drawable.msg_group_notice)
						.placeholder(R.drawable.msg_group_notice).into(holder.imageView);
				holder.titleTextView.setText(R.string.msg_group_notice);
				holder.titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				break;

			case 4: // 好友通知
				Glide.with(getContext()).load(R.drawable.request_default)
						.placeholder(R.drawable.request_default).into(holder.imageView);
				holder.titleTextView.setText(R.string.friend_request);
				holder.titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				break;
			}
			
			switch (model.getMsgType()) {
			case 0: // 文字
				// Chat types above 2, the notice and friend-request entries, show plain content
				// and hide the marker. Types 0 to 2 pass the content through EmotionUtils for
				// emoticon replacement and show their send state.
				if (model.getChatType() > 2) {
					holder.contentTextView.setText(model.getContent());
					holder.sendTextView.setVisibility(View.GONE);
				} else {
					setSendValue(holder.sendTextView, model.getSendState());
					EmotionUtils.replaceEmotion(holder.contentTextView, model.getContent(), true);
				}
				break;
				
			case 1: // 图片
				setSendValue(holder.sendTextView, model.getSendState());
				holder.contentTextView.setText(R.string.msg_image);
				break;
				
			case 2: // 语音
				setSendValue(holder.sendTextView, model.getSendState());
				holder.contentTextView.setText(R.string.msg_voice);
				break;
				
			case 3: // 转账
				setSendValue(holder.sendTextView, model.getSendState());
				holder.contentTextView.setText(R.string.msg_transfer);
				break;
				
			case 4: // 视频
				setSendValue(holder.sendTextView, model.getSendState());
				holder.contentTextView.setText(R.string.msg_video);
				break;
				
			case 5: // 红包
				setSendValue(holder.sendTextView, model.getSendState());
				holder.contentTextView.setText(R.string.msg_packet);
				break;
				
			// Type 6 shows the raw content as plain text, without the emoticon replacement used
			// for type 0.
			case 6:
				setSendValue(holder.sendTextView, model.getSendState());
				holder.contentTextView.setText(model.getContent());
				break;
			}

			// The time is parsed first with a trailing millisecond field. If that returns null,
			// the time is parsed again with a pattern that ends at seconds. Either way only the
			// month and day are shown.
			String time = HHFormatUtils.convertToString(model.getTime(), "yyyy-MM-dd HH:mm:ss SSS", "MM-dd");
			
			if(time == null){
				time = HHFormatUtils.convertToString(model.getTime(), "yyyy-MM-dd HH:mm:ss", "MM-dd");
			}
			
			holder.timeTextView.setText(time);

			// A count of 1 to 99 is shown as is, and 100 or more shows "99+". For example, 7 gives
			// "7" and 150 gives "99+"; zero or a negative count hides the badge.
			if (model.getUnreadCount() > 0) {
				holder.unreadCountView.setVisibility(View.VISIBLE);

				if (model.getUnreadCount() > 99) {
					holder.unreadCountView.setText("99+");
				} else {
					holder.unreadCountView.setText(model.getUnreadCount() + "");
				}
			} else {
				holder.unreadCountView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	private class ViewHolder {
		ImageView imageView;
		TextView unreadCountView;
		TextView titleTextView;
		TextView contentTextView;
		TextView timeTextView;
		TextView sendTextView;
		LinearLayout bgLayout;
	}
	
	/**
	 * 设置发送状态的值
	 * 
	 * @param editState
	 * @param state
	 */
	private void setSendValue(final TextView editState,int state)
	{
		String str = state + "";
		if(TextUtils.isEmpty(str)){
			state = 0;
		}
		// Code 0 hides the marker. Codes 1 and 2 show the failed or sending icon with empty text.
		// Code 3 shows the draft text with no icon. Any other code leaves the view untouched.
		switch (state) {
		case 3: //草稿
			editState.setVisibility(View.VISIBLE);
			editState.setText(getContext().getString(R.string.msg_draft ));
			// The icons are cleared here because a recycled view may still carry the failed or
			// sending icon.
			editState.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			break;
			
		case 0: //发送成功
			editState.setVisibility(View.GONE);
			break;
			
		case 1: //失败
			editState.setVisibility(View.VISIBLE);
			// The text is emptied because the same view may have shown the draft text for an
			// earlier row.
			editState.setText("");
			editState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.msg_send_filed_small, 0, 0, 0);
			break;
			
		case 2: //正在发送
			editState.setVisibility(View.VISIBLE);
			editState.setText("");
			editState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.msg_send_ing, 0, 0, 0);
			break;

		default:
			break;
		}
	}

}
