/*
 * Shows a grid of thumbnails in one of four modes chosen by mark: cover, user album, group album
 * or album. Cell size is set once per inflated view from the screen width. In user and group album
 * modes, position 0 shows an add-image cell and other positions load thumbnails with Glide. Only
 * user album mode can show a select box, driven by isShowBox and each model's isSelect. Clicks and
 * long clicks in those two modes reach the BaseAlbumItemClickListener with flag 0 or 1, while
 * cover and album cells get no listeners.
 */
package com.albetia.everycolor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.albetia.everycolor.ui.imp.BaseAlbumItemClickListener;
import com.albetia.everycolor.ui.imp.BaseImageImp;
import com.albetia.everycolor.ui.model.UserAlbumListModel;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 基础图片适配器，使用于相册，群相册，专辑
 *
 */
public class BaseImageAdapter extends HHBaseAdapter<BaseImageImp> {
	/**
	 * Fixed at construction. Because cell size is set only when a view is inflated, recycled cells
	 * keep the size for this mode.
	 */
	private int mark = 0; //0封面，1个人相册，2群相册，3专辑
	public static final int FLAG_INFO = 0;
	public static final int FLAG_USER_ALBUM = 1;
	public static final int FLAG_GROUP_ALBUM = 2;
	public static final int FLAG_ALBUM = 3;
	private BaseAlbumItemClickListener mListener;
	private boolean isShowBox = false;
	
	
	
	public BaseImageAdapter(Context context, List<BaseImageImp> list,int mark){
		super(context,list);
		this.mark = mark;
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseAlbumHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(getContext(),R.layout.item_base_image_list, null);
			holder = new BaseAlbumHolder();
			holder.boxImageView = HHViewHelper.getViewByID(convertView, R.id.hh_img_box);
			holder.imageView = HHViewHelper.getViewByID(convertView, R.id.iv_image);
			if (mark == FLAG_INFO) {
				// Cover mode fits six square cells across after 70 dp. On a 1080 px screen where
				// 70 dp is 210 px, each cell is (1080 - 210) / 6 = 145 px square.
				int width = HHScreenUtils.getScreenWidth(getContext()) - HHDensityUtils.dip2px(getContext(), 70);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width / 6, width / 6);
				holder.imageView.setLayoutParams(params);
			}else if (mark == FLAG_USER_ALBUM || mark == FLAG_ALBUM || mark == FLAG_GROUP_ALBUM) {
				// Album modes fit three squares after 40 dp. On a 1080 px screen where 40 dp is
				// 120 px, each cell is (1080 - 120) / 3 = 320 px square.
				int width = HHScreenUtils.getScreenWidth(getContext())  - HHDensityUtils.dip2px(getContext(), 40);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width / 3, width / 3);
				holder.imageView.setLayoutParams(params);
			}
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView.setTag(holder);
		}else{
			holder = (BaseAlbumHolder) convertView.getTag();
		}
		
		/**************************************设置属性*********************************************/
		
		if (mark == FLAG_INFO || mark == FLAG_ALBUM) {//封面和专辑
			holder.boxImageView.setVisibility(View.GONE);
			GlideImageUtils.getInstence().loadImage(getContext(), GlideImageUtils.ImageShape.RECTANGLE, GlideImageUtils.ImageType.IMAGE, getList().get(position).getThumbImg(), holder.imageView);
		}else if (mark == FLAG_USER_ALBUM || mark == FLAG_GROUP_ALBUM){
			// Element 0 of the list is never drawn as a photo, so the list must hold an entry at
			// that position to make room for the add cell.
			if (position == 0) {//第一张添加图片
					holder.boxImageView.setVisibility(View.GONE);
					holder.imageView.setImageResource(R.drawable.add_image);
			}else{
				if (mark == FLAG_USER_ALBUM) {
					// Cast, so in user album mode every entry from position 1 onward must be a
					// UserAlbumListModel.
					UserAlbumListModel model = (UserAlbumListModel) getList().get(position);
					Glide.with(getContext()).load(model.getThumbImg()).placeholder(R.drawable.default_img).crossFade().into(holder.imageView);
					if (isShowBox) {
						holder.boxImageView.setVisibility(View.VISIBLE);
						if (model.isSelect()) {
							holder.boxImageView.setImageResource(R.drawable.hh_select_photo_se);
						}else{
							holder.boxImageView.setImageResource(R.drawable.hh_select_photo);
						}
					}else{
						holder.boxImageView.setVisibility(View.GONE);
					}
				}else{
					holder.boxImageView.setVisibility(View.GONE);
					Glide.with(getContext()).load(getList().get(position).getThumbImg()).placeholder(R.drawable.default_img).crossFade().into(holder.imageView);
				}
			}
			// Listeners are rebuilt on each bind so a recycled cell reports its current position
			// and holder.
			holder.imageView.setOnClickListener(new OnSingleClickListener(holder,position));
			holder.imageView.setOnLongClickListener(new onSingleLongClickListener(holder,position));
		}
		return convertView;
	}
	
	/**
	 *  图片条目的控件
	 */
	public class BaseAlbumHolder{
		ImageView imageView;
		/**
		 * Public, so code that receives the holder in onItemClicked can reach the select box.
		 */
		public ImageView boxImageView;
	}
	
	/**
	 * 点击监听事件
	 */
	private class OnSingleClickListener implements View.OnClickListener {
		private BaseAlbumHolder holder;
		private int position;
		
		public OnSingleClickListener(BaseAlbumHolder holder,int posi){
			this.holder = holder;
			this.position = posi;
		}
		
		@Override
		public void onClick(View v) {
			if (mListener != null) {
				// Flag 0 marks a plain click.
				mListener.onItemClicked(holder, position,0);
			}
		}
		
	}
	/**
	 * 长按监听事件
	 */
	private class onSingleLongClickListener implements View.OnLongClickListener  {
		private BaseAlbumHolder holder;
		private int position;
		public onSingleLongClickListener(BaseAlbumHolder holder,int posi){
			this.holder = holder;
			this.position = posi;
		}
		@Override
		public boolean onLongClick(View v) {
			if (mListener != null) {
				// Flag 1 marks a long click. Returning true consumes the press in both branches,
				// so no click follows it.
				mListener.onItemClicked(holder, position,1);
				return true;
			}
			return true;
		}
	}
	
	/**
	 * @param listener 设置item的按钮监听事件
	 */
	public void setOnClickListener(BaseAlbumItemClickListener listener){
		mListener = listener;
	}
	
	/**
	 * 设置是否显示复选框
	 * @param isShow 是否显示，true显示，false为不显示
	 */
	public void setShowBox(boolean isShow) {
		// Affects only user album rows bound after this call.
		this.isShowBox = isShow;
	}
	
	public boolean getShowBox(){
		return this.isShowBox;
	}
}
