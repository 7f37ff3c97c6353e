/*
 * Handles a tap on a red-packet chat message: it parses the packet from the message content, then
 * opens the detail screen, grabs the packet at once, or first queries its state and shows an open
 * dialog. Network calls run on a new thread and post the response code to a main-thread handler,
 * which hides the progress dialog and picks a toast, a detail screen or the dialog. After a
 * successful grab it stores and broadcasts a notice message, and for packets sent by someone else
 * it queues a notice back through the adapter's binder. onClick sets the parsed model and group ID
 * that later steps read.
 */
package com.albetia.everycolor.chat.imp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.everycolor.chat.adapter.MsgListAdapter;
import com.albetia.everycolor.chat.manager.DbManager;
import com.albetia.everycolor.chat.model.BCMessage;
import com.albetia.everycolor.chat.model.BaseObjectsPacketModel;
import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.chat.model.TransferUserModel;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.data.PacketDataManager;
import com.albetia.everycolor.ui.PacketReceiveGroupActivity;
import com.albetia.everycolor.ui.PacketReceivePersonActivity;
import com.albetia.everycolor.utils.CommonUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHDensityUtils;
import com.albetia.hhbaseutils.HHFormatUtils;
import com.albetia.hhbaseutils.HHScreenUtils;
import com.albetia.hhbaseutils.HHTipUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.brinonex.yaboshequ.R;

/**
 * 红包点击事件
 */
public class BaseChatRowPacketListener implements View.OnClickListener {
    /**
     * The what codes for the two background requests, so the handler can tell a grab response from
     * a state-query response.
     */
    private static final int ROB_PACKET = 0;
    private static final int GET_PACKET_STATE = 1;
    private BCMessage mBcMessage;
    private Context mContext;
    /**
     * Packet parsed anew from the message content on every click, then read by the request
     * threads, the open dialog and the detail screen.
     */
    private BaseObjectsPacketModel model;
    /**
     * Current user's info, read once at construction and used as owner and sender of the notice
     * messages.
     */
    private TransferUserModel userModel;
    private MsgListAdapter mAdapter;
    /**
     * Group ID sent with both requests; "0" marks a one-to-one chat, and the handler uses it to
     * tell private from group packets.
     */
    private String groupID = "0";// 0表示是个人
    
    public BaseChatRowPacketListener(Context context, BCMessage message, MsgListAdapter adapter) {
        mContext = context;
        mBcMessage = message;
        mAdapter = adapter;
        userModel = UserInfoUtils.getUserInfo(mContext);
    }
    
    @Override
    public void onClick(View v) {
        // Parsed before any branch so that model is set before a request thread or the dialog
        // reads it.
        model = JsonParse.getModel(BaseObjectsPacketModel.class, mBcMessage.getContent(), false);
        // Only chat type 0 takes the one-to-one path; any other value takes the group path, which
        // reads the group ID from the message's parameter model.
        if (mBcMessage.getChatType() == 0) {// 代表单聊
            // A one-to-one packet with from 0 goes straight to the person detail screen; any other
            // one-to-one packet is grabbed without a state query.
            if (mBcMessage.getFrom() == 0) {
                jumpToInfoActivity(false);
            } else {
                // Set explicitly so that the grab request and the handler treat this as a private
                // packet.
                groupID = "0";
                robPacket();
            }
        } else {
            TransferParaModel paraModel = mBcMessage.getParaModel();
            groupID = paraModel.getId();
            // Group packets are always state-checked first; the handler then shows the open dialog
            // or opens the detail screen.
            getPacketState();
        }
    }
    
    /**
     * 跳转到红包详情
     */
    private void jumpToInfoActivity(boolean isGroup) {
        Intent intent = new Intent();
        // The detail screen is chosen only by isGroup, and both screens get the packet ID under
        // the red_packets_id extra.
        if (isGroup) {
            intent.setClass(mContext, PacketReceiveGroupActivity.class);
        } else {
            intent.setClass(mContext, PacketReceivePersonActivity.class);
        }
        intent.putExtra("red_packets_id", model.getPacketID());
        mContext.startActivity(intent);
    }
    
    /**
     * 获取红包状态
     */
    private void getPacketState() {
        // The progress dialog stays up until the handler dismisses it, which happens first for
        // every message the handler receives.
        HHTipUtils.getInstance().showProgressDialog(mContext, R.string.waiting);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread, and only the response code is posted, so the handler
                // sees nothing else from this response.
                String user_id = UserInfoUtils.getUserID(mContext);
                String info = PacketDataManager.getPacketState(user_id, groupID, model.getPacketID());
                // This code becomes arg1: the handler treats 100 as success, and 100001 and -1 as
                // the two network errors.
                int code = JsonParse.getResponceCode(info);
                Message msg = handler.obtainMessage();
                msg.what = GET_PACKET_STATE;
                msg.arg1 = code;
                handler.sendMessage(msg);
            }
        }).start();
    }
    
    /**
     * 抢红包
     */
    private void robPacket() {
        HHTipUtils.getInstance().showProgressDialog(mContext, R.string.waiting);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String user_id = UserInfoUtils.getUserID(mContext);
                // Same pattern as the state query, but on code 100 the worker also reads result
                // fields from the response before posting.
                String info = PacketDataManager.robPacket(user_id, groupID, model.getPacketID());
                int code = JsonParse.getResponceCode(info);
                Message msg = handler.obtainMessage();
                msg.what = ROB_PACKET;
                msg.arg1 = code;
                if (code == 100) {
                    // The fees value is broadcast under action_update_balance as the new balance,
                    // sent straight from this worker thread.
                    String fees = JsonParse.getResult(info, "result", "fees");
                    Intent intent = new Intent("action_update_balance");
                    intent.putExtra("balance", fees);
                    mContext.sendBroadcast(intent);
                    // is_finish travels in msg.obj, and the handler compares it with "1" only for
                    // group packets.
                    String isFinish = JsonParse.getResult(info, "result", "is_finish");
                    msg.obj = isFinish;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }
    
    /**
     * Created without a looper argument, so it runs on the thread that built the listener; both
     * request types end here.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Dismissed before anything else so the progress dialog closes whatever the outcome.
            HHTipUtils.getInstance().dismissProgressDialog();
            super.handleMessage(msg);
            switch (msg.what) {
                case ROB_PACKET:
                    // Derived from groupID rather than chat type: "0" means private, and any other
                    // value means group.
                    boolean isGroup = true;
                    if (groupID.equals("0")) {
                        isGroup = false;
                    }
                    switch(msg.arg1) {
                        // Code 100 has no break: after the toast and notice messages it falls
                        // through to the 103/104 case and opens the detail screen.
                        case 100://数据获取成功
                            HHTipUtils.getInstance().showToast(mContext, R.string.receive_su);
                            //跳转到红包详情
                            if (isGroup) {
                                // Group case: for from 0 only a self notice is stored (isSelf
                                // true, nothing sent). Otherwise the local notice names the
                                // message sender, and the notice sent back uses the current user's
                                // group remark, or the user name if the remark is empty. An
                                // is_finish of "1" selects the _finish string variants.
                                String isFinish = (String) msg.obj;
                                if (mBcMessage.getFrom() == 0) {
                                    if ("1".equals(isFinish)) {
                                        addModelToList(true, mContext.getString(R.string.format_packet_group_receive_self_finish), "");
                                    } else {
                                        addModelToList(true, mContext.getString(R.string.format_packet_group_receive_self), "");
                                    }
                                } else {
                                    if ("1".equals(isFinish)) {
                                        addModelToList(false, String.format(mContext.getString(R.string.format_packet_person_receive), mBcMessage.getUserInfo().getUserName()),
                                            String.format(mContext.getString(R.string.format_packet_group_send_finish), TextUtils.isEmpty(userModel.getGroupRemark()) ? userModel.getUserName() : userModel.getGroupRemark()));
                                    } else {
                                        addModelToList(false, String.format(mContext.getString(R.string.format_packet_person_receive), mBcMessage.getUserInfo().getUserName()),
                                            String.format(mContext.getString(R.string.format_packet_person_send), TextUtils.isEmpty(userModel.getGroupRemark()) ? userModel.getUserName() : userModel.getGroupRemark()));
                                    }
                                }
                            } else {
                                // Private case: the local notice names the chat partner from the
                                // parameter model, and the sent notice uses the plain user name
                                // without the group remark check.
                                addModelToList(false, String.format(mContext.getString(R.string.format_packet_person_receive), mBcMessage.getParaModel().getName()), 
                                    String.format(mContext.getString(R.string.format_packet_person_send), userModel.getUserName()));
                            }
                        // Also reached from 100 by fall-through; 103 and 104 on their own open the
                        // detail screen with no toast.
                        case 103:
                        case 104:
                            jumpToInfoActivity(isGroup);
                            break;
                        // 100001 and -1 get separate network error toasts, and any other code is
                        // treated as a failed grab.
                        case 100001:
                            HHTipUtils.getInstance().showToast(mContext, R.string.net_contect_error);
                            break;
                        case -1:
                            HHTipUtils.getInstance().showToast(mContext, R.string.net_error);
                            break;
                        default:
                            HHTipUtils.getInstance().showToast(mContext, R.string.receive_fa);
                            break;
                    }
                    break;
                case GET_PACKET_STATE:
                    // State query: 100 shows the open dialog, and any code other than the two
                    // network errors opens the group detail screen.
                    switch (msg.arg1) {
                        case 100://数据获取成功
                            showDialog();
                            break;
                        case 100001:
                            HHTipUtils.getInstance().showToast(mContext, R.string.net_contect_error);
                            break;
                        case -1:
                            HHTipUtils.getInstance().showToast(mContext, R.string.net_error);
                            break;
                        default:
                            //跳转到红包详情
                            jumpToInfoActivity(true);
                            break;
                    }
                    break;
                default:
                    break;
            }
        };
    };
    
    /**
     * 显示红包对话框
     */
    private void showDialog() {
        // Builds the open dialog from the packet's sender avatar, name and memo, and wires close,
        // open and view-details actions.
        final Dialog dialog = new Dialog(mContext, R.style.albetia_dialog);
        View view = View.inflate(mContext, R.layout.dialog_packet_open, null);
        TextView closeTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_packet_close);
        ImageView photoImageView = (ImageView) HHViewHelper.getViewByID(view, R.id.iv_packet_photo);
        TextView nameTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_packet_name);
        TextView memoTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_packet_memo);
        ImageView imageView = (ImageView) HHViewHelper.getViewByID(view, R.id.iv_packet_open);
        final TextView lookTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_packet_look);
        dialog.setContentView(view);
        //设置宽度
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width is the screen width minus 30dp converted by dip2px; for example, if dip2px returns
        // 90 on a 1080-pixel screen, the dialog is 990 pixels wide.
        params.width = HHScreenUtils.getScreenWidth(mContext) - HHDensityUtils.dip2px(mContext, 30);
        dialog.getWindow().setAttributes(params);
        // Shadows the field, so the dialog shows the packet's sender from the message, not the
        // current user.
        TransferUserModel userModel = mBcMessage.getUserInfo();
        GlideImageUtils.getInstence().loadImageWithPhoto(mContext, GlideImageUtils.ImageShape.CIRCLE, userModel.getHxCode(), GlideImageUtils.ImageType.USER, userModel.getSex(), photoImageView);
        // The group remark is preferred, and the user name is the fallback when the remark is
        // empty.
        nameTextView.setText(TextUtils.isEmpty(userModel.getGroupRemark()) ? userModel.getUserName() : userModel.getGroupRemark());
        memoTextView.setText(model.getMemo());
        
        // The view-details link is shown only for from 0 messages; other senders' packets can only
        // be opened or closed.
        if (mBcMessage.getFrom() == 0) {
            lookTextView.setVisibility(View.VISIBLE);
        } else {
            lookTextView.setVisibility(View.GONE);
        }
        
        //关闭
        closeTextView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //拆红包
        imageView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Opening closes the dialog and runs the grab request, whose result comes back
                // through the handler's ROB_PACKET branch.
                dialog.dismiss();
                
                robPacket();
            }
        });
        //查看拆红包信息
        lookTextView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                
                //跳转到红包详情
                jumpToInfoActivity(true);
            }
        });
        
        dialog.show();
    }
    
    /**
     * 添加红包详情数据
     */
    private void addModelToList(boolean isSelf, String content, String sendContent) {
        // Builds a local notice message of type 6, from 0, with send, read and play states 0, 1
        // and 1. It shares the tapped packet's chat type and parameter model.
        BCMessage bcMessage = new BCMessage();
        bcMessage.setMsgID(CommonUtils.createMsgID());
        bcMessage.setChatType(mBcMessage.getChatType());
        bcMessage.setFrom(0);
        bcMessage.setSendState(0);
        bcMessage.setReadState(1);
        bcMessage.setPlayState(1);
        bcMessage.setMsgType(6);
        bcMessage.setContent(content);
        bcMessage.setTime(HHFormatUtils.getNowFormatString("yyyy-MM-dd HH:mm:ss SSS"));
        bcMessage.setParaModel(mBcMessage.getParaModel());
        bcMessage.setUserInfo(userModel);
        // Stored under the current user's ID, and the returned row ID is narrowed to int to become
        // the message key.
        long keyID = DbManager.getInstance().insertMsg(userModel.getUserID(), bcMessage);
        bcMessage.setKeyID((int)keyID);
        
        //发送广播，通知聊天会话界面添加消息
        Intent intent = new Intent("action_rob_packet");
        intent.putExtra("model", bcMessage);
        mContext.sendBroadcast(intent);
        
        // A message is sent only when isSelf is false: private chats send sendContent as plain
        // text, while groups send the packet JSON with its memo replaced by sendContent.
        if (!isSelf) {
            if (groupID.equals("0")) {
                bcMessage.setContent(sendContent);
            } else {
                model.setMemo(sendContent);
                bcMessage.setContent(model.toJson());
            }
            // With no binder nothing is queued and no error is shown; chat type 1 uses the group
            // task queue, and other types use the one-to-one queue.
            if (mAdapter.getBinder() != null) {
                if (mBcMessage.getChatType() == 1) {
                    mAdapter.getBinder().addGroupChatTask(bcMessage);
                } else {
                    mAdapter.getBinder().addChatTask(bcMessage);
                }
            }
        }
    }
}
