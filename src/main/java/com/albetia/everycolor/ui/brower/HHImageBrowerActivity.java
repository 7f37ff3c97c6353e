/*
 * Base for full-screen image viewers. It builds a black ViewPager in code and reads the image
 * list, start index and placeholder from the launching intent. It creates one ImageView page per
 * image when the pager asks for it. Each page loads the big image when the item has one and falls
 * back to the default image otherwise. Subclasses supply the action items and their click
 * handling, and can reach the pager and list through the getters.
 */
package com.albetia.everycolor.ui.brower;

import android.graphics.Color;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;
import com.albetia.hhbaseutils.model.HHFabActionModel;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 图片浏览的基类：左右滑动查看"flag_image_list"中的图片（HHSmallBigImageImp），
 * 从"flag_image_position"开始，加载中显示"flag_default_image_id"。有大图时显示大图，否则显示小图。
 */
public abstract class HHImageBrowerActivity extends HHBaseActivity {
	private ViewPager viewPager;
	/**
	 * Every element must implement HHSmallBigImageImp, or instantiateItem throws
	 * ClassCastException on the cast.
	 */
	private List<?> imageList;

	@Override
	public View initView() {
		viewPager = new ViewPager(getPageContext());
		viewPager.setBackgroundColor(Color.BLACK);
		return viewPager;
	}

	@Override
	public void initValues() {
		imageList = (List<?>) getIntent().getSerializableExtra("flag_image_list");
		// Defaults to 0 when the extra is absent.
		final int defaultImageId = getIntent().getIntExtra("flag_default_image_id", 0);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// Precondition: the launching intent carries flag_image_list, since the page count
				// is read from it.
				return imageList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key is the ImageView that instantiateItem returned, so the key is
				// compared with the view itself.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				HHSmallBigImageImp image = (HHSmallBigImageImp) imageList.get(position);
				// An item with an empty big image shows its default image. LookBigImageModel
				// returns the same path for both, so it always loads that path.
				String path = TextUtils.isEmpty(image.getBigImage()) ? image.getDefaultImage() : image.getBigImage();
				// A new view is made for each page and destroyItem removes it. Pages outside the
				// pager's offscreen range are rebuilt and reloaded when revisited.
				ImageView imageView = new ImageView(getPageContext());
				Glide.with(getPageContext()).load(path).placeholder(defaultImageId).into(imageView);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Set after the adapter so the index applies. ViewPager clamps an index past the end to
		// the last page.
		viewPager.setCurrentItem(getIntent().getIntExtra("flag_image_position", 0));
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void processHandlerMsg(Message msg) {
	}

	public List<?> getImageList() {
		return imageList;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * @return 图片页的操作项，没有时为null
	 */
	protected abstract List<HHFabActionModel> getActionTextsAndImages();

	/**
	 * @param position 点击的操作项
	 */
	public abstract void onActionItemClicked(int position);
}
