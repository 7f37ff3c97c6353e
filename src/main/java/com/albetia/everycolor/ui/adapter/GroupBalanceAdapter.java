/*
 * Shows group account change records, each row holding a circular image, the title joined to the
 * change amount, and the time. Child views are found once per inflated row and then reused from
 * the holder tag.
 */
package com.albetia.everycolor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.everycolor.ui.model.GroupBalanceModel;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 群组账变记录适配器
 * 
 */
public class GroupBalanceAdapter extends HHBaseAdapter<GroupBalanceModel> {

	public GroupBalanceAdapter(Context context, List<GroupBalanceModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_group_balance, null);
			holder.imageView = (ImageView) HHViewHelper.getViewByID(convertView,R.id.img_group_balance);
			holder.nameTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_group_balance_name);
			holder.timeTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_group_balance_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupBalanceModel model = getList().get(position);
		// The log description field is passed as the image source, loaded as a plain image in a
		// circle.
		GlideImageUtils.getInstence().loadImage(getContext(), GlideImageUtils.ImageShape.CIRCLE, GlideImageUtils.ImageType.IMAGE, model.getLog_desc(), holder.imageView);
		// Title and amount are joined with no separator, so "Deposit" and "+10" show as
		// "Deposit+10".
		holder.nameTextView.setText(model.getLog_title() + model.getAccount_change_fees());
		holder.timeTextView.setText(model.getAdd_time());
		return convertView;
	}

	private class ViewHolder {
		// 图片
		ImageView imageView;
		// 标题及金额
		TextView nameTextView;
		// 时间
		TextView timeTextView;
	}
}
