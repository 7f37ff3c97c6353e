/*
 * Drives the app's group screens under Robolectric against a live backend and XMPP server:
 * creating a group, searching and applying, handling join requests and invitations, inviting
 * friends, group chat with missed messages, notices, member cards and roles, and editing,
 * transferring, leaving and dissolving a group. The phone logs in through loginNew or
 * Backend.login, while other accounts are Peer objects that act through the app's data calls and,
 * when online, watch their own XMPP connection for the group messages the app sends. Each step is
 * checked three ways: the toast or screen text, the message a Peer awaits by its "type" property,
 * and the server state read back through the data managers. Every Peer connection goes into peers
 * so that tearDown can close it.
 */
package com.albetia.everycolor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.everycolor.chat.manager.ConnectionManager;
import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.chat.table.TableGroupChatMsg;
import com.albetia.everycolor.chat.table.TableRequestList;
import com.albetia.everycolor.chat.ui.BaseChatActivity;
import com.albetia.everycolor.chat.ui.GroupInviteListActivity;
import com.albetia.everycolor.chat.ui.GroupRequestListActivity;
import com.albetia.everycolor.data.ChatDataManager;
import com.albetia.everycolor.data.ContactsDataManager;
import com.albetia.everycolor.data.GroupDataManager;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.data.UserDataManager;
import com.albetia.everycolor.ui.BaseKeyWorldActivity;
import com.albetia.everycolor.ui.BaseRemarkSettingActivity;
import com.albetia.everycolor.ui.GroupAddMemberActivity;
import com.albetia.everycolor.ui.GroupApplyRemarksActivity;
import com.albetia.everycolor.ui.GroupCreateActivity;
import com.albetia.everycolor.ui.GroupInfoActivity;
import com.albetia.everycolor.ui.GroupInfoEditActivity;
import com.albetia.everycolor.ui.GroupInfoEditMoreActivity;
import com.albetia.everycolor.ui.GroupInfoManagerActivity;
import com.albetia.everycolor.ui.GroupListActivity;
import com.albetia.everycolor.ui.GroupManagerActivity;
import com.albetia.everycolor.ui.GroupMemberInfoActivity;
import com.albetia.everycolor.ui.GroupMemberListActivity;
import com.albetia.everycolor.ui.GroupNoticeAddActivity;
import com.albetia.everycolor.ui.GroupNoticeInfoActivity;
import com.albetia.everycolor.ui.GroupNoticeListActivity;
import com.albetia.everycolor.ui.GroupSearchListActivity;
import com.albetia.everycolor.ui.GroupTransferActivity;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.brinonex.yaboshequ.R;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Groups: create, find and apply, requests, invitations, members and roles, notices, group chat, the group list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupJobsTest {
	/**
	 * The single driver for this test's app instance; Peer.await also advances it while polling.
	 */
	private final AppDriver phone = new AppDriver();
	/**
	 * Holds every online peer's connection, so tearDown can disconnect each one.
	 */
	private final List<XMPPConnection> peers = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() {
		Backend.newDevice();
	}

	@After
	public void tearDown() {
		// Only online peers were added, so no entry is null.
		for (XMPPConnection peer : peers) {
			peer.disconnect();
		}
	}

	/** Another phone: an account that acts through the app's data calls and its own XMPP connection. */
	private class Peer {
		/**
		 * The login name is what the XMPP room and the member lists use; id is the user_id that
		 * the data calls take.
		 */
		final String login, id;
		final XMPPConnection xmpp;
		/**
		 * Smack adds to this list from its reader thread while await reads it, so a copy-on-write
		 * list is used.
		 */
		final List<Message> got = new CopyOnWriteArrayList<>();
		/**
		 * The rooms this peer created, keyed by group id, so that say can post into them.
		 */
		final Map<String, MultiUserChat> rooms = new HashMap<>();

		Peer(String nick) throws Exception {
			this(nick, true);
		}

		/** Without XMPP, for the account that this phone logs in to later. */
		Peer(String nick, boolean online) throws Exception {
			login = Backend.register(Backend.newPhone(), nick, "pw123456");
			// The login call returns the account's user_id; for an offline peer, this is its only
			// contact with the backend.
			id = new JSONObject(UserDataManager.userLogin(RuntimeEnvironment.getApplication(), login, "pw123456", ""))
					.getJSONObject("result").getString("user_id");
			// An offline peer has a null xmpp and is never added to peers; tests call await, say
			// and createGroup only on online peers.
			if (!online) {
				xmpp = null;
				return;
			}
			xmpp = Backend.xmppPhone(login, "pw123456");
			peers.add(xmpp);
			// The filter accepts every Message, chat and groupchat alike, because group operations
			// and room talk both arrive here.
			xmpp.addPacketListener((Packet p) -> got.add((Message) p), p -> p instanceof Message);
		}

		/** Waits for a message with the given "type" property (a group operation). */
		Message await(String type) throws Exception {
			return await(m -> type.equals(m.getProperty("type")));
		}

		Message await(Predicate<Message> wanted) throws Exception {
			// Each round checks all messages received so far, then runs the phone for 100 ms, so
			// 100 rounds give about 10 seconds of app time. Matches are never removed, so a match
			// already in the list returns at once, and two awaits for the same type return the
			// same message.
			for (int i = 0; i < 100; i++) {
				for (Message m : got) {
					if (wanted.test(m)) {
						return m;
					}
				}
				phone.run(100);
			}
			// The failure message lists every message that did arrive.
			throw new AssertionError(login + " got no such message: " + got);
		}

		/** Says something in a group's room, as the app's GroupChatTask does. */
		void say(String groupId, String msgID, String text) throws Exception {
			// Needs a room that this peer created; the properties set below are the ones the app's
			// group messages carry.
			Message message = rooms.get(groupId).createMessage();
			message.setBody(text);
			// sendTimeSpan is the current time in milliseconds; the caller supplies msgID so that
			// tests can find the stored message by it.
			for (String[] p : new String[][] { { "msgID", msgID }, { "senderID", id }, { "senderNickName", "群主" }, { "senderSex", "1" },
					{ "msgMediaType", "0" }, { "sendTimeSpan", "" + System.currentTimeMillis() }, { "positionName", "" },
					{ "remarksName", "" }, { "groupName", "" } }) {
				message.setProperty(p[0], p[1]);
			}
			rooms.get(groupId).sendMessage(message);
		}

		/** Creates a group through the data call, and its room as the app does, with this peer as the host. */
		String createGroup(String name) throws Exception {
			// The group id is read from result.group_id of the create call.
			String json = GroupDataManager.groupCreate(id, name, "介绍" + name, "1", image());
			String groupId = JsonParse.getResult(json, "result", "group_id");
			// The room is named by the group id on the conference service, and the peer joins it
			// with its login as nickname.
			MultiUserChat room = new MultiUserChat(xmpp, groupId + "@conference.localhost");
			room.create(login);
			// Submitting an empty form accepts the default configuration, which unlocks a newly
			// created room so that others can join.
			room.sendConfigurationForm(new Form(Form.TYPE_SUBMIT));
			rooms.put(groupId, room);
			return groupId;
		}
	}

	private static String image() throws Exception {
		// Writes a blank 16×16 PNG to a new temp file, so each call returns a new path.
		File file = File.createTempFile("group", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	/** Registers an account, logs it in on this phone and returns its user id. */
	private String loginNew(String nick) throws Exception {
		String login = Backend.register(Backend.newPhone(), nick, "pw123456");
		assertTrue(Backend.login(phone, login, "pw123456") instanceof MainActivity);
		// After login the app holds the user id, so it is read back from there rather than looked
		// up.
		return UserInfoUtils.getUserID(RuntimeEnvironment.getApplication());
	}

	private void tap(String text) {
		View view = AppDriver.withText(phone.top().getWindow().getDecorView(), text);
		assertNotNull(text + " on " + Backend.texts(phone.top()), view);
		// A row in a list is clicked through the list: the loop climbs to the ancestor whose
		// parent is an AdapterView and performs an item click at that row's position, which fires
		// the list's item listener where a plain performClick on the row would not.
		for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
			if (row.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) row.getParent();
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		// Outside lists, the nearest clickable ancestor takes the click, so text inside a
		// clickable layout still works.
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	private Activity tapInPopup(int id, Class<? extends Activity> next) throws Exception {
		// Clicks a view in the most recently shown popup window, then waits up to 10 seconds for
		// the next screen.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		return phone.runUntil(next, 10000);
	}

	private Activity openGroupList() throws Exception {
		// Goes through the tab with the text 联系人 so that the group chat entry on it can be
		// clicked.
		tap("联系人");
		phone.run(300);
		phone.top().findViewById(R.id.ll_contacts_group_chat).performClick();
		return phone.runUntil(GroupListActivity.class, 10000);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static int code(String json) {
		return JsonParse.getResponceCode(json);
	}

	@Test
	public void createGroupFromTheGroupListMenu() throws Exception {
		loginNew("群主甲");
		openGroupList();
		phone.top().findViewById(R.id.hh_ll_top_more).performClick();
		Activity create = tapInPopup(R.id.tv_top, GroupCreateActivity.class);
		// nanoTime modulo 100000 gives a suffix from 0 to 99999, which makes a name left over from
		// an earlier run unlikely to match.
		String name = "彩友" + System.nanoTime() % 100000;
		((EditText) create.findViewById(R.id.et_group_name)).setText(name);
		((EditText) create.findViewById(R.id.et_group_desc)).setText("一起玩");
		create.findViewById(R.id.tv_sure).performClick();
		// Without a group image, the create button only shows this toast.
		assertEquals(create.getString(R.string.upload_group_img), toast());

		result(create, 1001, new Intent().setData(Uri.fromFile(new File(image())))); // the gallery's answer
		create.findViewById(R.id.tv_group_class).performClick();
		AppDriver.withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
				create.getResources().getStringArray(R.array.group_class_less)[0]).performClick();
		create.findViewById(R.id.tv_sure).performClick();
		Activity list = phone.runUntil(GroupListActivity.class, 10000);
		phone.run(1500);
		phone.show();
		assertTrue(Backend.texts(list).toString(), Backend.texts(list).contains(name));

		// The new group is the first in this user's list, so its id is read from result[0].
		String groupId = new JSONObject(GroupDataManager.getGroupList(UserInfoUtils.getUserID(list), "1", "", 1, 30))
				.getJSONArray("result").getJSONObject(0).getString("group_id");
		Peer guest = new Peer("来客");
		// The app makes the room after it creates the group; a separate online peer polls the room
		// info for up to 5 seconds.
		for (int i = 0; i < 50 && !roomExists(guest, groupId); i++) {
			phone.run(100);
		}
		assertTrue("room " + groupId, roomExists(guest, groupId));
	}

	private static boolean roomExists(Peer peer, String groupId) {
		// Room info lookups throw when the room is not found, so any exception counts as the room
		// being absent.
		try {
			MultiUserChat.getRoomInfo(peer.xmpp, groupId + "@conference.localhost");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	public void findAGroupAndApply() throws Exception {
		Peer host = new Peer("群主乙");
		String name = "寻群" + System.nanoTime() % 100000;
		String groupId = host.createGroup(name);
		loginNew("申请人");
		openGroupList();
		phone.top().findViewById(R.id.hh_ll_top_more).performClick();
		// The middle popup entry opens the keyword page that searches for groups.
		Activity key = tapInPopup(R.id.tv_middle, BaseKeyWorldActivity.class);
		((EditText) key.findViewById(R.id.et_key_word)).setText(name);
		tap(key.getString(com.albetia.hhbaseutils.R.string.sure));
		phone.runUntil(GroupSearchListActivity.class, 10000);
		phone.run(1500);
		tap(name);
		Activity info = phone.runUntil(GroupInfoActivity.class, 10000);
		phone.run(1500);
		phone.show();
		info.findViewById(R.id.tv_group_sure).performClick();
		Activity apply = phone.runUntil(GroupApplyRemarksActivity.class, 10000);
		((EditText) apply.findViewById(R.id.et_remark_content)).setText("请让我加入");
		apply.findViewById(R.id.tv_sure).performClick();
		// The host receives the application as a type "0" message that carries the group id, with
		// the remark as its body.
		Message request = host.await("0");
		assertEquals(groupId, request.getProperty("groupID"));
		assertEquals("请让我加入", request.getBody());
	}

	@Test
	public void agreeOrRefuseJoinRequests() throws Exception {
		String me = loginNew("审核人");
		// The phone's own user creates the group through the data call, which makes it the one who
		// reviews the requests.
		String groupId = JsonParse.getResult(GroupDataManager.groupCreate(me, "审" + System.nanoTime() % 100000, "介绍", "1", image()),
				"result", "group_id");
		Peer agreed = new Peer("通过者"), refused = new Peer("被拒者");
		// Both applications are made directly, and each must return 100 before the list loads.
		assertEquals(100, code(GroupDataManager.addGroup(agreed.id, groupId, "我想加入")));
		assertEquals(100, code(GroupDataManager.addGroup(refused.id, groupId, "我也想")));
		GroupRequestListActivity list = (GroupRequestListActivity) phone.start(new Intent(RuntimeEnvironment.getApplication(),
				GroupRequestListActivity.class));
		list.onPageLoad(); // pull to refresh
		phone.run(1500);
		phone.show();
		assertTrue(Backend.texts(list).toString(), Backend.texts(list).contains("我想加入"));
		// Agreeing sends type "1" to the applicant and adds its login to the member list.
		row(list, "通过者").findViewById(R.id.tv_request_oper_agree).performClick();
		Message agree = agreed.await("1");
		assertEquals(groupId, agree.getProperty("groupID"));
		assertEquals(list.getString(R.string.oper_add_su), toast());
		assertTrue(GroupDataManager.getMemberList(1, groupId, "").contains(agreed.login));

		// Refusing opens a dialog that asks for a reason; the reason reaches the applicant as
		// refuseReason on a type "2" message, and the applicant stays out of the member list.
		row(list, "被拒者").findViewById(R.id.tv_request_refause).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_reason)).setText("人满了");
		dialog.findViewById(R.id.tv_dialog_sure).performClick();
		assertEquals("人满了", refused.await("2").getProperty("refuseReason"));
		assertTrue(!GroupDataManager.getMemberList(1, groupId, "").contains(refused.login));
		phone.show();

		// The top bar button clears the list after a confirm dialog, emptying both the screen and
		// this user's local request table.
		list.findViewById(R.id.hh_tv_top_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		phone.run(1000);
		assertTrue(Backend.texts(list).toString(), Backend.texts(list).contains("暂无数据"));
		assertTrue(TableRequestList.getInstance().getGroupRequestList(me).isEmpty());
	}

	@Test
	public void inviteFriendsFoundByTheKeywordPage() throws Exception {
		String me = loginNew("邀请人");
		String groupId = JsonParse.getResult(GroupDataManager.groupCreate(me, "邀" + System.nanoTime() % 100000, "介绍", "1", image()),
				"result", "group_id");
		Peer wanted = new Peer("好友甲"), other = new Peer("好友乙");
		for (Peer friend : new Peer[] { wanted, other }) {
			// Friends here means a "1" relation from this user and a "2" relation back from the
			// friend.
			assertEquals(100, code(ContactsDataManager.editFriendsRelation(me, friend.id, "1", "")));
			assertEquals(100, code(ContactsDataManager.editFriendsRelation(friend.id, me, "2", "")));
		}
		Activity add = phone.start(new Intent(RuntimeEnvironment.getApplication(), GroupAddMemberActivity.class)
				.putExtra("model", new TransferParaModel(groupId, "邀请群")));
		phone.run(1500);
		// Before any search, every friend is listed; after the keyword 好友甲, 好友乙 must drop out of
		// the list.
		assertTrue(Backend.texts(add).toString(), Backend.texts(add).contains("好友乙"));
		add.findViewById(R.id.ll_base_search).performClick();
		Activity key = phone.runUntil(BaseKeyWorldActivity.class, 5000);
		((EditText) key.findViewById(R.id.et_key_word)).setText("好友甲");
		tap(key.getString(com.albetia.hhbaseutils.R.string.sure));
		phone.runUntil(GroupAddMemberActivity.class, 5000);
		phone.run(1500);
		phone.show();
		assertTrue(Backend.texts(add).toString(), !Backend.texts(add).contains("好友乙"));
		// Only 好友甲 is checked, so the send button in the top bar invites one friend.
		row(add, "好友甲").findViewById(R.id.cb_add_member).performClick();
		add.findViewById(R.id.hh_tv_top_more).performClick();
		// The invited friend gets type "23"; 好友甲's server invite list gains the group, while 好友乙's
		// does not.
		Message invite = wanted.await("23");
		assertEquals(groupId, invite.getProperty("groupID"));
		assertEquals(add.getString(R.string.add_su), toast());
		assertTrue(ChatDataManager.getGroupInviteList(wanted.id).contains(groupId));
		assertTrue(!ChatDataManager.getGroupInviteList(other.id).contains(groupId));
	}

	@Test
	public void answerInvitations() throws Exception {
		String me = loginNew("受邀人");
		Peer host = new Peer("邀请群主");
		String joinName = "同意群" + System.nanoTime() % 100000, declineName = "拒绝群" + System.nanoTime() % 100000;
		String joined = host.createGroup(joinName), declined = host.createGroup(declineName);
		// The host invites this user to both groups, passing the member id followed by "^".
		assertEquals(100, code(GroupDataManager.addMemberToGroup(joined, host.id, me + "^")));
		assertEquals(100, code(GroupDataManager.addMemberToGroup(declined, host.id, me + "^")));
		GroupInviteListActivity list = (GroupInviteListActivity) phone.start(new Intent(RuntimeEnvironment.getApplication(),
				GroupInviteListActivity.class));
		list.onPageLoad(); // pull to refresh
		phone.run(1500);
		phone.show();
		row(list, joinName).findViewById(R.id.tv_request_oper_agree).performClick();
		// After agreeing, the host gets type "24", and the member list holds this user's id as a
		// JSON user_id field.
		assertEquals(joined, host.await("24").getProperty("groupID"));
		assertTrue(GroupDataManager.getMemberList(1, joined, "").contains("\"user_id\":\"" + me + "\""));
		MultiUserChat room = host.rooms.get(joined);
		// Joining also puts this phone into the group's room; the loop waits up to 3 seconds for
		// the host and this phone to make 2 occupants.
		for (int i = 0; i < 30 && room.getOccupantsCount() < 2; i++) {
			phone.run(100);
		}
		assertEquals(2, room.getOccupantsCount());

		row(list, declineName).findViewById(R.id.tv_request_refause).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_reason)).setText("不想去");
		dialog.findViewById(R.id.tv_dialog_sure).performClick();
		// Declining sends type "25" with the reason; the member list asked for this user's login
		// then returns 101, the code these tests also expect for a removed member.
		assertEquals("不想去", host.await("25").getProperty("refuseReason"));
		assertEquals(101, code(GroupDataManager.getMemberList(1, declined, UserInfoUtils.getUserLoginName(list))));
		phone.show();

		list.findViewById(R.id.hh_tv_top_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		phone.run(1000);
		// Clearing the invite list empties this user's local invite table.
		assertTrue(TableRequestList.getInstance().getGroupInviteList(me).isEmpty());
	}

	@Test
	public void groupChatReachesTheMembersAndMissedMessagesArriveOnce() throws Exception {
		// me stays offline because this phone logs in as that account, so the host is the only
		// peer talking over XMPP.
		Peer host = new Peer("聊天群主"), me = new Peer("群友", false);
		String name = "聊天群" + System.nanoTime() % 100000;
		String groupId = host.createGroup(name);
		assertEquals(100, code(GroupDataManager.addMemberToGroup(groupId, host.id, me.id + "^")));
		assertEquals(100, code(ChatDataManager.dealGroupInvite(groupId, me.id, "1", "")));
		// Said before the phone logs in, so it must reach the phone as a missed message once the
		// phone joins.
		host.say(groupId, "missed-1", "早上好");

		assertTrue(Backend.login(phone, me.login, "pw123456") instanceof MainActivity);
		// Waits until the message is stored locally, so the chat opened next has it to show.
		awaitStored(groupId, "missed-1");
		openGroupList();
		phone.run(1000);
		tap(name);
		Activity chat = phone.runUntil(BaseChatActivity.class, 10000);
		phone.run(1000);
		assertTrue(Backend.texts(chat).toString(), Backend.texts(chat).contains("早上好"));
		((EditText) chat.findViewById(R.id.et_msg)).setText("大家好");
		chat.findViewById(R.id.tv_send_msg).performClick();
		Message said = host.await(m -> "大家好".equals(m.getBody()));
		assertEquals(me.id, said.getProperty("senderID"));
		// From is the room JID with this user's login as nickname, so the app joins the room under
		// its login.
		assertEquals(groupId + "@conference.localhost/" + me.login, said.getFrom());
		((BaseChatActivity) chat).getImage(9);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(chat).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(image()))));
		// The picture goes out with msgMediaType "1" and a JSON body whose big_img_url is an http
		// address.
		Message picture = host.await(m -> "1".equals(m.getProperty("msgMediaType")));
		assertTrue(picture.getBody(), new JSONObject(picture.getBody()).getString("big_img_url").startsWith("http://"));

		// Drops the phone's connection so that missed-2 is said while the phone is away;
		// loginConnection then reconnects it.
		ConnectionManager.getInstance().disconnect();
		host.say(groupId, "missed-2", "你在吗");
		ConnectionManager.getInstance().loginConnection(chat);
		awaitStored(groupId, "missed-2");
		phone.run(1500);
		phone.show();
		List<String> stored = TableGroupChatMsg.getInstance().getChatMsgIDList(chat, groupId);
		// Four ids, each stored once: missed-1, the text sent, the picture and missed-2. A fifth
		// id, or the same id twice, would mean the rejoin stored the history again.
		assertEquals(stored.toString(), 4, stored.size());
		assertEquals(stored.toString(), 4, new HashSet<>(stored).size());
		assertTrue(Backend.texts(chat).toString(), Backend.texts(chat).contains("你在吗"));
	}

	private void awaitStored(String groupId, String msgID) throws Exception {
		// Polls the local table up to 100 times, 100 ms apart, before asserting.
		for (int i = 0; i < 100 && !TableGroupChatMsg.getInstance().getChatMsgIDList(phone.top(), groupId).contains(msgID); i++) {
			phone.run(100);
		}
		assertTrue(msgID, TableGroupChatMsg.getInstance().getChatMsgIDList(phone.top(), groupId).contains(msgID));
	}

	@Test
	public void postEditReadAndDeleteNotices() throws Exception {
		String me = loginNew("公告群主");
		String groupId = JsonParse.getResult(GroupDataManager.groupCreate(me, "公告" + System.nanoTime() % 100000, "介绍", "1", image()),
				"result", "group_id");
		// The member never connects; only its unread count is read, through the data calls.
		Peer member = new Peer("读公告", false);
		assertEquals(100, code(GroupDataManager.addMemberToGroup(groupId, me, member.id + "^")));
		assertEquals(100, code(ChatDataManager.dealGroupInvite(groupId, member.id, "1", "")));
		Activity list = phone.start(new Intent(RuntimeEnvironment.getApplication(), GroupNoticeListActivity.class).putExtra("group_id", groupId));
		phone.run(1000);
		list.findViewById(R.id.hh_tv_top_more).performClick();
		Activity add = phone.runUntil(GroupNoticeAddActivity.class, 5000);
		add.findViewById(R.id.hh_tv_top_more).performClick();
		// Posting without a title shows this hint as a toast and stays on the add screen.
		assertEquals(add.getString(R.string.notice_title_hint), toast());
		((EditText) add.findViewById(R.id.et_notice_title)).setText("周末活动");
		((EditText) add.findViewById(R.id.et_notice_content)).setText("周六晚上八点开奖");
		add.findViewById(R.id.hh_tv_top_more).performClick();
		phone.runUntil(GroupNoticeListActivity.class, 5000);
		phone.run(1000);
		assertTrue(Backend.texts(list).toString(), Backend.texts(list).contains("周末活动"));
		// A new notice counts as one unread for the member.
		assertEquals("1", JsonParse.getResult(ChatDataManager.getUnreadNum(groupId, member.id), "result", "unread_count"));

		tap("周末活动");
		Activity info = phone.runUntil(GroupNoticeInfoActivity.class, 5000);
		phone.run(1000);
		assertTrue(Backend.texts(info).toString(), Backend.texts(info).contains("周六晚上八点开奖"));
		// The member reads the notice through the data call, using the id of the first notice in
		// the list, which drops its unread count to "0".
		ChatDataManager.getGroupNoticeInfo(member.id, new JSONObject(ChatDataManager.getGroupNoticeList(me, groupId, 1))
				.getJSONObject("result").getJSONArray("groupnoticelist").getJSONObject(0).getString("notice_id"));
		assertEquals("0", JsonParse.getResult(ChatDataManager.getUnreadNum(groupId, member.id), "result", "unread_count"));
		info.findViewById(R.id.hh_tv_top_more).performClick();
		Activity edit = phone.runUntil(GroupNoticeAddActivity.class, 5000);
		((EditText) edit.findViewById(R.id.et_notice_content)).setText("改到周日");
		edit.findViewById(R.id.hh_tv_top_more).performClick();
		phone.runUntil(GroupNoticeInfoActivity.class, 5000);
		phone.run(1000);
		phone.show();
		assertTrue(Backend.texts(info).toString(), Backend.texts(info).contains("改到周日"));
		// Editing the notice makes it unread again for the member, so the count is back to "1".
		assertEquals("1", JsonParse.getResult(ChatDataManager.getUnreadNum(groupId, member.id), "result", "unread_count"));

		info.findViewById(R.id.hh_tv_top_back).performClick();
		phone.runUntil(GroupNoticeListActivity.class, 5000);
		phone.run(1000);
		View row = row(list, "周末活动");
		AdapterView<?> rows = (AdapterView<?>) row.getParent();
		// Deletion is reached by a long press on the row, called directly on the list's listener,
		// and then confirmed.
		rows.getOnItemLongClickListener().onItemLongClick(rows, row, rows.getPositionForView(row), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		phone.run(1000);
		assertEquals(list.getString(R.string.del_su), toast());
		// After the delete, the server's notice list for the group is empty.
		assertEquals(0, new JSONObject(ChatDataManager.getGroupNoticeList(me, groupId, 1)).getJSONObject("result")
				.getJSONArray("groupnoticelist").length());
	}

	@Test
	public void membersCardsPinAndAdmins() throws Exception {
		String me = loginNew("管理群主");
		String name = "成员群" + System.nanoTime() % 100000;
		String groupId = JsonParse.getResult(GroupDataManager.groupCreate(me, name, "介绍", "1", image()), "result", "group_id");
		Peer alpha = new Peer("甲成员"), beta = new Peer("乙成员");
		// This user invites each member, and each member accepts through the data call, so they
		// become full members without the app.
		for (Peer member : new Peer[] { alpha, beta }) {
			assertEquals(100, code(GroupDataManager.addMemberToGroup(groupId, me, member.id + "^")));
			assertEquals(100, code(ChatDataManager.dealGroupInvite(groupId, member.id, "1", "")));
		}
		Activity manage = openGroupInfo(groupId, name);
		phone.show();
		// The group card is this user's own name in the group; the new value must show on the
		// manage screen when it returns.
		manage.findViewById(R.id.tv_group_card).performClick();
		Activity card = phone.runUntil(BaseRemarkSettingActivity.class, 5000);
		((EditText) card.findViewById(R.id.et_user_info)).setText("老大");
		card.findViewById(R.id.tv_sure).performClick();
		phone.runUntil(GroupInfoManagerActivity.class, 5000);
		assertEquals("老大", ((TextView) manage.findViewById(R.id.tv_group_card)).getText().toString());
		// One click on each row turns its check box on.
		manage.findViewById(R.id.ll_top_chat).performClick();
		manage.findViewById(R.id.ll_free_disturb).performClick();
		phone.run(1000);
		assertTrue(((CheckBox) manage.findViewById(R.id.cb_top_chat)).isChecked());
		assertTrue(((CheckBox) manage.findViewById(R.id.cb_free_disturb)).isChecked());

		manage.findViewById(R.id.tv_group_member_num).performClick();
		Activity members = phone.runUntil(GroupMemberListActivity.class, 5000);
		phone.run(1000);
		members.findViewById(R.id.ll_base_search).performClick();
		Activity key = phone.runUntil(BaseKeyWorldActivity.class, 5000);
		((EditText) key.findViewById(R.id.et_key_word)).setText("甲");
		tap(key.getString(com.albetia.hhbaseutils.R.string.sure));
		phone.runUntil(GroupMemberListActivity.class, 5000);
		phone.run(1000);
		phone.show();
		assertTrue(Backend.texts(members).toString(), Backend.texts(members).contains("甲成员") && !Backend.texts(members).contains("乙成员"));
		tap("甲成员");
		Activity info = phone.runUntil(GroupMemberInfoActivity.class, 5000);
		phone.run(1000);
		info.findViewById(R.id.ll_member_remark).performClick();
		card = phone.runUntil(BaseRemarkSettingActivity.class, 5000);
		((EditText) card.findViewById(R.id.et_user_info)).setText("小甲");
		card.findViewById(R.id.tv_sure).performClick();
		// The member remark is sent to that member with type "22", carrying the new name as
		// remarksName.
		assertEquals("小甲", alpha.await("22").getProperty("remarksName"));
		phone.runUntil(GroupMemberInfoActivity.class, 5000);

		// After this check box, the app shows set_su and the server reports member_duty "4" for
		// alpha.
		info.findViewById(R.id.cb_surport).performClick();
		phone.run(1000);
		assertEquals(info.getString(R.string.set_su), toast());
		assertEquals("4", JsonParse.getResult(GroupDataManager.getGroupInfo(alpha.id, groupId), "result", "member_duty"));
		// The sure button on the member page takes the member out: alpha gets type "31", and the
		// member list lookup by its login returns 101.
		info.findViewById(R.id.tv_sure).performClick();
		assertEquals(groupId, alpha.await("31").getProperty("groupID"));
		assertEquals(101, code(GroupDataManager.getMemberList(1, groupId, alpha.login)));
	}

	/** Opens a group's chat, as its row in the group list does, then the group's info from the chat's top bar. */
	private Activity openGroupInfo(String groupId, String name) throws Exception {
		// chat_type 1 with the group in "model" opens the chat the way the group list row does;
		// the chat's top bar button then leads to the manage screen.
		Activity chat = phone.start(new Intent(RuntimeEnvironment.getApplication(), BaseChatActivity.class).putExtra("chat_type", 1)
				.putExtra("model", new TransferParaModel(groupId, name)));
		phone.run(1000);
		chat.findViewById(R.id.hh_tv_top_more).performClick();
		Activity info = phone.runUntil(GroupInfoManagerActivity.class, 5000);
		phone.run(1000);
		return info;
	}

	/** What an app outside this one (gallery, cropper) hands back for a request. */
	private static void result(Activity activity, int requestCode, Intent data) {
		// Calls onActivityResult by reflection with RESULT_OK, so a screen's result handling runs
		// without starting the other app.
		ReflectionHelpers.callInstanceMethod(activity, "onActivityResult", ReflectionHelpers.ClassParameter.from(int.class, requestCode),
				ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK), ReflectionHelpers.ClassParameter.from(Intent.class, data));
	}

	@Test
	public void editTransferLeaveAndDissolve() throws Exception {
		String me = loginNew("转让群主");
		String name = "转让群" + System.nanoTime() % 100000;
		String groupId = JsonParse.getResult(GroupDataManager.groupCreate(me, name, "旧介绍", "1", image()), "result", "group_id");
		Peer heir = new Peer("接班人");
		assertEquals(100, code(GroupDataManager.addMemberToGroup(groupId, me, heir.id + "^")));
		assertEquals(100, code(ChatDataManager.dealGroupInvite(groupId, heir.id, "1", "")));
		Activity manage = openGroupInfo(groupId, name);
		manage.findViewById(R.id.tv_group_manager).performClick();
		Activity manager = phone.runUntil(GroupManagerActivity.class, 5000);
		manager.findViewById(R.id.tv_manager_edit).performClick();
		Activity edit = phone.runUntil(GroupInfoEditActivity.class, 5000);
		edit.findViewById(R.id.tv_group_info).performClick();
		Activity more = phone.runUntil(GroupInfoEditMoreActivity.class, 5000);
		((EditText) more.findViewById(R.id.et_user_info)).setText("新介绍");
		more.findViewById(R.id.tv_sure).performClick();
		phone.runUntil(GroupInfoEditActivity.class, 5000);
		// The description edit is checked on the server before the image change starts.
		assertEquals("新介绍", JsonParse.getResult(GroupDataManager.getGroupInfo(me, groupId), "result", "group_desc"));
		result(edit, 1001, new Intent().setData(Uri.fromFile(new File(image()))));
		// savePath is read from the edit screen itself, so the JPEG lands where that screen looks
		// for the cropped file before result 1002 is delivered with no data.
		try (FileOutputStream out = new FileOutputStream((String) ReflectionHelpers.getField(edit, "savePath"))) {
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out); // the cropper's output
		}
		result(edit, 1002, null);
		phone.run(1500);
		assertEquals(edit.getString(R.string.edit_su), toast());
		edit.findViewById(R.id.tv_group_back).performClick();
		phone.runUntil(GroupManagerActivity.class, 5000);

		manager.findViewById(R.id.tv_host_transfer).performClick();
		phone.runUntil(GroupTransferActivity.class, 5000);
		phone.run(1000);
		tap("接班人");
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		// Confirming the transfer sends type "26" to the heir and makes the heir's member_duty
		// "1".
		assertEquals(groupId, heir.await("26").getProperty("groupID"));
		assertEquals("1", JsonParse.getResult(GroupDataManager.getGroupInfo(heir.id, groupId), "result", "member_duty"));
		phone.runUntil(GroupInfoManagerActivity.class, 5000);
		phone.run(1500);
		// After the transfer, this user leaves from the manage screen; the screen finishes and
		// this user's member_duty becomes "0".
		manage.findViewById(R.id.tv_group_sure).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		phone.run(1500);
		assertTrue(manage.isFinishing());
		assertEquals("0", JsonParse.getResult(GroupDataManager.getGroupInfo(me, groupId), "result", "member_duty"));

		String doomed = JsonParse.getResult(GroupDataManager.groupCreate(me, "解散群" + System.nanoTime() % 100000, "介绍", "1", image()),
				"result", "group_id");
		// This group is created through the data call, so the broadcast is what starts the app's
		// room creation; the heir then polls for the room for up to 5 seconds.
		manage.sendBroadcast(new Intent("action_create_group").putExtra("group_id", doomed)); // as GroupCreateActivity does
		for (int i = 0; i < 50 && !roomExists(heir, doomed); i++) {
			phone.run(100);
		}
		manage = openGroupInfo(doomed, "解散群");
		manage.findViewById(R.id.tv_group_manager).performClick();
		manager = phone.runUntil(GroupManagerActivity.class, 5000);
		// Dissolving needs the confirm dialog; afterwards the room no longer exists for the heir.
		manager.findViewById(R.id.tv_sure).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		phone.run(1500);
		assertEquals(manager.getString(R.string.dissolve_su), toast());
		assertTrue(!roomExists(heir, doomed));
	}

	/** The list row that shows the given text. */
	private static View row(Activity activity, String text) {
		View view = AppDriver.withText(activity.getWindow().getDecorView(), text);
		assertNotNull(text + " on " + Backend.texts(activity), view);
		// Climbs until the parent is an AdapterView, so the text must sit inside a list row.
		while (!(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		return view;
	}
}
