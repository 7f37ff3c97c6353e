/*
 * Base adapter for lists grouped by an index string. It shows a header on the first row of each
 * group and a divider line on the other rows. The constructor records the first position of each
 * index in map, and getSelectItem uses it to jump to a group. Equal indexes must sit next to each
 * other in the list, or one index gets more than one header. Subclasses reuse isShowNextType and
 * getSelectItem with their own row layouts.
 */
package com.albetia.everycolor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.everycolor.ui.imp.Indexables;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;

import java.util.HashMap;
import java.util.List;

/**
 * 基础排序适配器
 *
 */
public class BaseIndexAdapter extends HHBaseAdapter<Indexables> {
	/**
	 * Maps each index to its first position. It is built once in the constructor, so later changes
	 * to the list are not reflected.
	 */
	private HashMap<String, Integer> map = new HashMap<String, Integer>();
	
	public BaseIndexAdapter(Context context, List<Indexables> list) {
		super(context, list);
		init();
	}
	/**
	 * 初始化数据
	 */
	private void init(){
		for (int i = 0; i < getList().size(); i++) {
			Indexables indexable = getList().get(i);
			// Keeps only the first occurrence: indexes A, A, B give A→0 and B→2.
			if(!map.containsKey(indexable.getIndex()))
				map.put(indexable.getIndex(), i);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// 每次都重新创建条目视图
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_index, null);
			viewHolder.indexNameTextView = HHViewHelper.getViewByID(convertView, R.id.tv_index_name);
			viewHolder.indexTextView = HHViewHelper.getViewByID(convertView, R.id.tv_index_letter);
			viewHolder.lineTextView = HHViewHelper.getViewByID(convertView, R.id.tv_index_line);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Header text is set on every row but shown only at a group start.
		viewHolder.indexTextView.setText(getList().get(position).getIndex());
		if (isShowNextType(position)) {
			viewHolder.indexTextView.setVisibility(View.VISIBLE);
			viewHolder.lineTextView.setVisibility(View.GONE);
		}else{
			viewHolder.indexTextView.setVisibility(View.GONE);
			viewHolder.lineTextView.setVisibility(View.VISIBLE);
		}
		viewHolder.indexNameTextView.setText(getList().get(position).getIndexName());
		return convertView;
	}
	
	
	
	/**
	 * 字母的ListView
	 */
	private class ViewHolder {
		TextView indexTextView,lineTextView,indexNameTextView;
	}

	/**
	 * 判断是不是字母条目
	 */
	protected boolean isShowNextType(int position) {
		boolean flag = false;
		if (position == 0) {
			flag = true;
		} else {
			int lastPosi = position - 1;
			String lastIndex = getList().get(lastPosi).getIndex();
			String firstIndex = getList().get(position).getIndex();
			// A row starts a group when its index differs from the one just above it.
			flag = !firstIndex.equals(lastIndex);
		}
		return flag;
	}
	
	/**
	 * 此方法来设置listview的条目跳转
	 */
	public int getSelectItem(String e) {
		// Returns -1 for an index with no entries.
		if (map.containsKey(e)) {
			int posi = map.get(e);
			if (posi >= 0 && posi <= getList().size()) {
				return posi;
			}
		}
		return -1;

	}
}
