/*
 * Binds each topic comment row in a list: the commenter's avatar, time, a title line, an optional
 * thumbnail, the comment text or a praise message, and a nested list of replies. The nested list
 * gets a second adapter, built each time a row with replies is bound. Taps on the reply button and
 * on reply items go to the callback given at construction, along with the row position and a reply
 * index. Taps on the title area, and on a reply whose text matches the look-all string, open the
 * topic detail screen with the row's topic id instead.
 */
package com.albetia.everycolor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.everycolor.ui.TopicDetailActivity;
import com.albetia.everycolor.ui.imp.AdapterCommentListenerInterface;
import com.albetia.everycolor.ui.model.TopicCommentListModel;
import com.albetia.everycolor.ui.model.TopicCommentReplyListModel;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.view.HHAtMostListView;
import com.brinonex.yaboshequ.R;

import java.util.List;

public class TopicCommentListAdapter extends HHBaseAdapter<TopicCommentListModel> {


    /**
     * The callback is called directly on reply-button and reply-item taps, so it must be non-null
     * by the time a row is tapped.
     */
    public TopicCommentListAdapter(Context context, List<TopicCommentListModel> list, AdapterCommentListenerInterface adapterCommentListenerInterface) {
        super(context, list);
        this.adapterCommentListenerInterface = adapterCommentListenerInterface;
    }

    /**
     * Each bind of a row that has replies replaces this adapter, so it refers only to the row
     * bound most recently.
     */
    private TopicCommentReplyListAdapter replyListAdapter;
    private AdapterCommentListenerInterface adapterCommentListenerInterface;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means a fresh row: it is inflated and its child views are looked up
        // once and cached in the tag. Otherwise the cached holder is reused, so every view state
        // below must be set for each item.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_topic_comment_list, null);
            holder.photoImageView = (ImageView) HHViewHelper.getViewByID(convertView, R.id.imageview);
            holder.nickNameTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_nick_name);
            holder.timeTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_pubish_time);
            holder.replyTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_topic_reply);
            holder.contentTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_topic_content);
            holder.imageView = (ImageView) HHViewHelper.getViewByID(convertView, R.id.iv_topic_img);
            holder.nickNameTitleTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_topic_nick_name_title);
            holder.listView = (HHAtMostListView) HHViewHelper.getViewByID(convertView, R.id.listview);
            holder.layout = (LinearLayout) HHViewHelper.getViewByID(convertView, R.id.ll_topic_title);
            convertView.setTag(holder);
        } else holder = (TopicCommentListAdapter.ViewHolder) convertView.getTag();
        TopicCommentListModel model = getList().get(position);

        GlideImageUtils.getInstence().loadImage(getContext(), GlideImageUtils.ImageShape.CIRCLE, GlideImageUtils.ImageType.USER, model.getLogin_name(), holder.photoImageView);
        holder.timeTextView.setText(model.getPublish_time());

        // The format string is filled with the publisher's name and the topic title. The result is
        // parsed as HTML so that markup in the resource shows as styled text.
        Spanned nickNameTitleSpanned = Html.fromHtml(String.format(getContext().getString(R.string.formate_topic_reply_nick_name_c), model.getPublish_user_name(), model.getTitle()));
        holder.nickNameTitleTextView.setText(nickNameTitleSpanned);

        //判断图片是否为空，如果为空，则隐藏，不是则显示
        String thumb = model.getThumb_img();
        // Visibility is set in both branches so that a recycled row does not keep the previous
        // item's state. A null or empty thumb hides the image.
        if (TextUtils.isEmpty(thumb)) {
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            GlideImageUtils.getInstence().loadImage(getContext(), GlideImageUtils.ImageShape.ROUND, GlideImageUtils.ImageType.IMAGE, model.getThumb_img(), holder.imageView);
        }
        //判断是否为点赞消息，如果是点赞消息则隐藏内容和回复按钮
        String is_praise = model.getIs_praise();
        // Only the exact string "1" marks a praise entry; null or any other value is treated as a
        // normal comment. Calling equals on the constant keeps a null value from throwing.
        if ("1".equals(is_praise)) {
            holder.nickNameTextView.setText(String.format(getContext().getString(R.string.formate_praise_my), model.getComment_nick_name()));
            holder.contentTextView.setVisibility(View.GONE);
            holder.replyTextView.setVisibility(View.GONE);
        } else {
            holder.nickNameTextView.setText(model.getComment_nick_name());
            holder.contentTextView.setVisibility(View.VISIBLE);
            holder.replyTextView.setVisibility(View.VISIBLE);
            holder.contentTextView.setText(model.getContent());
            holder.replyTextView.setOnClickListener(new MyOnClickListener(position));
        }
        List<TopicCommentReplyListModel> comment_list = model.getComment_list();
        // A null or empty reply list hides the nested list. Otherwise a new reply adapter is built
        // over that list on every bind.
        if (comment_list == null || comment_list.size() == 0) {
            holder.listView.setVisibility(View.GONE);
        } else {
            holder.listView.setVisibility(View.VISIBLE);
            //去除listview分割条
            holder.listView.setDividerHeight(0);
            replyListAdapter = new TopicCommentReplyListAdapter(getContext(), comment_list);
            holder.listView.setAdapter(replyListAdapter);
        }
        // New listeners are created on every bind so that the captured position matches the item a
        // recycled row now shows.
        holder.layout.setOnClickListener(new MyOnClickListener(position));
        holder.replyTextView.setOnClickListener(new MyOnClickListener(position));
        //回复列表的item点击使用单独的监听
        holder.listView.setOnItemClickListener(new MyOnItemClickListener(model, position));

        return convertView;
    }

    /**
     * Caches one row's child views so the lookups run only once per inflated row.
     */
    private class ViewHolder {
        ImageView photoImageView, imageView;
        TextView nickNameTextView, timeTextView, replyTextView, contentTextView, nickNameTitleTextView;
        HHAtMostListView listView;
        LinearLayout layout;
    }

    /**
     * One listener class serves both the reply button and the title area by switching on the
     * clicked view's id; clicks on any other id do nothing.
     */
    private class MyOnClickListener implements View.OnClickListener {

        private int posi;

        public MyOnClickListener(int posi) {
            this.posi = posi;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_topic_reply:
                    // Passes -1 as the reply index, which sets it apart from reply-item taps;
                    // those pass an index of 0 or more.
                    adapterCommentListenerInterface.adapterCommentViewClick(posi, -1, v);
                    break;
                case R.id.ll_topic_title:
                    Intent intent = new Intent(getContext(), TopicDetailActivity.class);
                    // The topic id is read from the list at click time, using the position
                    // captured when the row was bound.
                    intent.putExtra("topicId", getList().get(posi).getTopic_id());
                    getContext().startActivity(intent);
                    break;
            }

        }
    }

    /**
     * Handles taps in the nested reply list. The position argument is the reply's index in this
     * row's comment list, and posi is the outer row.
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        private TopicCommentListModel model;
        private int posi;

        public MyOnItemClickListener(TopicCommentListModel model, int posi) {
            this.model = model;
            this.posi = posi;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            List<TopicCommentReplyListModel> commentList = model.getComment_list();
            String commentContent = commentList.get(position).getContent();
            // A reply whose content equals the look-all string acts as a link to the full topic.
            // The content must be non-null here, since equals is called on it.
            if (commentContent.equals(getContext().getString(R.string.look_all_comment))) {
                Intent intent = new Intent(getContext(), TopicDetailActivity.class);
                intent.putExtra("topicId", getList().get(posi).getTopic_id());
                getContext().startActivity(intent);
            } else {
                TextView textView = (TextView) view.findViewById(R.id.tv_topic_reply_nick_name_content);
                //当前用户的ID
                String userId = UserInfoUtils.getUserInfo(getContext(), "user_id");
                //评论用户的id
                String commentUserId = commentList.get(position).getUser_id();
                // Forwards the row position, the reply index and the tapped reply's text view
                // rather than the whole row view.
                adapterCommentListenerInterface.adapterCommentViewClick(posi, position, textView);
            }

        }
    }

}
