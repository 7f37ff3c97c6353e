/*
 * Shows per-user business records as rows of name, spending and profit. Child views are found once
 * per inflated row, and the values are copied from the model as text with no formatting.
 */
package com.albetia.everycolor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.everycolor.ui.model.BusinessRecordItemModel;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 群组营业额适配器
 * 
 */
public class GroupBusinessRecordAdapter extends HHBaseAdapter<BusinessRecordItemModel> {

	public GroupBusinessRecordAdapter(Context context,	List<BusinessRecordItemModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Lookups run only for a newly inflated row; recycled rows reuse the holder kept in the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_business_record, null);
			holder.nameTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_business_record_name);
			holder.totalTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_business_record_total);
			holder.getTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_business_record_get);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BusinessRecordItemModel model = getList().get(position);
		// 赋值
		holder.nameTextView.setText(model.getUser_name());
		// Spending and profit are shown exactly as the model returns them; no currency or number
		// formatting is applied here.
		holder.totalTextView.setText(model.getUser_spending());
		holder.getTextView.setText(model.getUser_profit());
		return convertView;
	}

	private class ViewHolder {
		// 姓名
		TextView nameTextView;
		// 消费金额
		TextView totalTextView;
		// 收益
		TextView getTextView;
	}
}
