/*
 * Provides the single page of the message more panel: a 4-column GridView filled by
 * MessageMoreChildAdapter, which receives the chat type. Cell clicks go to the chat activity. The
 * page view is added to the container on creation and removed on destruction.
 */
package com.albetia.everycolor.chat.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.albetia.everycolor.chat.ui.BaseChatActivity;

/**
 * 更多页：图片、小视频、红包、转账(单聊)，点击交给聊天页面处理
 */
public class MessageMoreAdapter extends PagerAdapter {
	private BaseChatActivity mActivity;
	private int mChatType;

	public MessageMoreAdapter(BaseChatActivity activity, int chatType) {
		mActivity = activity;
		mChatType = chatType;
	}

	@Override
	public int getCount() {
		// The panel always has exactly one page, so instantiateItem ignores its position.
		return 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView gridView = new GridView(mActivity);
		gridView.setNumColumns(4);
		gridView.setAdapter(new MessageMoreChildAdapter(mChatType));
		gridView.setOnItemClickListener(mActivity);
		container.addView(gridView);
		return gridView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
