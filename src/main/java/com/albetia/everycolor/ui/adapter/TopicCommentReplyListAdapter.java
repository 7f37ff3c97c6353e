/*
 * Renders each reply of a comment as one line of text, picking among three forms by user ids. A
 * reply with no user id shows only its content. One whose user id equals its parent's, or whose
 * parent id is "0", shows the replier's name and the content. Any other reply also names the
 * parent commenter between the two.
 */
package com.albetia.everycolor.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.everycolor.ui.model.TopicCommentReplyListModel;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;

import java.util.List;

public class TopicCommentReplyListAdapter extends HHBaseAdapter<TopicCommentReplyListModel> {

    public TopicCommentReplyListAdapter(Context context, List<TopicCommentReplyListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row is inflated and its single text view is cached in the tag; recycled rows
        // reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_topic_detail_comment_reply_list, null);
            holder.nickNameTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_topic_reply_nick_name_content);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        TopicCommentReplyListModel model = getList().get(position);
        String replyId = model.getUser_id();
        String parentReplyId = model.getPuser_id();
        if (TextUtils.isEmpty(replyId)) {
            holder.nickNameTextView.setText(model.getContent());
        } else {
            Log.i("chh", "replyId==" + replyId + "parentReplyId==" + parentReplyId);
            // A parent id must be non-null whenever a user id is set, since equals is called on
            // it. For example, user "5" with parent "5" or "0" takes the two-field form, while
            // user "5" with parent "8" takes the three-field form.
            if (replyId.equals(parentReplyId) || parentReplyId.equals("0")) {
                Spanned nickNameSpanned = Html.fromHtml(String.format(getContext().getString(R.string.formate_topic_reply_nick_name_c), model.getComment_nick_name(), model.getContent()));
                holder.nickNameTextView.setText(nickNameSpanned);
            }else {
                // The three values fill the format as replier name, replied-to name and content,
                // and the result is parsed as HTML.
                Spanned nickNameSpanned = Html.fromHtml(String.format(getContext().getString(R.string.formate_topic_reply_nick_name), model.getComment_nick_name(), model.getPcomment_nick_name(), model.getContent()));
                holder.nickNameTextView.setText(nickNameSpanned);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView nickNameTextView;
    }


}
