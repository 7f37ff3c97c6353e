// Stand-in for the maker's base library (com.albetia.hhbaseutils): a ViewPager adapter with one page per model.
package com.albetia.hhbaseutils.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class HHPagerAdapter<T> extends PagerAdapter {
	private List<T> list;
	private Context context;

	public HHPagerAdapter(List<T> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/** Builds the page for a model, adds it to the container and returns it. */
	public abstract Object instantiateItem(ViewGroup container, int position, T model);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return instantiateItem(container, position, list.get(position));
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
