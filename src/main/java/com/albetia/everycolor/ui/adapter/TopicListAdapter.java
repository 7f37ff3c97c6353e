/*
 * Lists topics; each row shows the author, time, title, text, the visit, praise and comment
 * counts, and the topic's photos in a MultiImageView when it has any. The isFromMyTopic flag given
 * to the constructor shows a delete control and its divider on every row, and taps on the delete
 * control are forwarded with the row's position through the listener interface. Holders are kept
 * in each row's tag, so a recycled row only rebinds its data.
 */
package com.albetia.everycolor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.everycolor.ui.imp.AdapterListenerInterface;
import com.albetia.everycolor.ui.model.TopicListModel;
import com.albetia.everycolor.ui.view.MultiImageView;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 话题列表的适配器
 * 
 *
 */
public class TopicListAdapter extends HHBaseAdapter<TopicListModel>{
	/**
	 * Fixed for the adapter's lifetime; on each bind it decides whether the delete control and its
	 * divider are visible.
	 */
	private boolean isFromMyTopic;
	private AdapterListenerInterface adapterListenerInterface;

	public TopicListAdapter(Context context,List<TopicListModel> list,boolean isFromMyTopic,AdapterListenerInterface adapterListenerInterface) {
		super(context,list);
		this.isFromMyTopic=isFromMyTopic;
		this.adapterListenerInterface=adapterListenerInterface;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			//使用ViewHolder+ 替代FindViewById优化listview中的item
			holder = new ViewHolder();
			//填充item布局
			convertView = View.inflate(getContext(), R.layout.item_topic_list, null);
			holder.imageView=(ImageView) HHViewHelper.getViewByID(convertView, R.id.imageview);
			holder.nickNameTextView=(TextView) HHViewHelper.getViewByID(convertView, R.id.tv_nick_name);
			holder.timeTextView=(TextView) HHViewHelper.getViewByID(convertView, R.id.tv_pubish_time);
			holder.titleTextView=(TextView) HHViewHelper.getViewByID(convertView, R.id.tv_topic_title);
			holder.infoTextView=(TextView) HHViewHelper.getViewByID(convertView, R.id.tv_topic_info);
			holder.lookNumTextView=(TextView) HHViewHelper.getViewByID(convertView, R.id.tv_topic_look_num);
			holder.praiseNumTextView=(TextView) HHViewHelper.getViewByID(convertView, R.id.tv_topic_praise_num);
			holder.commentNumTextView=(TextView) HHViewHelper.getViewByID(convertView, R.id.tv_topic_comment_num);
			holder.delTextView=(TextView) HHViewHelper.getViewByID(convertView, R.id.tv_topic_del);
			holder.lineTextView=(TextView) HHViewHelper.getViewByID(convertView, R.id.tv_line);
			//照片
		   	holder.mMultiImageView=(MultiImageView) HHViewHelper.getViewByID(convertView, R.id.ming_topic_img);
			// 将holder和view绑定到一起 view.setTag = tag
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TopicListModel model=getList().get(position);
		GlideImageUtils.getInstence().loadImage(getContext(), GlideImageUtils.ImageShape.CIRCLE, GlideImageUtils.ImageType.USER, model.getLogin_name(), holder.imageView);
		holder.nickNameTextView.setText(model.getNick_name());
		holder.timeTextView.setText(model.getPublish_time());
		holder.titleTextView.setText(model.getTopic_title());
		holder.infoTextView.setText(model.getTopic_content());
		// The visit count goes through a format string resource, while the praise and comment
		// counts are set directly.
		holder.lookNumTextView.setText(String.format(getContext().getString(R.string.formate_topic_look_num), model.getVisit_count()));//浏览数量
		holder.praiseNumTextView.setText(model.getPraise_count());//点赞数量
		holder.commentNumTextView.setText(model.getComment_count());//评论数量
		// The photo strip is shown only for a non-null, non-empty gallery; otherwise it is hidden,
		// so a recycled row does not keep the previous topic's images.
		if(model.getTopic_gallery()!=null&&model.getTopic_gallery().size()!=0){
			holder.mMultiImageView.setVisibility(View.VISIBLE);
			// 设置图片集合
			int width=HHScreenUtils.getScreenWidth(getContext())-HHDensityUtils.dip2px(getContext(), 20);
			holder.mMultiImageView.setList(model.getTopic_gallery(),width);
		}else{
			holder.mMultiImageView.setVisibility(View.GONE);
		}
		
		if(isFromMyTopic){
			holder.delTextView.setVisibility(View.VISIBLE);
			holder.lineTextView.setVisibility(View.VISIBLE);
			// A new listener on each bind captures this row's position, so a recycled row reports
			// its current position rather than the one it first showed.
			holder.delTextView.setOnClickListener(new MyOnClickListener(position));
		}else{
			// Outside my-topic mode both views are hidden, and no delete listener is set in this
			// branch.
			holder.lineTextView.setVisibility(View.GONE);
			holder.delTextView.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}
	private class ViewHolder {
		ImageView imageView;//头像
		TextView nickNameTextView;//昵称
		TextView timeTextView;//时间
		TextView titleTextView;//标题
		TextView infoTextView;//内容
		TextView lookNumTextView;//浏览
		TextView praiseNumTextView;//点赞
		TextView commentNumTextView;//评论
		TextView delTextView;//删除
		TextView lineTextView;
		MultiImageView mMultiImageView;//图片列表
	}
	
	/**
	 * Passes the captured position and the tapped view to adapterViewClick.
	 */
	private class MyOnClickListener implements View.OnClickListener{
		private int posi;
		public MyOnClickListener(int posi) {
			this.posi=posi;
		}
		@Override
		public void onClick(View v) {
			adapterListenerInterface.adapterViewClick(posi,v);
		}
		
	}
}
