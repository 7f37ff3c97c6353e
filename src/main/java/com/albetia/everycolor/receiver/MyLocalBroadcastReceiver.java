/*
 * Reacts to the "action_chat" broadcast. For a logged-in user it opens BaseChatActivity with the
 * message's para model and chat type and is_receiver set to true. Other actions, and logged-out
 * users, are ignored.
 */
package com.albetia.everycolor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.albetia.everycolor.chat.model.BCMessage;
import com.albetia.everycolor.chat.ui.BaseChatActivity;
import com.albetia.everycolor.utils.UserInfoUtils;

public class MyLocalBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		switch (intent.getAction()) {
		case "action_chat":
			//跳转到聊天页面
			jumpActivity(context,intent);
			break;
		default:
			break;
		}
	}
	
	private void jumpActivity(final Context context,Intent intent){
		if (UserInfoUtils.isLogin(context)) {
			final BCMessage bcMessage = (BCMessage) intent.getSerializableExtra("model");
			new Thread( new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(context, BaseChatActivity.class);
					// NEW_TASK is required because the receiver's context is not an Activity.
					// CLEAR_TOP brings an existing chat screen forward.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("model", bcMessage.getParaModel());
					intent.putExtra("chat_type", bcMessage.getChatType());
					intent.putExtra("is_receiver",true);
					context.startActivity(intent);
				}
			}).start();
		}
	}

}
