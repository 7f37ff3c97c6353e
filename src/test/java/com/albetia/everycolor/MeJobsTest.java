/*
 * Drives the app's "me" section end to end under Robolectric, against the server that Backend
 * prepares, starting each test from Backend.newDevice and a freshly registered phone number.
 * Helpers play the parts that other apps or the system would play: the photo picker's result, the
 * crop screen writing its output file, the time wheels of a popup, and the notification that
 * appears after a server push. Each test then checks both what the screens show (texts, toasts,
 * checkbox states) and what the server kept, read back through the data managers or by downloading
 * the avatar or message URL.
 */
package com.albetia.everycolor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.everycolor.chat.table.TableUserSet;
import com.albetia.everycolor.constant.ConstantParam;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.data.UserDataManager;
import com.albetia.everycolor.ui.UserAboutUsActivity;
import com.albetia.everycolor.ui.UserAlbumManagerActivity;
import com.albetia.everycolor.ui.UserInfoActivity;
import com.albetia.everycolor.ui.UserInfoEditActivity;
import com.albetia.everycolor.ui.UserMsgNoDistrubActivity;
import com.albetia.everycolor.ui.UserMsgNotifyActivity;
import com.albetia.everycolor.ui.UserMsgNotifyVoiceActivity;
import com.albetia.everycolor.ui.UserSettingActivity;
import com.albetia.everycolor.ui.UserSystemMsgListActivity;
import com.albetia.everycolor.ui.UserWebUrlActivity;
import com.albetia.everycolor.ui.view.wheelview.WheelView;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHDownLoadHelper;
import com.brinonex.yaboshequ.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My page and profile, album, notifications and do-not-disturb, cache, system messages, help pages, push id. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
	/**
	 * Used throughout to let app time pass (run), to wait for a given activity to come to the top
	 * (runUntil) and to start activities.
	 */
	private final AppDriver phone = new AppDriver();
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Backend.newDevice();
	}

	/**
	 * The nickname set here is what the profile test later expects on my page before renaming. The
	 * password must match the one passed to login just below.
	 */
	private MainActivity loggedIn(String tel) throws Exception {
		Backend.register(tel, "小明", "123456");
		Activity main = Backend.login(phone, tel, "123456");
		// A failed login leaves some other screen on top; the message names it.
		assertTrue("main screen, not " + main, main instanceof MainActivity);
		main.findViewById(4).performClick(); // the "me" tab
		phone.run(1500);
		return (MainActivity) main;
	}

	/** Taps a view and lets the app answer; returns the latest toast. */
	private String tap(Activity screen, int id) throws Exception {
		// Cleared first so that a toast left over from an earlier step is never returned as this
		// tap's answer.
		ShadowToast.reset();
		screen.findViewById(id).performClick();
		phone.run(1500);
		return ShadowToast.getTextOfLatestToast();
	}

	private Activity open(Activity from, int id, Class<? extends Activity> cls) throws Exception {
		from.findViewById(id).performClick();
		// runUntil can hand back another activity when the wait runs out, so the type is asserted,
		// with what came instead in the message.
		Activity next = phone.runUntil(cls, 5000);
		assertTrue(cls + ", not " + next, cls.isInstance(next));
		// Gives the new screen time to load its data before the caller reads its views.
		phone.run(1000);
		return next;
	}

	private String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * A 40×40 picture of one color, saved as a JPEG at quality 90; different colors give different
	 * files, so two picks upload distinct photos.
	 */
	private static File image(int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = File.createTempFile("photo", ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** Plays the photo picker (choice "album" in getImage's dialog) handing back the given files. */
	private void pick(Activity screen, File... files) throws Exception {
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent data = new Intent().setData(Uri.fromFile(files[0]));
		// With two files the data URI carries the first, and the ClipData carries the first and
		// then the second, so the screen can read a multiple pick.
		if (files.length > 1) {
			data.setClipData(android.content.ClipData.newRawUri("", Uri.fromFile(files[0])));
			data.getClipData().addItem(new android.content.ClipData.Item(Uri.fromFile(files[1])));
		}
		// Robolectric routes the result to the request whose intent matches this one, so the
		// action and type must be the ones the screen used to start the picker.
		shadowOf(screen).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK, data);
		phone.run(1500);
	}

	/** Plays the crop screen that the app asked for: it writes the cropped picture where the app wants it. */
	private void crop(Activity screen) throws Exception {
		Intent request;
		// Skips any other activities started for a result until the crop request comes up; the
		// picker request is among them.
		do {
			request = shadowOf(screen).getNextStartedActivityForResult().intent;
		} while (!"com.android.camera.action.CROP".equals(request.getAction()));
		// The crop request carries the file Uri it expects under "output"; its folder may not
		// exist yet, hence mkdirs.
		File out = new File(((Uri) request.getParcelableExtra("output")).getPath());
		out.getParentFile().mkdirs();
		Files.copy(image(0xff3366cc).toPath(), out.toPath());
		// Reset right before the result, so the toast seen afterwards is the answer to the upload
		// that follows the crop.
		ShadowToast.reset();
		// An empty result is enough because the picture is already at the requested path.
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent());
		phone.run(2000);
	}

	@Test
	public void profileNicknameSignatureSexPhoneAndAvatar() throws Exception {
		String tel = Backend.newPhone();
		MainActivity main = loggedIn(tel);
		assertEquals("小明", text(main, R.id.tv_user_name));
		Activity info = open(main, R.id.iv_user_photo, UserInfoActivity.class);
		assertEquals(tel, text(info, R.id.tv_user_phone));
		String login = text(info, R.id.tv_user_account_num);
		Activity edit = open(info, R.id.ll_user_nick_name, UserInfoEditActivity.class);
		((EditText) edit.findViewById(R.id.et_user_info)).setText("   ");
		// A nickname of only spaces is refused with the input_nick_name toast and the edit screen
		// stays open.
		assertEquals(app.getString(R.string.input_nick_name), tap(edit, R.id.tv_sure));
		((EditText) edit.findViewById(R.id.et_user_info)).setText("大明");
		edit.findViewById(R.id.tv_sure).performClick();
		// A valid nickname closes the edit screen and returns to the very same profile instance,
		// which shows the new name at once.
		assertTrue(phone.runUntil(UserInfoActivity.class, 5000) == info);
		assertEquals("大明", text(info, R.id.tv_user_nick_name));
		edit = open(info, R.id.ll_user_sign, UserInfoEditActivity.class);
		((EditText) edit.findViewById(R.id.et_user_info)).setText("天天开心");
		edit.findViewById(R.id.tv_sure).performClick();
		phone.runUntil(UserInfoActivity.class, 5000);
		// One tap on the sex row saves at once and answers with edit_su, leaving the checkbox
		// checked.
		assertEquals(app.getString(R.string.edit_su), tap(info, R.id.ll_user_sex));
		assertTrue(((CheckBox) info.findViewById(R.id.cb_user_sex)).isChecked());
		// the phone number changes with a code sent to the new phone
		String tel2 = Backend.newPhone();
		// The phone number is changed through the HTTP calls directly: a code is sent to the new
		// number and then read back from Backend.smsCode.
		assertEquals(100, JsonParse.getResponceCode(UserDataManager.getVerifyCodeNew(tel2, "")));
		assertEquals(100, JsonParse.getResponceCode(UserDataManager.editCertificatePhone(UserInfoUtils.getUserID(app), "", tel2, Backend.smsCode(tel2))));
		// avatar: nothing is served until it is uploaded
		String head = GlideImageUtils.getUserHead64(login);
		File got = File.createTempFile("head", ".jpg");
		assertFalse(HHDownLoadHelper.download(head, got.getPath()));
		// Opens the dialog whose second choice the pick helper clicks; the crop is then uploaded
		// and answered with edit_su.
		info.findViewById(R.id.rl_user_photo).performClick();
		pick(info, image(0xffcc3333));
		crop(info);
		assertEquals(app.getString(R.string.edit_su), ShadowToast.getTextOfLatestToast());
		assertTrue(HHDownLoadHelper.download(head, got.getPath()));
		// what the server keeps shows on a fresh profile screen and on my page
		info.finish();
		phone.run(500);
		info = open(main, R.id.iv_user_photo, UserInfoActivity.class);
		assertEquals("大明", text(info, R.id.tv_user_nick_name));
		assertEquals("天天开心", text(info, R.id.tv_user_sign));
		assertEquals(tel2, text(info, R.id.tv_user_phone));
		assertTrue(((CheckBox) info.findViewById(R.id.cb_user_sex)).isChecked());
		info.finish();
		phone.run(1500);
		// My page picks up the new nickname once the profile screen is closed.
		assertEquals("大明", text(main, R.id.tv_user_name));
		phone.show();
	}

	/** The album tile at an index (0 is the upload tile), three a row as the row adapter lays them out. */
	private android.view.View tile(Activity album, int index) {
		// Row and column come from the index: index 4 is in row 1 (after any headers) and column
		// 1, and index 2 is row 0, column 2. The row is built fresh by the adapter rather than
		// taken from the screen.
		ListView list = (ListView) album.findViewById(R.id.hh_lv_base);
		ViewGroup row = (ViewGroup) list.getAdapter().getView(list.getHeaderViewsCount() + index / 3, null, list);
		return row.getChildAt(index % 3).findViewById(R.id.iv_image);
	}

	private static int photos(String userId) {
		// Counts "gallery_id" in the first page of the album list; for example, text holding it
		// twice splits into three parts, giving 2. Later pages are not counted.
		return UserDataManager.getUserAlbumList(userId, 1).split("gallery_id").length - 1;
	}

	@Test
	public void albumAddDeleteAndSetAsAvatar() throws Exception {
		MainActivity main = loggedIn(Backend.newPhone());
		String me = UserInfoUtils.getUserID(app);
		Activity album = open(main, R.id.ll_user_album, UserAlbumManagerActivity.class);
		// Tile 0 is the upload tile; both picked photos go up in one upload.
		tile(album, 0).performClick();
		pick(album, image(0xff33cc33), image(0xffcccc33));
		assertEquals(app.getString(R.string.upload_su), ShadowToast.getTextOfLatestToast());
		assertEquals(2, photos(me));
		// Tile 2 exists only when two photos follow the upload tile.
		assertNotNull(tile(album, 2));
		// delete: nothing selected is refused, then one selected photo goes
		album.findViewById(R.id.hh_tv_top_more).performClick();
		assertEquals(app.getString(R.string.hint_select_image_del), tap(album, R.id.tv_album_del));
		tile(album, 1).performClick();
		album.findViewById(R.id.tv_album_del).performClick();
		// Reset after the delete tap and before the confirmation, so the toast checked next is the
		// deletion's own answer.
		ShadowToast.reset();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		phone.run(2000);
		assertEquals(app.getString(R.string.del_su), ShadowToast.getTextOfLatestToast());
		// The server now lists one photo, so tile 1 is still there for the long press below.
		assertEquals(1, photos(me));
		// a long press sets the photo as the avatar: downloaded, cropped and uploaded
		album.findViewById(R.id.hh_tv_top_more).performClick();
		tile(album, 1).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		phone.run(2000);
		crop(album);
		assertEquals(app.getString(R.string.upload_su), ShadowToast.getTextOfLatestToast());
		assertTrue(HHDownLoadHelper.download(GlideImageUtils.getUserHead64(UserInfoUtils.getUserLoginName(app)),
				File.createTempFile("head", ".jpg").getPath()));
		phone.show();
	}

	/** The notification that a system message pushed now shows, or null (after the push stand-in's next poll). */
	private Notification pushSystemMessage(String userId, String title) throws Exception {
		// All notifications are cleared so that id 1 below can only be the one this push raised.
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
		Backend.admin("admin_sendsystemmsg", "user_id", userId, "title", title, "content", title + "的内容");
		// Long enough for the app's next poll to fetch the pushed message.
		phone.run(3500);
		// Null when no notification came, for example inside the do-not-disturb period.
		return shadowOf(manager).getNotification(1);
	}

	/** Sets the time of a wheel popup (hours, minutes) and confirms it. */
	private void chooseTime(Activity screen, int id, int hour, int minute) throws Exception {
		screen.findViewById(id).performClick();
		// The popup comes from the application's shadow, as it is not a dialog.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup wheels = (ViewGroup) popup.getContentView().findViewById(R.id.ll_pop_wheel);
		((WheelView) wheels.getChildAt(0)).setCurrentItem(hour);
		((WheelView) wheels.getChildAt(1)).setCurrentItem(minute);
		// Cleared before confirming so that the caller sees only the confirmation's toast, or none
		// when it is accepted.
		ShadowToast.reset();
		popup.getContentView().findViewById(R.id.tv_pop_sure).performClick();
		phone.run(300);
	}

	@Test
	public void notificationSoundVibrationAndDoNotDisturb() throws Exception {
		MainActivity main = loggedIn(Backend.newPhone());
		String me = UserInfoUtils.getUserID(app);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		Notification shown = pushSystemMessage(me, "第一条");
		assertNotNull(shown);
		// With default settings a push vibrates with a pattern of four entries.
		assertEquals(4, shadowOf(vibrator).getPattern().length);
		Activity settings = open(main, R.id.tv_user_set, UserSettingActivity.class);
		Activity notify = open(settings, R.id.tv_user_msg_notice, UserMsgNotifyActivity.class);
		Activity voice = open(notify, R.id.ll_wjh_nmn_voice, UserMsgNotifyVoiceActivity.class);
		// The voice screen's top button goes back to the notify screen, which then shows
		// following_system.
		voice.findViewById(R.id.hh_tv_top_more).performClick();
		assertTrue(phone.runUntil(UserMsgNotifyActivity.class, 3000) == notify);
		assertEquals(app.getString(R.string.following_system), text(notify, R.id.tv_wjh_nmn_voice));
		notify.findViewById(R.id.cb_wjh_nmn_open_vibrate).performClick();
		// The change is read from the local table only after the notify screen has closed.
		notify.finish();
		phone.run(500);
		// Row "2" of the user's settings holds the vibrate switch, now off (state 0).
		assertEquals(0, TableUserSet.getInstance().getUserSet(me, new String[] { "2" }).get(2).getState());
		// Clears the recorded pattern, so a null pattern afterwards shows that the second push did
		// not vibrate.
		org.robolectric.shadows.ShadowVibrator.reset();
		assertNotNull(pushSystemMessage(me, "第二条"));
		assertNull(shadowOf(vibrator).getPattern());
		// do not disturb: an end before the start is refused; inside the period nothing shows
		Activity dnd = open(settings, R.id.tv_user_msg_nodisturb, UserMsgNoDistrubActivity.class);
		dnd.findViewById(R.id.cb_wjh_dnd_swtich).performClick();
		chooseTime(dnd, R.id.tv_start_time, 10, 0);
		chooseTime(dnd, R.id.tv_end_time, 9, 30);
		// An end of 9:30 before a start of 10:00 is refused and the end keeps its earlier value,
		// 23:00.
		assertEquals(app.getString(R.string.time_greater_start), ShadowToast.getTextOfLatestToast());
		assertEquals("23:00", text(dnd, R.id.tv_end_time));
		// 00:00 to 23:59 covers the moment of the next push, so no notification may show.
		chooseTime(dnd, R.id.tv_start_time, 0, 0);
		chooseTime(dnd, R.id.tv_end_time, 23, 59);
		assertEquals("23:59", text(dnd, R.id.tv_end_time));
		phone.show();
		dnd.finish();
		phone.run(500);
		assertNull(pushSystemMessage(me, "第三条"));
		dnd = open(settings, R.id.tv_user_msg_nodisturb, UserMsgNoDistrubActivity.class);
		// The chosen start time was kept and shows again on a new screen.
		assertEquals("00:00", text(dnd, R.id.tv_start_time));
		// Turning the switch off lets the fourth push show again.
		dnd.findViewById(R.id.cb_wjh_dnd_swtich).performClick();
		dnd.finish();
		phone.run(500);
		assertNotNull(pushSystemMessage(me, "第四条"));
	}

	@Test
	public void clearCache() throws Exception {
		MainActivity main = loggedIn(Backend.newPhone());
		// A 300 KiB file in the image cache and an existing database folder give the settings
		// screen something to measure and clear.
		File cached = new File(ConstantParam.IMAGE_SAVE_CACHE, "cached.jpg");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[300 * 1024]);
		new File(ConstantParam.DB_SAVE_CACHE).mkdirs();
		Activity settings = open(main, R.id.tv_user_set, UserSettingActivity.class);
		// Everything but digits and dots is stripped from the shown size before comparing, so a
		// shown "307.2KB" reads as 307.2.
		assertTrue(text(settings, R.id.tv_user_clear), Float.parseFloat(text(settings, R.id.tv_user_clear).replaceAll("[^0-9.]", "")) >= 300);
		// the first choice clears the chat records too
		settings.findViewById(R.id.rl_user_clear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		phone.run(1500);
		assertFalse(cached.exists());
		assertFalse(new File(ConstantParam.DB_SAVE_CACHE).exists());
		// After clearing, the size shows as size_zero.
		assertEquals(app.getString(R.string.size_zero), text(settings, R.id.tv_user_clear));
		// the second clears the file cache
		settings.finish();
		// The file is written again so that the second choice has something to clear.
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[300 * 1024]);
		phone.run(500);
		settings = open(main, R.id.tv_user_set, UserSettingActivity.class);
		settings.findViewById(R.id.rl_user_clear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancel).performClick();
		phone.run(1000);
		assertFalse(cached.exists());
	}

	@Test
	public void systemMessagesPushedReadDeletedAndCleared() throws Exception {
		MainActivity main = loggedIn(Backend.newPhone());
		String me = UserInfoUtils.getUserID(app);
		// Sent straight through the admin call, so the list holds an older message besides the
		// pushed one.
		Backend.admin("admin_sendsystemmsg", "user_id", me, "title", "旧消息", "content", "旧");
		Notification shown = pushSystemMessage(me, "新消息");
		// The notification's title and text are the pushed message's title and content.
		assertEquals("新消息", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("新消息的内容", shown.extras.getString(Notification.EXTRA_TEXT));
		// Opening the notification leads to the system message list.
		shown.contentIntent.send();
		UserSystemMsgListActivity list = (UserSystemMsgListActivity) phone.runUntil(UserSystemMsgListActivity.class, 5000);
		phone.run(1500);
		assertTrue(Backend.texts(list).containsAll(java.util.Arrays.asList("新消息", "旧消息")));
		phone.show();
		ListView rows = list.getPageListView();
		// Rows start after any header views; the first data row is the newest message.
		int first = rows.getHeaderViewsCount();
		rows.performItemClick(rows.getAdapter().getView(first, null, rows), first, rows.getItemIdAtPosition(first));
		Activity page = phone.runUntil(UserWebUrlActivity.class, 5000);
		// The message page loads a URL; downloading it proves the server serves the message's
		// content there.
		String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		File got = File.createTempFile("msg", ".html");
		assertTrue(url, HHDownLoadHelper.download(url, got.getPath()));
		assertTrue(new String(Files.readAllBytes(got.toPath()), "UTF-8").contains("新消息的内容"));
		page.finish();
		phone.run(500);
		// swipe a row's menu: delete
		ViewGroup row = (ViewGroup) rows.getAdapter().getView(first, null, rows);
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		ShadowToast.reset();
		// Reset after the swipe-menu delete and before the confirmation, so the del_su toast
		// belongs to this deletion.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		phone.run(1500);
		assertEquals(app.getString(R.string.del_su), ShadowToast.getTextOfLatestToast());
		// The server's list no longer has the deleted message but still has the other one.
		String left = com.albetia.everycolor.data.SystemDataManager.getUserSystemMsgList(1, me);
		assertFalse(left.contains("新消息"));
		assertTrue(left.contains("旧消息"));
		// The top button clears the whole list once confirmed.
		list.findViewById(R.id.hh_tv_top_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		phone.run(1500);
		assertFalse(com.albetia.everycolor.data.SystemDataManager.getUserSystemMsgList(1, me).contains("旧消息"));
	}

	@Test
	public void helpPage() throws Exception {
		MainActivity main = loggedIn(Backend.newPhone());
		Activity settings = open(main, R.id.tv_user_set, UserSettingActivity.class);
		Activity about = open(settings, R.id.tv_user_about, UserAboutUsActivity.class);
		Activity page = open(about, R.id.tv_about_us, UserWebUrlActivity.class);
		// The help text is loaded as data with a base URL, not from a URL, so it is read from the
		// web view's last loaded data.
		String html = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("一个聊天、群组与社区的应用"));
		phone.show();
	}

	@Test
	public void newPushClientIdBecomesTheDeviceToken() throws Exception {
		loggedIn(Backend.newPhone());
		String me = UserInfoUtils.getUserID(app);
		String old = UserInfoUtils.getToken(app);
		// The token stored at login is accepted by the server's login-state check.
		assertEquals(100, JsonParse.getResponceCode(UserDataManager.getLoginState(me, old)));
		// the push service gives this install a new client id
		app.getSharedPreferences("igexin", Context.MODE_PRIVATE).edit().clear().commit();
		com.igexin.sdk.PushManager.getInstance().initialize(app);
		phone.run(1500);
		String cid = app.getSharedPreferences("igexin", Context.MODE_PRIVATE).getString("clientid", null);
		// The app takes over the new client id as its token, and the server accepts it at once.
		assertEquals(cid, UserInfoUtils.getToken(app));
		assertEquals(100, JsonParse.getResponceCode(UserDataManager.getLoginState(me, cid)));
		// Pushes still reach the device under the new id.
		assertNotNull(pushSystemMessage(me, "新设备"));
	}
}
