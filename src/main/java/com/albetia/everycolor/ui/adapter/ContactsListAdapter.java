/*
 * Shows contacts in a list grouped into sections by their shorthand and lets a side index jump to
 * a section. notifyDataSetChanged rebuilds a map from each shorthand to its first position, and
 * the constructor calls it so the map is filled before first use. getIndexPosition reads that map.
 * getView shows a section header only on the first row of a run of equal shorthands, and names
 * each row by remark, then nick name, then login name.
 */
package com.albetia.everycolor.ui.adapter;

import android.annotation.SuppressLint;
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

import java.util.HashMap;
import java.util.List;

/**
 * 联系人适配器
 */
public class ContactsListAdapter extends HHBaseAdapter<GroupMemberRelationListModel> {

	/**
	 * Keys are matched exactly, while headers compare shorthands ignoring case, so "a" and "A" get
	 * separate map entries even though they share one header.
	 */
	private HashMap<String, Integer> mIndexMap = new HashMap<String, Integer>();

	@SuppressWarnings("unchecked")
	public ContactsListAdapter(Context context,	List<GroupMemberRelationListModel> list) {
		super(context, list);
		// Builds the index map for the list passed in, since the base constructor does not go
		// through this override.
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// Only the first occurrence is stored, so the list must already be grouped by shorthand.
		// Example: shorthands a, a, b give {a=0, b=2}. The map is rebuilt on every change of the list.
		mIndexMap.clear();
		List<GroupMemberRelationListModel> list = getList();
		for (int i = 0; i < list.size(); i++) {
			GroupMemberRelationListModel imp = (GroupMemberRelationListModel) list.get(i);
			if (!mIndexMap.containsKey(imp.getShorthand())) {
				mIndexMap.put(imp.getShorthand(), i);
			}
		}
		// The parent call comes after the map is rebuilt, so redrawn rows and index lookups see
		// the same list.
		super.notifyDataSetChanged();
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_contacts_list, null);
			holder = new ViewHolder();
			holder.nameTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_contacts_name);
			holder.indexTextView= (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_index);
			holder.photoImageView = (ImageView) HHViewHelper.getViewByID(convertView, R.id.iv_contacts_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (showIndex(position)) {
			holder.indexTextView.setVisibility(View.VISIBLE);
			// The header shows the shorthand upper-cased, for example "b" becomes "B".
			holder.indexTextView.setText(getList().get(position).getShorthand().toUpperCase());
		} else {
			holder.indexTextView.setVisibility(View.GONE);
		}
		GroupMemberRelationListModel model = getList().get(position);
		// 加载图片
		GlideImageUtils.getInstence().loadImageWithPhoto(getContext(),
				GlideImageUtils.ImageShape.CIRCLE, model.getLogin_name(),
				GlideImageUtils.ImageType.USER, model.getSex(), holder.photoImageView);
		// Name priority is remark, then nick name, then login name, each skipped when empty or
		// null.
		String userName = model.getRemarks();
		if(TextUtils.isEmpty(userName)){
			userName = model.getNick_name();
		}
		holder.nameTextView.setText(TextUtils.isEmpty(userName) ? model.getLogin_name() : userName);
		return convertView;
	}

	private class ViewHolder {
		// 姓名
		TextView nameTextView;
		// 索引
		TextView indexTextView;
		// 照片
		ImageView photoImageView;
	}

	/**
	 * Position 0 always starts a section. Later rows start one only when their shorthand differs,
	 * ignoring case, from the row before. Example: a, A, b gives headers at 0 and 2.
	 */
	private boolean showIndex(int position) {
		if (position > 0) {
			GroupMemberRelationListModel infoImp = getList().get(position);
			GroupMemberRelationListModel tempImp = (GroupMemberRelationListModel) getList().get(position - 1);
			if (infoImp.getShorthand().equalsIgnoreCase(tempImp.getShorthand())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the first position stored for the exact shorthand, or -1 when no row has it.
	 */
	public int getIndexPosition(String indexString) {
		if (mIndexMap.containsKey(indexString)) {
			return mIndexMap.get(indexString);
		}
		return -1;
	}
}
