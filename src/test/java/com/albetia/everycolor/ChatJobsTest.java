/*
 * Exercises one-to-one chat end to end under Robolectric. Each test gets a fresh device and two
 * newly registered accounts made friends through the data calls. The app is logged in as one
 * account, and a raw Smack connection is logged in as the other. The app is driven through
 * AppDriver's start, run and top calls, while the friend's connection both injects messages shaped
 * like the app's own and collects what the app sends. Results are checked in three places: the
 * packets the friend gets, the rows in the local message and recent-chat tables, and the texts
 * shown on screen.
 */
package com.albetia.everycolor;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.albetia.everycolor.chat.manager.ConnectionManager;
import com.albetia.everycolor.chat.manager.DbManager;
import com.albetia.everycolor.chat.model.BCMessage;
import com.albetia.everycolor.chat.model.MsgLastModel;
import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.chat.model.UserSetModel;
import com.albetia.everycolor.chat.service.MessageReceiveService;
import com.albetia.everycolor.chat.smack.packet.Sync;
import com.albetia.everycolor.chat.table.TableLastMsg;
import com.albetia.everycolor.chat.table.TableUserSet;
import com.albetia.everycolor.chat.ui.BaseChatActivity;
import com.albetia.everycolor.chat.ui.ChatRecordListActivity;
import com.albetia.everycolor.chat.ui.ChatSearchListActivity;
import com.albetia.everycolor.chat.ui.ChatSettingActivity;
import com.albetia.everycolor.chat.view.BaseChatRowImage;
import com.albetia.everycolor.ui.RecorderVideoActivity;
import com.albetia.everycolor.data.ContactsDataManager;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.brinonex.yaboshequ.R;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One-to-one chat over XMPP between the app's account and a friend on a plain Smack client. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
	/**
	 * Drives the app's activities; JUnit makes a new test instance per test, so each test gets its
	 * own driver.
	 */
	private final AppDriver phone = new AppDriver();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * me and friend hold backend user ids; myLogin and friendLogin hold login names, which form
	 * the XMPP addresses.
	 */
	private String me, myLogin, friend, friendLogin;
	private XMPPConnection friendPhone;
	/**
	 * Keeps only chat-type messages that reach the friend, so friendReceives never sees groupchat
	 * packets.
	 */
	private PacketCollector friendInbox;

	@Before
	public void setUp() throws Exception {
		// Backend.newDevice runs first so the registrations and login below start from its fresh
		// state.
		Backend.newDevice();
		String myPhone = Backend.newPhone(), friendPhoneNo = Backend.newPhone();
		myLogin = Backend.register(myPhone, "小明", "pass123");
		friendLogin = Backend.register(friendPhoneNo, "小红", "pass456");
		Backend.login(phone, myPhone, "pass123");
		// The logged-in user's id is read back from the app, so it matches what the app itself
		// puts in senderID.
		me = UserInfoUtils.getUserID(app);
		// Searching by the friend's login name with the caller's id yields the friend's user_id
		// under result.
		friend = new JSONObject(ContactsDataManager.getAddFriendSearchList(app, me, friendLogin))
				.getJSONObject("result").getString("user_id");
		// Relations are written in both directions, "1" from me and "2" from the friend; each call
		// must answer code 100 or setup fails.
		assertEquals(100, code(ContactsDataManager.editFriendsRelation(me, friend, "1", "")));
		assertEquals(100, code(ContactsDataManager.editFriendsRelation(friend, me, "2", "")));
		// Opened after the relations exist; the collector is created at once so no message sent
		// later is missed.
		friendPhone = Backend.xmppPhone(friendLogin, "pass456");
		friendInbox = friendPhone.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		// Gives the app time after login before any test step runs.
		phone.run(1500);
	}

	@After
	public void tearDown() {
		// Only the friend's raw connection is closed here; the app side is left to the driver and
		// the next setUp.
		friendPhone.disconnect();
	}

	/**
	 * Reads the integer code field of a JSON reply; throws if the reply is not JSON or lacks code.
	 */
	private static int code(String json) throws Exception {
		return new JSONObject(json).getInt("code");
	}

	/** Opens the chat with the friend as the friend's page does. */
	private BaseChatActivity openChat() throws Exception {
		Intent intent = new Intent(app, BaseChatActivity.class);
		// Chat type 0 and a model of friend id, nickname, login and "0" are what the chat screen
		// reads to address the conversation.
		intent.putExtra("chat_type", 0);
		intent.putExtra("model", new TransferParaModel(friend, "小红", friendLogin, "0"));
		phone.start(intent);
		phone.run(500);
		// The cast assumes the chat screen is on top after 500 ms.
		return (BaseChatActivity) phone.top();
	}

	/**
	 * Sets the input text, then clicks send as a user would; nothing is awaited, so callers run
	 * the app or poll afterwards.
	 */
	private void type(Activity chat, String text) throws Exception {
		((EditText) chat.findViewById(R.id.et_msg)).setText(text);
		chat.findViewById(R.id.tv_send_msg).performClick();
	}

	/**
	 * Polls the collector up to 100 times and runs the app 100 ms between empty polls, so a
	 * message has about ten seconds of app time to arrive; returns null if none does.
	 */
	private Message friendReceives() throws Exception {
		for (int i = 0; i < 100; i++) {
			Message message = (Message) friendInbox.pollResult();
			if (message != null) {
				return message;
			}
			phone.run(100);
		}
		return null;
	}

	/** The friend's phone sends what the app's own sender sends. */
	private String friendSends(String type, String mediaType, String body) throws Exception {
		// Goes to the app's full address with the Smack resource; any type other than "groupchat"
		// is sent as chat.
		Message message = new Message(myLogin + "@localhost/Smack", type.equals("groupchat") ? Message.Type.groupchat : Message.Type.chat);
		// A nanosecond stamp gives each injected message its own id, which callers compare with
		// stored rows.
		String msgID = System.nanoTime() + "";
		message.setProperty("msgID", msgID);
		message.setProperty("senderID", friend);
		message.setProperty("senderNickName", "小红");
		message.setProperty("senderSex", "1");
		message.setProperty("msgMediaType", mediaType);
		message.setProperty("sendTimeSpan", System.currentTimeMillis() + "");
		message.setBody(body);
		friendPhone.sendPacket(message);
		// 1500 ms lets the app's receiving side store, list and notify before the caller checks.
		phone.run(1500);
		return msgID;
	}

	/** The network goes away or comes back, as Android tells the app. */
	private void network(boolean on) throws Exception {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi NetworkInfo marks the network as up; null means there is no active
		// network.
		shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		// The broadcast is what lets the app's connectivity receivers react to the changed shadow
		// state.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		phone.run(1500);
	}

	/** The first shown view with that id under a view, or null. */
	private static View shown(View view, int id) {
		// A view that is not VISIBLE hides its whole subtree, so a VISIBLE child under a GONE
		// parent is not found.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		// Searches depth-first with children in order; the first match wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = shown(((ViewGroup) view).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the sure button of the dialog on top. */
	private void confirm() throws Exception {
		// Assumes the latest dialog holds the app's sure button; it throws if there is no dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		phone.run(1000);
	}

	private List<BCMessage> stored() {
		// Offset 0 and Integer.MAX_VALUE as the count fetch every stored message between the two
		// users.
		return DbManager.getInstance().getMsgList(me, friend, 0, Integer.MAX_VALUE);
	}

	@Test
	public void textReachesFriendAndIsStored() throws Exception {
		BaseChatActivity chat = openChat();
		// An empty message is not sent: it yields the input-content toast and stores nothing.
		type(chat, "");
		assertEquals(app.getString(R.string.input_content), ShadowToast.getTextOfLatestToast());
		assertEquals(0, stored().size());
		type(chat, "你好");
		Message message = friendReceives();
		assertNotNull("the friend gets the message", message);
		assertEquals("你好", message.getBody());
		assertEquals(me, message.getProperty("senderID"));
		assertEquals("小明", message.getProperty("senderNickName"));
		assertEquals("0", message.getProperty("msgMediaType"));
		// The send time must be within a minute of now, which allows for clock drift but rejects a
		// missing or zero stamp.
		assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong((String) message.getProperty("sendTimeSpan"))) < 60000);
		List<BCMessage> rows = stored();
		assertEquals(1, rows.size());
		// The stored row carries the same msgID the friend got, and send state 0 is the state this
		// test takes as sent.
		assertEquals(message.getProperty("msgID"), rows.get(0).getMsgID());
		assertEquals(0, rows.get(0).getSendState());
		// The recent-chat list puts this conversation first, keyed by the friend's id and showing
		// the latest text.
		List<MsgLastModel> recent = TableLastMsg.getInstance().getLastMsgList(me);
		assertEquals(friend, recent.get(0).getOperID());
		assertEquals("你好", recent.get(0).getContent());
		assertTrue(Backend.texts(chat).contains("你好"));
	}

	@Test
	public void friendsMessageIsNotifiedAndOpensTheChat() throws Exception {
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		String msgID = friendSends("chat", "0", "在吗");
		assertEquals(1, TableLastMsg.getInstance().getLastMsgList(me).get(0).getUnreadCount()); // counted before stored() marks it read
		// The received message is stored under the id the friend gave it.
		assertEquals(msgID, stored().get(0).getMsgID());
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("在吗", shadowOf(notification).getContentText());
		// Sending the content intent as the system would must bring up the chat screen within 5000
		// ms.
		notification.contentIntent.send();
		Activity chat = phone.runUntil(BaseChatActivity.class, 5000);
		assertTrue(chat instanceof BaseChatActivity);
		phone.run(500);
		assertTrue(Backend.texts(chat).contains("在吗"));
		// in the open chat the next one is shown at once, and no notification comes
		notifications.cancelAll();
		friendSends("chat", "0", "今晚一起吃饭");
		assertTrue(Backend.texts(chat).contains("今晚一起吃饭"));
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
		// a group message that the room sends to me is no one-to-one message
		friendSends("groupchat", "0", "群里的话");
		// Two rows means the groupchat-type packet was not stored with this chat.
		assertEquals(2, stored().size());
	}

	@Test
	public void quietPeriodThatBeginsAfterAMessageHoldsTheNext() throws Exception {
		Calendar now = Calendar.getInstance();
		// Waits until the seconds are at most 40 and the time is no later than 23:57. This keeps
		// the quiet start one minute ahead within today and lets the first message land before
		// that minute. For example, at 14:30:45 it waits until 14:31:00, and the quiet period then
		// runs from 14:32 to 23:59.
		while (now.get(Calendar.SECOND) > 40 || now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) > 23 * 60 + 57) {
			Thread.sleep(1000);
			now = Calendar.getInstance();
		}
		// quiet from the next minute to the end of the day, set as the do-not-disturb page stores it
		now.add(Calendar.MINUTE, 1);
		HashMap<Integer, UserSetModel> quiet = new HashMap<>();
		// Key 0 with flag 1 and HH:mm times; the format gives two-digit fields, such as "14:32".
		quiet.put(0, new UserSetModel(1, String.format("%tH:%<tM", now), "23:59"));
		TableUserSet.getInstance().saveUserSet(me, quiet);
		// Raised after the row is saved so the receiving service sees the settings as changed.
		MessageReceiveService.isChange = true;
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		friendSends("chat", "0", "还没到免打扰");
		// Before the quiet minute, the message notifies once.
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		notifications.cancelAll();
		// Sleeps until one second past the start of the quiet minute. The millis are rounded down
		// to a whole minute and 1000 is added, so with a start of 14:32 it wakes at 14:32:01;
		// max(0, …) covers the case where that moment has already passed.
		Thread.sleep(Math.max(0, now.getTimeInMillis() / 60000 * 60000 + 1000 - System.currentTimeMillis()));
		friendSends("chat", "0", "免打扰时来的");
		assertEquals(2, stored().size());
		// Inside the quiet period the message is still stored, but nothing is notified.
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void failedMessageIsResentOnce() throws Exception {
		BaseChatActivity chat = openChat();
		// The network is taken down before typing so that the send fails.
		network(false);
		type(chat, "断网时写的");
		phone.run(1500);
		// Send state 1 is the failed state on the row.
		assertEquals(1, stored().get(0).getSendState());
		assertNull(friendInbox.pollResult());
		// The failure marker is looked up only among shown views, since rows may hold it hidden.
		View failed = shown(chat.getWindow().getDecorView(), R.id.tv_chat_send_faild);
		assertNotNull("the row shows the failure", failed);
		network(true);
		// The marker is clicked only after the network returns; confirm then taps the dialog that
		// asks to resend.
		failed.performClick();
		confirm();
		Message message = friendReceives();
		assertEquals("断网时写的", message.getBody());
		phone.run(1500);
		// A second poll after more app time must find nothing, so the message went out once.
		assertNull("sent once", friendInbox.pollResult());
		assertEquals(0, stored().get(0).getSendState());
		// After success the marker is hidden again.
		assertNull(shown(chat.getWindow().getDecorView(), R.id.tv_chat_send_faild));
	}

	@Test
	public void recentListCountsOpensAndDeletes() throws Exception {
		friendSends("chat", "0", "第一条");
		friendSends("chat", "0", "第二条");
		// With no chat opened, the top activity is the main screen holding the recent list.
		Activity main = phone.top();
		ListView recent = main.findViewById(R.id.listview);
		List<String> texts = Backend.texts(main);
		// The row must show the friend's name, the last text and an unread count of 2; the list's
		// texts become the failure message.
		assertTrue(texts.toString(), texts.contains("小红") && texts.contains("第二条") && texts.contains("2"));
		// The first row after the header views is clicked, because list positions count headers.
		recent.performItemClick(recent.getChildAt(recent.getHeaderViewsCount()), recent.getHeaderViewsCount(), 0);
		Activity chat = phone.runUntil(BaseChatActivity.class, 5000);
		phone.run(500);
		assertTrue(Backend.texts(chat).containsAll(java.util.Arrays.asList("第一条", "第二条")));
		chat.finish();
		phone.run(1000);
		// Leaving the chat clears the unread count, both in the table and on screen.
		assertEquals(0, TableLastMsg.getInstance().getLastMsgList(me).get(0).getUnreadCount());
		assertFalse(Backend.texts(main).contains("2"));
		// A long click opens a choice dialog; its first entry is taken as delete, which must empty
		// the recent list.
		recent.getChildAt(recent.getHeaderViewsCount()).performLongClick();
		ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		choices.performItemClick(choices.getChildAt(0), 0, 0);
		phone.run(1000);
		assertEquals(0, TableLastMsg.getInstance().getLastMsgList(me).size());
		assertFalse(Backend.texts(main).contains("小红"));
	}

	@Test
	public void chatSettingsPinMuteClearAndDeleteFriend() throws Exception {
		BaseChatActivity chat = openChat();
		type(chat, "置顶前");
		// Waits for the friend to get the first message so that a row exists before the settings
		// change.
		friendReceives();
		chat.findViewById(R.id.hh_tv_top_more).performClick();
		Activity settings = phone.runUntil(ChatSettingActivity.class, 5000);
		phone.run(1000);
		// Both toggles are clicked on their rows; the checkboxes and the pinned flag of the recent
		// row must follow.
		settings.findViewById(R.id.ll_top_chat).performClick();
		settings.findViewById(R.id.ll_free_disturb).performClick();
		phone.run(1000);
		assertTrue(((CheckBox) settings.findViewById(R.id.cb_top_chat)).isChecked());
		assertTrue(((CheckBox) settings.findViewById(R.id.cb_free_disturb)).isChecked());
		assertTrue(TableLastMsg.getInstance().getLastMsgList(me).get(0).isTop());
		// muted: the friend's message is stored, but no notification comes
		settings.finish();
		chat.finish();
		phone.run(1000);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		friendSends("chat", "0", "免打扰时来的");
		// Two rows: the message sent before muting and the one received while muted.
		assertEquals(2, stored().size());
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
		// clear the history, then delete the friend at the backend
		chat = openChat();
		chat.findViewById(R.id.hh_tv_top_more).performClick();
		settings = phone.runUntil(ChatSettingActivity.class, 5000);
		phone.run(1000);
		settings.findViewById(R.id.tv_chat_history_clear).performClick();
		// Clearing history goes through the confirm dialog; afterwards no message rows remain.
		confirm();
		assertEquals(0, stored().size());
		// The sure button deletes the friend after a second confirm, which is shown by the delete
		// toast.
		settings.findViewById(R.id.tv_sure).performClick();
		confirm();
		phone.run(1000);
		assertEquals(app.getString(R.string.del_su), ShadowToast.getTextOfLatestToast());
		assertEquals("no longer friends", 103, code(ContactsDataManager.editFriendsRelation(me, friend, "0", "")));
	}

	@Test
	public void historyAndSearch() throws Exception {
		BaseChatActivity chat = openChat();
		type(chat, "明天去看球");
		friendReceives();
		friendSends("chat", "0", "好的几点");
		chat.findViewById(R.id.hh_tv_top_more).performClick();
		// The settings screen's history entry opens the record list holding both sides' messages.
		phone.runUntil(ChatSettingActivity.class, 5000).findViewById(R.id.tv_chat_history_look).performClick();
		Activity record = phone.runUntil(ChatRecordListActivity.class, 5000);
		phone.run(1000);
		assertTrue(Backend.texts(record).containsAll(java.util.Arrays.asList("明天去看球", "好的几点")));
		record.findViewById(R.id.ll_base_search).performClick();
		Activity search = phone.runUntil(ChatSearchListActivity.class, 5000);
		search.findViewById(R.id.tv_search).performClick();
		// Searching with an empty field shows the keyword hint instead of results.
		assertEquals(app.getString(R.string.hint_key), ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.et_search)).setText("看球");
		search.findViewById(R.id.tv_search).performClick();
		phone.run(1000);
		List<String> found = Backend.texts(search);
		// Only the text matching the keyword is shown.
		assertTrue(found.toString(), found.contains("明天去看球") && !found.contains("好的几点"));
	}

	@Test
	public void reconnectsAfterNetworkChangeAndAnswersPush() throws Exception {
		// The connection object is taken before the drop, and the sending listener below is added
		// to it, so the test relies on the app logging in again on this same object.
		XMPPConnection connection = ConnectionManager.getInstance().getConnection();
		network(false);
		// Disconnecting while the network is down simulates a lost session; bringing the network
		// back must lead to a new login within the runs that follow.
		connection.disconnect();
		network(true);
		phone.run(2000);
		assertTrue("logged in again", ConnectionManager.getInstance().isConnection());
		String msgID = friendSends("chat", "0", "重连后收到");
		assertEquals(msgID, stored().get(0).getMsgID());
		// the server's push IQ is answered with a sync result of the same id
		final List<Packet> answers = new java.util.concurrent.CopyOnWriteArrayList<>();
		connection.addPacketSendingListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				answers.add(packet);
			}
		}, new PacketTypeFilter(Sync.class));
		// An anonymous IQ whose only child is the push element in the sync namespace.
		IQ push = new IQ() {
			@Override
			public String getChildElementXML() {
				return "<push xmlns=\"sx:msg:sync\"/>";
			}
		};
		// Sent from the friend's connection to the app's full address.
		push.setTo(myLogin + "@localhost/Smack");
		friendPhone.sendPacket(push);
		phone.run(1500);
		assertEquals(1, answers.size());
		// Exactly one answer is sent; it reuses the push's packet id and is of type RESULT.
		assertEquals(push.getPacketID(), answers.get(0).getPacketID());
		assertEquals(IQ.Type.RESULT, ((IQ) answers.get(0)).getType());
	}

	@Test
	public void imageVoiceAndVideoAreUploadedSentShownAndSaved() throws Exception {
		BaseChatActivity chat = openChat();
		// an image from the gallery
		File photo = new File(app.getFilesDir(), "photo.jpg");
		// A 64 by 48 bitmap compressed to JPEG gives the gallery a real file to return.
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// getImage(9) opens a choice alert; item 1 is picked, and the result for the gallery
		// request is then delivered with the file's URI.
		chat.getImage(9);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(chat).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		Message image = friendReceives();
		// Media type "1" marks an image; its body is JSON holding two URLs, and each must answer
		// 200.
		assertEquals("1", image.getProperty("msgMediaType"));
		JSONObject urls = new JSONObject(image.getBody());
		assertServed(urls.getString("thumb_img_url"));
		assertServed(urls.getString("big_img_url"));
		// a voice clip: hold the button, speak, release
		View record = chat.findViewById(R.id.tv_say_voice);
		// The down and up touches bracket the recording; between them, speak writes a small file
		// to the path the recorder holds.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		speak(record, "mPath", "#!AMR\n");
		phone.run(1500);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Message voice = friendReceives();
		// Voice messages carry media type "2" and the uploaded file's URL.
		assertEquals("2", voice.getProperty("msgMediaType"));
		assertServed(new JSONObject(voice.getBody()).getString("filePath"));
		// a small video from the recorder screen
		View videoItem = new View(chat);
		// A bare view stands in for the tapped entry; the tag 1 and position 1 pick video
		// recording.
		videoItem.setTag(1);
		chat.onItemClick(null, videoItem, 1, 1);
		Activity recorder = phone.runUntil(RecorderVideoActivity.class, 5000);
		recorder.findViewById(R.id.tv_video_record).performClick();
		String videoPath = speak(recorder, "videoPath", "ftypmp42");
		// Registers a frame at time 1 for the file so the app can take a preview image from it.
		ShadowMediaMetadataRetriever.addFrame(videoPath, 1, picture);
		phone.run(1500);
		// The second click stops recording and sends the video.
		recorder.findViewById(R.id.tv_video_record).performClick();
		Message video = friendReceives();
		// Video is media type "4", with both the file and its preview image uploaded.
		assertEquals("4", video.getProperty("msgMediaType"));
		assertServed(new JSONObject(video.getBody()).getString("filePath"));
		assertServed(new JSONObject(video.getBody()).getString("imagePath"));
		// the friend's picture is shown, opened and saved
		friendSends("chat", "1", image.getBody());
		List<View> images = new java.util.ArrayList<>();
		// All image rows are collected; the last one is the friend's newest picture.
		collect(chat.findViewById(R.id.listview), BaseChatRowImage.class, images);
		images.get(images.size() - 1).findViewById(R.id.ll_chat_info).performClick();
		Activity browser = phone.runUntil(ImageBrowerActivity.class, 5000);
		browser.findViewById(R.id.hh_tv_top_more).performClick();
		phone.run(1500);
		// The save toast is the save message followed by the file path; stripping the message
		// leaves the path, whose file must not be empty.
		String saved = ShadowToast.getTextOfLatestToast().replace(app.getString(R.string.down_finish_save_to), "");
		assertTrue(saved, new File(saved).length() > 0);
	}

	/**
	 * Walks depth-first and adds every view of the class in tree order, whether hidden or not.
	 */
	private static void collect(View view, Class<?> cls, List<View> out) {
		if (cls.isInstance(view)) {
			out.add(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), cls, out);
		}
	}

	/** Stands in for the microphone or camera: writes what the recorder would into the file that it records to. */
	private static String speak(Object recorder, String pathField, String content) throws Exception {
		// getDeclaredField finds only fields declared on the object's own class, not inherited
		// ones; the field must already hold a path, or the write fails.
		java.lang.reflect.Field field = recorder.getClass().getDeclaredField(pathField);
		field.setAccessible(true);
		String path = (String) field.get(recorder);
		// Overwrites any file at that path with the UTF-8 bytes.
		Files.write(Paths.get(path), content.getBytes(StandardCharsets.UTF_8));
		return path;
	}

	private static void assertServed(String url) throws Exception {
		// Only plain http URLs pass; each is then fetched and must answer 200, with the URL as the
		// failure message.
		assertTrue(url, url.startsWith("http://"));
		assertEquals(url, 200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
	}
}
