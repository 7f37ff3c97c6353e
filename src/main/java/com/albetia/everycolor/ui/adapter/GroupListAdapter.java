/*
 * Lists groups, each row showing an avatar looked up by group id, the group name and two badge
 * images chosen by the group type string. Child views are found once per inflated row and reused
 * from the holder tag.
 */
package com.albetia.everycolor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.everycolor.ui.model.GroupListModel;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 群组列表适配器
 *
 */
public class GroupListAdapter extends HHBaseAdapter<GroupListModel> {

	public GroupListAdapter(Context context,	List<GroupListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_group_list, null);
			holder.imageView = (ImageView) HHViewHelper.getViewByID(convertView, R.id.iv_group);
			holder.nameTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_group_name);
			holder.firstImageView = (ImageView) HHViewHelper.getViewByID(convertView, R.id.tv_group_officer);
			holder.secondImageView = (ImageView) HHViewHelper.getViewByID(convertView, R.id.tv_group_person);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupListModel model = getList().get(position);
		// 加载图片
		GlideImageUtils.getInstence().loadImageWithPhoto(getContext(),
				GlideImageUtils.ImageShape.CIRCLE, model.getGroup_id(),
				GlideImageUtils.ImageType.GROUP, "", holder.imageView);
		holder.nameTextView.setText(model.getGroup_name());
		// Type "1" hides both badges. Types "2" and "4" use the shishicai first badge, and "3" and
		// "5" the saiche one. The second badge is person for "2" and "3" and officer for "4" and
		// "5". Any other value leaves the badges as the recycled row last had them.
		switch (model.getMsg_group_type()) {
		case "1":// 不显示图片
			holder.firstImageView.setVisibility(View.GONE);
			holder.secondImageView.setVisibility(View.GONE);
			break;
		case "2":// 时时彩,显示时时彩与人数图片
			holder.firstImageView.setVisibility(View.VISIBLE);
			holder.secondImageView.setVisibility(View.VISIBLE);
			holder.firstImageView.setImageResource(R.drawable.group_type_shishicai);
			holder.secondImageView.setImageResource(R.drawable.group_type_person);
			break;
		case "3"://赛车,显示赛车与人数图片
			holder.firstImageView.setVisibility(View.VISIBLE);
			holder.secondImageView.setVisibility(View.VISIBLE);
			holder.firstImageView.setImageResource(R.drawable.group_type_saiche);
			holder.secondImageView.setImageResource(R.drawable.group_type_person);
			break;
		case "4":// 时时彩,显示时时彩与官方图片
			holder.firstImageView.setVisibility(View.VISIBLE);
			holder.secondImageView.setVisibility(View.VISIBLE);
			holder.firstImageView.setImageResource(R.drawable.group_type_shishicai);
			holder.secondImageView.setImageResource(R.drawable.group_type_officer);
			break;
		case "5"://赛车,显示赛车与官方图片
			holder.firstImageView.setVisibility(View.VISIBLE);
			holder.secondImageView.setVisibility(View.VISIBLE);
			holder.firstImageView.setImageResource(R.drawable.group_type_saiche);
			holder.secondImageView.setImageResource(R.drawable.group_type_officer);
			break;
		}
		return convertView;
	}

	private class ViewHolder {
		// 图片
		ImageView imageView;
		// 群名称
		TextView nameTextView;
		// 第一张图片
		ImageView firstImageView;
		// 第二张图片
		ImageView secondImageView;
	}
}
