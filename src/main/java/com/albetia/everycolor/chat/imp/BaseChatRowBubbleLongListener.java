/*
 * Handles a long press on a chat message bubble by showing an operation dialog whose item list
 * depends on the message type, then copying or deleting the message by the chosen position. The
 * message, context and adapter are fixed at construction, and the long press is always reported as
 * consumed.
 */
package com.albetia.everycolor.chat.imp;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.albetia.everycolor.chat.adapter.MsgListAdapter;
import com.albetia.everycolor.chat.model.BCMessage;
import com.albetia.everycolor.ui.imp.ItemClickListener;
import com.albetia.everycolor.utils.DialogUtils;
import com.brinonex.yaboshequ.R;

/**
 * 长按泡泡弹出对话框 包含：图片、语音、文本的长按事件
 */
public class BaseChatRowBubbleLongListener implements View.OnLongClickListener {
    private BCMessage mBcMessage;
    private Context mContext;
    private MsgListAdapter mAdapter;
    
    /**
     * Array resource for the dialog items, chosen again on each long press from the message type.
     */
    private int mResID;
    
    public BaseChatRowBubbleLongListener(Context context, BCMessage message, MsgListAdapter adapter) {
        mContext = context;
        mBcMessage = message;
        mAdapter = adapter;
    }
    
    @Override
    public boolean onLongClick(View v) {
        showOperDialog();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
    
    private void showOperDialog() {
        // 0为文本消息
        if (mBcMessage.getMsgType() == 0) {
            mResID = R.array.chat_oper_text;
        } else {
            mResID = R.array.chat_oper_image_voice;
        }
        DialogUtils.showOperDialog(mContext, mResID, new ItemClickListener() {
            
            @Override
            public void onItemClick(int posi) {
                // Only positions 2 and 3 are handled: 2 copies a text message (type 0) and deletes
                // any other type, 3 deletes unconditionally, and other positions do nothing.
                switch (posi) {
                    case 2://复制或者删除
                        if (mBcMessage.getMsgType() == 0) {
                            copyToBoard(mBcMessage.getContent());
                        } else {
                            mAdapter.delMsg(mBcMessage);
                        }
                        break;
                    case 3:
                        mAdapter.delMsg(mBcMessage);
                        break;
                    default:
                        break;
                }
            }
        });
    }
    
    /**
     * 复制到剪切板
     * @param content
     */
    @SuppressWarnings("deprecation")
    private void copyToBoard(String content) {
        // Uses the text-only setText of the older clipboard API, which is why the deprecation
        // warning is suppressed.
        ClipboardManager manager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setText(content);
    }
    
}
