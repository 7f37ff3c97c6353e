// Stand-in for the maker's base library (com.albetia.hhbaseutils): shows an item adapter in rows of several cells.
package com.albetia.hhbaseutils.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Each row holds itemsPerRow cells of the item adapter, with spacing pixels before each cell and
 * above each row. Counts are read from the item adapter each time, so notifyDataSetChanged() shows
 * items added to it.
 */
public class HHMultiItemRowListAdapter extends BaseAdapter {
	private Context context;
	private BaseAdapter itemAdapter;
	private int itemsPerRow;
	private int spacing;
	private AdapterView.OnItemClickListener itemClickListener;

	public HHMultiItemRowListAdapter(Context context, BaseAdapter itemAdapter, int itemsPerRow, int spacing,
			AdapterView.OnItemClickListener itemClickListener) {
		this.context = context;
		this.itemAdapter = itemAdapter;
		this.itemsPerRow = itemsPerRow;
		this.spacing = spacing;
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getCount() {
		return (itemAdapter.getCount() + itemsPerRow - 1) / itemsPerRow;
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
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setPadding(0, spacing, 0, 0);
		}
		int first = position * itemsPerRow;
		int count = Math.min(itemsPerRow, itemAdapter.getCount() - first);
		for (int i = 0; i < count; i++) {
			View old = i < row.getChildCount() ? row.getChildAt(i) : null;
			final int index = first + i;
			final View cell = itemAdapter.getView(index, old, row);
			if (cell != old) {
				if (old != null) {
					row.removeViewAt(i);
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = spacing;
				row.addView(cell, i, params);
			}
			if (itemClickListener != null) {
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						itemClickListener.onItemClick(null, cell, index, itemAdapter.getItemId(index));
					}
				});
			}
		}
		while (row.getChildCount() > count) {
			row.removeViewAt(count);
		}
		return row;
	}
}
