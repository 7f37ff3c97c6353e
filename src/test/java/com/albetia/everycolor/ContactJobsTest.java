/*
 * Exercises the contact side of the app under Robolectric: registering users, searching for and
 * adding friends, accepting requests, the letter-indexed contact list, a friend's page and album,
 * remarks, customer service and the QR card. Each test registers its own users through the data
 * layer and logs the app in as one of them. Where the other side must react, the test opens that
 * user's own XMPP connection to send or collect control messages. Some outcomes are read back from
 * the server through the same data calls the app uses. Native graphics mode is on, so bitmaps such
 * as the QR card carry real pixels that can be written and scanned.
 */
package com.albetia.everycolor;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.everycolor.chat.ui.BaseChatActivity;
import com.albetia.everycolor.chat.ui.ChatSettingActivity;
import com.albetia.everycolor.data.ContactsDataManager;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.ui.BaseRemarkSettingActivity;
import com.albetia.everycolor.ui.CAddFriendActivity;
import com.albetia.everycolor.ui.CAddFriendRemarksActivity;
import com.albetia.everycolor.ui.CFriendAlbumListActivity;
import com.albetia.everycolor.ui.CFriendInfoActivity;
import com.albetia.everycolor.ui.CFriendStrangerInfoActivity;
import com.albetia.everycolor.ui.CNewFriendListActivity;
import com.albetia.everycolor.ui.CustomerServiceListActivity;
import com.albetia.everycolor.ui.UserBarCodeActivity;
import com.albetia.everycolor.utils.QRCode;
import com.albetia.hhbaseutils.HHWebDataUtils;
import com.albetia.hhbaseutils.view.letterview.HHLetterListView;
import com.brinonex.yaboshequ.R;
import com.google.zxing.client.android.CaptureActivity;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find, add and accept friends, the contact list, a friend's page, remarks, the QR card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactJobsTest {
	private final AppDriver phone = new AppDriver();
	/**
	 * The other user's XMPP connection, set by inbox and closed in tearDown when a test opened
	 * one.
	 */
	private XMPPConnection other;

	@Before
	public void setUp() {
		Backend.newDevice();
	}

	@After
	public void tearDown() {
		// The customer-service setting is reset to an empty value after every test, so a value set
		// by one test does not reach the next.
		Backend.admin("admin_setdata", "key", "customer_service", "value", "");
		if (other != null) {
			other.disconnect();
		}
	}

	/** A registered user: [phone, login_name, user_id]. */
	private static String[] user(String nick) throws Exception {
		String phone = Backend.newPhone();
		String login = Backend.register(phone, nick, "secret1");
		// Searching by phone with an empty caller id returns the new user's id under result.
		String json = ContactsDataManager.getAddFriendSearchList(RuntimeEnvironment.getApplication(), "", phone);
		return new String[] { phone, login, new JSONObject(json).getJSONObject("result").getString("user_id") };
	}

	/** The other user's phone: an XMPP client that keeps the chat messages that reach it. */
	private List<Message> inbox(String login) throws Exception {
		other = Backend.xmppPhone(login, "secret1");
		// Copy-on-write, since the listener adds from Smack's thread while the test reads.
		final List<Message> inbox = new CopyOnWriteArrayList<>();
		other.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				// The filter lets only chat messages through, so every packet that arrives here is
				// a Message.
				inbox.add((Message) packet);
			}
		}, new MessageTypeFilter(Message.Type.chat));
		return inbox;
	}

	private Activity contactsTab(Activity main) throws Exception {
		// Clicks the main screen's view with id 2, which the test takes as the contacts tab, and
		// returns the same activity so calls can chain.
		main.findViewById(2).performClick();
		phone.run(1500);
		return main;
	}

	@Test
	public void findAndAddFriend() throws Exception {
		String[] me = user("小明"), friend = user("小红");
		List<Message> inbox = inbox(friend[1]);
		Activity main = contactsTab(Backend.login(phone, me[0], "secret1"));
		main.findViewById(R.id.ll_contacts_new_friend).performClick();
		Activity requests = phone.runUntil(CNewFriendListActivity.class, 5000);
		requests.findViewById(R.id.hh_tv_top_more).performClick();
		Activity add = phone.runUntil(CAddFriendActivity.class, 5000);
		EditText search = add.findViewById(R.id.et_friend_search);
		// A blank keyword must show a toast and keep the add screen on top.
		search.setText("  ");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		phone.run(300);
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertTrue(phone.top() instanceof CAddFriendActivity);
		// A number with no account still opens the stranger page, which then shows the no-data
		// text.
		search.setText("13000000000");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Activity nobody = phone.runUntil(CFriendStrangerInfoActivity.class, 5000);
		phone.run(1500);
		assertTrue(Backend.texts(nobody).toString(), Backend.texts(nobody).contains("暂无数据"));
		nobody.finish();
		// Once the empty page is closed, searching by the friend's phone finds the friend.
		search.setText(friend[0]);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		phone.run(300);
		Activity info = phone.runUntil(CFriendStrangerInfoActivity.class, 5000);
		phone.run(1500);
		assertTrue(Backend.texts(info).contains("小红"));
		info.findViewById(R.id.tv_friend_oper).performClick();
		Activity remarks = phone.runUntil(CAddFriendRemarksActivity.class, 5000);
		((EditText) remarks.findViewById(R.id.et_remark_content)).setText("我是小明");
		// Submitting the remark sends the request; the friend's request list on the server must
		// then hold the remark and my id.
		remarks.findViewById(R.id.tv_sure).performClick();
		phone.run(2500);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		String asked = ContactsDataManager.getUserFriendList(main, friend[2], "", "2");
		assertTrue(asked, asked.contains("我是小明") && asked.contains(me[2]));
		assertEquals(1, inbox.size());
		// The friend's connection gets exactly one control message, of type 51, whose body names
		// the asker.
		assertEquals("51", inbox.get(0).getProperty("type"));
		assertEquals("小明请求添加你为好友", inbox.get(0).getBody());
		// The friend's acceptance is played by writing the relation and then sending type 52,
		// after which my contact list shows the friend.
		ContactsDataManager.editFriendsRelation(friend[2], me[2], "1", "");
		tell(me[1], "52", "小红同意了你的好友请求");
		phone.run(2000);
		assertTrue(Backend.texts(main).contains("小红"));
	}

	/** The other user's app sends a control message (RequestMsgManager.sendApplyFriendMsg). */
	private void tell(String login, String type, String body) throws Exception {
		// Addressed to the bare login@localhost, with the message kind in the type property and
		// the text in the body.
		Message msg = new Message(login + "@localhost", Message.Type.chat);
		msg.setProperty("type", type);
		msg.setBody(body);
		other.sendPacket(msg);
	}

	/** Two users who are friends already, through the app's own data calls. */
	private static void befriend(String[] a, String[] b) {
		// Both directions are written with "1", and each must answer 100.
		assertEquals(100, JsonParse.getResponceCode(ContactsDataManager.editFriendsRelation(a[2], b[2], "1", "")));
		assertEquals(100, JsonParse.getResponceCode(ContactsDataManager.editFriendsRelation(b[2], a[2], "1", "")));
	}

	@Test
	public void acceptRequest() throws Exception {
		String[] me = user("小明"), friend = user("小红");
		List<Message> inbox = inbox(friend[1]);
		Activity main = contactsTab(Backend.login(phone, me[0], "secret1"));
		// The friend's side is played by writing its relation with a remark and then sending the
		// type 51 message.
		ContactsDataManager.editFriendsRelation(friend[2], me[2], "1", "我是小红");
		tell(me[1], "51", "小红请求添加你为好友");
		phone.run(1500);
		NotificationManager notices = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notice = shadowOf(notices).getAllNotifications().get(0);
		assertEquals("小红请求添加你为好友", shadowOf(notice).getContentText());
		// The notification's saved intent is started directly, and it must open the new-friends
		// list.
		Activity requests = phone.start(shadowOf(notice.contentIntent).getSavedIntent());
		assertTrue(requests instanceof CNewFriendListActivity);
		phone.run(1500);
		assertTrue(Backend.texts(requests).containsAll(Arrays.asList("小红", "我是小红", "同意")));
		// The row's operation button accepts the request; the row then shows the added text, and
		// the friend receives type 52.
		requests.findViewById(R.id.tv_friend_oper).performClick();
		phone.run(2500);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(Backend.texts(requests).contains("已添加"));
		assertEquals("52", inbox.get(0).getProperty("type"));
		assertEquals("小明同意了你的好友请求", inbox.get(0).getBody());
		assertTrue(ContactsDataManager.getUserFriendList(main, friend[2], "", "1").contains(me[2]));
		requests.finish();
		phone.run(1000);
		assertTrue(Backend.texts(main).contains("小红"));
		// Touching X on the index bar must make the big letter overlay visible.
		touch(main.findViewById(R.id.hh_lv_index), "X");
		assertEquals(View.VISIBLE, main.findViewById(R.id.hh_tv_main_index).getVisibility());
		// thirty more asks fill a page: scrolling to the end of the list shows no row twice
		for (int i = 0; i < 30; i++) {
			// Each ask comes from a newly registered user writing "1" toward me with a greeting
			// remark.
			ContactsDataManager.editFriendsRelation(user("问" + i)[2], me[2], "1", "你好");
		}
		main.findViewById(R.id.ll_contacts_new_friend).performClick();
		CNewFriendListActivity all = (CNewFriendListActivity) phone.runUntil(CNewFriendListActivity.class, 5000);
		phone.run(1500);
		assertEquals(30, all.getPageDataList().size());
		// Selecting the last row and reporting an idle scroll is what asks the list for the next
		// page; the size must stay 30, so no row is loaded twice.
		all.getPageListView().setSelection(all.getPageListView().getCount() - 1);
		phone.run(300);
		all.onScrollStateChanged(all.getPageListView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		phone.run(1500);
		assertEquals(30, all.getPageDataList().size());
	}

	@Test
	public void contactListAndFriendPage() throws Exception {
		String[] me = user("小明"), red = user("小红"), zhang = user("张三"), bob = user("bob");
		befriend(me, red);
		befriend(me, zhang);
		befriend(me, bob);
		File png = File.createTempFile("photo", ".png");
		ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", png);
		// One album image is uploaded for the first friend with a multipart post, and the reply
		// code must be 100.
		assertEquals(100, JsonParse.getResponceCode(HHWebDataUtils.sendPostRequest_B_D("http://api.appserver.example/adduseralbum",
				Collections.singletonMap("user_id", red[2]), Collections.singletonMap("image_0", png.getPath()))));
		Activity main = contactsTab(Backend.login(phone, me[0], "secret1"));
		List<String> texts = Backend.texts(main);
		// The names must appear with their section letters in this order: bob under B, then the X
		// and Z sections.
		assertTrue(texts.toString(), Collections.indexOfSubList(texts, Arrays.asList("B", "bob", "X", "小红", "Z", "张三")) >= 0);
		HHLetterListView index = main.findViewById(R.id.hh_lv_index);
		TextView letter = main.findViewById(R.id.hh_tv_main_index);
		// Q holds no friend, so touching it leaves the overlay hidden; Z holds one, so touching it
		// shows that letter.
		touch(index, "Q");
		assertEquals(View.GONE, letter.getVisibility());
		touch(index, "Z");
		assertEquals(View.VISIBLE, letter.getVisibility());
		assertEquals("Z", letter.getText().toString());
		ListView list = main.findViewById(R.id.hh_lv_city);
		// The position after the headers plus one is the second contact row, which the test
		// expects to be the friend with the album.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Activity page = phone.runUntil(CFriendInfoActivity.class, 5000);
		phone.run(1500);
		assertTrue(Backend.texts(page).containsAll(Arrays.asList("小红", "发消息")));
		// The page's album grid and the album list each hold the single uploaded image.
		assertEquals(1, ((GridView) page.findViewById(R.id.gv_friend_album)).getAdapter().getCount());
		page.findViewById(R.id.ll_friend_album).performClick();
		Activity album = phone.runUntil(CFriendAlbumListActivity.class, 5000);
		phone.run(1500);
		assertEquals(1, ((CFriendAlbumListActivity) album).getPageDataList().size());
		album.finish();
		phone.run(300);
		// The page's operation button starts a chat titled with the friend's name.
		page.findViewById(R.id.tv_friend_oper).performClick();
		assertTrue(phone.runUntil(BaseChatActivity.class, 5000) instanceof BaseChatActivity);
		assertTrue(Backend.texts(phone.top()).contains("小红"));
	}

	private void touch(View view, String letter) throws Exception {
		// The index bar is split into 27 equal slots, A to Z and then #, and the touch goes to the
		// middle of the letter's slot. For Z, at index 25 on a 540-pixel bar, y is 25.5 × 540 / 27
		// = 510. A letter not in the string gives index -1 and a point above the bar.
		float y = ("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(letter) + 0.5f) * view.getHeight() / 27f;
		// A down and then an up at the bar's horizontal middle, followed by 200 ms for the overlay
		// to update.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.getWidth() / 2f, y, 0));
		phone.run(200);
	}

	@Test
	public void setFriendRemark() throws Exception {
		String[] me = user("小明"), friend = user("小红");
		befriend(me, friend);
		Activity main = contactsTab(Backend.login(phone, me[0], "secret1"));
		ListView list = main.findViewById(R.id.hh_lv_city);
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		phone.runUntil(CFriendInfoActivity.class, 5000);
		phone.run(1500);
		phone.top().findViewById(R.id.tv_friend_oper).performClick();
		Activity chat = phone.runUntil(BaseChatActivity.class, 5000);
		chat.findViewById(R.id.hh_tv_top_more).performClick();
		Activity settings = phone.runUntil(ChatSettingActivity.class, 5000);
		settings.findViewById(R.id.tv_set_remark).performClick();
		Activity remark = phone.runUntil(BaseRemarkSettingActivity.class, 5000);
		EditText field = remark.findViewById(R.id.et_user_info);
		// A blank remark shows a toast and saves nothing.
		field.setText(" ");
		remark.findViewById(R.id.tv_sure).performClick();
		phone.run(300);
		assertEquals("请输入备注", ShadowToast.getTextOfLatestToast());
		field.setText("红红");
		remark.findViewById(R.id.tv_sure).performClick();
		phone.run(2000);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		// A saved remark shows in the open chat, in the contact list and in the server's friend
		// list.
		assertTrue(Backend.texts(chat).contains("红红"));
		assertTrue(Backend.texts(main).contains("红红"));
		assertTrue(ContactsDataManager.getUserFriendList(main, me[2], "", "1").contains("红红"));
	}

	@Test
	public void customerServiceLeadsToChat() throws Exception {
		String[] me = user("小明"), service = user("客服小美");
		// The service account is picked out by its phone number in the admin setting.
		Backend.admin("admin_setdata", "key", "customer_service", "value", service[0]);
		Activity main = Backend.login(phone, me[0], "secret1");
		// The main screen's view with id 4 is clicked to reach the page that holds the
		// customer-service entry.
		main.findViewById(4).performClick();
		phone.run(1000);
		main.findViewById(R.id.tv_user_system_custom).performClick();
		Activity services = phone.runUntil(CustomerServiceListActivity.class, 5000);
		phone.run(1500);
		assertTrue(Backend.texts(services).contains("客服小美"));
		ListView list = ((CustomerServiceListActivity) services).getPageListView();
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Activity chat = phone.runUntil(BaseChatActivity.class, 5000);
		assertTrue(Backend.texts(chat).contains("客服小美"));
		chat.findViewById(R.id.hh_tv_top_more).performClick();
		phone.runUntil(ChatSettingActivity.class, 5000).findViewById(R.id.tv_set_remark).performClick();
		Activity remark = phone.runUntil(BaseRemarkSettingActivity.class, 5000);
		((EditText) remark.findViewById(R.id.et_user_info)).setText("小美");
		remark.findViewById(R.id.tv_sure).performClick();
		phone.run(1500);
		// The service user is not a friend, so setting a remark fails with a toast.
		assertEquals("对方不是你的好友", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void qrCardAndScan() throws Exception {
		String[] me = user("小明");
		Activity main = contactsTab(Backend.login(phone, me[0], "secret1"));
		main.findViewById(4).performClick();
		phone.run(1000);
		main.findViewById(R.id.tv_user_qr_code).performClick();
		Activity card = phone.runUntil(UserBarCodeActivity.class, 5000);
		phone.run(1500);
		// The card's image is read back as a bitmap to feed the scanner.
		Bitmap code = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.img_user_barcode)).getDrawable()).getBitmap();
		card.finish();
		main.findViewById(R.id.ll_contacts_new_friend).performClick();
		phone.runUntil(CNewFriendListActivity.class, 5000).findViewById(R.id.hh_tv_top_more).performClick();
		Activity add = phone.runUntil(CAddFriendActivity.class, 5000);
		// Scanning my own card opens a friend page showing my nickname and login.
		assertTrue(scan(add, code) instanceof CFriendInfoActivity);
		phone.run(1500);
		assertTrue(Backend.texts(phone.top()).containsAll(Arrays.asList("小明", "账号：" + me[1])));
		phone.top().finish();
		// A code holding plain text opens the text result screen with that text.
		Activity result = scan(add, QRCode.Create2DCode("你好，彩友"));
		assertTrue(result instanceof BaseTextResultActivity);
		assertTrue(Backend.texts(result).contains("你好，彩友"));
	}

	/** Scans a code from the add-friend screen, its picture picked from the gallery; returns the screen it opens. */
	private Activity scan(Activity add, Bitmap code) throws Exception {
		// The bitmap is saved as lossless PNG so the scanner decodes the same pixels.
		File file = File.createTempFile("code", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			code.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		add.findViewById(R.id.ll_friend_scan).performClick();
		Activity capture = phone.runUntil(CaptureActivity.class, 5000);
		((ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
		shadowOf(capture).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)));
		phone.run(500);
		// Returns whatever is on top after 500 ms, which callers then check.
		return phone.top();
	}
}
