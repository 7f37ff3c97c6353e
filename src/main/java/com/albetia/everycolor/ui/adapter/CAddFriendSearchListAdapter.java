/*
 * Shows friend search results as rows with a round user photo and a name, reusing the contacts row
 * layout with its index letter hidden. Rows reuse views through the ViewHolder tag. The photo is
 * loaded by GlideImageUtils from the login name and sex. The name falls back to the login name
 * when the nickname is empty.
 */
package com.albetia.everycolor.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.everycolor.ui.model.CFriendInfoModel;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 搜索好友列表适配器
 *
 */
public class CAddFriendSearchListAdapter extends HHBaseAdapter<CFriendInfoModel> {

	public CAddFriendSearchListAdapter(Context context, List<CFriendInfoModel> list) {
		super(context, list);
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_contacts_list,null);
			viewHolder = new ViewHolder();
			viewHolder.nameTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_contacts_name);
			viewHolder.indexTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_index);
			viewHolder.photoImageView = (ImageView) HHViewHelper.getViewByID(convertView, R.id.iv_contacts_photo);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Hidden on every bind because this list has no index grouping.
		viewHolder.indexTextView.setVisibility(View.GONE);
		CFriendInfoModel model = getList().get(position);
		GlideImageUtils.getInstence().loadImageWithPhoto(getContext(), GlideImageUtils.ImageShape.CIRCLE, model.getLogin_name(), GlideImageUtils.ImageType.USER, model.getSex(), viewHolder.photoImageView);
		String nickName = model.getNick_name();
		// TextUtils.isEmpty covers both null and "", so either one falls back to the login name.
		viewHolder.nameTextView.setText(TextUtils.isEmpty(nickName) ? model.getLogin_name() : nickName);
		return convertView;
	}
	
	private class ViewHolder{
		TextView nameTextView;
		TextView  indexTextView;
		ImageView photoImageView;
	}
}
