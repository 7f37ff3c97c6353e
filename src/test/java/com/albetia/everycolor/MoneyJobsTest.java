/*
 * Tests red packets, transfers, recharge, withdrawal and the wallet screens with two users: me,
 * logged into the app under Robolectric, and a friend who acts only through a plain Smack XMPP
 * connection and direct HTTP calls. setUp registers both, gives me a payment password and a 100.00
 * balance, and opens the friend's connection with a collector for chat messages. The tests can
 * then see what the app sends and inject what the app would receive. Balances are read back from
 * the server as two-decimal strings after each money move, toasts are checked after each button,
 * and tearDown closes the friend's connection.
 */
package com.albetia.everycolor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albetia.everycolor.chat.model.BCMessage;
import com.albetia.everycolor.chat.model.BaseObjectsPacketModel;
import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.chat.ui.BaseChatActivity;
import com.albetia.everycolor.chat.view.BaseChatRowPacket;
import com.albetia.everycolor.data.ChatDataManager;
import com.albetia.everycolor.data.ContactsDataManager;
import com.albetia.everycolor.data.GroupDataManager;
import com.albetia.everycolor.data.PacketDataManager;
import com.albetia.everycolor.data.UserDataManager;
import com.albetia.everycolor.data.UserWalletDataManager;
import com.albetia.everycolor.ui.PacketReceiveGroupActivity;
import com.albetia.everycolor.ui.PacketReceivePersonActivity;
import com.albetia.everycolor.ui.PacketSendGroupActivity;
import com.albetia.everycolor.ui.PacketSendPersonActivity;
import com.albetia.everycolor.ui.UserAccountAddActivity;
import com.albetia.everycolor.ui.UserAccountListActivity;
import com.albetia.everycolor.ui.UserCapitalListActivity;
import com.albetia.everycolor.ui.UserExtractActivity;
import com.albetia.everycolor.ui.UserRechangeActivity;
import com.albetia.everycolor.ui.UserTransferActivity;
import com.albetia.everycolor.ui.UserTransferRecordInfoActivity;
import com.albetia.everycolor.ui.UserTransferRecordListActivity;
import com.albetia.everycolor.ui.UserWalletActivity;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.brinonex.yaboshequ.R;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Red packets, transfers and the wallet, with the friend on a plain Smack client and the HTTP calls. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {
	private final AppDriver phone = new AppDriver();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The user ids come from the server; the login names build XMPP addresses and find users; the
	 * phone numbers are where the SMS codes go.
	 */
	private String me, myPhone, myLogin, friend, friendPhoneNo, friendLogin;
	private XMPPConnection friendPhone;
	/**
	 * Collects only chat-type messages sent to the friend; it is read with a non-blocking poll in
	 * friendReceives.
	 */
	private PacketCollector friendInbox;

	@Before
	public void setUp() throws Exception {
		// Order matters: the device is reset before registering, my login must come before reading
		// my user id, and the pay password must be set before any payment.
		Backend.newDevice();
		myPhone = Backend.newPhone();
		friendPhoneNo = Backend.newPhone();
		myLogin = Backend.register(myPhone, "小明", "pass123");
		friendLogin = Backend.register(friendPhoneNo, "小红", "pass456");
		Backend.login(phone, myPhone, "pass123");
		me = UserInfoUtils.getUserID(app);
		// The friend's user id is found by searching for the friend's login name as me.
		friend = new JSONObject(ContactsDataManager.getAddFriendSearchList(app, me, friendLogin)).getJSONObject("result").getString("user_id");
		payPassword(me, myPhone, "pass123");
		// Every expected balance in the tests starts from this 100.00; for example, a 1.50 packet
		// leaves 98.50.
		recharge(me, "100");
		friendPhone = Backend.xmppPhone(friendLogin, "pass456");
		// Created in setUp, before any test sends anything, so no message to the friend is missed.
		friendInbox = friendPhone.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		phone.run(1000);
	}

	@After
	public void tearDown() {
		friendPhone.disconnect();
	}

	private static int code(String json) throws Exception {
		// Throws when the answer has no integer "code", which fails the test.
		return new JSONObject(json).getInt("code");
	}

	private static String result(String json, String key) throws Exception {
		return new JSONObject(json).getJSONObject("result").getString(key);
	}

	/**
	 * The SMS code requested by user id is read back from Backend.smsCode and used with the login
	 * password to set the pay password "123456", which every successful payWith uses.
	 */
	private static void payPassword(String userId, String phoneNo, String loginPwd) throws Exception {
		assertEquals(100, code(UserDataManager.getVerifyCodeByUserID(userId)));
		assertEquals(100, code(UserDataManager.setPayPwd(userId, Backend.smsCode(phoneNo), loginPwd, "123456")));
	}

	private static void recharge(String userId, String amount) throws Exception {
		// The card code is unique per call, because a card can be used only once (see
		// rechargesWithCode).
		String card = "C" + System.nanoTime();
		assertEquals(100, code(Backend.admin("admin_addrechargecard", "code", card, "amount", amount)));
		assertEquals(100, code(UserWalletDataManager.addRecharge(userId, card)));
	}

	private static String balance(String userId) throws Exception {
		return result(UserWalletDataManager.getBalance(userId), "fees");
	}

	private BaseChatActivity openChat(int chatType, TransferParaModel model) throws Exception {
		Intent intent = new Intent(app, BaseChatActivity.class);
		// The tests use chat type 0 for one-to-one chats and 1 for group chats.
		intent.putExtra("chat_type", chatType);
		intent.putExtra("model", model);
		phone.start(intent);
		phone.run(500);
		// Casts whatever is on top after half a second; the test fails here if the chat did not
		// open.
		return (BaseChatActivity) phone.top();
	}

	/** Taps the chat's "more" button, then the given tile (0 image, 1 video, 2 packet, 3 transfer). */
	private Activity more(BaseChatActivity chat, int tile, Class<? extends Activity> page) throws Exception {
		chat.findViewById(R.id.tv_text_more).performClick();
		phone.run(200);
		// The tiles sit in a grid on the first page of the "more" pager; the clicked view is built
		// fresh by the adapter.
		GridView grid = (GridView) ((ViewGroup) chat.findViewById(R.id.viewpager)).getChildAt(0);
		grid.performItemClick(grid.getAdapter().getView(tile, null, grid), tile, tile);
		return phone.runUntil(page, 5000);
	}

	private void tap(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		phone.run(1000);
	}

	private void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private void toast(int string) {
		assertEquals(app.getString(string), ShadowToast.getTextOfLatestToast());
	}

	/** Types the payment password into the dialog that asks for it. */
	private void payWith(String pwd) throws Exception {
		// The dialog must already be showing from the last tap.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) ((ViewGroup) dialog.findViewById(R.id.gpv_normal)).getChildAt(0)).setText(pwd);
		phone.run(1500);
	}

	/** Hands a finished page's result back to the page that started it, as Android does. */
	private void back(Activity caller, Activity page) throws Exception {
		// The page must have finished itself; its result code and data are then delivered to the
		// caller using the page's own start intent as the request.
		assertTrue(page.isFinishing());
		shadowOf(caller).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		phone.run(500);
	}

	private Message friendReceives() throws Exception {
		// Up to 100 polls with 100 ms of app time between them, about ten seconds in all; returns
		// null when nothing came, which callers assert against.
		for (int i = 0; i < 100; i++) {
			Message message = (Message) friendInbox.pollResult();
			if (message != null) {
				return message;
			}
			phone.run(100);
		}
		return null;
	}

	@Test
	public void sendsPacketToFriend() throws Exception {
		BaseChatActivity chat = openChat(0, new TransferParaModel(friend, "小红", friendLogin, "0"));
		Activity send = more(chat, 2, PacketSendPersonActivity.class);
		tap(send, R.id.tv_sure);
		// An empty amount is refused before the password is asked for.
		toast(R.string.hint_packet_money_limit);
		type(send, R.id.et_packet_money, "150");
		// 150 passes the amount check but is more than the 100.00 balance, so the refusal comes
		// only after the password.
		tap(send, R.id.tv_sure);
		payWith("123456");
		toast(R.string.error_extract_money_no);
		type(send, R.id.et_packet_money, "200.50");
		// 200.50 is refused by the amount check before any password, unlike 150.
		tap(send, R.id.tv_sure);
		toast(R.string.hint_packet_money_limit);
		type(send, R.id.et_packet_money, "1.5");
		// The quotes in the memo check that it survives the packet's JSON unchanged.
		type(send, R.id.et_packet_memo, "给你的\"红包\"");
		tap(send, R.id.tv_sure);
		// A wrong password leaves the dialog open, so the right one can be typed into the same
		// dialog.
		payWith("654321");
		toast(R.string.error_extract_pwd_error);
		payWith("123456");
		back(chat, send);
		assertEquals("98.50", balance(me));
		Message message = friendReceives();
		assertNotNull("the friend gets the packet", message);
		assertEquals("5", message.getProperty("msgMediaType"));
		JSONObject packet = new JSONObject(message.getBody());
		assertEquals("给你的\"红包\"", packet.getString("memo"));
		// The friend grabs it and tells me (type 6): the notice shows in my chat.
		assertEquals(100, code(PacketDataManager.robPacket(friend, "0", packet.getString("packetID"))));
		assertEquals("1.50", balance(friend));
		friendPhone.sendPacket(chatMessage("6", "小红领取了你的红包"));
		phone.run(1500);
		assertTrue(texts(chat), Backend.texts(chat).contains("小红领取了你的红包"));
	}

	/** A one-to-one message from the friend, with the properties that the app's chat sends. */
	private Message chatMessage(String mediaType, String body) {
		// Addressed to my login name at localhost, with the properties the app reads from chat
		// messages; msgID is unique per call.
		Message message = new Message(myLogin + "@localhost", Message.Type.chat);
		message.setProperty("msgID", "m" + System.nanoTime());
		message.setProperty("senderID", friend);
		message.setProperty("senderNickName", "小红");
		message.setProperty("senderSex", "0");
		message.setProperty("msgMediaType", mediaType);
		message.setProperty("sendTimeSpan", String.valueOf(System.currentTimeMillis()));
		message.setBody(body);
		return message;
	}

	@Test
	public void sendsGroupPacketSplitAmongMembersOnceEach() throws Exception {
		File photo = File.createTempFile("group", ".png");
		// Only the first bytes of a PNG header are written; the file serves as the group photo for
		// groupCreate.
		Files.write(photo.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		// The name gets a number from the clock, so repeated runs do not reuse one group name.
		String groupId = result(GroupDataManager.groupCreate(me, "钱包群" + System.nanoTime() % 10000, "发红包", "1", photo.getPath()), "group_id");
		assertEquals(100, code(GroupDataManager.addMemberToGroup(groupId, me, friend)));
		// The friend accepts the invitation with "1", making two members, which the send page
		// shows.
		assertEquals(100, code(ChatDataManager.dealGroupInvite(groupId, friend, "1", "")));
		BaseChatActivity group = openChat(1, new TransferParaModel(groupId, "钱包群"));
		Activity send = more(group, 2, PacketSendGroupActivity.class);
		assertTrue(texts(send), Backend.texts(send).contains(String.format(app.getString(R.string.format_packet_member_num), "2")));
		type(send, R.id.et_packet_money, "3");
		tap(send, R.id.tv_sure);
		// An amount without a packet count is refused with empty_packet_num.
		toast(R.string.empty_packet_num);
		type(send, R.id.et_packet_num, "400");
		tap(send, R.id.tv_sure);
		// 3 split into 400 packets is refused with hint_packet_money_limit.
		toast(R.string.hint_packet_money_limit);
		type(send, R.id.et_packet_num, "2");
		// Per packet, 2 packets of 3 make 6; switching back makes the total 3 again.
		tap(send, R.id.tv_packet_type_change);
		assertTrue(texts(send), texts(send).contains(String.format(app.getString(R.string.format_packet_monty_total), "6.00")));
		tap(send, R.id.tv_packet_type_change);
		tap(send, R.id.tv_sure);
		payWith("123456");
		back(group, send);
		// The second switch restores the total mode, so 3.00 is paid and the balance is 100.00 −
		// 3.00 = 97.00.
		assertEquals("97.00", balance(me));
		// With no memo typed, the packet shows the default hint_packet_memo text in the group
		// chat.
		assertTrue(Backend.texts(group).contains(app.getString(R.string.hint_packet_memo)));
		// I open my own packet from the chat: the dialog, then the details.
		String id = tapPacket(group);
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_packet_open).performClick();
		phone.run(1500);
		toast(R.string.receive_su);
		Activity info = phone.runUntil(PacketReceiveGroupActivity.class, 5000);
		phone.run(1000);
		// My share is whatever my balance rose by after opening; the details page must show that
		// amount.
		BigDecimal mine = new BigDecimal(balance(me)).subtract(new BigDecimal("97.00"));
		assertTrue(texts(info), mine.signum() > 0 && texts(info).contains(mine.toPlainString()));
		// The friend takes the rest, once; then nothing is left.
		String grab = PacketDataManager.robPacket(friend, groupId, id);
		// The friend's grab takes what is left and ends the packet ("is_finish" "1").
		assertEquals("1", result(grab, "is_finish"));
		// The friend has no money of their own in this test, so my share plus the friend's balance
		// must come to the whole 3.00.
		assertEquals(new BigDecimal("3.00"), mine.add(new BigDecimal(balance(friend))));
	}

	/** The friend sends me a one-to-one packet as the app does: paid over HTTP, then a type 5 message. */
	private String friendSendsPacket(String amount) throws Exception {
		// The friend needs a pay password and 10.00 before paying; the packet is paid over HTTP
		// for one recipient, then announced with a type 5 message whose body is the packet's JSON.
		payPassword(friend, friendPhoneNo, "pass456");
		recharge(friend, "10");
		String id = result(PacketDataManager.sendPacket(friend, "0", amount, "1", "恭喜发财", "123456"), "red_packets_id");
		BaseObjectsPacketModel packet = new BaseObjectsPacketModel(id, "恭喜发财", true);
		packet.setPacket_user_id(friend);
		friendPhone.sendPacket(chatMessage("5", packet.toJson()));
		phone.run(1500);
		return id;
	}

	/** Taps the newest packet in the chat; returns its id. */
	private String tapPacket(BaseChatActivity chat) throws Exception {
		ListView list = chat.findViewById(R.id.listview);
		// Searches from the last row back, so the newest packet in the chat is the one tapped.
		for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
			View row = list.getAdapter().getView(i, null, list);
			View packet = find(row, BaseChatRowPacket.class);
			if (packet != null) {
				packet.findViewById(R.id.ll_chat_info).performClick();
				phone.run(1500);
				// The packet id is read from the message behind the tapped row, not from the row's
				// views.
				return new JSONObject(((BCMessage) list.getAdapter().getItem(i)).getContent()).getString("packetID");
			}
		}
		// Reached only when no row holds a packet view.
		throw new AssertionError("no packet in the chat");
	}

	private static View find(View view, Class<?> cls) {
		// Depth-first: the view itself is checked before its children, and the first match in that
		// order is returned.
		if (cls.isInstance(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void grabsFriendsPacketAndTellsTheSender() throws Exception {
		String id = friendSendsPacket("2.50");
		// The friend's 10.00 less the 2.50 packet.
		assertEquals("7.50", balance(friend));
		BaseChatActivity chat = openChat(0, new TransferParaModel(friend, "小红", friendLogin, "0"));
		tapPacket(chat);
		toast(R.string.receive_su);
		assertEquals("102.50", balance(me));
		// Grabbing makes the app send the friend a type 6 notice naming me.
		Message notice = friendReceives();
		assertNotNull("the sender hears of it", notice);
		assertEquals("6", notice.getProperty("msgMediaType"));
		assertTrue(notice.getBody().contains("小明"));
		Activity info = phone.runUntil(PacketReceivePersonActivity.class, 5000);
		assertTrue(info instanceof PacketReceivePersonActivity);
		phone.run(1000);
		assertTrue(Backend.texts(info).toString(), Backend.texts(info).toString().contains("2.50"));
		// A second tap only shows the details: each grabber once.
		info.finish();
		phone.run(300);
		tapPacket(chat);
		// A second tap shows the details only: my balance stays at 102.50, and a direct grab gets
		// a code other than 100.
		assertEquals("102.50", balance(me));
		assertEquals(103, code(PacketDataManager.robPacket(me, "0", id)));
	}

	private static String texts(Activity activity) {
		return Backend.texts(activity).toString();
	}

	@Test
	public void transfersToFriendAndKeepsRecords() throws Exception {
		BaseChatActivity chat = openChat(0, new TransferParaModel(friend, "小红", friendLogin, "0"));
		Activity transfer = more(chat, 3, UserTransferActivity.class);
		phone.run(1000);
		// The transfer page shows the friend's login name.
		assertTrue(texts(transfer), texts(transfer).contains(friendLogin));
		tap(transfer, R.id.tv_transfer_sure);
		toast(R.string.input_transfer_money);
		type(transfer, R.id.et_transfer_money, "500");
		tap(transfer, R.id.tv_transfer_sure);
		// 500 is more than the balance and is refused with error_balance_no.
		toast(R.string.error_balance_no);
		type(transfer, R.id.et_transfer_money, "12.5");
		type(transfer, R.id.et_transfer_memo, "饭钱");
		// A transfer is accepted without the password dialog, unlike a packet.
		tap(transfer, R.id.tv_transfer_sure);
		toast(R.string.transfer_su);
		back(chat, transfer);
		assertEquals("87.50", balance(me));
		// The friend started at 0.00, so the whole 12.50 shows there.
		assertEquals("12.50", balance(friend));
		Message message = friendReceives();
		assertNotNull("the friend hears of the transfer", message);
		// The app announces the transfer to the friend with a type 3 message carrying the memo.
		assertEquals("3", message.getProperty("msgMediaType"));
		assertTrue(message.getBody(), message.getBody().contains("饭钱"));

		Activity records = phone.start(new Intent(app, UserTransferRecordListActivity.class));
		phone.run(1500);
		// The texts come as a list joined with ", ", so the amount and the memo are two
		// neighbouring texts in the record row.
		assertTrue(texts(records), texts(records).contains("-12.50, 饭钱"));
		ListView list = find(records);
		int row = list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Activity info = phone.runUntil(UserTransferRecordInfoActivity.class, 5000);
		phone.run(1000);
		assertTrue(texts(info), texts(info).contains("小红") && texts(info).contains("饭钱"));
		info.finish();
		phone.run(300);
		// The long press goes straight to the list's listener, with no row view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		phone.run(1500);
		toast(R.string.del_su);
		// After the deletion my record list answers with 101, while the friend's list still
		// answers 100, so only my side was deleted.
		assertEquals(101, code(ChatDataManager.getTransferRecordList(me, "", 1)));
		assertEquals(100, code(ChatDataManager.getTransferRecordList(friend, "", 1)));
	}

	@Test
	public void walletShowsBalanceAndFlowKeptCurrentByPush() throws Exception {
		final List<String> pushed = new ArrayList<>();
		// Collects the "balance" of every balance broadcast the app sends while the test runs.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				pushed.add(intent.getStringExtra("balance"));
			}
		}, new IntentFilter("action_update_balance"));
		Activity main = phone.top();
		((RadioButton) ((ViewGroup) main.findViewById(com.albetia.hhbaseutils.R.id.hh_rg_main)).getChildAt(3)).performClick();
		phone.run(1000);
		tap(main, R.id.tv_user_wallet);
		Activity wallet = phone.runUntil(UserWalletActivity.class, 5000);
		phone.run(1000);
		assertEquals("100.00", ((TextView) wallet.findViewById(R.id.tv_group_balance)).getText().toString());
		recharge(friend, "10");
		// The friend is recharged and transfers 4 to me over HTTP, so the pushed balance should
		// become 104.00.
		assertEquals(100, code(ChatDataManager.addTransferAccount(friend, me, "4", "")));
		// Waits at most 50 × 200 ms for that push.
		for (int i = 0; i < 50 && !pushed.contains("104.00"); i++) {
			phone.run(200);
		}
		assertTrue("the balance push reaches the app: " + pushed, pushed.contains("104.00"));
		tap(wallet, R.id.tv_capital_flow);
		Activity flow = phone.runUntil(UserCapitalListActivity.class, 5000);
		phone.run(1000);
		// The capital flow lists both the transfer received and the recharge card top-up.
		assertTrue(texts(flow), texts(flow).contains("收到小红的转账") && texts(flow).contains("+4.00") && texts(flow).contains("充值卡充值"));
	}

	@Test
	public void rechargesWithCode() throws Exception {
		Activity wallet = phone.start(new Intent(app, UserWalletActivity.class));
		phone.run(1000);
		tap(wallet, R.id.tv_recharge);
		Activity recharge = phone.runUntil(UserRechangeActivity.class, 5000);
		tap(recharge, R.id.tv_recharge_sure);
		toast(R.string.empty_recharge_num);
		type(recharge, R.id.et_recharge_num, "NOSUCHCARD");
		tap(recharge, R.id.tv_recharge_sure);
		// A code that is no card is refused with recharge_pwd_error.
		toast(R.string.recharge_pwd_error);
		assertEquals(100, code(Backend.admin("admin_addrechargecard", "code", "R" + me, "amount", "20")));
		type(recharge, R.id.et_recharge_num, "R" + me);
		tap(recharge, R.id.tv_recharge_sure);
		toast(R.string.recharge_su);
		// 20 added to the 100.00 from setUp shows as 120.00 once the result is back on the wallet
		// screen.
		back(wallet, recharge);
		assertEquals("120.00", ((TextView) wallet.findViewById(R.id.tv_group_balance)).getText().toString());
		// A card is good once.
		assertEquals(105, code(UserWalletDataManager.addRecharge(friend, "R" + me)));
	}

	@Test
	public void addsAccountAndWithdraws() throws Exception {
		// The account list is opened with "center" set to true.
		Activity accounts = phone.start(new Intent(app, UserAccountListActivity.class).putExtra("center", true));
		phone.run(1000);
		tap(accounts, com.albetia.hhbaseutils.R.id.hh_tv_top_more);
		Activity add = phone.runUntil(UserAccountAddActivity.class, 5000);
		tap(add, R.id.tv_extract_get_code);
		toast(R.string.get_verify_code_su);
		type(add, R.id.et_extract_account, "xm@alipay.example");
		type(add, R.id.et_extract_holder, "王小明");
		tap(add, R.id.tv_extract_add);
		toast(R.string.input_verify_code);
		// Always a wrong code: 000000, or 111111 when the real code happens to be 000000.
		type(add, R.id.et_extract_verify_code, "000000".equals(Backend.smsCode(myPhone)) ? "111111" : "000000");
		tap(add, R.id.tv_extract_add);
		toast(R.string.verify_code_error);
		type(add, R.id.et_extract_verify_code, Backend.smsCode(myPhone));
		tap(add, R.id.tv_extract_add);
		toast(R.string.add_su);
		back(accounts, add);
		assertTrue(texts(accounts), texts(accounts).contains("xm@alipay.example"));

		Activity wallet = phone.start(new Intent(app, UserWalletActivity.class));
		phone.run(1000);
		tap(wallet, R.id.tv_extract);
		Activity extract = phone.runUntil(UserExtractActivity.class, 5000);
		phone.run(1000);
		assertTrue(texts(extract), texts(extract).contains("100.00"));
		tap(extract, R.id.tv_extract_submit);
		toast(R.string.input_extract_money);
		type(extract, R.id.et_extract_money, "50");
		type(extract, R.id.et_extract_pwd, "123456");
		tap(extract, R.id.tv_extract_submit);
		// 50 is refused with error_extract_money_100 even with the right password.
		toast(R.string.error_extract_money_100);
		type(extract, R.id.et_extract_money, "100");
		type(extract, R.id.et_extract_pwd, "111111");
		tap(extract, R.id.tv_extract_submit);
		toast(R.string.error_extract_pwd_error);
		type(extract, R.id.et_extract_pwd, "123456");
		tap(extract, R.id.tv_extract_submit);
		toast(R.string.submit_su);
		back(wallet, extract);
		// Withdrawing 100 takes the whole 100.00 balance.
		assertEquals("0.00", ((TextView) wallet.findViewById(R.id.tv_group_balance)).getText().toString());
		// The account's swipe menu deletes it, after a confirmation.
		ListView list = find(accounts);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		AppDriver.withText(row, app.getString(R.string.del)).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		phone.run(1500);
		toast(R.string.del_su);
		// After the deletion the account list answers with 101 instead of 100.
		assertEquals(101, code(UserWalletDataManager.getAccountList(me)));
	}

	private static ListView find(Activity activity) {
		// The first ListView found under the window's decor view.
		return (ListView) find(activity.getWindow().getDecorView(), ListView.class);
	}
}
