/*
 * Shows each balance-log entry as a row with a title, time, description, formatted balance and a
 * signed change amount. getView inflates the row and keeps its five text views in a ViewHolder
 * only when no recycled view is given. It then binds all of them from the model at the position
 * and colours the change amount by its sign.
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

public class UserCapitalListAdapter extends HHBaseAdapter<GroupBalanceModel> {

    public UserCapitalListAdapter(Context context, List<GroupBalanceModel> list) {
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
        holder.balanceTextView.setText(String.format(getContext().getString(R.string.format_balance), model.getCcount_balance()));

        // The first character of the change string decides its colour: "+50.00" is drawn in
        // main_base_color, while "-20.00" or any unsigned value is drawn in red. The string must
        // therefore hold at least one character.
        String change = model.getAccount_change_fees();
        if (change.substring(0, 1).equals("+")) {
            holder.changeTextView.setTextColor(getContext().getResources().getColor(R.color.main_base_color));
        } else {
            // This red comes from the hhbaseutils library's resources, not from the app's own R
            // class.
            holder.changeTextView.setTextColor(getContext().getResources().getColor(com.albetia.hhbaseutils.R.color.red));
        }
        holder.changeTextView.setText(model.getAccount_change_fees());
        return convertView;
    }

    private class ViewHolder {
        TextView titleTextView, timeTextView, briefTextView, balanceTextView, changeTextView;
    }
}
