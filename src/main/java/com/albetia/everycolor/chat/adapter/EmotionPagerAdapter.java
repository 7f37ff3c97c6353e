/*
 * Builds one page of the emotion panel for each row of EmotionUtils.emotions. Each page is a
 * 7-column GridView whose cells are that row's images followed by one text cell for delete. Cell
 * clicks go straight to the chat activity passed in, which is also the Context for every view.
 * Pages are added to the pager container when created and removed when destroyed, and the page
 * view itself serves as the key object.
 */
package com.albetia.everycolor.chat.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.everycolor.chat.ui.BaseChatActivity;
import com.albetia.everycolor.chat.utils.EmotionUtils;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.brinonex.yaboshequ.R;

/**
 * 表情页：每页20个表情和一个删除，点击交给聊天页面处理
 */
public class EmotionPagerAdapter extends PagerAdapter {
	private BaseChatActivity mActivity;

	public EmotionPagerAdapter(BaseChatActivity activity) {
		mActivity = activity;
	}

	@Override
	public int getCount() {
		// One page per row of the table, so five rows give five pages.
		return EmotionUtils.emotions.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the GridView itself as the key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int page) {
		GridView gridView = new GridView(mActivity);
		// Seven columns over 21 cells (20 images plus delete) give three full rows.
		gridView.setNumColumns(7);
		gridView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// The extra cell is the delete key at position emotions[page].length, which is 20
				// on every page.
				return EmotionUtils.emotions[page].length + 1;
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
				// 不设置tag，聊天页面据此区分表情和更多
				View view;
				// Example: on any page, positions 0 to 19 show images and position 20 shows the
				// delete text.
				if (position == EmotionUtils.emotions[page].length) {
					TextView textView = new TextView(mActivity);
					textView.setGravity(Gravity.CENTER);
					textView.setText(R.string.del);
					view = textView;
				} else {
					ImageView imageView = new ImageView(mActivity);
					imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					imageView.setImageResource(EmotionUtils.emotions[page][position]);
					view = imageView;
				}
				// Every cell, image or delete, gets the same fixed height of 60 dp converted to
				// pixels.
				view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						HHDensityUtils.dip2px(mActivity, 60)));
				return view;
			}
		});
		// The listener receives the cell position within this page, so position 20 means delete.
		gridView.setOnItemClickListener(mActivity);
		container.addView(gridView);
		return gridView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
