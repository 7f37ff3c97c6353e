/*
 * Binds a list of OpenLotteryModel draw records to rows of item_group_lottery_open. getView
 * inflates the row layout only when no row is being recycled, caches its five TextViews in a
 * ViewHolder stored as the view's tag, and on every call copies the record at the given position
 * into them as plain text. The only state is the list held by HHBaseAdapter and read through
 * getList().
 */
package com.albetia.everycolor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.everycolor.ui.model.OpenLotteryModel;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 开奖结果列表适配器
 */
public class GroupLotteryOpenAdapter extends HHBaseAdapter<OpenLotteryModel> {

    public GroupLotteryOpenAdapter(Context context, List<OpenLotteryModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is being recycled, so the layout is inflated and its
        // views are looked up once; the holder is kept in the tag so recycled rows skip those
        // lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_group_lottery_open, null);
            holder.timeTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_group_lottery_open_time);
            holder.numTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_group_lottery_open_num);
            holder.rightTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_group_lottery_open_right);
            holder.allTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_group_lottery_open_all);
            holder.lhTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_group_lottery_open_lh);
            convertView.setTag(holder);
        } else {
            // A recycled row was built by the branch above, so its tag holds the ViewHolder made
            // for it.
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is set on each call, so a recycled row never keeps text from the record it
        // showed before.
        OpenLotteryModel openLotteryModel = getList().get(position);
        holder.timeTextView.setText(openLotteryModel.getOpen_time());
        holder.numTextView.setText(openLotteryModel.getLottery_stage());
        holder.rightTextView.setText(openLotteryModel.getLottery_numbers());
        holder.allTextView.setText(openLotteryModel.getSum_type());
        holder.lhTextView.setText(openLotteryModel.getDragon_tiger());
        return convertView;
    }

    private class ViewHolder {
        //开奖时间
        TextView timeTextView;
        //期号
        TextView numTextView;
        //开奖号码
        TextView rightTextView;
        //总和
        TextView allTextView;
        //龙虎
        TextView lhTextView;
    }

}
