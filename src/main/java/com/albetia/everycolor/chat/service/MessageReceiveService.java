/*
 * Runs as a sticky background service that listens on the XMPP connection for one-to-one messages,
 * group-chat messages and group or friend operation packets, stores them, and tells the UI. Each
 * packet listener hands its message to a background task, which builds a BCMessage or
 * RequestListModel, writes it to the database and then posts it to handler, so broadcasts and
 * notifications go out from the main thread. groupList holds the IDs of joined groups and decides
 * which group messages are kept; getMyGroupList fills it, and operation packets and local
 * broadcasts keep it current. msgMap caches recent message IDs per group so repeated offline group
 * messages are dropped. Notifications honour a daily quiet window, a per-chat mute setting and a
 * one-second limit on sound and vibration.
 */
package com.albetia.everycolor.chat.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.os.Vibrator;
import android.text.TextUtils;

import com.albetia.everycolor.EveryColorApplication;
import com.albetia.everycolor.chat.imp.BCConnectionListener;
import com.albetia.everycolor.chat.manager.ConnectionManager;
import com.albetia.everycolor.chat.manager.DbManager;
import com.albetia.everycolor.chat.manager.RequestMsgManager;
import com.albetia.everycolor.chat.model.BCErrorModel;
import com.albetia.everycolor.chat.model.BCMessage;
import com.albetia.everycolor.chat.model.BaseObjectsImgModel;
import com.albetia.everycolor.chat.model.BaseObjectsPacketModel;
import com.albetia.everycolor.chat.model.BaseObjectsVideoModel;
import com.albetia.everycolor.chat.model.BaseObjectsVoiceModel;
import com.albetia.everycolor.chat.model.RequestListModel;
import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.chat.model.TransferUserModel;
import com.albetia.everycolor.chat.model.UserSetModel;
import com.albetia.everycolor.chat.smack.packet.Push;
import com.albetia.everycolor.chat.smack.packet.Sync;
import com.albetia.everycolor.chat.table.TableChatSet;
import com.albetia.everycolor.chat.table.TableGroupChatMsg;
import com.albetia.everycolor.chat.table.TableGroupList;
import com.albetia.everycolor.chat.table.TableGroupMemberList;
import com.albetia.everycolor.chat.table.TableRequestList;
import com.albetia.everycolor.chat.table.TableUserRelationList;
import com.albetia.everycolor.chat.table.TableUserSet;
import com.albetia.everycolor.chat.ui.BaseChatActivity;
import com.albetia.everycolor.chat.ui.GroupInviteListActivity;
import com.albetia.everycolor.chat.ui.GroupRequestListActivity;
import com.albetia.everycolor.chat.utils.ServiceUtils;
import com.albetia.everycolor.chat.utils.ThreadPoolUtils;
import com.albetia.everycolor.data.GroupDataManager;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.receiver.NetBroadcastReceiver;
import com.albetia.everycolor.ui.CNewFriendListActivity;
import com.albetia.everycolor.ui.model.GroupListModel;
import com.albetia.everycolor.utils.CommonUtils;
import com.albetia.everycolor.utils.TurnsUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.everycolor.utils.XmlParserUtils;
import com.albetia.hhbaseutils.HHFormatUtils;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHModelUtils;
import com.albetia.hhbaseutils.HHNetWorkUtils;
import com.brinonex.yaboshequ.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.packet.DelayInformation;

/**
 * 新消息接收的服务
 * 
 */
@SuppressLint("HandlerLeak")
public class MessageReceiveService extends Service implements NetBroadcastReceiver.netEventHandler {
	/**
	 * Setting this to true makes the next getSystemDisturbState call recompute the quiet-window
	 * state even within the same minute; that call then sets it back to false.
	 */
	public static boolean isChange = true;
	/**
	 * The listener instances are kept so that removeChatReceiver can detach the exact objects that
	 * initChatReceiver attached.
	 */
	private ChatListener mChatListener;
	private GroupChatListener mGroupChatListener;
	private ConnectionLocalListener mConnectionLocalListener;

	private static final String tag = MessageReceiveService.class
			.getSimpleName();
	/**
	 * The "what" codes for handler: a stored chat message (obj is a BCMessage) or a stored request
	 * (obj is a Bundle).
	 */
	private static final int INSERT_CHAT_MSG = 0;
	private static final int INSERT_REQUEST_MSG = 1;
	private NotificationManager mNotificationManager;
	/**
	 * Time in milliseconds of the last sound or vibration, used by viberateAndPlayTone to skip
	 * alerts less than 1000 ms apart.
	 */
	private long lastNotifiyTime = 0;
	private Ringtone ringtone = null;
	private LocalReceiver receiver;
	/**
	 * Cached result of isNoDisturb, reused by getSystemDisturbState until the minute changes or
	 * isChange is set.
	 */
	private boolean systemNotification = false;
	/** The minute (since 1970) in which systemNotification was worked out. */
	private long systemNotificationMinute = -1;
	private AudioManager audioManager;
	private Vibrator vibrator;

	/**
	 * Holds the user-setting rows of type "0" loaded by the last isNoDisturb call.
	 */
	private HashMap<Integer, UserSetModel> map;

	/**
	 * IDs of the groups the user has joined; insertNewGroupMsg drops messages from groups missing
	 * here, so every join or leave path must update it.
	 */
	private List<String> groupList = new ArrayList<>();
	/**
	 * Per group, the recent message IDs used to spot repeated offline messages; it is cleared
	 * whenever the chat listeners are removed, so it is reloaded from the database afterwards.
	 */
	private HashMap<String, List<String>> msgMap = new HashMap<>();

	@Override
	public void onCreate() {
		super.onCreate();
		HHLog.i(tag, "onCreate==");
		// System services are fetched once here and used later by the notification and alert
		// methods.
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		audioManager = (AudioManager) getApplication().getSystemService(
				Context.AUDIO_SERVICE);
		vibrator = (Vibrator) getApplication().getSystemService(
				Context.VIBRATOR_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		HHLog.i(tag, "onStartCommand==");
		// The system restarts a START_STICKY service with a null intent; in that case the group
		// list is fetched from the server again instead of being read only from the local table.
		init(intent == null ? true : intent.getBooleanExtra("load", false));
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;

	}

	@Override
	public void onDestroy() {
		HHLog.i(tag, "onDestroy==");
		// Passing true also removes the connection listener, so a destroyed service gets no more
		// connection callbacks.
		removeChatReceiver(true);
		if (receiver != null) {
			unRegisterReceiver();
		}
		// The service asks to be started again only while the app is in the foreground and a user
		// is logged in.
		if (CommonUtils.isAppOnForeground(getApplicationContext())) {
			if (UserInfoUtils.isLogin(getApplicationContext())) {
				HHLog.i(tag, "onDestroy====");
				ServiceUtils.startService(getApplicationContext(), false);
			}
		}
		super.onDestroy();
	}

	private void init(boolean isLoad) {
		// The isExist check keeps this service from being added twice to the network-change
		// handlers on repeated starts.
		if (!NetBroadcastReceiver.isExist(this)) {
			// 网络状态改变开启了广播接收者，这个类实现了它的监听接口
			NetBroadcastReceiver.mNetEventHandlers.add(this);
		}
		// registerReceiver returns at once if receiver is already set, so repeated starts register
		// it only once.
		registerReceiver();
		// With a live connection, groups are loaded and listeners attached now; otherwise
		// reConnect does both from its onConnected callback.
		if (ConnectionManager.getInstance().isConnection()) {
			getMyGroupList(isLoad);
			initChatReceiver();
		} else {
			reConnect();
		}
	}

	/**
	 * Registers LocalReceiver for the group and XMPP init actions; on Android 13 and later a
	 * runtime receiver must declare whether it is exported, and RECEIVER_NOT_EXPORTED keeps other
	 * apps' broadcasts out.
	 */
	private void registerReceiver() {
		if (receiver != null) {
			return;
		}
		receiver = new LocalReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_dissolve_group");
		filter.addAction("action_create_group");
		filter.addAction("action_join_group");
		filter.addAction("action_xmpp_init");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	private void unRegisterReceiver() {
		unregisterReceiver(receiver);
	}

	/**
	 * 初始化信息监听
	 */
	public void initChatReceiver() {
		// Attaches the three listeners only when a connection exists and is connected; otherwise
		// nothing is attached.
		HHLog.i(tag, "initChatReceiver==");
		XMPPConnection connection = ConnectionManager.getInstance()
				.getConnection();
		if (connection != null) {
			if (connection.isConnected()) {
				// Existing listeners are removed first so that calling this again, for example
				// after action_xmpp_init, does not handle each packet twice.
				removeChatReceiver(true);
				mChatListener = new ChatListener();
				// A null filter passes every packet to ChatListener, which is why it skips
				// groupchat messages itself.
				connection.addPacketListener(mChatListener, null);
				mGroupChatListener = new GroupChatListener();
				connection.addPacketListener(mGroupChatListener,
						new MessageTypeFilter(
								org.jivesoftware.smack.packet.Message.Type.groupchat));
				mConnectionLocalListener = new ConnectionLocalListener();
				connection.addConnectionListener(mConnectionLocalListener);
			}
		}
	}

	/**
	 * 断开连接的时候取消监听方便下次重新连接后进行监听
	 * 
	 * @param isRemove
	 *            是否移除连接监听
	 */
	private void removeChatReceiver(boolean isRemove) {
		// Clearing msgMap makes insertNewGroupMsg reload each group's message IDs from the
		// database before it checks the next offline message.
		msgMap.clear();
		XMPPConnection connection = ConnectionManager.getInstance()
				.getConnection();
		if (connection != null) {
			// The connection callbacks pass false, so the connection listener stays attached and
			// still hears later state changes.
			if (isRemove) {
				if (mConnectionLocalListener != null) {
					connection.removeConnectionListener(mConnectionLocalListener);
				}
			}
			if (mChatListener != null) {
				connection.removePacketListener(mChatListener);
			}
			if (mGroupChatListener != null) {
				connection.removePacketListener(mGroupChatListener);
			}
		}
	}

	/**
	 * 群聊信息监听
	 */
	private class GroupChatListener implements PacketListener {

		@Override
		public void processPacket(final Packet packet) {
			// The cast holds because this listener is registered with a groupchat message-type
			// filter.
			final org.jivesoftware.smack.packet.Message msg = (org.jivesoftware.smack.packet.Message) packet;
			HHLog.i(tag, "群聊==" + msg.toXML());
			// Group messages that arrive while no user is logged in are ignored.
			if (UserInfoUtils.isLogin(MessageReceiveService.this)) {
				insertNewGroupMsg(msg);
			}
		}

	}

	/**
	 * 一对一聊天信息监听
	 */
	private class ChatListener implements PacketListener {

		@Override
		public void processPacket(Packet packet) {
			HHLog.i(tag, "个聊==" + packet.toXML());
			HHLog.i(tag, "个聊====" + XmlParserUtils.parseMessage(packet.toString()));
			// Besides messages, this listener answers each Push packet with a Sync packet that
			// carries the same packet ID.
			if (packet instanceof org.jivesoftware.smack.packet.Message) {
				// 群聊消息由群聊监听处理
				if (((org.jivesoftware.smack.packet.Message) packet).getType() == org.jivesoftware.smack.packet.Message.Type.groupchat) {
					return;
				}
				// 不处理来自localhost的消息
				if (!packet.getFrom().equals("localhost")) {
					org.jivesoftware.smack.packet.Message msg = (org.jivesoftware.smack.packet.Message) packet;
					// A message without a "type" property is treated as a chat message; any other
					// value is a numeric group or friend operation code.
					String requestType = (String) msg.getProperty("type");
					if (TextUtils.isEmpty(requestType)) {
						insertNewMsg(msg);
					} else {
						dealGroupOperMsg(requestType, msg);
					}
				}
			} else if (packet instanceof Push) {
				Sync sync = new Sync();
				sync.setPacketID(packet.getPacketID());
				ConnectionManager.getInstance().getConnection().sendPacket(sync);
			}
		}

	}

	/**
	 * Openfire连接状态变化
	 * 
	 */
	private class ConnectionLocalListener implements ConnectionListener {

		@Override
		public void connectionClosed() {
			HHLog.i(tag, "openfire连接关闭了==");
			removeChatReceiver(false);
			if (CommonUtils.isAppOnForeground(MessageReceiveService.this)) {
				Intent intent = new Intent("action_xmpp_connection");
				intent.putExtra("connection", false);
				sendBroadcast(intent);
			}
			if (UserInfoUtils.isLogin(getApplicationContext())) {
				HHNetWorkUtils.isNetWorkAvilable(getApplicationContext());
			}
		}

		@Override
		public void connectionClosedOnError(Exception e) {
			HHLog.i(tag, "openfire连接异常关闭了==" + e.getMessage() + "=="
					+ e.getClass());
			removeChatReceiver(false);
			if (CommonUtils.isAppOnForeground(MessageReceiveService.this)) {
				Intent intent = new Intent("action_xmpp_connection");
				intent.putExtra("connection", false);
				sendBroadcast(intent);
			}
			HHNetWorkUtils.isNetWorkAvilable(getApplicationContext());
		}

		@Override
		public void reconnectingIn(int seconds) {
			HHLog.i(tag, "openfire正在重新链接==" + seconds);
		}

		@Override
		public void reconnectionFailed(Exception e) {
			HHLog.i(tag, "openfire重新链接失败==" + e.getMessage() + "=="
					+ e.getClass());
		}

		@Override
		public void reconnectionSuccessful() {
			HHLog.i(tag, "openfire重新链接成功==");
		}

	}

	/**
	 * 处理一对一聊天信息
	 * 
	 * @param msg
	 */
	private void insertNewMsg(final org.jivesoftware.smack.packet.Message msg) {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Lowers the priority of the pool thread so database work does not compete with
				// the UI.
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				String userID = UserInfoUtils
						.getUserID(getApplicationContext());
				BCMessage bcMessage = dealMsgModel(msg, userID);
				// The handler is told only when insertMsg returns a value above -1, so a message
				// that was not stored raises no broadcast or notification.
				if (DbManager.getInstance().insertMsg(userID, bcMessage) > -1) {
					Message msg = new Message();
					msg.what = INSERT_CHAT_MSG;
					msg.obj = bcMessage;
					handler.sendMessage(msg);
				}
			}
		};
		ThreadPoolUtils.insertTaskToSinglePool(runnable);
	}

	/**
	 * 转换一对一聊天信息为BCMessage
	 * 
	 * @param msg
	 * @param userID
	 * @return
	 */
	private BCMessage dealMsgModel(org.jivesoftware.smack.packet.Message msg,
			String userID) {
		// Returns null when the sender is the current user or a user the current user has blocked;
		// otherwise it returns an incoming, unread chat message.
		BCMessage bcMessage = null;
		String senderID = (String) msg.getProperty("senderID");
		if (!userID.equals(senderID)) {
			if (!TableUserRelationList.getInstance().isDefriend(userID,
					senderID)) {// 丢弃已拉黑用户的消息
				bcMessage = new BCMessage();
				bcMessage.setMsgID((String) msg.getProperty("msgID"));
				bcMessage.setChatType(0);
				bcMessage.setFrom(1);
				bcMessage.setSendState(0);
				bcMessage.setPlayState(0);
				bcMessage.setReadState(0);
				String senderName = (String) msg.getProperty("senderNickName");
				// msgMediaType selects how the body is read: types 1, 2 and 4 hold JSON for image,
				// voice and video, and any other type keeps the raw body.
				int msgType = TurnsUtils.getInt(
						(String) msg.getProperty("msgMediaType"), 0);
				bcMessage.setMsgType(msgType);
				switch (msgType) {
				case 0:
					bcMessage.setContent(msg.getBody());
					break;
				case 1:
					// The parsed media model is marked as not local and then serialised again as
					// the content, so stored content always has the model's own JSON shape.
					BaseObjectsImgModel imgModel = JsonParse.getModel(
							BaseObjectsImgModel.class, msg.getBody(), false);
					imgModel.setLocal(false);
					bcMessage.setImgModel(imgModel);
					bcMessage.setContent(imgModel.toJson());
					break;
				case 2:
					BaseObjectsVoiceModel voiceModel = JsonParse.getModel(
							BaseObjectsVoiceModel.class, msg.getBody(), false);
					voiceModel.setLocal(false);
					bcMessage.setVoiceModel(voiceModel);
					bcMessage.setContent(voiceModel.toJson());
					break;
				case 4:
					BaseObjectsVideoModel videoModel = JsonParse.getModel(
							BaseObjectsVideoModel.class, msg.getBody(), false);
					videoModel.setLocal(false);
					bcMessage.setVideoModel(videoModel);
					bcMessage.setContent(videoModel.toJson());
					break;
				case 6:
					bcMessage.setContent(msg.getBody());
					break;

				default:
					bcMessage.setContent(msg.getBody());
					break;
				}
				// sendTimeSpan holds milliseconds as text; it is parsed and formatted with
				// milliseconds, and a missing or non-numeric value throws here.
				bcMessage
						.setTime(HHFormatUtils.convertToString(new Date(Long
								.parseLong((String) msg
										.getProperty("sendTimeSpan"))),
								"yyyy-MM-dd HH:mm:ss SSS"));
				// hxCode is the sender address before "@", for example "abc" from "abc@host/res";
				// it also stands in as the name when senderNickName is empty.
				String hxCode = msg.getFrom().split("@")[0];
				String senderSex = (String) msg.getProperty("senderSex");
				if (TextUtils.isEmpty(senderName)) {
					senderName = hxCode;
				}
				if (TextUtils.isEmpty(senderSex)) {
					senderSex = "0";
				}
				TransferParaModel paraModel = new TransferParaModel(senderID,
						senderName, hxCode, senderSex);
				bcMessage.setParaModel(paraModel);
			}
		}
		return bcMessage;
	}

	/**
	 * 处理各种群操作操作
	 * 
	 * @param requestType
	 *            操作类型
	 * @param msg
	 */
	private void dealGroupOperMsg(String requestType,
			org.jivesoftware.smack.packet.Message msg) {
		// Turns an operation message into a RequestListModel or a broadcast according to the
		// numeric type; TurnsUtils.getInt is given 0 as its fallback value.
		String userID = UserInfoUtils.getUserID(getApplicationContext());
		int type = TurnsUtils.getInt(requestType, 0);
		switch (type) {
		case 0:// 申请加群
		case 1:// 同意加群
		case 2:// 拒绝加群
			// Codes 0, 1 and 2 share one model; only the notification hint and the extra steps
			// differ by code.
			RequestListModel model = new RequestListModel();
			model.setRequestType(1);
			model.setMsgID((String) msg.getProperty("msgID"));
			model.setGroupID((String) msg.getProperty("groupID"));
			model.setGroupName((String) msg.getProperty("groupName"));
			model.setUserID((String) msg.getProperty("userID"));
			model.setUserName((String) msg.getProperty("userNickName"));
			model.setHxCode(msg.getFrom().split("@")[0]);
			String sex = (String) msg.getProperty("senderSex");
			if (TextUtils.isEmpty(sex)) {
				sex = "0";
			}
			model.setUserSex(sex);
			model.setMsgType(type);
			model.setMsgContent(msg.getBody());
			model.setMsgTime(HHFormatUtils
					.getNowFormatString("yyyy-MM-dd HH:mm:ss SSS"));
			model.setDealState(2);
			model.setReadState(0);
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			bundle.putString("action", "action_friend_request");
			// For a join application the hint is built from the applicant name, a string resource
			// and the group name rather than taken from the body.
			if (type == 0) {// 申请加群
				String hint = model.getUserName()
						+ getString(R.string.request_group)
						+ model.getGroupName();
				bundle.putString("hint", hint);
				insertRequestMsg(userID, model, bundle);
			} else if (type == 1) {// 同意加群
				// On approval the group is added to groupList before the room is joined, so
				// messages from the new group are stored straight away.
				if (!isJoinGroup(model.getGroupID())) {
					groupList.add(model.getGroupID());
				}
				String currentHxCode = UserInfoUtils
						.getUserLoginName(getApplicationContext());
				HHLog.i("xiao", "currentHxCode==" + currentHxCode);
				RequestMsgManager.joinSingleGroup(model.getGroupID(),
						currentHxCode);
				bundle.putString("hint", msg.getBody());
				insertRequestMsg(userID, model, bundle);
			} else if (type == 2) {// 拒绝加群
				String refuseReason = (String) msg
						.getProperty("refuseReason");
				model.setRefuseReason(refuseReason);
				bundle.putString("hint", msg.getBody());
				insertRequestMsg(userID, model, bundle);
			}
			break;
		case 22:// 设置群备注
			final String remarkUserID = (String) msg.getProperty("userID");
			final String remarkGroupID = (String) msg.getProperty("groupID");
			final String remarkName = (String) msg.getProperty("remarksName");
			// The remark update runs on a new thread; the open chat screen gets a broadcast only
			// when that group's chat is the one being viewed, and the member table is updated in
			// either case.
			new Thread(new Runnable() {

				@Override
				public void run() {
					TransferParaModel paraModel = new TransferParaModel(
							remarkGroupID, "");
					if (CommonUtils.isChatNow(getApplicationContext(),
							paraModel, 1)) {
						Intent remarkIntent = new Intent(
								"action_updata_group_remark");
						remarkIntent.putExtra("group_remark", remarkName);
						sendBroadcast(remarkIntent);
					}
					TableGroupMemberList.getInstance().updateGroupRemark(
							remarkUserID, remarkGroupID, remarkName);
				}
			}).start();
			break;
		// Codes 23 to 28 and 31 produce invite-list entries with the action "action_group_invite";
		// their time is formatted without milliseconds, unlike codes 0 to 2.
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 31:
			model = new RequestListModel();
			model.setRequestType(1);
			model.setMsgID((String) msg.getProperty("msgID"));
			model.setGroupID((String) msg.getProperty("groupID"));
			model.setGroupName((String) msg.getProperty("groupName"));
			model.setUserID((String) msg.getProperty("userID"));
			model.setUserName((String) msg.getProperty("userNickName"));
			model.setHxCode(msg.getFrom().split("@")[0]);
			model.setMsgType(type);
			model.setMsgTime(HHFormatUtils
					.getNowFormatString("yyyy-MM-dd HH:mm:ss"));
			model.setDealState(2);
			model.setReadState(0);
			model.setMsgContent(msg.getBody());
			// When a group is dissolved it leaves groupList, the room is left using the recipient
			// address before "@", and its data is dissolved in the database before the request is
			// stored.
			if (type == 31) {// 解散群组
				if (isJoinGroup(model.getGroupID())) {
					groupList.remove(model.getGroupID());
				}
				RequestMsgManager.leaveGroup(false, model.getGroupID(), msg
						.getTo().split("@")[0]);
				DbManager.getInstance().dissolveGroup(userID,
						model.getGroupID());
			}
			if (type == 25) {
				String refuseReason = (String) msg
						.getProperty("refuseReason");
				model.setRefuseReason(refuseReason);
			}
			Bundle inviteBundle = new Bundle();
			inviteBundle.putInt("type", type);
			inviteBundle.putString("action", "action_group_invite");
			inviteBundle.putString("hint", msg.getBody());
			insertRequestMsg(userID, model, inviteBundle);
			break;
		// Code 52 sends its broadcast and then falls through into case 51, so both codes post a
		// friend notification whose text is the message body.
		case 52:// 朋友关系
			Intent intent = new Intent("action_friend_relation");
			sendBroadcast(intent);
		case 51:
			sendGroupRequestNotification(msg.getBody(), type);
			break;
		default:
			break;
		}
	}

	/**
	 * 插入请求记录到数据库，并发送广播，通知界面
	 * 
	 * @param userID
	 * @param model
	 * @param bundle
	 */
	private void insertRequestMsg(final String userID,
			final RequestListModel model, final Bundle bundle) {
		// Each request is stored on a new thread; the Bundle then goes to handler, which
		// broadcasts the Bundle's action with its type and posts the notification.
		new Thread(new Runnable() {

			@Override
			public void run() {
				TableRequestList.getInstance().insertRequest(
						getApplicationContext(), userID, model);
				Message msg = new Message();
				msg.what = INSERT_REQUEST_MSG;
				msg.obj = bundle;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * The Handler is bound to the looper of the thread that creates the service, the main thread,
	 * so broadcasts and notifications are sent from there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MessageReceiveService.INSERT_CHAT_MSG:// 插入聊天记录
				BCMessage model = (BCMessage) msg.obj;
				// If the user is viewing this chat, only "new_message" is broadcast; otherwise a
				// notification is posted and the conversation list is told to update its last
				// message.
				if (CommonUtils.isChatNow(getApplicationContext(),
						model.getParaModel(), model.getChatType())) {
					Intent intent = new Intent("new_message");
					intent.putExtra("model", model);
					sendBroadcast(intent);
				} else {
					if (!BaseChatActivity.isMoreList) {
						BaseChatActivity.isMoreList = true;
					}
					sendMsgNotification(model);
					Intent intent = new Intent("action_updata_last_msg");
					intent.putExtra("model", model);
					sendBroadcast(intent);
				}
				break;
			case MessageReceiveService.INSERT_REQUEST_MSG:// 插入请求信息
				// The Bundle holds "action", "type" and "hint", as set by dealGroupOperMsg.
				Bundle bundle = (Bundle) msg.obj;
				Intent intent = new Intent(bundle.getString("action"));
				intent.putExtra("type", bundle.getInt("type"));
				sendBroadcast(intent);
				sendGroupRequestNotification(bundle.getString("hint"),
						bundle.getInt("type"));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 插入群聊消息
	 * 
	 * @param msg
	 */
	private void insertNewGroupMsg(
			final org.jivesoftware.smack.packet.Message msg) {
		// Runs in the same background pool as one-to-one messages; messages from groups not in
		// groupList and messages without a msgID are dropped.
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				String userID = UserInfoUtils
						.getUserID(getApplicationContext());
				// The group ID is the room address before "@", for example "123" from
				// "123@conference/nick".
				String groupID = msg.getFrom().split("@")[0];
				if (isJoinGroup(groupID)) {
					// A jabber:x:delay extension marks a delayed message, which the code handles
					// as offline history that may repeat already stored messages.
					DelayInformation info = (DelayInformation) msg
							.getExtension("x", "jabber:x:delay");
					String msgID = (String) msg.getProperty("msgID");
					if (!TextUtils.isEmpty(msgID)) {
						if (info != null) {// 离线消息
							if (isJoinGroup(groupID)) {
								// The stored message IDs of a group are loaded from the database
								// only the first time that group needs a check after msgMap is
								// cleared.
								if (!msgMap.containsKey(groupID)) {
									List<String> msgIDS = TableGroupChatMsg
											.getInstance().getChatMsgIDList(
													getApplicationContext(),
													groupID);
									msgMap.put(groupID, msgIDS);
								}
								if (!isExistMsg(msgMap.get(groupID), msgID)) {
									dealMsgMap(groupID, msgID, true);
									BCMessage bcMessage = dealGroupMsgModel(
											msg, userID, groupID, msgID, true);
									if (DbManager.getInstance().insertMsg(
											userID, bcMessage) > -1) {
										Message msg = new Message();
										msg.what = INSERT_CHAT_MSG;
										msg.obj = bcMessage;
										handler.sendMessage(msg);
									}
								}
							}
						} else {// 在线消息
							// Online messages are not checked against the cache, but their IDs are
							// still recorded so later offline copies can be recognised.
							dealMsgMap(groupID, msgID, false);
							BCMessage bcMessage = dealGroupMsgModel(msg, userID,
									groupID, msgID, false);
							if (DbManager.getInstance()
									.insertMsg(userID, bcMessage) > -1) {
								Message msg = new Message();
								msg.what = INSERT_CHAT_MSG;
								msg.obj = bcMessage;
								handler.sendMessage(msg);
							}
						}
					}
				}
			}
		};
		ThreadPoolUtils.insertTaskToSinglePool(runnable);
	}

	/**
	 * Puts msgID at the head of the group's ID list. For an online message a list of more than 100
	 * IDs is cut to its first 100 and any other non-empty list loses its last ID first; a list of
	 * 5 stays at 5, a list of 150 becomes 101, and an empty list becomes 1. Offline messages only
	 * add, so their list grows.
	 */
	private void dealMsgMap(String groupID, String msgID, boolean isDelayMsg) {
		List<String> list = msgMap.get(groupID);
		if (list == null) {
			list = new ArrayList<>();
		}
		if (!isDelayMsg) {
			if (list.size() > 100) {
				list = list.subList(0, 100);
			} else if (list.size() > 0) {
				list.remove(list.size() - 1);
			}
		}
		list.add(0, msgID);
		msgMap.put(groupID, list);
	}

	/**
	 * 处理接受的新消息
	 * 
	 * @param msg
	 * @param userID
	 * @param groupID
	 * @return
	 */
	private BCMessage dealGroupMsgModel(
			org.jivesoftware.smack.packet.Message msg, String userID,
			String groupID, String msgID, boolean isDelayMsg) {
		// Returns null when senderID is empty, for an online message sent by the current user, or
		// for a type-6 message meant for another user.
		BCMessage bcMessage = null;
		// toString is called on the property directly, so a message without senderID throws here.
		String senderID = msg.getProperty("senderID").toString();
		if (!TextUtils.isEmpty(senderID)) {
			if (!isDelayMsg) {
				if (userID.equals(senderID)) {// 离线消息不过滤自己发的信息，因为历史记录会有自己发的信息
					return bcMessage;
				}
			}
			bcMessage = new BCMessage();
			// Messages from the current user, which can arrive only through offline history, are
			// marked as sent with a from value of 0 and a play state of 1.
			if (userID.equals(senderID)) {
				bcMessage.setFrom(0);
				bcMessage.setPlayState(1);
			} else {
				bcMessage.setFrom(1);
				bcMessage.setPlayState(0);
			}
			bcMessage.setMsgID(msgID);
			bcMessage.setChatType(1);
			bcMessage.setSendState(0);
			bcMessage.setReadState(0);
			int msgType = TurnsUtils.getInt(
					(String) msg.getProperty("msgMediaType"), 0);
			bcMessage.setMsgType(msgType);
			switch (msgType) {
			case 0:
				bcMessage.setContent(msg.getBody());
				break;
			case 1:
				BaseObjectsImgModel imgModel = JsonParse.getModel(
						BaseObjectsImgModel.class, msg.getBody(), false);
				imgModel.setLocal(false);
				bcMessage.setImgModel(imgModel);
				bcMessage.setContent(imgModel.toJson());
				break;
			case 2:
				BaseObjectsVoiceModel voiceModel = JsonParse.getModel(
						BaseObjectsVoiceModel.class, msg.getBody(), false);
				voiceModel.setLocal(false);
				bcMessage.setVoiceModel(voiceModel);
				bcMessage.setContent(voiceModel.toJson());
				break;
			case 4:
				BaseObjectsVideoModel videoModel = JsonParse.getModel(
						BaseObjectsVideoModel.class, msg.getBody(), false);
				videoModel.setLocal(false);
				bcMessage.setVideoModel(videoModel);
				bcMessage.setContent(videoModel.toJson());
				break;
			// A type-6 body is parsed as a packet model; it is kept only when packet_user_id
			// equals the current user, and its memo becomes the content.
			case 6:
				BaseObjectsPacketModel packetModel = JsonParse.getModel(
						BaseObjectsPacketModel.class, msg.getBody(), false);
				if (userID.equals(packetModel.getPacket_user_id())) {
					bcMessage.setContent(packetModel.getMemo());
				} else {
					return null;
				}
				break;
			default:
				bcMessage.setContent(msg.getBody());
				break;
			}
			bcMessage
					.setTime(HHFormatUtils.convertToString(
							new Date(Long.parseLong((String) msg
									.getProperty("sendTimeSpan"))),
							"yyyy-MM-dd HH:mm:ss SSS"));
			String senderName = (String) msg.getProperty("senderNickName");
			String senderSex = (String) msg.getProperty("senderSex");
			// In a group message the sender's nickname is the resource after "/", for example
			// "nick" from "123@conference/nick"; an address without "/" throws here.
			String hxCode = msg.getFrom().split("/")[1];
			String positionName = (String) msg.getProperty("positionName");
			String remarksName = (String) msg.getProperty("remarksName");
			String groupName = (String) msg.getProperty("groupName");
			TransferParaModel paraModel = new TransferParaModel(groupID,
					groupName);
			bcMessage.setParaModel(paraModel);
			TransferUserModel userModel = new TransferUserModel(senderID,
					senderName, hxCode, remarksName, positionName,
					TextUtils.isEmpty(senderSex) ? "0" : senderSex);
			bcMessage.setUserInfo(userModel);
		}
		return bcMessage;
	}

	private void reConnect() {
		// On disconnect a foreground UI gets "action_xmpp_conflict". On connect the UI is told,
		// listeners are attached, and groups are reloaded from the local table only.
		ConnectionManager.getInstance().reConnect(MessageReceiveService.this,
				new BCConnectionListener() {

					@Override
					public void onDisconnected(BCErrorModel errorModel) {
						if (CommonUtils.isAppOnForeground(MessageReceiveService.this)) {
							Intent intent = new Intent("action_xmpp_conflict");
							sendBroadcast(intent);
						}
					}

					@Override
					public void onConnected() {
						if (CommonUtils.isAppOnForeground(MessageReceiveService.this)) {
							Intent intent = new Intent("action_xmpp_connection");
							intent.putExtra("connection", true);
							MessageReceiveService.this.sendBroadcast(intent);
						}
						initChatReceiver();
						getMyGroupList(false);
					}
				});
	}

	/**
	 * 重新加入群聊
	 * 
	 * @param list
	 */
	private void rejoinGroup(List<GroupListModel> list) {
		// A null or empty list leaves groupList unchanged. Otherwise groupList is rebuilt and each
		// room is joined, and the loop stops at the first null entry, so groups after it stay out
		// of groupList.
		if (list != null && list.size() > 0) {
			groupList.clear();
			String loginName = UserInfoUtils.getUserLoginName(getApplicationContext());
			HHLog.i("xiao", "loginName==" + loginName);
			for (GroupListModel model : list) {
				if (model == null) {
					return;
				}
				groupList.add(model.getGroup_id());
				ConnectionManager.getInstance().isJoinSingleRoom(
						getApplicationContext(), model.getGroup_id(), loginName);
			}
		}
	}

	/**
	 * 发送群通知或好友通知
	 * 
	 * @param info
	 */
	private void sendGroupRequestNotification(String info, int msgType) {
		// Posts a group or friend alert unless the quiet window is active; codes 51 and 52 get the
		// friend title and all others the group notice title.
		boolean noDisturb = getSystemDisturbState();
		if (!noDisturb) {
			viberateAndPlayTone();
			Context context = getApplicationContext();
			String title;
			if (msgType == 51 || msgType == 52) {
				title = getString(R.string.msg_friend_add);
			} else {
				title = getString(R.string.msg_group_notice);
			}
			Notification notification = new Notification.Builder(
					getApplicationContext())
					.setAutoCancel(true)
					.setContentTitle(title)
					.setContentText(info)
					.setSmallIcon(R.drawable.logo)
					.setLargeIcon(
							BitmapFactory.decodeResource(
									getApplicationContext().getResources(),
									R.drawable.logo))
					.setWhen(System.currentTimeMillis()).getNotification();
			PendingIntent penddiingIntent = PendingIntent.getActivity(context,
					0, getIntent(context, msgType),
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = penddiingIntent;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// Chat alerts also use notification ID 0, so each new alert of either kind replaces
			// the previous one.
			mNotificationManager.notify(0, notification);
		}
	}

	/**
	 * Picks the screen by code range: below 21 the group request list (codes 0 to 2), 21 to 50 the
	 * group invite list (for example 25), and 51 or more the new-friend list.
	 */
	private Intent getIntent(Context context, int msgType) {
		Intent intent;
		if (msgType < 51) {
			if (msgType < 21) {
				intent = new Intent(context, GroupRequestListActivity.class);
			} else {
				intent = new Intent(context, GroupInviteListActivity.class);
			}
		} else {
			intent = new Intent(context, CNewFriendListActivity.class);
		}
		return intent;
	}

	/**
	 * 发送信息通知
	 * 
	 * @param bcMessage
	 */
	private void sendMsgNotification(BCMessage bcMessage) {
		// The system quiet window is checked first, then the per-chat mute, so the database is
		// read for the mute only when the quiet window is off.
		boolean noDisturb = getSystemDisturbState();
		if (!noDisturb) {
			noDisturb = chatNoDisturb(bcMessage);
			if (!noDisturb) {
				viberateAndPlayTone();
				// The title starts with the chat's name; images and voice add a suffix and show a
				// fixed text, plain text shows the content, and other types show empty text.
				String content = bcMessage.getParaModel().getName();
				String info = "";
				switch (bcMessage.getMsgType()) {
				case 0:
					info = bcMessage.getContent();
					break;
				case 1:
					content = content + getString(R.string.receiver_image);
					info = getString(R.string.msg_image);
					break;
				case 2:
					content = content + getString(R.string.receiver_voice);
					info = getString(R.string.msg_voice);
					break;
				default:
					break;
				}
				Notification notification = new Notification.Builder(
						getApplicationContext())
						.setAutoCancel(true)
						.setContentTitle(content)
						.setContentText(info)
						.setSmallIcon(R.drawable.logo)
						.setLargeIcon(
								BitmapFactory.decodeResource(
										getApplicationContext().getResources(),
										R.drawable.logo))
						.setWhen(System.currentTimeMillis()).getNotification();
				// Tapping the notification sends an "action_chat" broadcast carrying the message
				// instead of opening an activity directly.
				Intent intent = new Intent("action_chat");
				intent.putExtra("model", bcMessage);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
						0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentIntent = pendingIntent;
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				mNotificationManager.notify(0, notification);
			}
		}
	}

	private boolean getSystemDisturbState() {
		// The quiet period is set to the minute, so the state is worked out again when the
		// settings change or a new minute has begun.
		long minute = System.currentTimeMillis() / (60 * 1000);
		if (isChange || minute != systemNotificationMinute) {
			isChange = false;
			systemNotificationMinute = minute;
			systemNotification = isNoDisturb();
			return systemNotification;
		} else {
			return systemNotification;
		}
	}

	/**
	 * 判断当前系统是否处于免打扰状态
	 * 
	 * @return 返回当前状态
	 */
	@SuppressLint("SimpleDateFormat")
	private boolean isNoDisturb() {
		// Reads user setting type "0": state "1" turns the window on, and value1 and value2 are
		// the start and end times, which are parsed as HH:mm after today's date.
		String is_open = "";
		String startTimeStr = "";
		String endTimeStr = "";
		String userID = UserInfoUtils.getUserID(getApplicationContext());
		String type[] = { "0" };
		map = TableUserSet.getInstance().getUserSet(userID, type);
		if (map != null) {
			UserSetModel model = map.get(0);
			if (model != null) {
				is_open = model.getState() + "";
				startTimeStr = model.getValue1();
				endTimeStr = model.getValue2();
			}
		}
		if ("1".equals(is_open)) {
			if (!TextUtils.isEmpty(startTimeStr)
					&& !TextUtils.isEmpty(endTimeStr)) {
				Date date = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				//获取当前日期字符串形式
				String dateNowStr = sdf.format(date);

				String startDateStr = dateNowStr + " " + startTimeStr;
				String endDateStr = dateNowStr + " " + endTimeStr;
				HHLog.i("wu", "startDateStr is ==" + startDateStr);
				HHLog.i("wu", "endDateStr is ==" + endDateStr);

				//将日期字符串分别转换为长整型时间
				long startDateLong = HHFormatUtils.convertToMilliSecond(
						startDateStr, "yyyy-MM-dd HH:mm");
				long endDateLong = HHFormatUtils.convertToMilliSecond(
						endDateStr, "yyyy-MM-dd HH:mm");
				// A start later than the end means the window crosses midnight; for 22:00 to
				// 07:00, a time before 07:00 today moves the start back a day, and any later time
				// moves the end forward a day.
				if (startDateLong > endDateLong) {
					if (System.currentTimeMillis() < endDateLong) {
						startDateLong -= 1000 * 60 * 60 * 24;
					} else {
						endDateLong += 1000 * 60 * 60 * 24;
					}
				}

				long nowDateLong = System.currentTimeMillis();
				// Both ends are excluded, so a message at exactly the start or end time is not
				// silenced.
				if (startDateLong < nowDateLong && nowDateLong < endDateLong) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判断聊天是否免打扰
	 * 
	 * @param message
	 *            单聊或群聊对象
	 * @return
	 */
	private boolean chatNoDisturb(BCMessage message) {
		boolean isNodisturb = false;
		String userID = UserInfoUtils.getUserID(getApplicationContext());
		// The mute is looked up by the chat partner or group ID together with the chat type, 0 for
		// one-to-one and 1 for group as set when the message was built.
		isNodisturb = TableChatSet.getInstance().isNodistrub(userID,
				message.getParaModel().getId(), message.getChatType());
		return isNodisturb;
	}

	/**
	 * 新消息震动和提示音
	 */
	public void viberateAndPlayTone() {
		// Alerts less than 1000 ms after the last one are skipped; when no setting rows exist,
		// both sound and vibration default to "1", which means on.
		if (System.currentTimeMillis() - lastNotifiyTime >= 1000) {
			String voice_name = "";
			String voice_is_open = "1";
			String vibrate_is_open = "1";
			String type[] = { "1", "2" };
			HashMap<Integer, UserSetModel> map = TableUserSet.getInstance().getUserSet(UserInfoUtils.getUserID(getApplicationContext()), type);
			if (map != null) {
				UserSetModel sModel = map.get(1);
				UserSetModel vModel = map.get(2);
				if (sModel != null) {
					voice_is_open = sModel.getState() + "";
					voice_name = sModel.getValue1();
				}
				if (vModel != null) {
					vibrate_is_open = vModel.getState() + "";
				}
			}
			try {
				// The time is recorded before playback, so an alert that throws still starts the
				// one-second wait.
				lastNotifiyTime = System.currentTimeMillis();
				// A ringer mode of 0 is RINGER_MODE_SILENT, in which neither vibration nor sound
				// is used.
				if (audioManager.getRingerMode() != 0) {
					if ("1".equals(vibrate_is_open)) {
						// Pattern: wait 0 ms, vibrate 180 ms, pause 80 ms, vibrate 120 ms; -1
						// means no repeat.
						vibrator.vibrate(new long[] { 0, 180, 80, 120 }, -1);
					}
					if ("1".equals(voice_is_open)) {
						// An empty name or the "following system" label selects the default
						// notification sound; any other name is looked up by title.
						if (TextUtils.isEmpty(voice_name)
								|| voice_name.equals(getApplication()
										.getString(R.string.following_system))) {
							Uri notificationUri = RingtoneManager
									.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
							ringtone = RingtoneManager.getRingtone(
									getApplicationContext(), notificationUri);
						} else {
							ringtone = getRingtoneByTitle(voice_name);
						}
						if (!ringtone.isPlaying()) {
							ringtone.play();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据title获取系统铃声
	 * 
	 * @param title
	 * @return
	 */
	private Ringtone getRingtoneByTitle(String title) {
		// Scans every notification tone and returns the first one whose title equals the given one
		// exactly, or null if none does.
		Ringtone ringtone = null;
		RingtoneManager manager = new RingtoneManager(getApplicationContext());
		manager.setType(RingtoneManager.TYPE_NOTIFICATION);
		Cursor cursor = manager.getCursor();
		int count = cursor.getCount();
		for (int i = 0; i < count; i++) {
			if (title.equals(manager.getRingtone(i).getTitle(
					getApplicationContext()))) {
				ringtone = manager.getRingtone(i);
				break;
			}
		}
		return ringtone;
	}

	/**
	 * 本地广播接收者
	 * 
	 */
	private class LocalReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Keeps groupList in step with group changes made elsewhere in the app; a new group's
			// room is also created here, and "action_xmpp_init" reloads local groups and attaches
			// the listeners again.
			HHLog.i("xiao", "LocalReceiver==" + intent.getAction());
			switch (intent.getAction()) {
			case "action_dissolve_group":
				String group_id = intent.getStringExtra("group_id");
				if (isJoinGroup(group_id)) {
					groupList.remove(group_id);
				}
				break;
			case "action_create_group":
				String groupID = intent.getStringExtra("group_id");
				ConnectionManager.getInstance().initCreateRoom(getApplicationContext(), groupID);
				if (!isJoinGroup(groupID)) {
					groupList.add(groupID);
				}
				break;
			case "action_join_group":
				String groupId = intent.getStringExtra("group_id");
				if (!isJoinGroup(groupId)) {
					groupList.add(groupId);
				}
				break;
			case "action_xmpp_init":
				getMyGroupList(false);
				initChatReceiver();
				break;
			}
		}

	}

	private boolean isJoinGroup(String groupID) {
		// A linear search of groupList; a null ID is found only if a null was added.
		return groupList.contains(groupID);
	}

	/**
	 * 检查消息map中是否已经存在该条群消息
	 * 
	 * @param msgIDS
	 *            存在于数据库中的该群下的消息ID
	 * @param msgID
	 * @return
	 */
	private boolean isExistMsg(List<String> msgIDS, String msgID) {
		// A null list counts as not seen, so the message is stored.
		if (msgIDS == null) {
			return false;
		}
		if (msgIDS.contains(msgID)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取用户加入的群列表
	 * 
	 * @param isLoad
	 *            是否加载
	 */
	private void getMyGroupList(final boolean isLoad) {
		// With isLoad true, all groups are fetched from the server as one page of
		// Integer.MAX_VALUE items and saved to the local table; if the result does not parse to a
		// list, the local table is used instead. Either way the result goes to rejoinGroup on this
		// thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String userID = UserInfoUtils
						.getUserID(getApplicationContext());
				List<GroupListModel> list = null;
				if (isLoad) {
					Class<GroupListModel> c = GroupListModel.class;
					String result = GroupDataManager.getGroupList(userID, "1",
							"", 1, Integer.MAX_VALUE);
					list = HHModelUtils.getModelList("code", "result", c,
							result, true);
					if (list == null) {
						list = TableGroupList.getInstance().getLocalGroupList(
								userID);
					} else {
						TableGroupList.getInstance().batchInsertGroup(userID,
								list);
					}
				} else {
					list = TableGroupList.getInstance().getLocalGroupList(
							userID);
				}
				rejoinGroup(list);
			}
		}).start();
	}

	@Override
	public void onNetChange() {
		// Called through the network-change handler list joined in init; a reconnect is started
		// only when the network is reported as available.
		if (EveryColorApplication.mNetWorkState) {
			reConnect();
		}
	}

}
