/*
 * Fills each row of a betting-record list with a group photo, group name, lottery type, period,
 * time, bet text and amount, plus either a not-yet-drawn state or the drawn numbers with a win or
 * loss result. getView builds the row and looks up its ten views only when no recycled view is
 * passed, and keeps them in a ViewHolder set as the tag. It then rebinds every view from the model
 * at the position. Whether lottery numbers are present decides which draw-state views are shown.
 */
package com.albetia.everycolor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.everycolor.ui.model.UserBettingRecordListModel;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;

import java.util.List;

public class UserBettingRecordListAdapter extends HHBaseAdapter<UserBettingRecordListModel> {

    public UserBettingRecordListAdapter(Context context, List<UserBettingRecordListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_user_betting_list, null);
            holder = new ViewHolder();
            holder.photoImageView = (ImageView) HHViewHelper.getViewByID(convertView, R.id.iv_betting_group_photo);
            holder.groupNameTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_betting_group_name);
            holder.periodTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_betting_period);
            holder.timeTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_betting_date);
            holder.bettingTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_betting_content);
            holder.moneyTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_betting_money);
            holder.awardTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_betting_award);
            holder.stateImageView = (ImageView) HHViewHelper.getViewByID(convertView, R.id.iv_betting_award_state);
            holder.typeTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_betting_type);
            holder.codeTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_betting_code);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserBettingRecordListModel model = getList().get(position);

        // The group photo is fetched in circle shape by the model's group id through
        // GlideImageUtils, and null fills the argument that the transfer-record list uses for the
        // user's sex.
        GlideImageUtils.getInstence().loadImageWithPhoto(getContext(), GlideImageUtils.ImageShape.CIRCLE,
                model.getGroup_id(), GlideImageUtils.ImageType.GROUP, null, holder.photoImageView);

        holder.groupNameTextView.setText(model.getGroup_name());
        // Lottery type "1" shows the betting_ssc label, and any other value shows betting_sc.
        holder.typeTextView.setText(model.getLottery_type().equals("1") ? getContext().getString(R.string.betting_ssc) : getContext().getString(R.string.betting_sc));
        holder.periodTextView.setText(model.getLottery_stage());
        holder.timeTextView.setText(model.getAdd_time());
        holder.bettingTextView.setText(model.getCommand_character());
        holder.moneyTextView.setText(String.format(getContext().getString(R.string.format_betting_money), model.getBetting_amount()));
        // An empty or null numbers string means the draw has not opened. The code line is then
        // hidden but keeps its space (INVISIBLE), while the award line is removed from the layout
        // (GONE).
        if (TextUtils.isEmpty(model.getLottery_numbers())) {
            holder.codeTextView.setVisibility(View.INVISIBLE);
            holder.stateImageView.setImageResource(R.drawable.lottery_no_open);
            holder.awardTextView.setVisibility(View.GONE);
        } else {
            // Visibility is set back to VISIBLE here because a recycled row may come from a
            // not-yet-drawn record that hid these views.
            holder.codeTextView.setVisibility(View.VISIBLE);
            holder.codeTextView.setText(String.format(getContext().getString(R.string.format_betting_code), model.getLottery_numbers()));
            holder.awardTextView.setVisibility(View.VISIBLE);
            // Both outcomes show the win amount through the same format. Only the state icon
            // differs: the win icon for is_win "1" and the loss icon for anything else.
            if (model.getIs_win().equals("1")) {
                holder.awardTextView.setText(String.format(getContext().getString(R.string.format_betting_award), model.getWin_amount()));
                holder.stateImageView.setImageResource(R.drawable.user_betting_award_yes);
            } else {
                holder.awardTextView.setText(String.format(getContext().getString(R.string.format_betting_award), model.getWin_amount()));
                holder.stateImageView.setImageResource(R.drawable.user_betting_award_no);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView groupNameTextView, periodTextView, bettingTextView, moneyTextView, typeTextView, codeTextView, timeTextView, awardTextView;
        ImageView photoImageView, stateImageView;
    }
}
