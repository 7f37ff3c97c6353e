/*
 * Binds a list of group records to rows that show the group avatar and name, a type-dependent info
 * line and remark, and, only for request type 23, agree and refuse buttons. getView picks the text
 * and button state from the model's request type and deal state. Each active button gets an
 * OnOperateListener that holds that row's model and view holder. A tap sends the decision to the
 * server on a worker thread, and a Handler on the UI thread then updates the model and the row. On
 * success the listener also notifies the inviter, updates the local request table, and on agree
 * joins the chat group and broadcasts the join.
 */
package com.albetia.everycolor.chat.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.everycolor.chat.imp.OnDealDialogClickListener;
import com.albetia.everycolor.chat.manager.RequestMsgManager;
import com.albetia.everycolor.chat.model.GroupInviteListModel;
import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.chat.table.TableRequestList;
import com.albetia.everycolor.data.ChatDataManager;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.utils.DialogUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * Keeps the list and context in the HHBaseAdapter base and reads them back through getList and
 * getContext.
 */
public class GroupInviteListAdapter extends HHBaseAdapter<GroupInviteListModel> {

    public GroupInviteListAdapter(Context context, List<GroupInviteListModel> list) {
        super(context, list);
    }

    /**
     * Reuses the convertView and its tagged ViewHolder when one is passed in, so
     * findViewById-style lookups run once per inflated row, not once per bind.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_group_invite_list, null);
            holder.headImageView = (ImageView) HHViewHelper.getViewByID(convertView, R.id.img_request_head);
            holder.nameTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_request_name);
            holder.infoTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_request_info);
            holder.agreeTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_request_oper_agree);
            holder.remarkTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_request_remark);
            holder.operLayout = (LinearLayout) HHViewHelper.getViewByID(convertView, R.id.ll_request_oper);
            holder.refauseTextView = (TextView) HHViewHelper.getViewByID(convertView, R.id.tv_request_refause);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row still shows the previous row's avatar, so it is reset to the default
            // image before Glide loads this group's picture.
            holder.headImageView.setImageResource(R.drawable.default_img);
        }
        GroupInviteListModel model = getList().get(position);
        GlideImageUtils.getInstence().loadImageWithPhoto(getContext(), GlideImageUtils.ImageShape.CIRCLE, model.getMsg_group_id(), GlideImageUtils.ImageType.GROUP, null, holder.headImageView);
        holder.nameTextView.setText(model.getMsg_group_name());
        // Case 24 and case 25 hide the remark, and views are recycled, so both views are made
        // visible again before the switch decides what this row needs.
        holder.infoTextView.setVisibility(View.VISIBLE);
        holder.remarkTextView.setVisibility(View.VISIBLE);
        int requestState = model.getRequest_type();
        // Request types 21 and 26 to 31 show the model content on one line plus the inviter's
        // name. Type 23 shows a fixed join hint plus the inviter's name. Types 24 and 25 show the
        // content over several lines with no remark.
        switch (requestState) {
            case 21:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
                holder.infoTextView.setSingleLine(true);
                holder.infoTextView.setText(model.getContent());
                holder.remarkTextView.setVisibility(View.VISIBLE);
                holder.remarkTextView.setText(String.format(getContext().getString(R.string.format_invite_per), model.getInvitation_user_name()));
                break;
            case 23://加群邀请
                holder.infoTextView.setSingleLine(true);
                holder.infoTextView.setText(getContext().getString(R.string.hint_join_group));
                holder.remarkTextView.setVisibility(View.VISIBLE);
                holder.remarkTextView.setText(String.format(getContext().getString(R.string.format_invite_person), model.getInvitation_user_name()));
                break;
            case 24:
                holder.infoTextView.setText(model.getContent());
                holder.infoTextView.setSingleLine(false);
                holder.remarkTextView.setVisibility(View.GONE);
                break;
            case 25:
                holder.infoTextView.setText(model.getContent());
                holder.infoTextView.setSingleLine(false);
                holder.remarkTextView.setVisibility(View.GONE);
                break;
        }

        // Only type 23 has a pending decision, so every other type hides the whole operation
        // layout.
        if (requestState == 23)    //同意/拒绝
        {
            holder.operLayout.setVisibility(View.VISIBLE);
            int state = model.getDeal_state();
            // Deal state 0 and 1 show a grey, unclickable label (refused or already joined). State
            // 2 shows the active accept button and the refuse button. For example, a row with
            // deal_state 2 shows both buttons, and after a successful agree it is redrawn with
            // state 1 as a grey label.
            switch (state) {
                case 0:
                    // The listener is cleared because a recycled view may still carry the click
                    // listener of a pending row.
                    holder.agreeTextView.setBackgroundDrawable(null);
                    holder.agreeTextView.setText(R.string.request_add_refause);
                    holder.agreeTextView.setTextColor(getContext().getResources().getColor(com.albetia.hhbaseutils.R.color.gray_text));
                    holder.agreeTextView.setOnClickListener(null);
                    holder.refauseTextView.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.agreeTextView.setBackgroundDrawable(null);
                    holder.agreeTextView.setText(R.string.request_add_already);
                    holder.agreeTextView.setTextColor(getContext().getResources().getColor(com.albetia.hhbaseutils.R.color.gray_text));
                    holder.agreeTextView.setOnClickListener(null);
                    holder.refauseTextView.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.agreeTextView.setBackgroundResource(R.drawable.shape_request_access_se);
                    holder.agreeTextView.setText(R.string.request_access);
                    holder.agreeTextView.setTextColor(Color.WHITE);
                    holder.agreeTextView.setTag(position + "");
                    // A new listener is made on every bind, so it always captures the model at
                    // this position and the holder now attached to this view.
                    holder.agreeTextView.setOnClickListener(new OnOperateListener(position, holder));
                    holder.refauseTextView.setVisibility(View.VISIBLE);
                    holder.refauseTextView.setOnClickListener(new OnOperateListener(position, holder));
                    break;
            }
        } else {
            holder.operLayout.setVisibility(View.GONE);

        }
        return convertView;
    }

    /**
     * One class serves both buttons: onClick picks the action from the id of the tapped view. Each
     * instance keeps its own model, holder and Handler.
     */
    private class OnOperateListener implements View.OnClickListener {
        private GroupInviteListModel model;
        private ViewHolder holder;

        public OnOperateListener(int posi, ViewHolder holder) {
            // The model is fetched once here, so the click acts on the invite that was bound when
            // the button was set up, whichever row the position later refers to.
            this.model = getList().get(posi);
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_request_oper_agree:
                    // The progress dialog is shown before the worker thread starts, and the
                    // Handler dismisses it when the result arrives.
                    HHTipUtils.getInstance().showProgressDialog(getContext(), R.string.waiting);
                    changeState(1, "");
                    break;
                case R.id.tv_request_refause: // 拒绝
                    // The refuse path first asks for a reason. The first listener confirms and
                    // passes the typed text to changeState as the refusal reason, and the second
                    // listener only closes the dialog.
                    DialogUtils.showOptionDialog(getContext(), new OnDealDialogClickListener() {
                        @Override
                        public void onClick(Dialog paramDialog, View paramView, String content) {
                            paramDialog.dismiss();
                            changeState(2, content);
                        }
                    }, new OnDealDialogClickListener() {
                        @Override
                        public void onClick(Dialog paramDialog, View paramView, String content) {
                            paramDialog.dismiss();
                        }
                    }, true);
                    break;
            }
        }

        /**
         * The Handler is created with no Looper argument while the listener is built in getView,
         * so it is bound to the UI thread, and the worker thread's result is handled there.
         */
        @SuppressLint("HandlerLeak")
        private Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                // The dialog is dismissed before the result code is checked, so it closes on every
                // outcome, including when no dialog was shown for a refusal.
                HHTipUtils.getInstance().dismissProgressDialog();
                switch (msg.what) {
                    case 0:
                        // arg1 holds the server response code and arg2 holds the requested state
                        // that changeState sent.
                        int code = msg.arg1;
                        switch (code) {
                            case 0:
                                HHTipUtils.getInstance().showToast(getContext(), R.string.net_error);
                                break;
                            case 100:        // 成功
                                int operType = msg.arg2;
                                if (operType == 1) {
                                    HHTipUtils.getInstance().showToast(getContext(), R.string.oper_add_su);
                                    // The model is updated as well as the views, because
                                    // notifyDataSetChanged rebinds rows from the model and would
                                    // otherwise bring the buttons back.
                                    model.setDeal_state(1);
                                    holder.agreeTextView.setText(R.string.request_add_already);
                                    holder.agreeTextView.setBackgroundDrawable(null);
                                    holder.agreeTextView.setTextColor(getContext().getResources().getColor(com.albetia.hhbaseutils.R.color.gray_text));
                                    holder.agreeTextView.setOnClickListener(null);
                                    holder.refauseTextView.setVisibility(View.GONE);
                                } else {
                                    HHTipUtils.getInstance().showToast(getContext(), R.string.request_add_refause);
                                    model.setDeal_state(0);
                                    holder.agreeTextView.setText(R.string.request_add_refause);
                                    holder.agreeTextView.setBackgroundDrawable(null);
                                    holder.agreeTextView.setTextColor(getContext().getResources().getColor(com.albetia.hhbaseutils.R.color.gray_text));
                                    holder.agreeTextView.setOnClickListener(null);
                                    holder.refauseTextView.setVisibility(View.GONE);
                                }
                                notifyDataSetChanged();

                                break;

                            case 104:
                                HHTipUtils.getInstance().showToast(getContext(), R.string.no_group_invite);
                                break;
                            default:// 失败
                                HHTipUtils.getInstance().showToast(getContext(), R.string.oper_add_fa);
                                break;
                        }
                        break;
                }
            }
        };

        /**
         * Runs the server call on a new thread, since it blocks. The local side effects run only
         * when the response code is 100. The result message is always posted, so the UI hears
         * about failures too. requestState 1 means agree and 2 means refuse, and it is sent as the
         * string "1" or "2".
         */
        private void changeState(final int requestState, final String reason) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String userID = UserInfoUtils.getUserID(getContext());
                    String groupInfo = ChatDataManager.dealGroupInvite(model.getMsg_group_id(), userID, requestState + "", reason);
                    int responceCode = JsonParse.getResponceCode(groupInfo);
                    if (responceCode == 100) {
                        TransferParaModel messageParaModel = new TransferParaModel(model.getMsg_group_id(), model.getMsg_group_name());
                        if (requestState == 1) {
                            // On agree, the inviter is messaged first, then the user joins the
                            // chat group, the local request row with type 23 is marked with deal
                            // state 1, and the action_join_group broadcast carries the group id.
                            RequestMsgManager.sendInviteAgreeMsg(getContext(), model.getInvitation_huaxin_code(), messageParaModel);
                            //子线程进行环信群聊加入
                            String hxName = UserInfoUtils.getUserLoginName(getContext());
                            RequestMsgManager.joinSingleGroup(model.getMsg_group_id(), hxName);

                            TableRequestList.getInstance().updateGroupInviteDealState(userID, model.getMsg_group_id(), model.getInvitation_user_id(), 1, 23, 1);
                            Intent intent=new Intent("action_join_group");
                            intent.putExtra("group_id", model.getMsg_group_id());
                            getContext().sendBroadcast(intent);
                        } else {
                            RequestMsgManager.sendInviteRefuseMsg(getContext(), model.getInvitation_huaxin_code(), messageParaModel, reason);
                            // On refuse, the reason typed in the dialog goes to the inviter, and
                            // the local row is marked with deal state 0, which matches the value
                            // the Handler sets on the model.
                            TableRequestList.getInstance().updateGroupInviteDealState(userID, model.getMsg_group_id(), model.getInvitation_user_id(), 1, 23, 0);
                        }
                    }
                    // Posting happens outside the success check, so the UI thread always gets the
                    // response code, including 0 and the failure codes.
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.arg1 = responceCode;
                    msg.arg2 = requestState;
                    handler.sendMessage(msg);
                }

            }).start();
        }
    }


    /**
     * Holds the row's child views, found once when the row is inflated and reused through the view
     * tag.
     */
    private static class ViewHolder {
        ImageView headImageView;
        TextView nameTextView;
        TextView infoTextView;
        TextView remarkTextView;
        TextView agreeTextView;
        TextView refauseTextView;   // 拒绝

        LinearLayout operLayout; // 操作布局
    }
}
