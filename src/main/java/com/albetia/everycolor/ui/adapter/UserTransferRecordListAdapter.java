/*
 * Binds transfer records to rows that show a round photo, the amount, a week-style time label, the
 * transfer time and a memo. getView inflates the row and keeps its five views in a ViewHolder only
 * when no recycled view is supplied. It then sets every view from the model at the position, so no
 * per-row reset is needed for reused rows.
 */
package com.albetia.everycolor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.everycolor.ui.model.UserTransferRecordListModel;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.albetia.hhbaseutils.view.roundimageview.CircleImageView;
import com.brinonex.yaboshequ.R;

import java.util.List;

public class UserTransferRecordListAdapter extends HHBaseAdapter<UserTransferRecordListModel> {

    public UserTransferRecordListAdapter(Context context, List<UserTransferRecordListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_user_transfer_record_list, null);
            viewHolder = new ViewHolder();
            viewHolder.moneyTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_record_money);
            viewHolder.weekTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_record_week);
            viewHolder.timeTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_record_time);
            viewHolder.imageView = (CircleImageView) HHViewHelper.getViewByID(convertView, R.id.iv_record_photo);
            viewHolder.memoTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_record_memo);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        UserTransferRecordListModel model = (getList().get(position));
        // The photo is looked up by the model's Plogin_name value as a user image in circle shape,
        // and the model's sex is passed along to GlideImageUtils.
        GlideImageUtils.getInstence().loadImageWithPhoto(getContext(), GlideImageUtils.ImageShape.CIRCLE, model.getPlogin_name(),
                GlideImageUtils.ImageType.USER, model.getSex(), viewHolder.imageView);
        // The two time views take separate strings from the model, transfer_timestr and
        // transfer_time, and both are shown as given with no formatting here.
        viewHolder.weekTextView.setText(model.getTransfer_timestr());
        viewHolder.timeTextView.setText(model.getTransfer_time());
        // The amount is shown as the raw string, without the format resource that the other lists
        // wrap around amounts.
        viewHolder.moneyTextView.setText(model.getTransfer_amount());
        viewHolder.memoTextView.setText(model.getTransfer_notes());
        return convertView;
    }

    private class ViewHolder {
        TextView weekTextView, timeTextView, moneyTextView, memoTextView;
        CircleImageView imageView;
    }
}
