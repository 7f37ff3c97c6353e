package com.albetia.everycolor.chat.manager;

import android.content.Context;
import android.text.TextUtils;

import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.chat.model.TransferUserModel;
import com.albetia.everycolor.ui.model.GroupInfoModel;
import com.albetia.everycolor.utils.CommonUtils;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHLog;
import com.brinonex.yaboshequ.R;

import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Message.Type;
import org.jivesoftware.smackx.muc.MultiUserChat;

/** 请求和回应相关的信息 */
public class RequestMsgManager {

	/**
	 * Log tag for this class.
	 */
	private static final String tag = RequestMsgManager.class
			.getSimpleName();

	/** 发送申请加好友的消息 */
	public static void sendApplyFriendMsg(final Context context,
			final int msgType, final String receiveHxCode,
			final String content) {
		// Sending is network I/O, which Android does not allow on the main thread, so each call
		// runs on its own new thread. Successive calls have no guaranteed order of delivery.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ConnectionManager.getInstance().loginConnection(context);
				XMPPConnection conn = ConnectionManager.getInstance()
						.getConnection();
				ChatManager chatManager = conn.getChatManager();
				try {
					// No listener is given, so replies in this chat are not handled here.
					Chat chat = chatManager.createChat(receiveHxCode
							+ "@localhost", null);
					Message msg = new Message();
					msg.setType(Type.chat);
					// The int code is sent as a string property, for example 5 becomes "5". This
					// message carries no msgID, unlike the other messages.
					msg.setProperty("type", msgType + "");
					msg.setBody(content);
					chat.sendMessage(msg);
				} catch (XMPPException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**解散群组*/
	public static void destoryGroup(String groupID,String hxCode) {
		// These group methods do their work on the caller's thread, so they must be called off the
		// main thread.
		XMPPConnection conn = ConnectionManager.getInstance()
				.getConnection();
		if (conn == null || !conn.isConnected()) {
			conn = ConnectionManager.getInstance().getConnection();
		}
		if (conn.isConnected()) {
			String roomName = groupID + "@conference.localhost";
			MultiUserChat muc = new MultiUserChat(conn, roomName);
			try {
				// Destroys the room with no reason and no alternate room to move occupants to.
				muc.destroy(null, null);
			} catch (Exception e) {
				e.printStackTrace();
				HHLog.i(tag, "解散群组失败==" + e.getMessage() + "=="
						+ e.getClass());
			}
		}
	}
	/**退出群组
	 * @param isPassive 是否被动*/
	public static void leaveGroup(boolean isPassive,String groupID,String hxCode) {
		XMPPConnection conn = ConnectionManager.getInstance()
				.getConnection();
		if (conn == null || !conn.isConnected()) {
			conn = ConnectionManager.getInstance().getConnection();
		}
		if (conn.isConnected()) {
			String roomName = groupID + "@conference.localhost";
			MultiUserChat muc = new MultiUserChat(conn, roomName);
			try {
				muc.join(hxCode);
				// When passive, the member joins under its own nickname and then kicks that
				// nickname, instead of leaving the room.
				if(isPassive){//被动
					muc.kickParticipant(hxCode, null);
				}else{
					muc.leave();
				}
			} catch (Exception e) {
				e.printStackTrace();
				HHLog.i(tag, "退出群组失败==" + e.getMessage() + "=="
						+ e.getClass());
			}
		}
	}
	/**主动加入小群聊会话*/
	public static void joinSingleGroup(String groupID,String hxCode) {
		XMPPConnection conn = ConnectionManager.getInstance()
				.getConnection();
		if (conn == null || !conn.isConnected()) {
			conn = ConnectionManager.getInstance().getConnection();
		}
		if (conn.isConnected()) {
			String roomName = groupID + "@conference.localhost";
			MultiUserChat muc = new MultiUserChat(conn, roomName);
			try {
				muc.join(hxCode);
			} catch (Exception e) {
				e.printStackTrace();
				HHLog.i(tag, "加入群组失败==" + e.getMessage() + "=="
						+ e.getClass());
			}
		}
	}
	
	/** 同意  请求加入小群*/
	public static void sendRequestAgreeMsg(final Context context,
			final String hxCode, final TransferParaModel paraModel) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ConnectionManager.getInstance().loginConnection(context);
				XMPPConnection conn = ConnectionManager.getInstance()
						.getConnection();
				ChatManager chatManager = conn.getChatManager();
				try {
					Chat chat = chatManager.createChat(hxCode
							+ "@localhost", null);
					Message msg = new Message();
					msg.setType(Type.chat);
					// A fresh ID is made per message, so each recipient of the batch sends below
					// also gets its own ID.
					msg.setProperty("msgID", CommonUtils.createMsgID());
					// Receivers tell messages apart by the "type" property. In this class, 0 is a
					// join application, 1 is agree, 2 is refuse, 21 is job, 22 is remark, 23 is
					// invite, 24 is invite agree, 25 is invite refuse, 26 is host transfer and 31
					// is remove.
					msg.setProperty("type", "1");//同意
					msg.setProperty("groupID", paraModel.getId());
					msg.setProperty("groupName", paraModel.getName());
					TransferUserModel userModel = UserInfoUtils
							.getUserInfo(context);
					msg.setProperty("userID", userModel.getUserID());
					msg.setProperty("userNickName", userModel.getUserName());
					// This format string takes one argument, the user name. The invite and remove
					// formats below take two, the user name and the group name. A format with more
					// placeholders than arguments makes String.format throw.
					String body = String
							.format(context
									.getString(R.string.format_request_join_group_notification),
									userModel.getUserName());
					msg.setBody(body);
					chat.sendMessage(msg);
				} catch (XMPPException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/** 发送请求加入群组 拒绝消息  */
	public static void sendRequestRefuseMsg(final Context context,
			final String hxCode, final TransferParaModel paraModel,final String reason) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ConnectionManager.getInstance().loginConnection(context);
				XMPPConnection conn = ConnectionManager.getInstance()
						.getConnection();
				ChatManager chatManager = conn.getChatManager();
				try {
					Chat chat = chatManager.createChat(hxCode
							+ "@localhost", null);
					Message msg = new Message();
					msg.setType(Type.chat);
					msg.setProperty("msgID", CommonUtils.createMsgID());
					msg.setProperty("type", "2");//拒绝
					msg.setProperty("groupID", paraModel.getId());
					msg.setProperty("groupName", paraModel.getName());
					TransferUserModel userModel = UserInfoUtils
							.getUserInfo(context);
					msg.setProperty("userID", userModel.getUserID());
					msg.setProperty("userNickName", userModel.getUserName());
					// A null or empty reason is sent as "", so the property is always present.
					msg.setProperty("refuseReason", TextUtils.isEmpty(reason)?"":reason);
					String body = String
							.format(context
									.getString(R.string.format_request_refause_notification),
									userModel.getUserName());
					msg.setBody(body);
					chat.sendMessage(msg);
				} catch (XMPPException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/** 群里 邀请拒绝 */
	public static void sendInviteRefuseMsg(final Context context,
			final String hxCode, final TransferParaModel paraModel,final String reason) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ConnectionManager.getInstance().loginConnection(context);
				XMPPConnection conn = ConnectionManager.getInstance()
						.getConnection();
				ChatManager chatManager = conn.getChatManager();
				try {
					Chat chat = chatManager.createChat(hxCode
							+ "@localhost", null);
					Message msg = new Message();
					msg.setType(Type.chat);
					msg.setProperty("msgID", CommonUtils.createMsgID());
					msg.setProperty("type", "25");
					msg.setProperty("groupID", paraModel.getId());
					msg.setProperty("groupName", paraModel.getName());
					TransferUserModel userModel = UserInfoUtils
							.getUserInfo(context);
					msg.setProperty("userID", userModel.getUserID());
					msg.setProperty("userNickName", userModel.getUserName());
					msg.setProperty("refuseReason", TextUtils.isEmpty(reason)?"":reason);
					String body = String
							.format(context
									.getString(R.string.format_invite_refause_notification),
									userModel.getUserName(),paraModel.getName());
					msg.setBody(body);
					chat.sendMessage(msg);
				} catch (XMPPException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/** 发送邀请 请求同意的消息  */
	public static void sendInviteAgreeMsg(final Context context,
			final String hxCode, final TransferParaModel paraModel) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ConnectionManager.getInstance().loginConnection(context);
				XMPPConnection conn = ConnectionManager.getInstance()
						.getConnection();
				ChatManager chatManager = conn.getChatManager();
				try {
					Chat chat = chatManager.createChat(hxCode
							+ "@localhost", null);
					Message msg = new Message();
					msg.setType(Type.chat);
					msg.setProperty("msgID", CommonUtils.createMsgID());
					msg.setProperty("type", "24");
					msg.setProperty("groupID", paraModel.getId());
					msg.setProperty("groupName", paraModel.getName());
					TransferUserModel userModel = UserInfoUtils
							.getUserInfo(context);
					msg.setProperty("userID", userModel.getUserID());
					msg.setProperty("userNickName", userModel.getUserName());
					String body = String
							.format(context
									.getString(R.string.format_agree_join_group_notification),
									userModel.getUserName(), paraModel.getName());
					msg.setBody(body);
					chat.sendMessage(msg);
				} catch (XMPPException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/** 发送移除群成员的消息 */
	public static void sendRemoveMemberMsg(final Context context,
			final String hxCode, final TransferParaModel paraModel) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ConnectionManager.getInstance().loginConnection(context);
				XMPPConnection conn = ConnectionManager.getInstance()
						.getConnection();
				ChatManager chatManager = conn.getChatManager();
				try {
					Chat chat = chatManager.createChat(hxCode
							+ "@localhost", null);
					Message msg = new Message();
					msg.setType(Type.chat);
					msg.setProperty("msgID", CommonUtils.createMsgID());
					msg.setProperty("type", "31");
					msg.setProperty("groupID", paraModel.getId());
					msg.setProperty("groupName", paraModel.getName());
					TransferUserModel userModel = UserInfoUtils
							.getUserInfo(context);
					msg.setProperty("userID", userModel.getUserID());
					msg.setProperty("userNickName", userModel.getUserName());
					String body = String
							.format(context.getString(R.string.format_group_remove),
									userModel.getUserName(), paraModel.getName());
					msg.setBody(body);
					chat.sendMessage(msg);
				} catch (XMPPException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/** 向多个用户批量发送入群邀请消息 */
	public static void sendGroupInvite(final Context context,
			final List<String> hxCodes, final TransferParaModel paraModel) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Login and chat setup are repeated for every recipient, and each failure is
				// caught inside the loop, so one bad code does not stop the later invites. An
				// empty list sends nothing.
				for (int i = 0; i < hxCodes.size(); i++) {
					ConnectionManager.getInstance().loginConnection(context);
					XMPPConnection conn = ConnectionManager.getInstance()
							.getConnection();
					ChatManager chatManager = conn.getChatManager();
					try {
						Chat chat = chatManager.createChat(
								hxCodes.get(i) + "@localhost", null);
						Message msg = new Message();
						msg.setType(Type.chat);
						msg.setProperty("msgID", CommonUtils.createMsgID());
						msg.setProperty("type", "23");
						msg.setProperty("groupID", paraModel.getId());
						msg.setProperty("groupName", paraModel.getName());
						TransferUserModel userModel = UserInfoUtils
								.getUserInfo(context);
						msg.setProperty("userID", userModel.getUserID());
						msg.setProperty("userNickName", userModel.getUserName());
						String body = String.format(context.getString(R.string.invite_group_notification) , userModel.getUserName(), paraModel.getName());
						msg.setBody(body );
						chat.sendMessage(msg);
					} catch (XMPPException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	/** 设置别名消息 */
	public static void sendSetRemarkMsg(final Context context,
			final String receiveHxCode, final String groupID,
			final String remarkName, final String receiveUserID) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ConnectionManager.getInstance().loginConnection(context);
				XMPPConnection conn = ConnectionManager.getInstance()
						.getConnection();
				ChatManager chatManager = conn.getChatManager();
				try {
					Chat chat = chatManager.createChat(
							receiveHxCode + "@localhost", null);
					Message msg = new Message();
					msg.setType(Type.chat);
					msg.setProperty("type", "22");
					msg.setProperty("msgID", CommonUtils.createMsgID());
					msg.setProperty("groupID", groupID);
					// Here userID is the receiver's ID, the member being renamed, not the sender's
					// ID as in the group notices.
					msg.setProperty("userID", receiveUserID);
					msg.setProperty("remarksName", remarkName);
					chat.sendMessage(msg);
				} catch (XMPPException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/** 发送设置名片（职位）的消息 */
	public static void sendSetJobMsg(final Context context,
			final String receiveHxCode, final String groupID,
			final String jobName, final String receiveUserID) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ConnectionManager.getInstance().loginConnection(context);
				XMPPConnection conn = ConnectionManager.getInstance()
						.getConnection();
				ChatManager chatManager = conn.getChatManager();
				try {
					Chat chat = chatManager.createChat(
							receiveHxCode + "@localhost", null);
					Message msg = new Message();
					msg.setType(Type.chat);
					msg.setProperty("type", "21");
					msg.setProperty("msgID", CommonUtils.createMsgID());
					msg.setProperty("groupID", groupID);
					// As with the remark message, userID names the member being changed, and the
					// message has no body, only properties.
					msg.setProperty("userID", receiveUserID);
					msg.setProperty("positionName", jobName);
					chat.sendMessage(msg);
				} catch (XMPPException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** 发送设置群主的消息 */
	public static void sendSetHostMsg(final Context context,
			final String receiveHxCode, final TransferParaModel paraModel) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HHLog.i(tag, "开始群主转让发送消息====");
				ConnectionManager.getInstance().loginConnection(context);
				XMPPConnection conn = ConnectionManager.getInstance()
						.getConnection();
				ChatManager chatManager = conn.getChatManager();
				try {
					Chat chat = chatManager.createChat(
							receiveHxCode + "@localhost", null);
					Message msg = new Message();
					msg.setType(Type.chat);
					msg.setProperty("type", "26");
					msg.setProperty("msgID", CommonUtils.createMsgID());
					msg.setProperty("groupID", paraModel.getId());
					msg.setProperty("groupName", paraModel.getName());
					TransferUserModel userModel = UserInfoUtils
							.getUserInfo(context);
					msg.setProperty("userID", userModel.getUserID());
					msg.setProperty("userNickName", userModel.getUserName());
					String body = String
							.format(context
									.getString(R.string.format_msg_set_host),
									userModel.getUserName(),paraModel.getName());
					msg.setBody(body);
					// Logs the whole stanza, including every property, before sending.
					HHLog.i(tag,msg.toXML());
					chat.sendMessage(msg);
				} catch (XMPPException e) {
					e.printStackTrace();
					HHLog.i(tag, "发送消息失败===" + e.getMessage());
				}
			}
		}).start();
	}

	/** 申请加入群 */
	public static void applyJoinGroup(final Context context,
			final GroupInfoModel model, final String remark) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ConnectionManager.getInstance().loginConnection(context);
				XMPPConnection conn = ConnectionManager.getInstance()
						.getConnection();
				ChatManager chatManager = conn.getChatManager();
				// The operator codes are joined by "|", and split() takes a regex, so the bar is
				// escaped; unescaped, it would split between every character. For example, "a1|b2"
				// gives ["a1", "b2"], and an empty string gives one empty element, so one message
				// goes to "@localhost".
				String[] operID = model.getOper_huaxin_code().split("\\|");
				for (int i = 0; i < operID.length; i++) {
					HHLog.i(tag, "applyJoinGroup==" + operID[i]);
					Chat chat = chatManager.createChat(operID[i] + "@localhost",
							null);
					Message msg = new Message();
					msg.setType(Type.chat);
					msg.setProperty("type", "0");
					msg.setProperty("msgID", CommonUtils.createMsgID());
					msg.setProperty("groupID", model.getGroup_id());
					msg.setProperty("groupName", model.getGroup_name());
					TransferUserModel userModel = UserInfoUtils
							.getUserInfo(context);
					msg.setProperty("userID", userModel.getUserID());
					msg.setProperty("userNickName", userModel.getUserName());
					// An empty sex value is sent as "0", so the property is never blank.
					msg.setProperty("senderSex", TextUtils.isEmpty(userModel
							.getSex()) ? "0" : userModel.getSex());
					// The applicant's remark goes out as the body, not a formatted notice.
					msg.setBody(remark);
					// Only the send is guarded, so a failure for one operator is logged and the
					// loop still goes on to the next.
					try {
						chat.sendMessage(msg);
					} catch (XMPPException e) {
						e.printStackTrace();
						HHLog.i(tag, "applyJoinGroup==" + e.getCause() + "=="
								+ e.getClass());
					}
				}
			}
		}).start();
	}
}
