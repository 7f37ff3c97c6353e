/*
 * Lists who received a red packet, showing each receiver's avatar, nickname, amount with a
 * currency unit, and receive time. getView builds or reuses a row through a ViewHolder tag and
 * fills it from the PacketUserListModel at the position.
 */
package com.albetia.everycolor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.everycolor.ui.model.PacketUserListModel;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 红包领取列表适配器
 */
public class PacketListAdapter extends HHBaseAdapter<PacketUserListModel> {
    public PacketListAdapter(Context context, List<PacketUserListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflate and look up the four child views only for a new row; recycled rows reuse the
        // holder in their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_packet_list, null);
            viewHolder.imageView = (ImageView) HHViewHelper.getViewByID(convertView, R.id.iv_packet_photo);
            viewHolder.nameTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_packet_name);
            viewHolder.moneyTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_packet_money);
            viewHolder.timeTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_packet_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //设置所有的属性
        PacketUserListModel packetUserListModel = getList().get(position);
        // The avatar is loaded by login name and sex. Below, the amount is joined to the
        // money_unit string by plain concatenation, so an amount of "5.20" shows as "5.20"
        // followed directly by the unit text, with no reformatting.
        GlideImageUtils.getInstence().loadImageWithPhoto(getContext(), GlideImageUtils.ImageShape.CIRCLE,
                packetUserListModel.getLogin_name(), GlideImageUtils.ImageType.USER, packetUserListModel.getSex(), viewHolder.imageView);
        //设置用户昵称
        viewHolder.nameTextView.setText(packetUserListModel.getNick_name());
        //设置领取的红包金额
        viewHolder.moneyTextView.setText(packetUserListModel.getReceive_amount() + getContext().getString(R.string.money_unit));
        //设置领取的时间
        viewHolder.timeTextView.setText(packetUserListModel.getReceive_time());
        // All four fields are set on every call, so a recycled row never shows the previous
        // receiver.
        return convertView;
    }

    /**
     * Holds one row's avatar and its three text views.
     */
    private class ViewHolder {
        //用户头像
        ImageView imageView;
        //用户昵称
        TextView nameTextView;
        //领取金额
        TextView moneyTextView;
        //领取的时间
        TextView timeTextView;
    }

}
