/*
 * Keeps one shared Smack XMPPConnection for the app and drives its life cycle. getConnection
 * builds it once, and login connects and authenticates it under a lock. loginConnection or
 * reConnect call login before anything else needs the server. Sending turns a BCMessage into a
 * Smack Message, addresses it to a user or a conference room, and sends it only after
 * loginConnection has left the connection logged in. Room creation and joining reuse the same
 * connection, and reconnect, room creation and background disconnect run on new threads.
 */
package com.albetia.everycolor.chat.manager;

import android.content.Context;
import android.content.Intent;

import com.albetia.everycolor.chat.imp.BCConnectionListener;
import com.albetia.everycolor.chat.model.BCErrorModel;
import com.albetia.everycolor.chat.model.BCMessage;
import com.albetia.everycolor.chat.model.TransferUserModel;
import com.albetia.everycolor.chat.service.MessageService;
import com.albetia.everycolor.chat.smack.packet.Push;
import com.albetia.everycolor.constant.BaseChatParam;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHFormatUtils;
import com.albetia.hhbaseutils.HHLog;

import java.util.Iterator;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Openfire连接管理：连接、登录、重连、群聊房间和消息发送
 */
public class ConnectionManager {

	/**
	 * Log tag, also written into BCErrorModel as the error class.
	 */
	private static final String tag = ConnectionManager.class.getSimpleName();
	/** 群聊房间的域名 */
	private static final String ROOM_SERVICE = "@conference." + BaseChatParam.XMPP_SERVICE_NAME;
	/**
	 * Single instance, created lazily by getInstance.
	 */
	private static ConnectionManager connectionManager;
	/**
	 * Created once by getConnection and then reused. disconnect only closes it and nothing here
	 * sets it back to null, so later logins reconnect the same object.
	 */
	private XMPPConnection connection;
	/**
	 * Serializes login across the threads started by reConnect and initCreateRoom and across
	 * callers of loginConnection.
	 */
	private final Object loginLock = new Object();

	private ConnectionManager() {
		// 服务器推送的同步请求
		ProviderManager.getInstance().addIQProvider("push", "sx:msg:sync", Push.class);
		// Registers PLAIN at preference index 0 so that it is tried before the other SASL
		// mechanisms.
		SASLAuthentication.supportSASLMechanism("PLAIN", 0);
	}

	public static synchronized ConnectionManager getInstance() {
		// Creating the instance also runs the one-time provider and SASL registration in the
		// constructor.
		if (connectionManager == null) {
			connectionManager = new ConnectionManager();
		}
		return connectionManager;
	}

	/**
	 * 获取连接，没有时新建；服务器地址取自设置 xmpp.host，没有设置时为服务名
	 */
	public synchronized XMPPConnection getConnection() {
		if (connection == null) {
			ConnectionConfiguration config = new ConnectionConfiguration(
					System.getProperty("xmpp.host", BaseChatParam.XMPP_SERVICE_NAME), BaseChatParam.XMPP_PORT,
					BaseChatParam.XMPP_SERVICE_NAME);
			// With security mode disabled, the stream is not upgraded to TLS.
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			config.setSASLAuthenticationEnabled(true);
			// 断线后由消息服务重连，重连成功后重新添加监听
			config.setReconnectionAllowed(false);
			connection = new XMPPConnection(config);
		}
		return connection;
	}

	/**
	 * 断开旧的连接，登录时在同一个连接上重新连接
	 */
	public void removeConnection() {
		disconnect();
	}

	/**
	 * 是否已连接并登录
	 */
	public boolean isConnection() {
		// True only when the connection exists, is connected and is authenticated; a connection
		// that is connected but not yet logged in counts as false.
		return connection != null && connection.isConnected() && connection.isAuthenticated();
	}

	public void disconnect() {
		// Skipped when there is no connection or it is already closed.
		if (connection != null && connection.isConnected()) {
			connection.disconnect();
		}
	}

	public void disconnectInThread() {
		// disconnect does network I/O, so this variant runs it off the calling thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				disconnect();
			}
		}).start();
	}

	/**
	 * 未登录时用保存的账号连接并登录，成功后通知消息服务重新监听
	 */
	public void loginConnection(Context context) {
		// Already logged in: no reconnect and no broadcast.
		if (isConnection()) {
			return;
		}
		try {
			login(context);
			// Sent only after login succeeds, telling listeners to set up again on the logged-in
			// connection.
			context.sendBroadcast(new Intent("action_xmpp_init"));
		} catch (Exception e) {
			// Failures are logged and swallowed, so callers must check isConnection afterwards, as
			// send does.
			HHLog.i(tag, "loginConnection==" + e.getMessage());
		}
	}

	/**
	 * 在子线程中重新连接；账号或密码不再有效时回调断开
	 */
	public void reConnect(final Context context, final BCConnectionListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Nothing to do when already online, or when no user is logged in locally and so
				// there are no credentials to use.
				if (isConnection() || !UserInfoUtils.isLogin(context)) {
					return;
				}
				try {
					login(context);
					listener.onConnected();
				} catch (Exception e) {
					HHLog.i(tag, "reConnect==" + e.getMessage());
					// String.valueOf turns a null message into the text null, so the checks below
					// never see null. Example: a message Authentication Failed lowers to
					// authentication failed and matches the second test, while connection refused
					// matches neither.
					String error = String.valueOf(e.getMessage()).toLowerCase();
					if (error.contains("not-authorized") || (error.contains("authentication") && error.contains("failed"))) {
						// Only credential errors reach the listener, with execute set; all other
						// errors are only logged and no callback is made.
						BCErrorModel errorModel = new BCErrorModel();
						errorModel.setExecute(true);
						errorModel.setErrorMsg(e.getMessage());
						errorModel.setErrorClazz(tag);
						listener.onDisconnected(errorModel);
					}
				}
			}
		}).start();
	}

	private void login(Context context) throws XMPPException {
		// 登录时不占用getConnection的锁，主线程取连接不用等待
		synchronized (loginLock) {
			// getConnection holds its own monitor only briefly, to create or fetch the connection.
			XMPPConnection conn = getConnection();
			// Connect and login are each skipped when already done, so a connected but
			// unauthenticated connection goes straight to login.
			if (!conn.isConnected()) {
				conn.connect();
			}
			if (!conn.isAuthenticated()) {
				try {
					// Credentials come from the locally stored account: the login name and the
					// saved password.
					conn.login(UserInfoUtils.getUserLoginName(context), UserInfoUtils.getUserAccountInfo(context).getPassword());
				} catch (XMPPException e) {
					// 登录失败后的连接不能再登录，下次重新连接
					conn.disconnect();
					throw e;
				}
			}
		}
	}

	/**
	 * 以登录名为昵称加入群聊房间
	 */
	public boolean isJoinSingleRoom(Context context, String groupID, String loginName) {
		try {
			// The room address is groupID plus @conference. plus the service name, and loginName
			// becomes the nickname in the room. Any failure, including not being logged in,
			// returns false.
			new MultiUserChat(getConnection(), groupID + ROOM_SERVICE).join(loginName);
			return true;
		} catch (Exception e) {
			HHLog.i(tag, "加入群组失败==" + groupID + "==" + e.getMessage());
			return false;
		}
	}

	/**
	 * 新建群后创建持久的群聊房间，自己以登录名加入
	 */
	public void initCreateRoom(final Context context, final String groupID) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Logs in first because room creation needs an authenticated connection; if login
				// fails, the steps below throw and the error is logged.
				loginConnection(context);
				MultiUserChat muc = new MultiUserChat(getConnection(), groupID + ROOM_SERVICE);
				try {
					// Creates the room with the user's own login name as the owner's nickname.
					muc.create(UserInfoUtils.getUserLoginName(context));
					Form form = muc.getConfigurationForm();
					// The answer form starts empty, so each visible field with a variable is given
					// its default to keep the server's settings.
					Form submitForm = form.createAnswerForm();
					for (Iterator<FormField> fields = form.getFields(); fields.hasNext();) {
						FormField field = fields.next();
						if (!FormField.TYPE_HIDDEN.equals(field.getType()) && field.getVariable() != null) {
							submitForm.setDefaultAnswer(field.getVariable());
						}
					}
					// Set after the defaults loop so that the persistent-room answer is not
					// overwritten by its default.
					submitForm.setAnswer("muc#roomconfig_persistentroom", true);
					muc.sendConfigurationForm(submitForm);
				} catch (Exception e) {
					HHLog.i(tag, "创建群组失败==" + groupID + "==" + e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * 发送单聊消息
	 */
	public boolean sendMessage(MessageService service, BCMessage bcMessage) {
		Message message = createMessage(bcMessage);
		// Single chat goes to the peer's hxCode at the XMPP service; for example, hxCode abc gives
		// abc@ followed by the service name.
		message.setTo(bcMessage.getParaModel().getHxCode() + "@" + BaseChatParam.XMPP_SERVICE_NAME);
		message.setType(Message.Type.chat);
		return send(service, message);
	}

	/**
	 * 发送群聊消息
	 */
	public boolean sendGroupMessage(MessageService service, BCMessage bcMessage) {
		Message message = createMessage(bcMessage);
		// Group messages go to the conference room of the group id. They carry the sender's job
		// name, group remark and group name as extra properties, each empty when null.
		message.setTo(bcMessage.getParaModel().getId() + ROOM_SERVICE);
		message.setType(Message.Type.groupchat);
		message.setProperty("positionName", value(bcMessage.getUserInfo().getJobName()));
		message.setProperty("remarksName", value(bcMessage.getUserInfo().getGroupRemark()));
		message.setProperty("groupName", value(bcMessage.getParaModel().getName()));
		return send(service, message);
	}

	private boolean send(Context context, Message message) {
		// Tries to log in first; if still not logged in, the message is not sent and false is
		// returned.
		loginConnection(context);
		if (!isConnection()) {
			return false;
		}
		try {
			// connection is non-null here because isConnection has just returned true.
			connection.sendPacket(message);
			return true;
		} catch (Exception e) {
			HHLog.i(tag, "发送失败==" + e.getMessage());
			return false;
		}
	}

	/**
	 * 消息内容和发送者信息
	 */
	private Message createMessage(BCMessage bcMessage) {
		TransferUserModel user = bcMessage.getUserInfo();
		Message message = new Message();
		message.setProperty("msgID", bcMessage.getMsgID());
		message.setProperty("senderID", value(user.getUserID()));
		message.setProperty("senderNickName", value(user.getUserName()));
		message.setProperty("senderSex", value(user.getSex()));
		// The media type is sent as a string, and the body format below depends on it.
		message.setProperty("msgMediaType", bcMessage.getMsgType() + "");
		// The stored time text is parsed with the message time pattern and sent as milliseconds.
		message.setProperty("sendTimeSpan",
				HHFormatUtils.convertToMilliSecond(bcMessage.getTime(), "yyyy-MM-dd HH:mm:ss SSS") + "");
		// Types 1, 2 and 4 send the matching media model as JSON; any other type, text included,
		// sends the plain content.
		switch (bcMessage.getMsgType()) {
		case 1:
			message.setBody(bcMessage.getImgModel().toMsgJson());
			break;
		case 2:
			message.setBody(bcMessage.getVoiceModel().toMsgJson());
			break;
		case 4:
			message.setBody(bcMessage.getVideoModel().toMsgJson());
			break;
		default:
			message.setBody(bcMessage.getContent());
			break;
		}
		return message;
	}

	private static String value(String value) {
		// Turns null into an empty string so that every property set through it has a value.
		return value == null ? "" : value;
	}
}
