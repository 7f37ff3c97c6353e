/*
 * Shared integer codes, string keys and connection settings for the chat layer. Integer codes are
 * only unique within their own group: for example CHAT, SET_TOP, MSG_TYPE_TEXT, CHAT_SEND and
 * MSG_JOIN_GROUP are all 0. A value therefore has to be read together with the field it is stored
 * in.
 */
package com.albetia.everycolor.constant;

public class BaseChatParam {
	
	/**
	 * Handling state of an item: 1 means handled, 0 not handled, and 2 is a third state kept apart
	 * from both.
	 */
	public static final int DEAL_STATE_YES = 1;
	public static final int DEAL_STATE_NO = 0;
	public static final int DEAL_STATE_NONE = 2;
	
	/**
	 * A plain count with no unit shown here; no code in these files reads it.
	 */
	public static final int MAX_MESSAGE_SIZE = 15;
	
	/**
	 * Send state of a single message, from 0 (success) to 3 (draft).
	 */
	public static final int SEND_STATE_SU = 0;
	public static final int SEND_STATE_FA = 1;
	public static final int SEND_STATE_SENDING = 2;
	public static final int SEND_STATE_NO = 3;//草稿，正在编辑的聊天信息
	
	/**
	 * Conversation kinds. The two GROUP_* kinds pair with GROUP_NOTICE_ID and GROUP_REQUEST_ID
	 * below, which are fixed string ids rather than user or group ids.
	 */
	public static final int GROUP_NOTICE = 3;
	public static final int GROUP_REQUEST = 4;
	public static final int GROUP_CHAT = 1;
	public static final int SERVICE_CHAT = 2;
	public static final int CHAT = 0;
	
	/**
	 * Per-conversation setting codes, numbered from 0 independently of the kinds above.
	 */
	public static final int SET_TOP = 0;
	public static final int SET_FREE_DISTURB = 1;
	public static final int SET_LOCK = 2;
	
	public static final String GROUP_NOTICE_ID = "group_notice";
	public static final String GROUP_REQUEST_ID = "group_request";
	
	/**
	 * Action name strings. Any sender and receiver of the same action must use the identical text.
	 */
	public static final String ACTION_NEW_MSG = "new_message";
	public static final String ACTION_UPDATE_MSG = "update_message";
	public static final String ACTION_CHAT = "action_chat";
	public static final String ACTION_XMPP_INIT = "action_xmpp_init";
	public static final String ACTION_XMPP_CONNECTION = "action_xmpp_connection";
	public static final String ACTION_XMPP_CONFLICT = "action_xmpp_conflict";
	public static final String ACTION_CLEAR_CACHE = "action_clear_cache";
	public static final String ACTION_FRIEND_REQUEST = "action_friend_request";
	public static final String ACTION_FRIEND_RELATION = "action_friend_relation";
	public static final String ACTION_UPDATA_FRIEND_REMARK = "action_updata_friend_remark";
	public static final String ACTION_DISSOLVE_GROUP = "action_dissolve_group";
	public static final String ACTION_GROUP_INVITE = "action_group_invite";
	public static final String ACTION_JOIN_GROUP = "action_join_group";
	public static final String ACTION_UPDATA_LAST_MSG = "action_updata_last_msg";
	public static final String ACTION_ROB_PACKET = "action_rob_packet";
	public static final String ACTION_UPDATE_BALANCE = "action_update_balance";
	public static final String ACTION_CREATE_GROUP = "action_create_group";
	public static final String ACTION_CHANGE_MSG_DATA = "action_change_msg_data";
	public static final String ACTION_UPDATA_GROUP_JOB = "action_updata_group_job";
	public static final String ACTION_UPDATA_GROUP_REMARK = "action_updata_group_remark";
	public static final String ACTION_CLEAR_CHAT_RECORD = "action_clear_chat_record";
	public static final String ACTION_GROUP_MEMBER = "action_group_member";
	
	
	/**
	 * Fully qualified class names. They must be kept equal to the real package and class names, or
	 * anything that looks the classes up by name will not find them.
	 */
	public static final String CHAT_SERVICE = "com.albetia.everycolor.chat.service.MessageReceiveService";
	public static final String CHAT_ACTIVITY = "com.albetia.everycolor.chat.ui.BaseChatActivity";
	public static final String LOFIN_OFF_ACTIVITY = "com.albetia.everycolor.MainActivity";
	

	

	/**
	 * Server address used for the XMPP connection on the standard client port 5222, with
	 * "localhost" as the service name.
	 */
	public static final String XMPP_HOST = "203.0.113.10";
	public static final int XMPP_PORT = 5222;
	public static final String XMPP_SERVICE_NAME = "localhost";	

	
	/**
	 * Message content types, numbered 0 to 6.
	 */
	public static final int MSG_TYPE_TEXT = 0;
	public static final int MSG_TYPE_IMAGE = 1;
	public static final int MSG_TYPE_VOICE = 2;
	public static final int MSG_TYPE_TRANSFER = 3;
	public static final int MSG_TYPE_VIDEO = 4;
	public static final int MSG_TYPE_PACKET = 5;
	public static final int MSG_TYPE_HINT_PACKET = 6;
	
	/**
	 * Message direction: 0 means sent by this user, 1 means received.
	 */
	public static final int CHAT_SEND = 0;
	public static final int CHAT_RECEIVE = 1;
	
	public static final int READ_STATE_NO = 0;
	public static final int READ_STATE_YES = 1;
	
	public static final int PLAY_STATE_NO = 0;
	public static final int PLAY_STATE_YES = 1;
	
	public static final int DELETE_STATE_NO = 0;
	public static final int DELETE_STATE_YES = 1;
	
	/**
	 * Group and friend notification codes sit in separate ranges: join requests use 0 to 2, group
	 * management uses 21 to 31, and friend requests use 51 and 52. A new code should be placed in
	 * its own range so it does not collide with another group.
	 */
	public static final int MSG_JOIN_GROUP = 0;
	public static final int MSG_JOIN_GROUP_REPLY_AGREE = 1;
	public static final int MSG_JOIN_GROUP_REPLY_REFUSE = 2;  
	
	public static final int MSG_SET_JOB = 21;
	public static final int MSG_SET_REMARK = 22;
	public static final int MSG_GROUP_INVITEP = 23;
	public static final int MSG_GROUP_INVITE_REPLY_AGREE = 24;
	public static final int MSG_GROUP_INVITE_REPLY_REFUSE = 25;
	public static final int MSG_SET_HOST = 26;
	public static final int MSG_SET_VICE_HOST = 27;
	public static final int MSG_CANCEL_VICE_HOST = 28;
	public static final int MSG_SET_GAP = 29;
	public static final int MSG_CANCEL_GAP = 30;
	public static final int MSG_GROUP_REMOVE = 31;
	
	public static final int MSG_FIREND_ADD = 51;
	public static final int MSG_FIREND_REPLY_AGREE = 52;
	  
	
}
