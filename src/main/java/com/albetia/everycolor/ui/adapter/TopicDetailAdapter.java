/*
 * Renders one topic's detail page as a single list with four kinds of row: a header with the
 * author and text, one row per gallery image, a row with the praise and reply totals, then one row
 * per comment. getItemViewType maps each position to a row kind by comparing it with the sizes of
 * the gallery and comment lists. getView then inflates or reuses a view holder for that kind and
 * passes it to the matching setValue method. Comment rows build nested adapters for their photos
 * and replies, and their listeners report taps back through the listener interface given to the
 * constructor, keyed by the comment's index.
 */
package com.albetia.everycolor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.everycolor.constant.ConstantParam;
import com.albetia.everycolor.ui.imp.AdapterCommentListenerInterface;
import com.albetia.everycolor.ui.model.TopicDetailCommentListModel;
import com.albetia.everycolor.ui.model.TopicDetailCommentReplyListModel;
import com.albetia.everycolor.ui.model.TopicDetailModel;
import com.albetia.everycolor.ui.model.TopicDetailTopInfoModel;
import com.albetia.everycolor.ui.model.TopicListPhotoListModel;
import com.albetia.everycolor.utils.TurnsUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.albetia.hhbaseutils.view.HHAtMostListView;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 话题详情的适配器
 * 
 *
 */
public class TopicDetailAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Header data for the topic; setValueNum also reads the topic's praise and comment totals from
	 * it.
	 */
	private final TopicDetailTopInfoModel topInfoModel;
	private final List<TopicListPhotoListModel> photoListModel;
	private final List<TopicDetailCommentListModel> commentListModel;
	private AdapterCommentListenerInterface adapterListenerInterface;//点赞或评论的点击事件

	/**
	 * Keeps the topic info, its gallery list and the comment list as the model returns them.
	 * getCount and getItemViewType call size() on both lists, so the model must supply non-null
	 * lists; an empty list just gives no rows of that kind.
	 */
	public TopicDetailAdapter(Context context,TopicDetailModel model,AdapterCommentListenerInterface adapterListenerInterface) {
		this.context = context;
		topInfoModel = model.getTopic_info();
		photoListModel = model.getTopic_info().getTopic_gallery();
		commentListModel = model.getTopic_comment_list();
		this.adapterListenerInterface=adapterListenerInterface;
	}

	/**
	 * Row kinds returned by getItemViewType; they run from 0 to 3, which is the range ListView
	 * accepts when the view type count is 4.
	 */
	public static final int TYPE_ONE=0;//头部,话题头部
	public static final int TYPE_TWO=1;//话题的图片
	public static final int TYPE_THREE=2;//话题赞或者回复的列表头
	public static final int TYPE_FOUR=3;//话题的评论列表
	@Override
	public int getViewTypeCount() {
		// Must equal the number of row kinds so that ListView keeps a separate recycle pool for
		// each kind; getView relies on this when it casts a recycled view's tag to that kind's
		// holder class.
		return 4;
	}
	@Override
	public int getItemViewType(int position) {
		int type=TYPE_ONE;
		int gallery_size=photoListModel.size();
		int comment_size=commentListModel.size();
		// Positions run in this order: header, gallery, totals row, comments. With 3 gallery
		// photos and 2 comments, position 0 is the header, 1 to 3 are photos, 4 is the totals row,
		// and 5 and 6 are comments. Every position below getCount matches one branch; the initial
		// TYPE_ONE is kept only for positions outside that range.
		if(position==0){
			type=TYPE_ONE;
		}else if(position<gallery_size+1){
			type=TYPE_TWO;
		}else if(position<gallery_size+2){
			type=TYPE_THREE;
		}else if(position<gallery_size+2+comment_size){
			type=TYPE_FOUR;
		}
		
		return type;
	}

	@Override
	public int getCount() {
		// The header and totals rows add 2 to the photo and comment counts; in the example above
		// that gives 3 + 2 + 2 = 7.
		return photoListModel.size()+2+commentListModel.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopViewHolder topViewHolder = null;
		GalleryViewHolder galleryViewHolder=null;
		NumViewHolder numViewHolder=null;
		CommentViewHolder commentViewHolder=null;
		// The type decides both which layout is inflated and which holder class the tag is cast
		// to, so the switches below must stay in step with getItemViewType.
		int type=this.getItemViewType(position);
		// Only a fresh row inflates its layout and looks up its child views, once, storing them in
		// a holder that is set as the view's tag.
		if (convertView == null) {// 首先填充item布局
			switch (type) {
			case TYPE_ONE:
				topViewHolder = new TopViewHolder();
				convertView = View.inflate(context, R.layout.item_head_topic_detail_top_info, null);
				topViewHolder.fromTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_topic_from);
				topViewHolder.photoImageView = (ImageView) HHViewHelper.getViewByID(convertView, R.id.imageview);
				topViewHolder.nickNameTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_nick_name);
				topViewHolder.timeTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_pubish_time);
				topViewHolder.titleTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_topic_title);
				topViewHolder.contentTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_topic_info);
				convertView.setTag(topViewHolder);
				break;
			case TYPE_TWO:
				//相册
				galleryViewHolder=new GalleryViewHolder();
				convertView = View.inflate(context, R.layout.include_imageview, null);
				galleryViewHolder.imageView=(ImageView) HHViewHelper.getViewByID(convertView, R.id.imageview);
				convertView.setTag(galleryViewHolder);
				break;
			case TYPE_THREE:
				//数量
				numViewHolder=new NumViewHolder();
				convertView = View.inflate(context, R.layout.item_head_topic_detail_top_info_praise, null);
				numViewHolder.praiseNumTextView=(TextView) HHViewHelper.getViewByID(convertView, R.id.tv_topic_praise_num);
				numViewHolder.commentNumTextView=(TextView) HHViewHelper.getViewByID(convertView, R.id.tv_topic_comment_num);
				numViewHolder.isCommentTextView=(TextView) HHViewHelper.getViewByID(convertView, R.id.tv_topic_is_comment);
				convertView.setTag(numViewHolder);
				break;
			case TYPE_FOUR:
				//评论
				commentViewHolder=new CommentViewHolder();
				convertView = View.inflate(context, R.layout.item_topic_detail_comment_list, null);
				commentViewHolder.comPhotoImageView=(ImageView) HHViewHelper.getViewByID(convertView, R.id.imageview);
				commentViewHolder.comNickNameTextView=(TextView) HHViewHelper.getViewByID(convertView, R.id.tv_nick_name);
				commentViewHolder.comTimeTextView=(TextView) HHViewHelper.getViewByID(convertView, R.id.tv_pubish_time);
				commentViewHolder.comContentTextView=(TextView) HHViewHelper.getViewByID(convertView, R.id.tv_topic_comment_content);
				commentViewHolder.hostTextView=(TextView) HHViewHelper.getViewByID(convertView, R.id.tv_topic_host);
				commentViewHolder.comGridView=(HHAtMostGridView) HHViewHelper.getViewByID(convertView, R.id.gridview);
				commentViewHolder.comPraiseNumTextView=(TextView) HHViewHelper.getViewByID(convertView, R.id.tv_topic_praise_num);
				commentViewHolder.comCommentNumTextView=(TextView) HHViewHelper.getViewByID(convertView, R.id.tv_topic_comment_num);
				commentViewHolder.listView=(HHAtMostListView) HHViewHelper.getViewByID(convertView, R.id.listview);
				convertView.setTag(commentViewHolder);
				break;
			default:
				break;
			}
		} else {
			// A recycled view comes from the pool for the same type, so its tag is the holder
			// class created for that type.
			switch (type) {
			case TYPE_ONE:
				topViewHolder=(TopViewHolder) convertView.getTag();
				break;

			case TYPE_TWO:
				galleryViewHolder=(GalleryViewHolder) convertView.getTag();;
				break;
			case TYPE_THREE:
				numViewHolder=(NumViewHolder) convertView.getTag();
				break;
			case TYPE_FOUR:				
				commentViewHolder=(CommentViewHolder) convertView.getTag();
				break;
			default:
				break;
			}		
		}
		
		// Data is bound on every call, for fresh and recycled rows alike, so each setValue method
		// must overwrite every view that a previous row may have set.
		switch (type) {
		case TYPE_ONE:
			setValueTopInfo(topViewHolder);
			break;
		case TYPE_TWO:
			setValueGallery(galleryViewHolder,position);
			break;
		case TYPE_THREE:
			setValueNum(numViewHolder);
			break;
		case TYPE_FOUR:
			setValueCommentList(commentViewHolder,position);
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * 设置相册的值
	 * @param galleryViewHolder
	 * @param position
	 */
	private void setValueGallery(GalleryViewHolder galleryViewHolder,
			int position) {
		if(photoListModel!=null&&photoListModel.size()!=0){
			// Gallery rows start at position 1, right after the header, so position 1 maps to
			// photo index 0.
			TopicListPhotoListModel model=photoListModel.get(position-1);
			String big_photo=model.getTopic_big_img();
			// The image size is parsed from the file name: take the part after the last
			// underscore, split it at the dot, then split it at x. A name ending in _640x480.jpg
			// gives width 640 and height 480; any other shape leaves both at 0.
			String[] img_info=big_photo.split("_");//获得分辨率
			int image_width = 0;
			int image_height = 0;
			if(img_info.length>0){
				// split takes a regular expression, so the dot is escaped. A segment with no dot,
				// or with more than one, gives a length other than 2, and the size stays unknown.
				String[] w_h_xs=img_info[img_info.length-1].split("\\.");
				if(w_h_xs.length==2){
					String[] w_h=w_h_xs[0].split("x");
					if(w_h.length==2){
						if(!TextUtils.isEmpty(w_h[0])){
							image_width=TurnsUtils.getInt(w_h[0], 0);
						}
						if(!TextUtils.isEmpty(w_h[1])){
							image_height =TurnsUtils.getInt(w_h[1], 0);
						}
					}
				}
			}
			// The target width is the screen width less 20 dp of margin; for example, 1080 px at a
			// density of 3 gives 1080 - 60 = 1020 px.
			int width=HHScreenUtils.getScreenWidth(context)-HHDensityUtils.dip2px(context, 20);
			LinearLayout.LayoutParams ll=null;
			// When either dimension is unknown, the image gets a square box. Otherwise the height
			// keeps the aspect ratio: 1020 / (640 / 480 ≈ 1.333) gives 765 px, truncated to an
			// int.
			if(image_width==0||image_height==0){
				ll=new LinearLayout.LayoutParams(width, width);
			}else{
				float index= (float)image_width/image_height;
				int height=(int) (width/index);
				ll=new LinearLayout.LayoutParams(width, height);;
			}
			
			// A bottom padding of 10 dp separates one gallery image from the next.
			galleryViewHolder.imageView.setPadding(0, 0, 0, HHDensityUtils.dip2px(context, 10));
			galleryViewHolder.imageView.setLayoutParams(ll);
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_img, model.getTopic_big_img(), galleryViewHolder.imageView);
		}
	}

	/**
	 * 设置点赞，回复的数量的值
	 * @param numViewHolder
	 */
	private void setValueNum(NumViewHolder numViewHolder) {
		numViewHolder.praiseNumTextView.setText(topInfoModel.getPraise_count()); //点赞
		numViewHolder.commentNumTextView.setText(topInfoModel.getComment_count());//回复
		// The label shows the all-replies string when the comment list has entries, and the
		// no-reply string otherwise.
		if(commentListModel!=null&&commentListModel.size()!=0){
			numViewHolder.isCommentTextView.setText(R.string.topic_all_reply);
		}else{
			numViewHolder.isCommentTextView.setText(R.string.topic_no_reply);
		}
	}

	/**
	 * 设置评论列表的值
	 * @param commentViewHolder
	 * @param position 索引
	 */
	private void setValueCommentList(CommentViewHolder commentViewHolder,final int position) {
		if(commentListModel!=null&&commentListModel.size()!=0){
			// Comment rows follow the header, the photos and the totals row, so subtracting the
			// gallery size plus 2 gives the comment index; with 3 photos, position 5 becomes
			// comment 0.
			final int posi=position-photoListModel.size()-2;
			final TopicDetailCommentListModel model=commentListModel.get(posi);
			GlideImageUtils.getInstence().loadImage(context, GlideImageUtils.ImageShape.CIRCLE, GlideImageUtils.ImageType.USER, model.getLogin_name(), commentViewHolder.comPhotoImageView);
			commentViewHolder.comNickNameTextView.setText(model.getNick_name());
			commentViewHolder.comTimeTextView.setText(model.getAdd_time());
			// The floor number is the comment index plus one, turned into a string for the format
			// resource.
			commentViewHolder.hostTextView.setText(String.format(context.getString(R.string.formate_topic_info_host), posi+1+""));
			commentViewHolder.comContentTextView.setText(model.getContent());
			
			//评论图片列表
			if(model.getComment_gallery()!=null&&model.getComment_gallery().size()!=0){
				commentViewHolder.comGridView.setVisibility(View.VISIBLE);
				TopicDetailCommentPhotoListAdapter adapter=new TopicDetailCommentPhotoListAdapter(context, model.getComment_gallery());
				commentViewHolder.comGridView.setAdapter(adapter);
			}else{
				commentViewHolder.comGridView.setVisibility(View.GONE);
			}
			commentViewHolder.comPraiseNumTextView.setText(model.getPraise_count());
			commentViewHolder.comCommentNumTextView.setText(model.getComment_count());
			// Only the string "1" marks the comment as praised; any other value, null included,
			// shows the unpraised icon.
			if("1".equals(model.getIs_praise())){
				commentViewHolder.comPraiseNumTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_praise_click, 0, 0, 0);//是否点赞
			}else{
				commentViewHolder.comPraiseNumTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_praise_no_click, 0, 0, 0);//是否点赞
			}
			
			//回复列表
			if(model.getComment_reply_list()!=null&&model.getComment_reply_list().size()!=0){
				commentViewHolder.listView.setVisibility(View.VISIBLE);
				commentViewHolder.listView.setDividerHeight(0);
				TopicDetailCommentReplyListAdapter adapter=new TopicDetailCommentReplyListAdapter(context, model.getComment_reply_list());
				commentViewHolder.listView.setAdapter(adapter);
			}else{
				commentViewHolder.listView.setVisibility(View.GONE);
			}
			// Both count views use one listener class that dispatches on view id; the new
			// listeners replace whatever the recycled row held for its earlier comment.
			commentViewHolder.comPraiseNumTextView.setOnClickListener(new MyOnClickListener(posi));
			UserInfoUtils.getUserInfo(context, "user_id");
			model.getUser_id();
			commentViewHolder.comCommentNumTextView.setOnClickListener(new MyOnClickListener(posi));
			// The item listener keeps this comment's model, so a tap on row n of the reply list
			// refers to reply n of this comment.
			commentViewHolder.listView.setOnItemClickListener(new MyOnItemClickListener(model,posi));
		}
	}
	
	/**
	 * 评论列表的item的监听
	 *
	 */
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener{
		private TopicDetailCommentListModel model;
		private int posi;
		public MyOnItemClickListener(TopicDetailCommentListModel model,int posi) {
			this.model=model;
			this.posi=posi;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.i("chh", "zhixing ==");
			// Finds the reply text view inside the tapped row instead of using the row view
			// itself.
			TextView textView=(TextView) view.findViewById(R.id.tv_topic_reply_nick_name_content);
			String userId=UserInfoUtils.getUserInfo(context, "user_id");
			String replyUserId=((TopicDetailCommentReplyListModel) model.getComment_reply_list().get(position)).getUser_id();
			Log.i("chh", "userId =="+userId+"replyUserId=="+replyUserId);
			adapterListenerInterface.adapterCommentViewClick(posi,position,textView);
			
		}
		
	}
	
	/**
	 * 评论like和reply的click监听
	 *
	 */
	private class MyOnClickListener implements View.OnClickListener{
		private int posi;
		public MyOnClickListener(int posi) {
			this.posi=posi;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_topic_praise_num:
				adapterListenerInterface.adapterCommentViewClick(posi,-1,v);
				break;
			case R.id.tv_topic_comment_num:
				adapterListenerInterface.adapterCommentViewClick(posi,-1,v);
				break;
			// Clicks from views other than the two count views are ignored.
			default:
				break;
			}
				
		}
		
	}


	/**
	 * 设置头部的值
	 * @param holder
	 */
	private void setValueTopInfo(TopViewHolder holder) {
		// When the model had no topic info, binding is skipped and the header views stay as
		// inflated.
		if(topInfoModel!=null){
			// The source line fills a format string resource with the topic's class name.
			holder.fromTextView.setText(String.format(context.getString(R.string.formate_topic_collect_from), topInfoModel.getTopic_class_name()));
			// The avatar is loaded as a circular user image keyed by the author's login name.
			GlideImageUtils.getInstence().loadImage(context, GlideImageUtils.ImageShape.CIRCLE, GlideImageUtils.ImageType.USER, topInfoModel.getLogin_name(), holder.photoImageView);
			holder.nickNameTextView.setText(topInfoModel.getNick_name());
			holder.timeTextView.setText(topInfoModel.getPublish_time());
			holder.titleTextView.setText(topInfoModel.getTopic_title());
			holder.contentTextView.setText(topInfoModel.getTopic_content());
		}
	}

	/**
	 * 头部话题的详情
	 *
	 */
	private class TopViewHolder {
		TextView fromTextView;//从属的话题分类
		ImageView photoImageView;//头像
		TextView nickNameTextView;//用户昵称
		TextView timeTextView;//时间
		TextView titleTextView;//标题
		TextView contentTextView;//内容
	}
	/**
	 * 相册详情holder
	 *
	 */
	private class GalleryViewHolder {
		ImageView imageView;
	}
	/**
	 * 点赞总量的holder
	 *
	 */
	private class  NumViewHolder {
		TextView praiseNumTextView;//点赞数
		TextView commentNumTextView;//评论数
		TextView isCommentTextView;//是否无评论
	}
	/**
	 * 评论列表的holder
	 *
	 */
	private class CommentViewHolder {
		ImageView comPhotoImageView;//评论人头像
		TextView comNickNameTextView;//昵称
		TextView comTimeTextView;//评论时间
		TextView comContentTextView;//评论内容
		TextView hostTextView;//楼层
		HHAtMostGridView comGridView;//评论照片
		TextView comPraiseNumTextView;//点赞量
		TextView comCommentNumTextView;//回复量
		HHAtMostListView listView;//回复列表
		
	}
}
