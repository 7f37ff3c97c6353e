/*
 * Lays out a list of images as child ImageViews inside a vertical LinearLayout and opens
 * ImageBrowerActivity when one is tapped. setList stores the list and the available width, derives
 * the tile size, then builds the layout params and the views, so nothing appears until it is
 * called. A single image is sized from dimensions written into its big-image path and capped by
 * the width and a fixed height. Four images with showFour set form two rows of two, and any other
 * count fills rows of three with a shorter last row. setIsFour takes effect only at the next
 * setList.
 */
package com.albetia.everycolor.ui.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.albetia.everycolor.ImageBrowerActivity;
import com.albetia.everycolor.utils.TurnsUtils;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;
import com.brinonex.yaboshequ.R;

import java.util.ArrayList;

/**
 * 多图显示控件：单张图片根据图片地址中的尺寸信息限制显示大小，
 * 四张图片按两行两列显示，其余按每行三张显示
 */
public class MultiImageView extends LinearLayout {
	/** 图片列表 */
	private ArrayList<HHSmallBigImageImp> imagesList;

	/** 长度 单位为Pixel */
	private int pxMoreHeight = HHDensityUtils.dip2px(getContext(), 95);

	/** 宽 单位为Pixel */
	private int pxMoreWandH = 0;

	/** 每张图片的间隙 单位为Pixel */
	private int pxImagePadding = HHDensityUtils.dip2px(getContext(), 3);

	/**
	 * Column count for the general grid. rowCount and columnCount in initView are both derived
	 * from it.
	 */
	private final int MAX_PER_ROW_COUNT = 3;
	private final int MAX_PER_ROW_COUNT2 = 2;

	private LinearLayout.LayoutParams onePicPara;
	private LinearLayout.LayoutParams morePara;
	private LinearLayout.LayoutParams rowPara;

	// 用于比较宽与高
	private int imgMaxWidth = 0;
	/**
	 * Height cap for the single-image case, 200 dp converted to pixels.
	 */
	private int maxHeight = HHDensityUtils.dip2px(getContext(), 200);

	private boolean showFour = true;// 四张图片时是否按两行两列显示

	public MultiImageView(Context context) {
		super(context);
	}

	public MultiImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置图片列表并刷新显示
	 * 
	 * @param list
	 *            图片列表
	 * @param screenwidth
	 *            控件可用宽度
	 */
	public void setList(ArrayList<? extends HHSmallBigImageImp> list,
			int screenwidth) {
		// Example: screenwidth 600 gives a single-image width cap of 600 px and tiles of (600 -
		// 2*9) / 3 = 194 px with 9 px padding. The tile size leaves room for two gaps across a
		// three-image row.
		this.imgMaxWidth = screenwidth;
		// The list is stored by reference. The click handler copies it at tap time, so changes the
		// caller makes later are what gets sent.
		this.imagesList = (ArrayList<HHSmallBigImageImp>) list;
		// 每张小图的宽高
		pxMoreWandH = (screenwidth - pxImagePadding * 2) / 3;
		// Order matters: pxMoreWandH must be set before initVariable builds morePara from it, and
		// initView reads morePara and rowPara.
		initVariable();
		initView();
	}

	/**
	 * 初始化控件宽高与间隙变量 Description:
	 */
	private void initVariable() {
		morePara = new LinearLayout.LayoutParams(
				pxMoreWandH, pxMoreWandH);

		// Every tile, including the last in its row, gets the right-hand gap.
		morePara.setMargins(0, 0, pxImagePadding, 0);

		rowPara = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Every row, including the last, gets the bottom gap.
		rowPara.setMargins(0, 0, 0, pxImagePadding);
	}

	public void setIsFour(boolean isFour) {
		this.showFour = isFour;
	}

	private void initView() {
		this.setOrientation(VERTICAL);
		// Clears earlier children so that a repeated setList replaces the images rather than
		// adding to them.
		this.removeAllViews();
		if (imagesList == null || imagesList.size() == 0) {
			return;
		}
		/** 只有一张图片的情况，需要限制图片的大小 */
		if (imagesList.size() == 1) {
			final HHSmallBigImageImp model = imagesList.get(0);
			if (TextUtils.isEmpty(model.getBigImage())) {
				return;
			}
			// Size is read from the big-image path between its last "_" and last ".". For example
			// "photo_640x480.jpg" gives "640x480", which splits into 640 and 480.
			int lastIndex = model.getBigImage().lastIndexOf("_");
			int lastPointIndex = model.getBigImage().lastIndexOf(".");
			String size_inifo = model.getBigImage().substring(lastIndex + 1,
					lastPointIndex);
			String[] sizes = size_inifo.split("x");
			int picWidth = TurnsUtils.getInt(sizes[0], 0);
			int picHeight = TurnsUtils.getInt(sizes[1], 0);
			int imgFactWidth = picWidth;
			int imgFactHeight = picHeight;
			// Example: 1200×900 with a width cap of 600 and a height cap of 400 is first scaled to
			// 600×450. That is still too tall, so it becomes 400×533. A 300×800 image exceeds only
			// the height and becomes 150×400. Integer division truncates the results.
			if (picWidth > imgMaxWidth || picHeight > maxHeight) {
				if (picWidth > imgMaxWidth) {
					imgFactWidth = imgMaxWidth;
					imgFactHeight = imgFactWidth * picHeight / picWidth;
					if (imgFactHeight > maxHeight) {
						imgFactHeight = maxHeight;
						imgFactWidth = imgFactHeight * picWidth / picHeight;
					}
				} else {
					imgFactHeight = maxHeight;
					imgFactWidth = imgFactHeight * picWidth / picHeight;
					if (imgFactWidth > imgMaxWidth) {
						imgFactWidth = imgMaxWidth;
						imgFactHeight = imgFactWidth * picHeight / picWidth;
					}
				}
			}
			final ImageView imageView;
			imageView = new ImageView(getContext());
			// FIT_XY does not distort, because the view size already keeps the image's aspect
			// ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			/** 重新设置图片大小 */
			onePicPara = new LinearLayout.LayoutParams(
					imgFactWidth, imgFactHeight);
			imageView.setLayoutParams(onePicPara);
			// The size comes from getBigImage, but the picture loaded is getDefaultImage, fetched
			// at exactly the computed size.
			Glide.with(getContext())
					.load(model.getDefaultImage())
					.placeholder(R.drawable.default_img)
					.error(R.drawable.default_img)
					.override(imgFactWidth, imgFactHeight).into(imageView);

			OnSingleClickListener listener = new OnSingleClickListener(0);
			imageView.setOnClickListener(listener);

			this.addView(imageView);
			return;
		}
		// Four images without showFour fall through to the three-per-row layout: a row of three,
		// then a row of one.
		if (imagesList.size() == 4 && showFour) {
			LinearLayout rowLayout = null;
			for (int i = 0; i < 4; i++) {
				// The inner loop runs only for i 0 and 2, building one row each. i / 2 * 2 + j
				// then gives indexes 0, 1 and 2, 3.
				if (i % 2 == 0) {
					rowLayout = new LinearLayout(getContext());
					rowLayout.setOrientation(LinearLayout.HORIZONTAL);
					rowLayout.setLayoutParams(rowPara);
					this.addView(rowLayout);
					/**
					 * 取出当前行的两张图片
					 */
					for (int j = 0; j < 2; j++) {
						HHSmallBigImageImp model = imagesList.get(i / 2 * 2 + j);
						ImageView imageView = new ImageView(getContext());
						imageView.setLayoutParams(morePara);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						Glide.with(getContext())
								.load(model.getDefaultImage())
								.placeholder(R.drawable.default_img)
								.error(R.drawable.default_img)
								.override(pxMoreWandH, pxMoreWandH)
								.into(imageView);

						OnSingleClickListener listener = new OnSingleClickListener(
								i / 2 * 2 + j);
						imageView.setOnClickListener(listener);

						rowLayout.addView(imageView);
					}
				}
			}
		} else {
			LinearLayout rowLayout = null;
			int allCount = imagesList.size();
			// Ceiling division: 7 images give 2 + 1 = 3 rows.
			int rowCount = allCount / MAX_PER_ROW_COUNT + (allCount % MAX_PER_ROW_COUNT > 0 ? 1 : 0);
			for (int rowCursor = 0; rowCursor < rowCount; rowCursor++) {
				rowLayout = new LinearLayout(getContext());
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				rowLayout.setLayoutParams(rowPara);
				// 每行图片张数
				int columnCount = allCount % MAX_PER_ROW_COUNT == 0 ? MAX_PER_ROW_COUNT : allCount
						% MAX_PER_ROW_COUNT;
				// 不是最后一行时显示满一行
				columnCount = rowCursor != rowCount - 1 ? MAX_PER_ROW_COUNT : columnCount;
				this.addView(rowLayout);
				/** 当前张数的游标 **/
				int wholeCursor = rowCursor * MAX_PER_ROW_COUNT;
				for (int columnCursor = 0; columnCursor < columnCount; columnCursor++) {
					int position = columnCursor + wholeCursor;
					HHSmallBigImageImp model = imagesList.get(position);

					ImageView imageView = new ImageView(getContext());
					imageView.setLayoutParams(morePara);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					Glide.with(getContext())
							.load(model.getDefaultImage())
							.placeholder(R.drawable.default_img)
							.error(R.drawable.default_img)
							.override(pxMoreWandH, pxMoreWandH)
							.into(imageView);
					OnSingleClickListener listener = new OnSingleClickListener(
							position);
					imageView.setOnClickListener(listener);

					rowLayout.addView(imageView);
				}
			}
		}
	}

	/** 图片点击事件 */
	private class OnSingleClickListener implements OnClickListener {
		/**
		 * Index into imagesList fixed when the view is built.
		 */
		private int posi = 0;

		public OnSingleClickListener() {
		}

		public OnSingleClickListener(int position) {
			posi = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getContext(), ImageBrowerActivity.class);
			// When the first entry has no default image, it is left out of a copy of the list
			// before the copy is passed on. The position and the length sent follow the copy.
			ArrayList<HHSmallBigImageImp> list = new ArrayList<HHSmallBigImageImp>(imagesList);
			int position = posi;
			if(TextUtils.isEmpty(list.get(0).getDefaultImage())){
				list.remove(0);
				if (position > 0) {
					// With posi 0, position stays 0, which after the removal points at what was
					// the second entry.
					position--;
				}
			}
			intent.putExtra("flag_default_image_id", R.drawable.default_img);
			intent.putExtra("flag_image_list", list);
			intent.putExtra("flag_image_position", position);
			// The length sent is that of the copy, which is one less than imagesList when the
			// first entry was removed.
			intent.putExtra("flag_image_length", list.size());
			getContext().startActivity(intent);
		}
	}

}
