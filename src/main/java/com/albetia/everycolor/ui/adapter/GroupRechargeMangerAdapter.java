/*
 * Lists recharge and withdrawal requests for group management, each with the applicant's avatar,
 * an amount title, a status line, an info line and an agree/refuse bar. getView reuses rows
 * through a ViewHolder tag, formats the title from change_type and change_amount, and picks the
 * status text and bar visibility from change_state. Taps on agree and refuse go through one
 * OnsingleClickListener per bind to the AdapterListenerInterface given to the three-argument
 * constructor, as adapterViewClick(position, view).
 */
package com.albetia.everycolor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.everycolor.ui.imp.AdapterListenerInterface;
import com.albetia.everycolor.ui.model.GroupRechargeMangerModel;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 群充值提现管理列表适配器
 */
public class GroupRechargeMangerAdapter extends HHBaseAdapter<GroupRechargeMangerModel> {
    /**
     * Receives the agree and refuse taps; assigned only by the three-argument constructor.
     */
    private AdapterListenerInterface itemListener;
    public GroupRechargeMangerAdapter(Context context, List<GroupRechargeMangerModel> list) {
        super(context, list);
    }
    /**
     * Takes the listener that the agree and refuse buttons of every row report to.
     */
    public GroupRechargeMangerAdapter(Context context, List<GroupRechargeMangerModel> list
            , AdapterListenerInterface listener) {
        super(context, list);
        this.itemListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows inflate item_group_recharge_manger and cache seven child views; recycled rows
        // take the holder from their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_group_recharge_manger, null);
            holder.userImageView = (ImageView) HHViewHelper
                    .getViewByID(convertView, R.id.img_group_recharge_manger);
//            充值或提现标题
            holder.titleTextView = (TextView) HHViewHelper
                    .getViewByID(convertView, R.id.tv_group_recharge_title);
//            当前充值状态
            holder.stateTextView = (TextView) HHViewHelper
                    .getViewByID(convertView, R.id.tv_group_recharge_state);
//            充值人提现人信息
            holder.msgTextView = (TextView) HHViewHelper
                    .getViewByID(convertView, R.id.tv_group_recharge_user);

//            操作栏
            holder.opeationLayout = (LinearLayout) HHViewHelper
                    .getViewByID(convertView, R.id.ll_group_recharge_manger_operation);
//            同意TextView
            holder.agreeTextView = (TextView) HHViewHelper
                    .getViewByID(convertView, R.id.tv_group_recharge_manger_agree);
            //            拒绝TextView
            holder.refuseTextView = (TextView) HHViewHelper
                    .getViewByID(convertView, R.id.tv_group_recharge_manger_refuse);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The applicant's avatar is loaded by login name and sex, not from an image URL.
        GroupRechargeMangerModel groupRechargeMangerModel = getList().get(position);
        //设置充值申请人的头像
        GlideImageUtils.getInstence().loadImageWithPhoto(getContext(), GlideImageUtils.ImageShape.CIRCLE,
                groupRechargeMangerModel.getLogin_name(), GlideImageUtils.ImageType.USER,groupRechargeMangerModel.getSex(),holder.userImageView);

        //设置充值还是提现申请
        String message;
        // Type "1" uses the group_reharge_state1 template in black; every other type, null
        // included, uses group_reharge_state2 in red. Writing "1".equals keeps a null type from
        // being dereferenced.
        if("1".equals(groupRechargeMangerModel.getChange_type())){
            // The amount is passed to String.format as given, so the template's placeholder
            // decides how it appears.
            message = String.format(getContext().getString(R.string.group_reharge_state1),groupRechargeMangerModel.getChange_amount());
            holder.titleTextView.setTextColor(getContext().getResources().getColor(com.albetia.hhbaseutils.R.color.black_text));
        }else {
            message = String.format(getContext().getString(R.string.group_reharge_state2),groupRechargeMangerModel.getChange_amount());
            holder.titleTextView.setTextColor(getContext().getResources().getColor(com.albetia.hhbaseutils.R.color.red));
        }
        holder.titleTextView.setText(message);

        //设置申请的状态与展示状态栏与否
        switch (groupRechargeMangerModel.getChange_state()){
            // Only state "1" shows the operation bar; "2" and "3" hide it. Each listed case sets
            // both the bar and the status text because a recycled row keeps the values of the
            // request it showed before.
            case "1"://1:未处理
                holder.opeationLayout.setVisibility(View.VISIBLE);
                holder.stateTextView.setText(R.string.group_reharge_show_state1);
                break;
            case "2"://2:已同意
                holder.opeationLayout.setVisibility(View.GONE);
                holder.stateTextView.setText(R.string.group_reharge_show_state2);
                break;
            case "3"://3:已拒绝
                holder.opeationLayout.setVisibility(View.GONE);
                holder.stateTextView.setText(R.string.group_reharge_show_state3);
                break;
        }

        //设置状态内容
        message = String.format(getContext().getString(R.string.group_reharge_msg), groupRechargeMangerModel.getUser_name(), groupRechargeMangerModel.getAdd_time());
        // The info line fills the group_reharge_msg template with the applicant name and the add
        // time, in that order.
        holder.msgTextView.setText(message);

        //设置状态栏的同意与拒绝功能
        OnsingleClickListener listener = new OnsingleClickListener(position);
        // One listener instance serves both buttons of this row; a new one is made on each bind so
        // a recycled row reports its current position rather than the one it was first built for.
        holder.agreeTextView.setOnClickListener(listener);
        holder.refuseTextView.setOnClickListener(listener);
        return convertView;
    }
    /**
     * Carries a row position so one click handler shared by two buttons can report which item was
     * tapped.
     */
    private class OnsingleClickListener implements View.OnClickListener{
        private int posi;
        public OnsingleClickListener(){}
        public OnsingleClickListener(int posi){
            this.posi = posi;
        }

        @Override
        public void onClick(View v) {
            // Passes the tapped view along with the position, since agree and refuse share this
            // listener.
            itemListener.adapterViewClick(posi,v);
        }
    }
    /**
     * Caches the seven child views of a request row, including the operation bar and its two
     * buttons.
     */
    private class ViewHolder {
        //头像
        ImageView userImageView;
        //充值或提现标题
        TextView titleTextView;
        //当前充值状态
        TextView stateTextView;
        //充值人提现人信息
        TextView msgTextView;

        //操作栏
        LinearLayout opeationLayout;
        //同意TextView
        TextView agreeTextView;
        //拒绝TextView
        TextView refuseTextView;
    }

}
