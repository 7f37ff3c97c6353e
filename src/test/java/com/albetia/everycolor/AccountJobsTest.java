/*
 * Runs account scenarios end to end under Robolectric. An AppDriver stands in for the phone and
 * drives the Activities, while Backend and the app's own data managers talk to the running server
 * and its XMPP service to seed accounts, read SMS codes and check server state. Each test uses a
 * fresh number from Backend.newPhone so accounts never collide. Assertions compare toasts, dialog
 * texts and field texts, so they depend on the app's string resources.
 */
package com.albetia.everycolor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;

import com.albetia.everycolor.chat.manager.ConnectionManager;
import com.albetia.everycolor.chat.service.MessageReceiveService;
import com.albetia.everycolor.constant.ConstantParam;
import com.albetia.everycolor.data.GroupDataManager;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.data.UserDataManager;
import com.albetia.everycolor.data.UserWalletDataManager;
import com.albetia.everycolor.ui.UserAboutUsActivity;
import com.albetia.everycolor.ui.UserEditPwdActivity;
import com.albetia.everycolor.ui.UserFindPwdActiviy;
import com.albetia.everycolor.ui.UserSetPayPwdActivity;
import com.albetia.everycolor.ui.UserSettingActivity;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.brinonex.yaboshequ.R;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in, session, kicked offline, log out, passwords, version. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private final AppDriver phone = new AppDriver();
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Backend.newDevice();
		// a phone with its SD card in (the app clears its user table only then); the cache folders stay where the other tests have them
		assertTrue(ConstantParam.BASE_CACHR_DIR.length() > 0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		// Runs even after a failed assertion, so the server is back at version 1 / 1.0 for every
		// other test.
		Backend.admin("admin_setdata", "key", "version.num", "value", "1");
		Backend.admin("admin_setdata", "key", "version.name", "value", "1.0");
	}

	private void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Taps a view and lets the app answer; returns the latest toast. */
	private String tap(Activity screen, int id) throws Exception {
		// Reset first so the returned text belongs to this tap and not to a toast shown earlier.
		ShadowToast.reset();
		screen.findViewById(id).performClick();
		phone.run(1500);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Registers the number, logs in through the login screen, and fails unless the home screen
	 * comes up.
	 */
	private Activity loggedIn(String phoneNo, String pwd) throws Exception {
		Backend.register(phoneNo, "小明", pwd);
		Activity main = Backend.login(phone, phoneNo, pwd);
		assertTrue("main screen, not " + main, main instanceof MainActivity);
		return main;
	}

	private Activity open(Class<? extends Activity> cls) throws Exception {
		// Started from whatever Activity is in front, then waits up to 5000 ms for an instance of
		// cls.
		phone.top().startActivity(new Intent(phone.top(), cls));
		return phone.runUntil(cls, 5000);
	}

	/**
	 * Walks the register form's checks in the order the app applies them: a missing number, a
	 * 5-char password, the unticked agreement box, then a wrong code. Only after these does
	 * registration go through and return to a new login screen holding the number and password.
	 */
	@Test
	public void registerWithSmsCode() throws Exception {
		String tel = Backend.newPhone();
		phone.start(new Intent(Intent.ACTION_MAIN));
		Activity login = phone.runUntil(LoginActivity.class, 20000);
		login.findViewById(R.id.tv_login_register).performClick();
		Activity reg = phone.runUntil(RegisterActivity.class, 5000);
		assertEquals(app.getString(R.string.input_tel), tap(reg, R.id.tv_re_get_code));
		type(reg, R.id.et_login_tel, tel);
		assertEquals(app.getString(R.string.get_verify_code_su), tap(reg, R.id.tv_re_get_code));
		String code = Backend.smsCode(tel);
		type(reg, R.id.et_login_account, "小红");
		// Guarantees a wrong code: if the real code is "000000" the test types "111111", and
		// otherwise "000000".
		type(reg, R.id.et_login_verify_code, code.equals("000000") ? "111111" : "000000");
		type(reg, R.id.et_login_pwd, "12345");
		assertEquals(app.getString(R.string.hint_pwd_short), tap(reg, R.id.tv_register));
		type(reg, R.id.et_login_pwd, "123456");
		assertEquals(app.getString(R.string.hint_look_register_explain), tap(reg, R.id.tv_register));
		((CheckBox) reg.findViewById(R.id.cb_register)).setChecked(true);
		assertEquals(app.getString(R.string.verify_code_error), tap(reg, R.id.tv_register));
		type(reg, R.id.et_login_verify_code, code);
		reg.findViewById(R.id.tv_register).performClick();
		Activity back = phone.runUntil(LoginActivity.class, 5000);
		assertTrue(back instanceof LoginActivity && back != login);
		assertEquals(tel, ((EditText) back.findViewById(R.id.et_login_name)).getText().toString());
		assertEquals("123456", ((EditText) back.findViewById(R.id.et_login_psw)).getText().toString());
		// the phone cannot register twice; the new account logs in (HTTP and XMPP) from the filled form
		assertEquals(104, JsonParse.getResponceCode(UserDataManager.getVerifyCodeNew(tel, "1")));
		back.findViewById(R.id.tv_login).performClick();
		assertTrue(phone.runUntil(MainActivity.class, 20000) instanceof MainActivity);
	}

	/**
	 * A password one letter off must keep the login screen. The right password must open the home
	 * screen, connect XMPP as the login name, store the user info, and leave a session the server
	 * reports with code 100.
	 */
	@Test
	public void logInOverHttpAndXmpp() throws Exception {
		String tel = Backend.newPhone();
		String loginName = Backend.register(tel, "小明", "abcdef");
		phone.start(new Intent(Intent.ACTION_MAIN));
		Activity login = phone.runUntil(LoginActivity.class, 20000);
		type(login, R.id.et_login_name, tel);
		type(login, R.id.et_login_psw, "abcdeg");
		assertEquals(app.getString(R.string.login_name_or_psw_error), tap(login, R.id.tv_login));
		assertTrue(phone.top() instanceof LoginActivity);
		type(login, R.id.et_login_psw, "abcdef");
		login.findViewById(R.id.tv_login).performClick();
		assertTrue(phone.runUntil(MainActivity.class, 20000) instanceof MainActivity);
		phone.run(2000);
		assertTrue(ConnectionManager.getInstance().isConnection());
		// getUser() returns "name@domain/resource", so the part before "@" is the login name.
		assertEquals(loginName, ConnectionManager.getInstance().getConnection().getUser().split("@")[0]);
		assertEquals(loginName, UserInfoUtils.getUserInfo(app, "login_name"));
		assertEquals("小明", UserInfoUtils.getUserInfo(app, "nick_name"));
		assertEquals(100, JsonParse.getResponceCode(UserDataManager.getLoginState(UserInfoUtils.getUserID(app), UserInfoUtils.getToken(app))));
	}

	/**
	 * A second login of the same account with another device token, made straight through
	 * UserDataManager, must push the user off. The home screen must come to the front with the
	 * notice and the local login must be cleared; the dialog's button must then lead to a login
	 * screen prefilled with the number.
	 */
	@Test
	public void kickedOfflineByALoginElsewhere() throws Exception {
		String tel = Backend.newPhone();
		loggedIn(tel, "abcdef");
		open(UserSettingActivity.class);
		UserDataManager.userLogin(app, tel, "abcdef", "another-device");
		phone.run(4000);
		// the push brings the home screen back with the notice
		assertTrue(phone.top() instanceof MainActivity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog != null && dialog.isShowing());
		assertEquals("你的账号已在其他设备登录，如非本人操作请及时修改密码", shadowOf(dialog).getMessage().toString());
		assertFalse(UserInfoUtils.isLogin(app));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity login = phone.runUntil(LoginActivity.class, 5000);
		assertTrue(login instanceof LoginActivity);
		assertEquals(tel, ((EditText) login.findViewById(R.id.et_login_name)).getText().toString());
		assertFalse(ConnectionManager.getInstance().isConnection());
	}

	/**
	 * Logging out from settings must clear the local login but keep the password in the form,
	 * close XMPP, stop MessageReceiveService, and make the server answer the old token with code
	 * 101.
	 */
	@Test
	public void logOutKeepsTheAccount() throws Exception {
		String tel = Backend.newPhone();
		loggedIn(tel, "abcdef");
		String userId = UserInfoUtils.getUserID(app);
		String token = UserInfoUtils.getToken(app);
		Activity settings = open(UserSettingActivity.class);
		settings.findViewById(R.id.tv_sure).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.tv_dialog_sure).performClick();
		Activity login = phone.runUntil(LoginActivity.class, 5000);
		phone.run(1500);
		assertTrue(login instanceof LoginActivity);
		assertFalse(UserInfoUtils.isLogin(app));
		assertEquals("abcdef", ((EditText) login.findViewById(R.id.et_login_psw)).getText().toString());
		assertFalse(ConnectionManager.getInstance().isConnection());
		assertEquals(MessageReceiveService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertEquals(101, JsonParse.getResponceCode(UserDataManager.getLoginState(userId, token)));
	}

	/**
	 * The app's login must rejoin a group room that another client created, and a later cold start
	 * must notice that the token is now bound elsewhere.
	 */
	@Test
	public void homeStartUpRejoinsGroupsAndChecksTheSession() throws Exception {
		String tel = Backend.newPhone();
		String loginName = Backend.register(tel, "小明", "abcdef");
		String userId = JsonParse.getResult(UserDataManager.userLogin(app, tel, "abcdef", ""), "result", "user_id");
		File photo = File.createTempFile("group", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 16 by 16 PNG serves as the group photo that groupCreate takes.
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		String groupId = JsonParse.getResult(GroupDataManager.groupCreate(userId, "群" + tel, "", "1", photo.getPath()), "result", "group_id");
		// the room as the group's creator made it, watched by another client
		XMPPConnection xmpp = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "localhost"));
		List<String> occupants = new ArrayList<>();
		try {
			xmpp.connect();
			xmpp.login(Backend.register(Backend.newPhone(), "小王", "abcdef"), "abcdef");
			MultiUserChat room = new MultiUserChat(xmpp, groupId + "@conference.localhost");
			room.create("watcher");
			// Submitting an empty form makes this an instant room with default settings, so other
			// users can join it.
			room.sendConfigurationForm(new Form(Form.TYPE_SUBMIT));
			assertTrue(Backend.login(phone, tel, "abcdef") instanceof MainActivity);
			// Polls every 200 ms, up to 50 times, until the app's user shows up as room/loginName
			// in the occupant list.
			for (int i = 0; i < 50 && !occupants.contains(room.getRoom() + "/" + loginName); i++) {
				phone.run(200);
				occupants = occupants(room.getOccupants());
			}
		} finally {
			// The watcher disconnects in every case, so a failed wait does not leave its
			// connection open.
			xmpp.disconnect();
		}
		assertTrue(occupants.toString(), occupants.contains(groupId + "@conference.localhost/" + loginName));
		// the account is now bound to another device: the next start shows the conflict and logs out
		UserDataManager.updateToken("another-device", userId);
		ShadowAlertDialog.reset();
		phone.start(new Intent(Intent.ACTION_MAIN));
		phone.runUntil(MainActivity.class, 20000);
		phone.run(2000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.connect_conflict), shadowOf(dialog).getMessage().toString());
		assertFalse(UserInfoUtils.isLogin(app));
	}

	/**
	 * Copies the iterator into a list so contains can be asked; each poll reads a fresh iterator.
	 */
	private static List<String> occupants(Iterator<String> it) {
		List<String> list = new ArrayList<>();
		it.forEachRemaining(list::add);
		return list;
	}

	/**
	 * An empty number and an unregistered one are rejected first. After the reset succeeds, the
	 * find screen finishes, and the same login screen rejects the old password and accepts the new
	 * one.
	 */
	@Test
	public void findForgottenPassword() throws Exception {
		String tel = Backend.newPhone();
		Backend.register(tel, "小明", "abcdef");
		phone.start(new Intent(Intent.ACTION_MAIN));
		Activity login = phone.runUntil(LoginActivity.class, 20000);
		login.findViewById(R.id.tv_login_forget_pwd).performClick();
		Activity find = phone.runUntil(UserFindPwdActiviy.class, 5000);
		assertEquals(app.getString(R.string.input_tel), tap(find, R.id.tv_fp_get_code));
		type(find, R.id.et_fp_tel, Backend.newPhone());
		assertEquals(app.getString(R.string.tel_regist_no), tap(find, R.id.tv_fp_get_code));
		type(find, R.id.et_fp_tel, tel);
		assertEquals(app.getString(R.string.get_verify_code_su), tap(find, R.id.tv_fp_get_code));
		type(find, R.id.et_fp_code, Backend.smsCode(tel));
		type(find, R.id.et_fg_pwd, "newpwd1");
		assertEquals(app.getString(R.string.find_pwd_su), tap(find, R.id.tv_sure));
		assertTrue(find.isFinishing());
		type(login, R.id.et_login_name, tel);
		type(login, R.id.et_login_psw, "abcdef");
		assertEquals(app.getString(R.string.login_name_or_psw_error), tap(login, R.id.tv_login));
		type(login, R.id.et_login_psw, "newpwd1");
		login.findViewById(R.id.tv_login).performClick();
		assertTrue(phone.runUntil(MainActivity.class, 20000) instanceof MainActivity);
	}

	/**
	 * The mismatch check comes before the old-password check, so with both wrong the toast is
	 * psw_not_same. After success, the login screen's password field is empty and the server
	 * accepts only the new password (105 for the old, 100 for the new).
	 */
	@Test
	public void changePasswordChecksTheOldOne() throws Exception {
		String tel = Backend.newPhone();
		loggedIn(tel, "abcdef");
		Activity edit = open(UserEditPwdActivity.class);
		type(edit, R.id.et_old_psw, "abcdeg");
		type(edit, R.id.et_new_psw, "123456");
		type(edit, R.id.et_again, "123457");
		assertEquals(app.getString(R.string.psw_not_same), tap(edit, R.id.tv_sure));
		type(edit, R.id.et_again, "123456");
		assertEquals(app.getString(R.string.old_psw_error), tap(edit, R.id.tv_sure));
		type(edit, R.id.et_old_psw, "abcdef");
		assertEquals(app.getString(R.string.edit_su), tap(edit, R.id.tv_sure));
		Activity login = phone.runUntil(LoginActivity.class, 5000);
		assertEquals("", ((EditText) login.findViewById(R.id.et_login_psw)).getText().toString());
		assertEquals(105, JsonParse.getResponceCode(UserDataManager.userLogin(app, tel, "abcdef", "")));
		assertEquals(100, JsonParse.getResponceCode(UserDataManager.userLogin(app, tel, "123456", "")));
	}

	/**
	 * The screen must show the number from index 7 on. A wrong login password is refused before
	 * the payment password is stored; afterwards getExtractBaseInfo must report is_set_pay_pwd
	 * "1".
	 */
	@Test
	public void setPaymentPassword() throws Exception {
		String tel = Backend.newPhone();
		loggedIn(tel, "abcdef");
		Activity pay = open(UserSetPayPwdActivity.class);
		assertTrue(Backend.texts(pay).toString(), Backend.texts(pay).toString().contains(tel.substring(7)));
		assertEquals(app.getString(R.string.get_verify_code_su), tap(pay, R.id.tv_get_code));
		type(pay, R.id.et_verify_code, Backend.smsCode(tel));
		type(pay, R.id.et_login_pwd, "abcdeg");
		type(pay, R.id.et_pay_pwd, "654321");
		assertEquals(app.getString(R.string.login_pwd_error), tap(pay, R.id.tv_sure));
		type(pay, R.id.et_login_pwd, "abcdef");
		assertEquals(app.getString(R.string.set_su), tap(pay, R.id.tv_sure));
		assertTrue(pay.isFinishing());
		assertEquals("1", JsonParse.getResult(UserWalletDataManager.getExtractBaseInfo(UserInfoUtils.getUserID(app)), "result", "is_set_pay_pwd"));
	}

	/**
	 * With the server at version 2 against the installed build, both checks must offer "2.0". Once
	 * the server is set back to 1, a manual check must report that the app is current.
	 */
	@Test
	public void versionCheckOffersTheDownload() throws Exception {
		Backend.admin("admin_setdata", "key", "version.num", "value", "2");
		Backend.admin("admin_setdata", "key", "version.name", "value", "2.0");
		loggedIn(Backend.newPhone(), "abcdef");
		phone.run(1500);
		// the home screen's start-up check offers it, then the about page's; taking it opens the download
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(AppDriver.texts(offer.getWindow().getDecorView()).contains("发现新版本 v2.0"));
		// Cancelled so the about page can be opened over it.
		offer.findViewById(R.id.tv_dialog_cancel).performClick();
		Activity about = open(UserAboutUsActivity.class);
		assertTrue(Backend.texts(about).contains("v1.0"));
		about.findViewById(R.id.ll_update_version).performClick();
		phone.run(1500);
		offer = ShadowDialog.getLatestDialog();
		offer.findViewById(R.id.tv_dialog_sure).performClick();
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://img.appserver.example/chatapp/app/yaboshequ.apk", download.getDataString());
		Backend.admin("admin_setdata", "key", "version.num", "value", "1");
		assertEquals(app.getString(R.string.version_newest), tap(about, R.id.ll_update_version));
	}
}
