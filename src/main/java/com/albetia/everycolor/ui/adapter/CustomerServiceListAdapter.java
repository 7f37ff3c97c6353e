/*
 * Lists customer service accounts, each row showing a circular avatar, a name and a gender icon to
 * the right of the name. Child views are looked up once per inflated row and then reused through
 * the holder tag.
 */
package com.albetia.everycolor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.everycolor.ui.model.GroupMemberRelationListModel;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 客服列表适配器
 * 
 */
public class CustomerServiceListAdapter extends HHBaseAdapter<GroupMemberRelationListModel> {

	public CustomerServiceListAdapter(Context context, List<GroupMemberRelationListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_customer_service_list, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) HHViewHelper.getViewByID(convertView, R.id.iv_service_photo);
			holder.nameTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_service_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupMemberRelationListModel model = getList().get(position);
		// 加载图片
		GlideImageUtils.getInstence().loadImageWithPhoto(getContext(),
				GlideImageUtils.ImageShape.CIRCLE, model.getLogin_name(),
				GlideImageUtils.ImageType.USER, model.getSex(),holder.imageView);
		// The remark wins when present. Otherwise the nick name is shown as is, with no login-name
		// fallback.
		if(TextUtils.isEmpty(model.getRemarks())){
			holder.nameTextView.setText(model.getNick_name());
		}else{
			holder.nameTextView.setText(model.getRemarks());
		}
		// Sex "0" gets the boy icon and any other value, including null, gets the girl icon.
		// Calling equals on the literal keeps a null sex from throwing.
		holder.nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, "0".equals(model.getSex()) ? R.drawable.boy : R.drawable.girl, 0);
		return convertView;
	}

	private class ViewHolder {
		// 图片
		ImageView imageView;
		// 文字标签
		TextView nameTextView;
	}
}
