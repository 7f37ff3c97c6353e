/*
 * Lists candidate members for a group, one row each with an index header, photo, name, sex icon
 * and checkbox, reusing row views through ViewHolder tags. The checkbox reads and writes each
 * model's is_selector field ("1" means selected, any other value means not). Because selection
 * lives in the model rather than in the view, it survives row recycling. Index grouping comes from
 * BaseIndexAdapter.
 */
package com.albetia.everycolor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.everycolor.ui.imp.Indexables;
import com.albetia.everycolor.ui.model.GroupMemberRelationListModel;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 添加成员到群组适配器
 *
 */
public class AddMemberListAdapter extends BaseIndexAdapter {

	public AddMemberListAdapter(Context context, List<Indexables> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated only when there is no recycled row; otherwise the holder stored in the tag
			// is reused.
			convertView = View.inflate(getContext(),R.layout.item_add_member_to_group,null);
			holder.indexTextView = HHViewHelper.getViewByID(convertView, R.id.tv_add_member_index);
			holder.lineTextView = HHViewHelper.getViewByID(convertView, R.id.tv_add_member_line);
			holder.box = HHViewHelper.getViewByID(convertView, R.id.cb_add_member);
			holder.nameTextView = HHViewHelper.getViewByID(convertView, R.id.tv_add_member_name);
			holder.sexTextView = HHViewHelper.getViewByID(convertView,R.id.tv_add_member_sex);
			holder.imageView = HHViewHelper.getViewByID(convertView, R.id.img_add_member);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Items are cast, so this adapter needs a list of GroupMemberRelationListModel entries.
		GroupMemberRelationListModel model = (GroupMemberRelationListModel) getList().get(position);
		holder.indexTextView.setText(model.getIndex());
		// True at position 0 or when the index differs from the previous row. For indexes A, A, B,
		// rows 0 and 2 show the header and row 1 shows the divider line.
		if (isShowNextType(position)) {
			holder.indexTextView.setVisibility(View.VISIBLE);
			holder.lineTextView.setVisibility(View.GONE);
		}else{
			holder.indexTextView.setVisibility(View.GONE);
			holder.lineTextView.setVisibility(View.VISIBLE);
		}
		/********************************设置属性*********************************/
		GlideImageUtils.getInstence().loadImageWithPhoto(getContext(),GlideImageUtils.ImageShape.CIRCLE, model.getLogin_name(), GlideImageUtils.ImageType.USER,model.getSex(), holder.imageView);
		// A non-empty remark is shown in place of the nickname.
		if (TextUtils.isEmpty(model.getRemarks())) {
			holder.nameTextView.setText(model.getNick_name());
		}else {
			holder.nameTextView.setText(model.getRemarks());
		}
		//是否选中
		holder.box.setChecked("1".equals(model.getIs_selector()));
		//判断性别
		if (model.getSex().equals("0")) {
			holder.sexTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.boy,0,0,0);
		}else{
			holder.sexTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.girl,0,0,0);
		}
		//选择监听事件
		OnSingleClickListener listener = new OnSingleClickListener(position);
		holder.box.setOnClickListener(listener);
		return convertView;
	}
	
	/**
	 * 监听类
	 */
	private class OnSingleClickListener implements View.OnClickListener {
		/**
		 * Position captured at bind time and used to find the model on click.
		 */
		private int posi = 0;

		public OnSingleClickListener(int posi) {
			this.posi = posi;
		}
		
		@Override
		public void onClick(View v) {
			GroupMemberRelationListModel model = (GroupMemberRelationListModel) getList().get(posi);
			// Flips the model flag to match the CheckBox, which toggles itself on click, so view
			// and model stay in step without a refresh.
			if ("1".equals(model.getIs_selector())) {
				model.setIs_selector("0");
			}else{
				model.setIs_selector("1");
			}
		}
	}
	
	private class ViewHolder{
		TextView indexTextView,nameTextView,sexTextView,lineTextView;
		CheckBox box;
		ImageView imageView;
	}
}
