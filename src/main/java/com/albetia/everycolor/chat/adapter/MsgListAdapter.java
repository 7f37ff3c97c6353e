/*
 * Renders a chat conversation as a list of BCMessage rows. getView picks a send or receive layout
 * from the message's sender flag and caches its child views in a ViewHolder kept on the recycled
 * view. setBaseValue then fills the shared parts: the time separator, the avatar, the sender info
 * or the system hint. After that, a row view chosen by message type goes into the content area.
 * Row views receive this adapter, so they can call back through getBinder and delMsg; delMsg needs
 * the adapter's context to be a BaseChatActivity.
 */
package com.albetia.everycolor.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.everycolor.chat.model.BCMessage;
import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.chat.model.TransferUserModel;
import com.albetia.everycolor.chat.service.MessageService;
import com.albetia.everycolor.chat.ui.BaseChatActivity;
import com.albetia.everycolor.chat.utils.DateUtils;
import com.albetia.everycolor.chat.view.BaseChatRowImage;
import com.albetia.everycolor.chat.view.BaseChatRowPacket;
import com.albetia.everycolor.chat.view.BaseChatRowText;
import com.albetia.everycolor.chat.view.BaseChatRowTransfer;
import com.albetia.everycolor.chat.view.BaseChatRowVideo;
import com.albetia.everycolor.chat.view.BaseChatRowVoice;
import com.albetia.everycolor.ui.CFriendInfoActivity;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHFormatUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;

import java.util.Date;
import java.util.List;

/**
 * 描述：消息列表
 */
public class MsgListAdapter extends HHBaseAdapter<BCMessage> {

	/***
	 * 消息服务的binder
	 */
	private MessageService.TaskBinder binder;

	/**
	 * 对方用户信息
	 **/
	private TransferParaModel paraModel;

	/**
	 * 自己信息
	 */
	private TransferUserModel userModel;

	/**
	 * para describes the other side of the chat (a peer or a group) and user the signed-in user;
	 * both are read while binding rows and handling avatar clicks, and para is also handed to each
	 * row view.
	 */
	public MsgListAdapter(Context context, List<BCMessage> models, MessageService.TaskBinder binder, TransferParaModel para, TransferUserModel user) {
		super(context, models);
		this.binder = binder;
		this.paraModel = para;
		this.userModel = user;
	}

	@Override
	public int getViewTypeCount() {
		// Only two layouts exist, send and receive, so the value returned by getItemViewType must
		// stay at 0 or 1 for the list view to hand back a recycled view of the matching layout.
		return 2;
	}

	// item类型--from为0，是自己发的；from为1，是别人发的
	@Override
	public int getItemViewType(int position) {
		// The sender flag doubles as the view type, so a recycled convertView already has the
		// layout that matches the message being bound.
		return getList().get(position).getFrom();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder;
		// 初始化布局
		if (convertView == null) {
			holder = new ViewHolder();
			// 接收布局
			if (type == 1) {
				convertView = View.inflate(getContext(), R.layout.item_base_chat_receive, null);
			} else if (type == 0) {
				// 发送布局
				convertView = View.inflate(getContext(), R.layout.item_base_chat_send, null);
			}

			// These lookups run only when a view is first inflated; the holder is stored as the
			// view's tag so later binds reuse the found children.
			holder.timeTextView = HHViewHelper.getViewByID(convertView, R.id.tv_chat_time);
			holder.headImageView = HHViewHelper.getViewByID(convertView, R.id.iv_chat_head);
			holder.infoLayout = HHViewHelper.getViewByID(convertView, R.id.ll_chat_user_info);
			holder.contentLayout = HHViewHelper.getViewByID(convertView, R.id.ll_chat_content);
			holder.positionTextView = HHViewHelper.getViewByID(convertView, R.id.tv_chat_position);
			holder.nameTextView = HHViewHelper.getViewByID(convertView, R.id.tv_chat_name);
			holder.hintTextView = HHViewHelper.getViewByID(convertView, R.id.tv_chat_hint);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BCMessage model = getList().get(position);
		// 设置公共布局内容
		setBaseValue(holder, position);
		// 设置自定义内容
		holder.contentLayout.removeAllViews();
		// The content area was emptied first because a recycled view still holds the previous
		// message's row. A new row view is built on every bind and gets this adapter so it can
		// reach getBinder and delMsg. Type 6 adds nothing here because setBaseValue shows its text
		// in the hint view and hides the content area.
		switch (model.getMsgType()) {
		case 0:// 文本
			holder.contentLayout.addView(new BaseChatRowText(getContext(), model, paraModel, this));
			break;
		case 1:// 图片
			holder.contentLayout.addView(new BaseChatRowImage(getContext(), model, paraModel, this));
			break;
		case 2:// 语音
			holder.contentLayout.addView(new BaseChatRowVoice(getContext(), model, paraModel, this));
			break;
		case 3:// 转账
			holder.contentLayout.addView(new BaseChatRowTransfer(getContext(), model, paraModel, this));
			break;
		case 4:// 视频
			holder.contentLayout.addView(new BaseChatRowVideo(getContext(), model, paraModel, this));
			break;
		case 5:// 红包
			holder.contentLayout.addView(new BaseChatRowPacket(getContext(), model, paraModel, this));
			break;
		case 6:// 提示消息直接显示
			break;
		default:
			break;
		}
		return convertView;
	}

	/** 这个类的属性，只能被MsgListAdapter的方法访问 **/
	private class ViewHolder {
		// 打开页面与上一条大于三分钟时显示
		TextView timeTextView;
		// 头像
		ImageView headImageView;
		// 用户信息布局
		LinearLayout infoLayout;
		// 消息正文布局
		LinearLayout contentLayout;
		// 用户职位
		TextView positionTextView;
		// 用户昵称
		TextView nameTextView;
		// 消息提示信息
		TextView hintTextView;
	}

	/*** 设置基本正文布局的值 */
	private void setBaseValue(ViewHolder holder, int position) {
		// 拿到当前的这条信息
		BCMessage model = getList().get(position);
		// 设置时间的显示
		if (isTimeShow(position)) {
			// Every visibility is set in both branches because the holder is reused across
			// messages; leaving one unset would carry the previous row's state into this one.
			holder.timeTextView.setVisibility(View.VISIBLE);
			holder.timeTextView.setText(DateUtils.getChatDate(getContext(), model.getTime()));
		} else {
			holder.timeTextView.setVisibility(View.GONE);
		}
		// 系统消息不显示头像，不显示用户信息，不显示聊天内容，显示提示信息，
		if (model.getMsgType() == 6) {
			holder.headImageView.setVisibility(View.GONE);
			holder.infoLayout.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.GONE);
			holder.hintTextView.setVisibility(View.VISIBLE);
			holder.hintTextView.setText(model.getContent());
		} else {
			holder.hintTextView.setVisibility(View.GONE);
			holder.headImageView.setVisibility(View.VISIBLE);
			holder.contentLayout.setVisibility(View.VISIBLE);
			// Chat type 0 shows only avatars, type 1 adds name and job for other people's
			// messages, and type 2 shows the group image for incoming messages. INVISIBLE, unlike
			// GONE, keeps the info area's space reserved in the layout.
			switch (model.getChatType()) {
			case 0:// 单聊
				holder.infoLayout.setVisibility(View.INVISIBLE);
				// 判断消息是自己发的还是别人发的，from为0就是自己发的，显示自己的头像，否则显示对方的头像
				if (model.getFrom() == 0) {
					setUserHead(holder.headImageView, userModel.getHxCode(), userModel.getSex());
				} else {
					setUserHead(holder.headImageView, paraModel.getHxCode(), paraModel.getSex());
				}
				break;
			case 1: {
				// 判断消息是自己发的还是别人发的，from为0就是自己发的，显示自己的头像和信息，否则显示对方的头像、昵称、职位
				if (model.getFrom() == 0) {
					holder.infoLayout.setVisibility(View.INVISIBLE);
					setUserHead(holder.headImageView, userModel.getHxCode(), userModel.getSex());
				} else {
					holder.infoLayout.setVisibility(View.VISIBLE);
					// In chat type 1 each incoming message carries its own sender in getUserInfo,
					// whereas chat type 0 takes the other side from paraModel.
					setUserHead(holder.headImageView, model.getUserInfo().getHxCode(), model.getUserInfo().getSex());
					// 职位
					if (TextUtils.isEmpty(model.getUserInfo().getJobName())) {
						holder.positionTextView.setVisibility(View.GONE);
					} else {
						holder.positionTextView.setVisibility(View.VISIBLE);
						holder.positionTextView.setText(model.getUserInfo().getJobName());
					}
					// 昵称
					String name;
					// The display name falls back in order: group remark, then user name, then
					// hxCode. For example, an empty remark with user name "abc" shows "abc".
					if (TextUtils.isEmpty(model.getUserInfo().getGroupRemark())) {
						if (TextUtils.isEmpty(model.getUserInfo().getUserName())) {
							name = model.getUserInfo().getHxCode();
						} else {
							name = model.getUserInfo().getUserName();
						}
					} else {
						name = model.getUserInfo().getGroupRemark();
					}
					holder.nameTextView.setText(name);
				}
				break;
			}
			case 2: {
				// 客服显示群头像，不显示用户信息
				holder.infoLayout.setVisibility(View.INVISIBLE);
				// 判断消息是自己发的还是别人发的，from为0就是自己发的，显示自己的头像，否则显示对方的头像
				if (model.getFrom() == 0) {
					setUserHead(holder.headImageView, userModel.getHxCode(), userModel.getSex());
				} else {
					// Incoming messages here load the GROUP image keyed by the peer model's id
					// rather than a user avatar, so no sex value is passed.
					GlideImageUtils.getInstence().loadImageWithPhoto(getContext(),
							GlideImageUtils.ImageShape.CIRCLE,
							paraModel.getId(), GlideImageUtils.ImageType.GROUP, null,
							holder.headImageView);
				}
				break;
			}
			default:
				break;
			}
			// A new listener is attached on each bind so a click acts on the message now shown,
			// not the one the recycled view held before.
			holder.headImageView.setOnClickListener(new OnSingleClickListener(model));
		}
	}

	// 设置对话者的头像
	private void setUserHead(final ImageView imageView, String login_name, String sex) {
		// Loads a circular USER avatar keyed by login_name, with sex passed along to the loader.
		GlideImageUtils.getInstence().loadImageWithPhoto(getContext(), GlideImageUtils.ImageShape.CIRCLE, login_name,
				GlideImageUtils.ImageType.USER, sex, imageView);
	}

	// 判断时间一行是否显示
	private boolean isTimeShow(int position) {
		// Position 0 is checked first so isTime5 never reads index -1. Example: a previous message
		// at 10:00:00 000 and the current one at 10:03:00 000 differ by 180000 ms, which is within
		// the limit, so no time row appears; one millisecond later the time row would show.
		return position == 0 || !isTime5(position);
	}

	// 与上一条消息时间差不超过3分钟
	private boolean isTime5(int position) {
		// 本条消息的时间
		Date nextDate = HHFormatUtils.convertToDate(getList().get(position).getTime(),
				"yyyy-MM-dd HH:mm:ss SSS");
		// Stored times may or may not include milliseconds; when parsing with the millisecond
		// pattern yields null, the seconds-only pattern is tried.
		if (nextDate == null) {
			nextDate = HHFormatUtils.convertToDate(getList().get(position).getTime(), "yyyy-MM-dd HH:mm:ss");
		}
		// 上一条消息时间
		Date preDate = HHFormatUtils.convertToDate(getList().get(position - 1).getTime(),
				"yyyy-MM-dd HH:mm:ss SSS");
		if (preDate == null) {
			preDate = HHFormatUtils.convertToDate(getList().get(position - 1).getTime(), "yyyy-MM-dd HH:mm:ss");
		}
		// 若是两条消息间隔不超过3分钟，返回true
		return nextDate.getTime() - preDate.getTime() <= 1000 * 60 * 3;
	}

	/*** 头像的点击事件 */
	private class OnSingleClickListener implements View.OnClickListener {
		private BCMessage model;

		public OnSingleClickListener(BCMessage model) {
			this.model = model;
		}

		@Override
		public void onClick(View v) {
			// Own messages open the signed-in user's profile. For others, chat type 0 uses the
			// peer's id and chat type 1 uses the sender id stored on the message; any other chat
			// type, such as 2, does nothing.
			if (model.getFrom() == 0) {
				Intent intent = new Intent(getContext(), CFriendInfoActivity.class);
				intent.putExtra("id", userModel.getUserID());
				getContext().startActivity(intent);
			} else {
				switch (model.getChatType()) {
				case 0: {
					Intent intent = new Intent(getContext(), CFriendInfoActivity.class);
					intent.putExtra("id", paraModel.getId()); //好友ID
					getContext().startActivity(intent);
					break;
				}
				case 1: {
					Intent intent = new Intent(getContext(), CFriendInfoActivity.class);
					intent.putExtra("id", model.getUserInfo().getUserID()); //好友ID
					getContext().startActivity(intent);
					break;
				}
				default:
					break;
				}
			}
		}
	};

	/*** 返回binder给消息行使用 **/
	public MessageService.TaskBinder getBinder() {
		// Gives row views the same binder that was passed to the constructor.
		return binder;
	}

	/*** 删除某条消息记录 */
	public void delMsg(BCMessage model) {
		((BaseChatActivity) getContext()).delSingleMsg(model);
	}

}
