// Stand-in for the maker's base library (com.albetia.hhbaseutils): a list adapter over a list of models.
package com.albetia.hhbaseutils.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Keeps the very list it is given, so changes to that list show after notifyDataSetChanged().
 */
public abstract class HHBaseAdapter<T> extends BaseAdapter {
	private Context context;
	private List<T> list;

	public HHBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	public Context getContext() {
		return context;
	}

	public List<T> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
