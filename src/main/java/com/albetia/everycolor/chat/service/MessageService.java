/*
 * Keeps at most one asynchronous send task per message ID, in separate maps for one-to-one chat
 * and group chat. Clients bind to the service and call the TaskBinder it returns. The binder's
 * methods delegate to private add methods, which start a ChatTask or GroupChatTask and store it
 * under the message's ID. The public remove methods drop entries by ID. The stop paths cancel
 * running tasks either by ID or by chat type.
 */
package com.albetia.everycolor.chat.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;

import com.albetia.everycolor.chat.imp.BCCallBack;
import com.albetia.everycolor.chat.model.BCMessage;
import com.albetia.everycolor.task.ChatTask;
import com.albetia.everycolor.task.GroupChatTask;
import com.albetia.hhbaseutils.HHLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MessageService extends Service {
	/**
	 * The same binder instance is returned on every bind, so all bound clients share this
	 * service's two task maps.
	 */
	private TaskBinder mBinder = new TaskBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Binder 实现
	 */
	public class TaskBinder extends Binder {
		// 带回调的
		public void addChatTask(BCMessage bcMessage, BCCallBack bcCallBack) {
			// The callback is answered synchronously at submission time, not when the send
			// finishes: onSuccess means the task was started, and onError means the ID was already
			// cached.
			addBaseChatTask(bcMessage, bcCallBack);
		}

		// 不带回调的
		public void addChatTask(BCMessage bcMessage) {
			addBaseChatTask(bcMessage);
		}

		// 带回调的
		public void addGroupChatTask(BCMessage bcMessage, BCCallBack bcCallBack) {
			addBaseGroupChatTask(bcMessage, bcCallBack);
		}

		// 不带回调的
		public void addGroupChatTask(BCMessage bcMessage) {
			addBaseGroupChatTask(bcMessage);
		}

		public void stopTask(String msgID) {
			removeBaseTask(msgID);
		}

		public void stopAllTask(int type) {
			removeAllTask(type);
		}
	}

	// 保存所有的单聊任务.
	private HashMap<String, ChatTask> chatMap = new HashMap<String, ChatTask>();
	// 保存所有的群聊任务.
	private HashMap<String, GroupChatTask> groupChatMap = new HashMap<String, GroupChatTask>();

	/**
	 * 增加一个聊天消息任务(单聊)
	 */
	private void addBaseChatTask(BCMessage bcMessage, BCCallBack bcCallBack) {
		// 消息id唯一
		if (!chatMap.containsKey(bcMessage.getMsgID())) {
			// A new task is created and executed only for an unseen ID. Its entry stays in the map
			// until one of the remove methods drops it.
			ChatTask task = new ChatTask(MessageService.this, bcMessage);
			task.execute();
			chatMap.put(bcMessage.getMsgID(), task);
			if (null != bcCallBack) {
				bcCallBack.onSuccess();
			}

		} else {
			if (null != bcCallBack) {
				// Submitting message ID "42" a second time while the first task is still cached
				// reaches this branch, and no second task is started.
				bcCallBack.onError("", "");
			}

		}
	}

	/**
	 * The variant without a callback ignores a duplicate ID without any signal.
	 */
	private void addBaseChatTask(BCMessage bcMessage) {
		// 消息id唯一
		if (!chatMap.containsKey(bcMessage.getMsgID())) {
			ChatTask task = new ChatTask(MessageService.this, bcMessage);
			task.execute();
			chatMap.put(bcMessage.getMsgID(), task);
		}
	}

	/**
	 * 增加一个聊天消息任务(群聊)
	 */
	private void addBaseGroupChatTask(BCMessage bcMessage, BCCallBack bcCallBack) {
		// 消息id唯一
		if (!groupChatMap.containsKey(bcMessage.getMsgID())) {
			GroupChatTask task = new GroupChatTask(MessageService.this,
					bcMessage);
			task.execute();
			groupChatMap.put(bcMessage.getMsgID(), task);

			if (null != bcCallBack) {
				bcCallBack.onSuccess();
			}

		} else {
			if (null != bcCallBack) {
				bcCallBack.onError("", "");
			}

		}
	}

	private void addBaseGroupChatTask(BCMessage bcMessage) {
		// 消息id唯一
		if (!groupChatMap.containsKey(bcMessage.getMsgID())) {
			HHLog.i("xiao", "addBaseGroupChatTask==");
			GroupChatTask task = new GroupChatTask(MessageService.this,
					bcMessage);
			task.execute();
			groupChatMap.put(bcMessage.getMsgID(), task);
		}
	}

	/**
	 * Removing the entry frees the message ID, so the same ID can be submitted again as a new
	 * task.
	 */
	public void removeTaskFromCache(BCMessage bcMessage) {
		synchronized (chatMap) {
			chatMap.remove(bcMessage.getMsgID());
		}
	}

	public void removeGroupTaskFromCache(BCMessage bcMessage) {
		synchronized (groupChatMap) {
			groupChatMap.remove(bcMessage.getMsgID());
		}
	}

	/**
	 * Looks in the one-to-one map first and in the group map only if the ID is absent there. An
	 * unknown ID does nothing.
	 */
	public void removeBaseTask(String msgID) {
		if (chatMap.containsKey(msgID)) {

			ChatTask task = chatMap.get(msgID);
			// A task is cancelled with interruption only while it is RUNNING. A PENDING or
			// FINISHED task is just dropped from the map.
			if (task.getStatus() == AsyncTask.Status.RUNNING) {
				task.cancel(true);
			}
			chatMap.remove(msgID);
		} else if (groupChatMap.containsKey(msgID)) {
			GroupChatTask task = groupChatMap.get(msgID);
			if (task.getStatus() == AsyncTask.Status.RUNNING) {
				task.cancel(true);
			}
			groupChatMap.remove(msgID);
		}
	}

	/**
	 * Type 0 targets one-to-one tasks and type 1 targets group tasks; any other value does
	 * nothing. Running tasks are cancelled but their entries remain in the map, so their IDs stay
	 * blocked until removed by ID.
	 */
	public void removeAllTask(int type) {
		HHLog.i("xiao", "removeAllTask==" + type);
		switch (type) {
		case 0:
			if (chatMap != null)
				for (Iterator<Map.Entry<String, ChatTask>> it = chatMap.entrySet()
						.iterator(); it.hasNext();) {
					Map.Entry<String, ChatTask> entry = it.next();
					ChatTask task = entry.getValue();

					if (task.getStatus() == AsyncTask.Status.RUNNING) {
						task.cancel(true);
					}
				}

			break;
		case 1:
			if (groupChatMap != null) {
				for (Iterator<Map.Entry<String, GroupChatTask>> it = groupChatMap
						.entrySet().iterator(); it.hasNext();) {
					Map.Entry<String, GroupChatTask> entry = it.next();
					GroupChatTask task = entry.getValue();
					HHLog.i("xiao", "GroupChatTask==" + task.getStatus());
					if (task.getStatus() == AsyncTask.Status.RUNNING) {
						task.cancel(true);
					}
				}
			}

			break;

		}

	}

}
