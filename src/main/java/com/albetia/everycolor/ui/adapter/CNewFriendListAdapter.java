/*
 * Shows incoming friend requests as list rows and lets the user accept one. getView fills each row
 * with an avatar, a display name (nick name, else login name), the verification message and an
 * action button styled by the relation state. Rows whose state is not "3" get a click listener
 * bound to their position. A click runs the accept call on a new thread, which posts the parsed
 * response code to a Handler tied to the thread that built the listener. The Handler shows a toast
 * for each code and, on success, restyles the button, broadcasts "action_friend_relation" and
 * messages the other user.
 */
package com.albetia.everycolor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.everycolor.chat.manager.RequestMsgManager;
import com.albetia.everycolor.data.ContactsDataManager;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.ui.model.GroupMemberRelationListModel;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 好友请求列表适配器
 * 
 */
public class CNewFriendListAdapter extends HHBaseAdapter<GroupMemberRelationListModel> {

	@SuppressWarnings("unchecked")
	public CNewFriendListAdapter(Context context, List<GroupMemberRelationListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupMemberRelationListModel relationModel = null;
		ViewHolder holder = null;
		if (convertView == null) {
			// A row is inflated and its child views looked up only when no recycled view is
			// offered; the holder stored as the tag lets recycled rows skip the lookups.
			convertView = View.inflate(getContext(), R.layout.item_new_firend_list, null);
			holder = new ViewHolder();
			holder.nameTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_friend_name);
			holder.contentTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_friend_verify_msg);
			holder.photoImageView = (ImageView) HHViewHelper.getViewByID(convertView, R.id.iv_friend_photo);
			holder.operTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_friend_oper);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		relationModel = (GroupMemberRelationListModel) getList().get(position);
		// 加载图片
		GlideImageUtils.getInstence().loadImageWithPhoto(getContext(), GlideImageUtils.ImageShape.CIRCLE, relationModel.getLogin_name(),
				GlideImageUtils.ImageType.USER, relationModel.getSex(), holder.photoImageView);
		String name = relationModel.getNick_name();
		// An empty or null nick name falls back to the login name.
		holder.nameTextView.setText(TextUtils.isEmpty(name) ? relationModel.getLogin_name() : name);
		holder.contentTextView.setText(relationModel.getApply_verify_msg());
		// State "3" renders the button as a grey, non-clickable label. The listener is cleared
		// because a recycled row may still carry one from the position it showed before.
		if (relationModel.getIs_follow().equals("3")) {
			holder.operTextView.setText(R.string.friend_add_yes);
			holder.operTextView.setBackgroundResource(com.albetia.hhbaseutils.R.color.white);
			holder.operTextView.setTextColor(getContext().getResources().getColor(com.albetia.hhbaseutils.R.color.gray_text));
			holder.operTextView.setOnClickListener(null);
		} else {
			holder.operTextView.setText(R.string.agree);
			holder.operTextView.setTextColor(getContext().getResources().getColor(com.albetia.hhbaseutils.R.color.white));
			holder.operTextView.setBackgroundResource(R.drawable.shape_tv_apply_agree);
			// A new listener is created on every bind, capturing this position and this button, so
			// it replaces whatever a recycled row had.
			holder.operTextView.setOnClickListener(new MyOnClickListener(position, holder.operTextView));
		}
		return convertView;
	}

	private class ViewHolder {
		// 名称
		TextView nameTextView;
		// 信息
		TextView contentTextView;
		// 图片
		ImageView photoImageView;
		// 操作
		TextView operTextView;
	}

	private class MyOnClickListener implements View.OnClickListener {

		/**
		 * Index into the adapter list at bind time; it is read again both on click and when the
		 * result arrives.
		 */
		private int posi;
		TextView operTextView;// 同意操作

		public MyOnClickListener(int position, View v) {
			super();
			this.posi = position;
			operTextView = (TextView) v;
		}

		@Override
		public void onClick(View v) {
			// Only the action button's id starts a request; clicks on any other view do nothing.
			switch (v.getId()) {
			case R.id.tv_friend_oper:
				// 通过
				agreeFriendApply(((GroupMemberRelationListModel) getList().get(posi)).getId(), operTextView);
				break;
			}
		}

		/**
		 * The server call and JSON parsing run on a worker thread, and only the Handler touches
		 * views and shows toasts.
		 */
		private void agreeFriendApply(final String puserID, final TextView view) {
			// 接受好友申请
			new Thread(new Runnable() {

				@Override
				public void run() {
					String auserID = UserInfoUtils.getUserID(getContext());
					// Accepting is sent as an edit of the relation from the current user to the
					// requester, with is_follow "1" and an empty verification message.
					String is_follow = "1";
					String apply_verify_msg = "";
					String json = ContactsDataManager.editFriendsRelation(auserID, puserID, is_follow, apply_verify_msg);
					// 解析json
					int code = JsonParse.getResponceCode(json);
					// The message comes from the handler's pool: what 0 marks an accept result,
					// arg1 carries the response code and obj the button to restyle.
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.arg1 = code;
					msg.obj = view;
					handler.sendMessage(msg);
				}
			}).start();

		}

		/**
		 * Created with no looper argument, this Handler runs on the thread that constructed the
		 * listener, which is the one calling getView.
		 */
		private Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:// 同意请求结果
					switch (msg.arg1) {
					// Response codes map to toasts: -1 net error, 100 success, 103 attention_no,
					// 100001 connection error, any other code add failure.
					case -1:
						HHTipUtils.getInstance().showToast(getContext(), R.string.net_error);
						break;
					case 100:
						HHTipUtils.getInstance().showToast(getContext(), R.string.add_su);
						// On success the broadcast goes out first, then the button gets the same
						// grey, non-clickable look that getView gives state "3".
						Intent intent = new Intent("action_friend_relation");
						getContext().sendBroadcast(intent);
						TextView textView = (TextView) msg.obj;
						textView.setText(R.string.friend_add_yes);
						textView.setBackgroundResource(com.albetia.hhbaseutils.R.color.white);
						textView.setTextColor(getContext().getResources().getColor(com.albetia.hhbaseutils.R.color.gray_text));
						textView.setOnClickListener(null);
						// 发送消息通知对方
						String puserLoginName = getList().get(posi).getLogin_name();
						// The notice goes to the requester's login name, with text formatted from
						// the current user's nick name.
						RequestMsgManager.sendApplyFriendMsg(getContext(), 52, puserLoginName,
								String.format(getContext().getString(R.string.xmpp_apply_friend_agree),UserInfoUtils.getUserInfo(getContext(), "nick_name")));
						break;
					case 103:
						HHTipUtils.getInstance().showToast(getContext(), R.string.attention_no);
						break;
					case 100001:
						HHTipUtils.getInstance().showToast(getContext(), R.string.net_contect_error);
						break;
					default:
						HHTipUtils.getInstance().showToast(getContext(), R.string.add_fa);
						break;
					}
					break;
				}
			}
		};

	}

}
