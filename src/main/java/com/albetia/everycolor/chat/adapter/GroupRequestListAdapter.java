/*
 * Binds group join records to rows in the same item layout used for invites. Request type 0 shows
 * the applicant's avatar and name plus agree and refuse buttons, and other types show the group's
 * avatar and name without buttons. Each button's OnOperateListener holds that row's model and view
 * holder. A tap sends the decision to the server on a worker thread, and a UI-thread Handler then
 * updates the model and the row. On success the listener also messages the applicant, updates the
 * local request table and, on agree, joins the chat group.
 */
package com.albetia.everycolor.chat.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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
public class GroupRequestListAdapter extends HHBaseAdapter<GroupInviteListModel> {

    public GroupRequestListAdapter(Context context, List<GroupInviteListModel> list) {
        super(context, list);
    }

    /**
     * Recycled rows are reused through the ViewHolder stored in the view tag, so views are looked
     * up only when a row is first inflated.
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
        }
        GroupInviteListModel model = getList().get(position);
        // Both text views are reset to visible because a recycled row may hold any earlier state.
        holder.infoTextView.setVisibility(View.VISIBLE);
        holder.remarkTextView.setVisibility(View.VISIBLE);
        int requestState = model.getRequest_type();
        // Type 0 is the only type with a pending decision. Its avatar is loaded as a user image,
        // keyed by the applicant's chat code and styled by sex, while other types load the group
        // image keyed by group id.
        if (requestState == 0) //好友加群申请
        {
            GlideImageUtils.getInstence().loadImageWithPhoto(getContext(), GlideImageUtils.ImageShape.CIRCLE, model.getInvitation_huaxin_code(), GlideImageUtils.ImageType.USER, model.getSex(), holder.headImageView);
            holder.nameTextView.setText(model.getInvitation_user_name());
            // The info line fills the group name into a format string, and the remark shows the
            // message the applicant sent.
            holder.infoTextView.setText(String.format(getContext().getString(R.string.format_group_request), model.getMsg_group_name()));
            holder.remarkTextView.setText(model.getContent());
            holder.operLayout.setVisibility(View.VISIBLE);
            int state = model.getDeal_state();
            // Deal state 0 and 1 become grey, unclickable labels (refused, already accepted).
            // State 2 shows the active accept button and the refuse button. For example, a pending
            // request with deal_state 2 shows both buttons, and after a successful refusal it is
            // redrawn with state 0 as a grey refused label.
            switch (state) {
                case 0:
                    holder.agreeTextView.setBackgroundDrawable(null);
                    holder.agreeTextView.setText(R.string.request_add_refause);
                    holder.agreeTextView.setTextColor(getContext().getResources().getColor(com.albetia.hhbaseutils.R.color.gray_text));
                    // The listener is cleared because this view may be recycled from a pending row
                    // that still has one.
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
                    // A new listener is made on each bind, so it captures this position's model
                    // and the holder now attached to this view.
                    holder.agreeTextView.setOnClickListener(new OnOperateListener(position, holder));
                    holder.refauseTextView.setVisibility(View.VISIBLE);
                    holder.refauseTextView.setOnClickListener(new OnOperateListener(position, holder));
                    break;
            }
        } else {
            // Rows that are not type 0 hide the buttons. Types 1 and 2 then show the content and
            // the inviter's name in the same way.
            holder.operLayout.setVisibility(View.GONE);
            GlideImageUtils.getInstence().loadImageWithPhoto(getContext(), GlideImageUtils.ImageShape.CIRCLE, model.getMsg_group_id(), GlideImageUtils.ImageType.GROUP, null, holder.headImageView);
            holder.nameTextView.setText(model.getMsg_group_name());
            if (requestState == 1) {
                holder.infoTextView.setText(model.getContent());
                holder.remarkTextView.setText(String.format(getContext().getString(R.string.format_invite_per), model.getInvitation_user_name()));
            } else if (requestState == 2) {
                holder.infoTextView.setText(model.getContent());
                holder.remarkTextView.setText(String.format(getContext().getString(R.string.format_invite_per), model.getInvitation_user_name()));
            }
        }
        return convertView;
    }

    /**
     * Serves both buttons: onClick uses the tapped view's id to choose agree or refuse. Each
     * instance owns its model, holder and Handler.
     */
    private class OnOperateListener implements View.OnClickListener {
        private GroupInviteListModel model;
        private ViewHolder holder;

        public OnOperateListener(int posi, ViewHolder holder) {
            // The model is fetched once, at bind time, so the action applies to the request that
            // was shown when the button was wired.
            this.model = getList().get(posi);
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_request_oper_agree:
                    // The progress dialog is opened before the request thread starts, and the
                    // Handler closes it once a result comes back.
                    HHTipUtils.getInstance().showProgressDialog(getContext(), R.string.waiting);
                    changeState(1, "");
                    break;
                case R.id.tv_request_refause: // 拒绝
                    // A refusal first opens a dialog. The first listener passes its text on as the
                    // refusal reason, and the second listener just dismisses the dialog.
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
         * The Handler is made when getView builds the listener on the UI thread, so it takes that
         * thread's Looper and handles the worker's result there.
         */
        @SuppressLint("HandlerLeak")
        private Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                // Dismissing first means the dialog closes for every response code.
                HHTipUtils.getInstance().dismissProgressDialog();
                switch (msg.what) {
                    case 0:
                        // arg1 is the server response code, and arg2 is the state requested in
                        // changeState: 1 means agree, anything else is treated as a refusal.
                        int code = msg.arg1;
                        switch (code) {
                            case 0:
                                HHTipUtils.getInstance().showToast(getContext(), R.string.net_error);
                                break;
                            case 100:        // 成功
                                int operType = msg.arg2;
                                if (operType == 1) {
                                    HHTipUtils.getInstance().showToast(getContext(), R.string.oper_add_su);
                                    // Setting the model's deal state keeps the label after
                                    // notifyDataSetChanged rebinds rows from the model.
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
         * Performs the blocking server call off the UI thread and applies local changes only on
         * response code 100. It always hands the code back to the Handler. For example, tapping
         * agree sends the state string "1", and a reply parsed as 100 leads to the agree message,
         * a table update with deal state 1, and the group join.
         */
        private void changeState(final int requestState, final String reason) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String userID = UserInfoUtils.getUserID(getContext());
                    // The request is identified by the current user's id, the applicant's id and
                    // the group id, and the state is sent as text with the reason.
                    String groupInfo = ChatDataManager.dealGroupRequest(userID, model.getInvitation_user_id(), model.getMsg_group_id(), requestState + "", reason);
                    int responceCode = JsonParse.getResponceCode(groupInfo);
                    if (responceCode == 100) {
                        TransferParaModel messageParaModel = new TransferParaModel(model.getMsg_group_id(), model.getMsg_group_name());
                        if (requestState == 1) {
                            RequestMsgManager.sendRequestAgreeMsg(getContext(), model.getInvitation_huaxin_code(), messageParaModel);
                            // Marks the local request row of type 0, the same type getView shows
                            // buttons for, with deal state 1. After that, the group is joined with
                            // the current user's login name.
                            TableRequestList.getInstance().updateGroupInviteDealState(userID, model.getMsg_group_id(), model.getInvitation_user_id(), 1, 0, 1);
                            //子线程进行环信群聊加入
                            RequestMsgManager.joinSingleGroup(model.getMsg_group_id(), UserInfoUtils.getUserLoginName(getContext()));
                        } else {
                            RequestMsgManager.sendRequestRefuseMsg(getContext(), model.getInvitation_huaxin_code(), messageParaModel, reason);
                            // A refusal sends the reason to the applicant and records deal state
                            // 0, which matches what the Handler puts on the model.
                            TableRequestList.getInstance().updateGroupInviteDealState(userID, model.getMsg_group_id(), model.getInvitation_user_id(), 1, 0, 0);
                        }
                    }
                    // The message is sent whether or not the call succeeded, so the progress
                    // dialog is always dismissed and a toast is shown.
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
     * Child views of one row are cached here and attached to the row through its tag.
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
