/*
 * Shows a user's fund change records, each row holding a title, time, description, formatted
 * balance and a change amount coloured by its sign. Child views are found once per inflated row
 * and reused from the holder tag.
 */
package com.albetia.everycolor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.everycolor.ui.model.GroupBalanceModel;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 用户资金列表适配器
 * 
 * 
 */
public class GroupCapitalListAdapter extends HHBaseAdapter<GroupBalanceModel> {

	public GroupCapitalListAdapter(Context context, List<GroupBalanceModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_user_captial_list, null);
			holder = new ViewHolder();
			holder.titleTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_account_title);
			holder.timeTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_account_time);
			holder.balanceTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_account_balance);
			holder.changeTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_account_change);
			holder.briefTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_account_brief);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupBalanceModel model = getList().get(position);
		holder.titleTextView.setText(model.getLog_title());
		holder.timeTextView.setText(model.getAdd_time());
		holder.briefTextView.setText(model.getLog_desc());
		// The balance is inserted into the format_balance string resource rather than shown raw.
		holder.balanceTextView.setText(String.format(getContext().getString(R.string.format_balance), model.getCcount_balance()));
		String change = model.getAccount_change_fees();
		// Only a leading "+" gives the main colour. Example: "+20" is shown in the main colour,
		// while "-20" or "20" turns red.
		if(change.substring(0, 1).equals("+")){
			holder.changeTextView.setTextColor(getContext().getResources().getColor(R.color.main_base_color));
		}else{
			holder.changeTextView.setTextColor(getContext().getResources().getColor(com.albetia.hhbaseutils.R.color.red));
		}
		// The text is set after the colour, so both follow the same amount string.
		holder.changeTextView.setText(model.getAccount_change_fees());
		return convertView;
	}

	private class ViewHolder {
		// 账变标题
		TextView titleTextView;

		// 时间
		TextView timeTextView;

		// 金额变动
		TextView changeTextView;

		// 当前余额
		TextView balanceTextView;

		// 账变说明
		TextView briefTextView;
	}
}
