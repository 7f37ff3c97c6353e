/*
 * Binds each withdrawal account in a list to a row showing an icon, a payment-method label and a
 * formatted account number. getView inflates the row layout only when no recycled view is passed,
 * keeps its three views in a ViewHolder stored as the view's tag, and then fills them from the
 * model at the given position. The account type decides both the icon and the label.
 */
package com.albetia.everycolor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.everycolor.ui.model.UserAccountListModel;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;

import java.util.List;

public class UserAccountListAdapter extends HHBaseAdapter<UserAccountListModel> {

    public UserAccountListAdapter(Context context, List<UserAccountListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_user_account_list, null);
            holder = new ViewHolder();
            holder.typeTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_account_type);
            holder.accountTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_account_num);
            holder.imageView=(ImageView) HHViewHelper.getViewByID(convertView,R.id.iv_account_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row is first reset to the default image, and the type check below then
            // replaces it for the current item.
            holder.imageView.setImageResource(R.drawable.default_img);
        }
        UserAccountListModel model = getList().get(position);
        // Only the exact string "1" selects the Alipay icon and label; any other type, such as
        // "2", gets the WeChat ones.
        if (model.getAccount_type().equals("1")){
            holder.imageView.setImageResource(R.drawable.account_alipay);
        }else{
            holder.imageView.setImageResource(R.drawable.account_wechat);
        }
        holder.typeTextView.setText(model.getAccount_type().equals("1")?getContext().getString(R.string.alipay):getContext().getString(R.string.hint_pay_way_wechat));
        // The account number is put into the format_extract_account string resource through
        // String.format, so that resource must hold a matching placeholder.
        holder.accountTextView.setText(String.format(getContext().getString(R.string.format_extract_account),model.getUser_account()));
        return convertView;
    }

    private class ViewHolder {
        TextView typeTextView,accountTextView;
        ImageView imageView;
    }
}
