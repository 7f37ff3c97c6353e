/*
 * Helpers shared by the tests: fresh phone numbers, calls to operator endpoints over HTTP, SMS
 * codes read back from the server log, accounts registered through the app's data layer, a reset
 * device, a login driven through the real login screen, and a second chat client on a local XMPP
 * server. register() reads codes that only exist once getVerifyCodeNew has been called for that
 * phone, and newDevice() is meant to run before an app screen is started.
 */
package com.albetia.everycolor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.widget.EditText;

import com.albetia.everycolor.chat.service.MessageService;
import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.data.UserDataManager;
import com.albetia.everycolor.receiver.NetBroadcastReceiver;
import com.albetia.hhbaseutils.HHWebDataUtils;
import com.brinonex.yaboshequ.R;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' side of the stand-ins: the operator's console of the backend stand-in, the SMS codes that it writes
 * to its log, and accounts made and logged in through the app's own calls and screens.
 */
public class Backend {
	/**
	 * Seeded from the clock in seconds, reduced modulo 100000, so each JVM run begins at a
	 * different place.
	 */
	private static int serial = (int) (System.currentTimeMillis() / 1000 % 100000);

	/** A new phone number that no account has yet. */
	public static String newPhone() {
		// Serial times a multiplier plus a little nano-time, reduced to eight digits and zero
		// padded after the prefix; for example serial 12345 with a nano remainder of 500 gives
		// 97760555, so 13997760555, and the serial then becomes 12346.
		return String.format("139%08d", (serial++ * 7919L + System.nanoTime() % 1000) % 100000000L);
	}

	/** Calls an operator endpoint of the stand-in (admin_setdata, admin_drawnow, ...). */
	public static String admin(String method, String... keyValues) {
		Map<String, String> map = new HashMap<>();
		// Arguments are read as key, value pairs; an odd count throws on the last key, and a
		// repeated key keeps its later value.
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return HHWebDataUtils.sendPostRequest_B("http://api.appserver.example/" + method, map);
	}

	/** The last SMS code that the stand-in "sent" to a phone (it writes them to its log). */
	public static String smsCode(String phone) throws Exception {
		// The whole log is read on every call, so the server must write it to that path before
		// this runs.
		String log = new String(Files.readAllBytes(Paths.get("target/server.log")), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("SMS to " + phone + ": code (\\d+)").matcher(log);
		String code = null;
		// Every match is walked and the last one kept, so a code sent again wins over earlier
		// ones; null means no code was logged for that phone.
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	/** Registers an account through the app's data calls, as RegisterActivity does; returns its login_name. */
	public static String register(String phone, String nick, String pwd) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The code request must answer 100 first, because the registration call below uses the
		// code that it writes to the log.
		assertEquals(100, JsonParse.getResponceCode(UserDataManager.getVerifyCodeNew(phone, "1")));
		String json = UserDataManager.userRegister(context, nick, pwd, "", "0", phone, smsCode(phone));
		assertEquals(json, 100, JsonParse.getResponceCode(json));
		// The login_name comes from the result object of the registration answer; this is the name
		// used for XMPP and friend search.
		return new org.json.JSONObject(json).getJSONObject("result").getString("login_name");
	}

	/**
	 * A new phone: without the app's databases (they live in /data/data/<package>), without the network listeners
	 * that earlier tests' screens and services left in this JVM, and handing a bound client MessageService's binder,
	 * as Android does.
	 */
	public static void newDevice() {
		// Deleting the package's data folder removes the app's databases and files left by an
		// earlier test.
		delete(new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName()));
		// Handlers registered by earlier tests' screens would otherwise still receive network
		// events in this JVM.
		NetBroadcastReceiver.mNetEventHandlers.clear();
		// Any bindService to MessageService then gets the binder of a freshly created instance.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), MessageService.class),
				Robolectric.buildService(MessageService.class).create().get().onBind(null));
	}

	/**
	 * Children are deleted first because a directory that still has entries is not deleted;
	 * listFiles returns null for a plain file or a missing path, which ends the recursion.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** Starts the app from the launcher and logs in on the login screen; returns the screen it ends on. */
	public static Activity login(AppDriver phone, String account, String pwd) throws Exception {
		// The intent names no component, so AppDriver.start fills in the launcher activity.
		phone.start(new android.content.Intent(android.content.Intent.ACTION_MAIN));
		Activity login = phone.runUntil(LoginActivity.class, 20000);
		assertTrue("login screen, not " + login, login instanceof LoginActivity);
		((EditText) login.findViewById(R.id.et_login_name)).setText(account);
		((EditText) login.findViewById(R.id.et_login_psw)).setText(pwd);
		login.findViewById(R.id.tv_login).performClick();
		// The tap on the login button only starts the login; runUntil then waits up to 20 seconds
		// for the main screen and returns whatever is on top then.
		return phone.runUntil(MainActivity.class, 20000);
	}

	/** Another phone: a plain XMPP client logged in to prosody as the given account. */
	public static XMPPConnection xmppPhone(String login, String pwd) throws Exception {
		// Connects to port 5222 on this machine with "localhost" as service name and without TLS,
		// then logs in with the given account.
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "localhost");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection xmpp = new XMPPConnection(config);
		xmpp.connect();
		xmpp.login(login, pwd);
		return xmpp;
	}

	static List<String> texts(Activity activity) {
		return AppDriver.texts(activity.getWindow().getDecorView());
	}
}
