/*
 * Binds each reply of a comment to a single text view, filled from an HTML format string resource.
 * When the reply's user matches its parent user, a two-value format gets the nickname and content;
 * otherwise a three-value format also names the replied-to user's nickname. Rows reuse a holder
 * stored in the view's tag.
 */
package com.albetia.everycolor.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.everycolor.ui.model.TopicDetailCommentReplyListModel;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 评论详情的回复列表的
 *
 */
public class TopicDetailCommentReplyListAdapter extends HHBaseAdapter<TopicDetailCommentReplyListModel>{

	public TopicDetailCommentReplyListAdapter(Context context,List<TopicDetailCommentReplyListModel> list) {
		super(context,list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			//使用ViewHolder+ 替代FindViewById优化listview中的item
			holder = new ViewHolder();
			//填充item布局
			convertView = View.inflate(getContext(), R.layout.item_topic_detail_comment_reply_list, null);
			holder.nickNameTextView=(TextView) HHViewHelper.getViewByID(convertView, R.id.tv_topic_reply_nick_name_content);
			// 将holder和view绑定到一起 view.setTag = tag
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TopicDetailCommentReplyListModel model=getList().get(position);
		String reply_user=model.getUser_id();
		String puser=model.getPuser_id();
		// equals is called on the reply's user id, so that id must be non-null; a null parent id
		// simply selects the three-value branch.
		if(reply_user.equals(puser)){
			//与评论者是同一人，回复
			Spanned nick_name=Html.fromHtml(String.format(getContext().getString(R.string.formate_topic_reply_nick_name_c),model.getNick_name(),model.getContent()));
			holder.nickNameTextView.setText(nick_name);
		}else{
			Spanned nick_name=Html.fromHtml(String.format(getContext().getString(R.string.formate_topic_reply_nick_name),model.getNick_name(),model.getPnick_name(),model.getContent()));
			holder.nickNameTextView.setText(nick_name);
		}
		
		
		return convertView;
	}
	private class ViewHolder {
		TextView nickNameTextView;//昵称
	}
}
