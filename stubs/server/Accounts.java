// Stand-in for the backend's accounts: registration with an SMS code (written to the log instead of sent),
// login, the session and device (push client id), passwords, the profile, avatar and album, the portal,
// version and help pages (from data.properties), system messages, and the push queue that the push SDK
// stand-in reads. Each account is also an XMPP account: its login_name and MD5(password) go to the user
// file that prosody's mod_auth_standin reads.
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Accounts {

	/** Users by user_id. */
	static final Map<String, Map<String, Object>> USERS = new LinkedHashMap<String, Map<String, Object>>();
	static final String[] PROFILE = { "user_id", "login_name", "nick_name", "sex", "signature", "role_type", "fees", "user_phone",
			"last_four_digit" };
	/** An SMS code lasts ten minutes. */
	private static final long CODE_LIFE = 10 * 60 * 1000;
	private static final Map<String, String[]> CODES = new HashMap<String, String[]>();
	private static final List<Map<String, Object>> ALBUM = new ArrayList<Map<String, Object>>();
	private static final List<Map<String, Object>> SYSTEM_MSGS = new ArrayList<Map<String, Object>>();
	/** Push payloads waiting for each push client id. */
	private static final Map<String, List<Map<String, Object>>> PUSHES = new HashMap<String, List<Map<String, Object>>>();
	private static final SecureRandom RANDOM = new SecureRandom();
	private static int lastLoginName = 60000000;

	static void register() {
		Server.on("versionwapurlandroid", r -> Server.ok(Server.row("is_show_wap", Server.DATA.getProperty("portal.is_show_wap", "0"),
				"wapurl", Server.DATA.getProperty("portal.wapurl", ""))));
		Server.on("checksoftversion", r -> Server.ok(Server.row("version_num", Server.DATA.getProperty("version.num"),
				"version_name", Server.DATA.getProperty("version.name"), "update_time", Server.DATA.getProperty("version.update_time"),
				"update_content", Server.DATA.getProperty("version.update_content"), "itunes_url", Server.DATA.getProperty("version.url"))));
		Server.on("userhelp", r -> Server.DATA.getProperty("help." + r.p("mark") + ".title") == null ? Server.code(101)
				: Server.ok(Server.row("user_help_title", Server.DATA.getProperty("help." + r.p("mark") + ".title"),
						"use_help_content", Server.DATA.getProperty("help." + r.p("mark") + ".content"))));
		Server.on("getverifycode", Accounts::sendCode);
		Server.on("getverifycodebyuserid", r -> {
			Map<String, Object> user = USERS.get(r.p("user_id"));
			return user == null ? Server.code(104) : sendCode(Server.s(user, "user_phone"));
		});
		Server.on("userregister", Accounts::userRegister);
		Server.on("userlogin", Accounts::userLogin);
		Server.on("judgeloginstatus", r -> {
			Map<String, Object> user = USERS.get(r.p("user_id"));
			return user == null ? Server.code(104) : Server.code(Server.s(user, "device_token").equals(r.p("device_token")) ? 100 : 101);
		});
		Server.on("updatedevicestate", r -> {
			bindDevice(USERS.get(r.p("user_id")), r.p("device_token"));
			return Server.ok();
		});
		Server.on("finduserpwd", r -> {
			Map<String, Object> user = byPhone(r.p("user_tel"));
			int check = !r.p("user_tel").matches("1\\d{10}") ? 103 : user == null ? 104 : checkCode(r.p("user_tel"), r.p("verify_code"));
			if (check == 100) {
				user.put("login_pwd", r.p("new_pwd"));
				writeXmppUsers();
			}
			return Server.code(check);
		});
		Server.on("edituserpwd", r -> {
			Map<String, Object> user = USERS.get(r.p("user_id"));
			if (user == null) {
				return Server.code(104);
			}
			if (!Server.s(user, "login_pwd").equalsIgnoreCase(r.p("old_pwd"))) {
				return Server.code(105);
			}
			user.put("login_pwd", r.p("new_pwd"));
			writeXmppUsers();
			return Server.ok();
		});
		Server.on("setwithdrawalspwd", r -> {
			Map<String, Object> user = USERS.get(r.p("user_id"));
			if (user == null || !Server.s(user, "login_pwd").equalsIgnoreCase(r.p("login_pwd"))) {
				return Server.code(103);
			}
			int check = checkCode(Server.s(user, "user_phone"), r.p("verify_code"));
			if (check == 100) {
				user.put("pay_pwd", r.p("withdrawals_pwd"));
			}
			return Server.code(check == 100 ? 100 : check == 105 ? 104 : 105);
		});
		Server.on("getuserinfo", Accounts::userInfo);
		Server.on("getsimpleuserinfo", Accounts::userInfo);
		Server.on("singleedituser", r -> {
			Map<String, Object> user = USERS.get(r.p("user_id"));
			String key = r.p("type").equals("1") ? "nick_name" : r.p("type").equals("2") ? "sex" : r.p("type").equals("3") ? "signature" : null;
			if (user == null || key == null || (key.equals("nick_name") && r.p("key_words").isEmpty())) {
				return Server.code(104);
			}
			user.put(key, r.p("key_words"));
			return Server.ok();
		});
		Server.on("userphoneedit", r -> {
			Map<String, Object> user = USERS.get(r.p("user_id"));
			if (user == null || !r.p("user_phone").matches("1\\d{10}") || byPhone(r.p("user_phone")) != null) {
				return Server.code(104);
			}
			int check = checkCode(r.p("user_phone"), r.p("verify_code"));
			if (check == 100) {
				user.put("user_phone", r.p("user_phone"));
				user.put("last_four_digit", r.p("user_phone").substring(7));
			}
			return Server.code(check);
		});
		Server.on("edituserimage", r -> {
			Map<String, Object> user = byLoginName(r.p("huaxin_code"));
			byte[] image = r.files.get("user");
			if (user == null || image == null || image.length == 0) {
				return Server.code(104);
			}
			storeHead("userhead/mobile/hxu_", Server.s(user, "login_name"), image);
			return Server.ok();
		});
		Server.on("getuseralbum", r -> Server.page(r, albumOf(r.p("user_id"), "gallery_id", "thumb_img", "big_img")));
		Server.on("adduseralbum", r -> {
			if (!USERS.containsKey(r.p("user_id")) || r.files.isEmpty()) {
				return Server.code(104);
			}
			for (byte[] image : r.files.values()) {
				if (image.length == 0) {
					return Server.code(105);
				}
			}
			for (byte[] image : r.files.values()) {
				String id = Server.newId();
				Map<String, Object> photo = Server.storeImages("album_" + id, image, "thumb_img", "big_img", "source_img");
				photo.put("gallery_id", id);
				photo.put("user_id", r.p("user_id"));
				ALBUM.add(0, photo);
			}
			return Server.ok();
		});
		Server.on("deluseralbum", r -> {
			List<String> ids = java.util.Arrays.asList(r.p("gallery_ids").split("\\^"));
			ALBUM.removeIf(photo -> Server.s(photo, "user_id").equals(r.p("user_id")) && ids.contains(Server.s(photo, "gallery_id")));
			return Server.ok();
		});
		Server.on("msguseralbumsetuserimage", r -> {
			Map<String, Object> user = USERS.get(r.p("user_id"));
			Map<String, Object> photo = Server.first(ALBUM, p -> Server.s(p, "user_id").equals(r.p("user_id")) && Server.s(p, "gallery_id").equals(r.p("gallery_id")));
			if (user == null || photo == null) {
				return Server.code(104);
			}
			storeHead("userhead/mobile/hxu_", Server.s(user, "login_name"),
					Files.readAllBytes(Server.FILES.resolve(Server.s(photo, "source_img").substring(Server.FILE_HOST.length() + 1))));
			return Server.ok();
		});
		Server.on("systemmsglist", r -> Server.page(r, Server.all(SYSTEM_MSGS, m -> Server.s(m, "user_id").equals(r.p("user_id")))));
		Server.on("delsystemmsg", r -> {
			SYSTEM_MSGS.removeIf(m -> Server.s(m, "user_id").equals(r.p("user_id")) && Server.s(m, "system_id").equals(r.p("system_id")));
			return Server.ok();
		});
		Server.on("delallsystemmsg", r -> {
			SYSTEM_MSGS.removeIf(m -> Server.s(m, "user_id").equals(r.p("user_id")));
			return Server.ok();
		});
		Server.on("getpushmsg", r -> {
			List<Map<String, Object>> queued = PUSHES.remove(r.p("client_id"));
			return Server.ok(queued == null ? new ArrayList<Map<String, Object>>() : queued);
		});
		// The operator's console: a system message to one user (user_id) or to all.
		Server.on("admin_sendsystemmsg", r -> {
			for (Map<String, Object> user : new ArrayList<Map<String, Object>>(USERS.values())) {
				if (r.p("user_id").isEmpty() || Server.s(user, "user_id").equals(r.p("user_id"))) {
					systemMessage(Server.s(user, "user_id"), r.p("title"), r.p("content"));
				}
			}
			return Server.ok();
		});
	}

	private static String sendCode(Req r) {
		return sendCode(r.p("user_tel"), r.p("mark"));
	}

	private static String sendCode(String phone) {
		return sendCode(phone, "");
	}

	/** mark "1" registers a new phone, "2" finds a password, others need no check of the phone's owner. */
	private static String sendCode(String phone, String mark) {
		if (!phone.matches("1\\d{10}")) {
			return Server.code(103);
		}
		if (mark.equals("1") && byPhone(phone) != null) {
			return Server.code(104);
		}
		if (mark.equals("2") && byPhone(phone) == null) {
			return Server.code(105);
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		CODES.put(phone, new String[] { code, String.valueOf(System.currentTimeMillis()) });
		Server.log("SMS to " + phone + ": code " + code);
		return Server.ok();
	}

	/** 100 when the code is the one last sent to the phone and still valid (it is then used up), 105 wrong, 106 expired. */
	static int checkCode(String phone, String code) {
		String[] sent = CODES.get(phone);
		if (sent == null || !sent[0].equals(code)) {
			return 105;
		}
		if (System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_LIFE) {
			return 106;
		}
		CODES.remove(phone);
		return 100;
	}

	private static String userRegister(Req r) throws IOException {
		if (byPhone(r.p("user_tel")) != null) {
			return Server.code(104);
		}
		int check = checkCode(r.p("user_tel"), r.p("verify_code"));
		if (check != 100) {
			return Server.code(check);
		}
		String phone = r.p("user_tel");
		Map<String, Object> user = Server.row("user_id", Server.newId(), "login_name", String.valueOf(++lastLoginName),
				"nick_name", r.p("nick_name"), "sex", r.p("sex").equals("1") ? "1" : "0", "signature", "",
				"role_type", Server.DATA.getProperty("role." + phone, "1"), "fees", Server.money("0"), "user_phone", phone,
				"last_four_digit", phone.substring(7), "login_pwd", r.p("login_pwd"), "pay_pwd", "", "device_token", r.p("device_token"),
				"add_time", Server.now());
		USERS.put(Server.s(user, "user_id"), user);
		writeXmppUsers();
		return Server.ok(Server.pick(user, PROFILE));
	}

	private static String userLogin(Req r) {
		Map<String, Object> user = byPhone(r.p("login_name"));
		if (user == null) {
			user = byLoginName(r.p("login_name"));
		}
		if (user == null || !Server.s(user, "login_pwd").equalsIgnoreCase(r.p("login_pwd"))) {
			return Server.code(105);
		}
		String old = Server.s(user, "device_token");
		if (!old.isEmpty() && !old.equals(r.p("device_token"))) {
			queuePush(old, Server.row("type", "-1", "title", "下线通知", "content", "你的账号已在其他设备登录，如非本人操作请及时修改密码", "balance", ""));
		}
		bindDevice(user, r.p("device_token"));
		user.put("role_type", Server.DATA.getProperty("role." + Server.s(user, "user_phone"), "1"));
		return Server.ok(Server.pick(user, PROFILE));
	}

	/** The device (push client id) is the user's alone from now on; with no user it is nobody's. */
	private static void bindDevice(Map<String, Object> user, String token) {
		for (Map<String, Object> other : USERS.values()) {
			if (!token.isEmpty() && Server.s(other, "device_token").equals(token)) {
				other.put("device_token", "");
			}
		}
		if (user != null) {
			user.put("device_token", token);
		}
	}

	private static String userInfo(Req r) {
		Map<String, Object> user = USERS.get(r.p("user_id"));
		if (user == null) {
			return Server.code(101);
		}
		Map<String, Object> info = Server.pick(user, PROFILE);
		info.put("album_result", albumOf(r.p("user_id"), "album_id", "thumb_img"));
		return Server.ok(info);
	}

	/** A user's photos, newest first, under the reply's key names (the first is the photo's id). */
	static List<Map<String, Object>> albumOf(String userId, String idKey, String... keys) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> photo : Server.all(ALBUM, p -> Server.s(p, "user_id").equals(userId))) {
			Map<String, Object> item = Server.pick(photo, keys);
			item.put(idKey, photo.get("gallery_id"));
			out.add(item);
		}
		return out;
	}

	/** Stores an avatar or group photo at the _64 and _128 URLs that GlideImageUtils builds from the id. */
	static void storeHead(String folder, String id, byte[] image) throws IOException {
		String name = folder.substring(folder.lastIndexOf('/') + 1) + id;
		String path = "imchat/" + folder + id + "/" + Server.base64(name);
		Server.storeImage(Server.AVATAR_HOST, path + "_64.jpg", image, 64);
		Server.storeImage(Server.AVATAR_HOST, path + "_128.jpg", image, 128);
	}

	static Map<String, Object> byPhone(String phone) {
		return Server.first(USERS.values(), u -> Server.s(u, "user_phone").equals(phone));
	}

	static Map<String, Object> byLoginName(String loginName) {
		return Server.first(USERS.values(), u -> Server.s(u, "login_name").equals(loginName));
	}

	/** A system message to the user, pushed to the user's device (type 0); its page is served at info_url. */
	static void systemMessage(String userId, String title, String content) throws IOException {
		String id = Server.newId();
		String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + content
				+ "</p></body></html>";
		SYSTEM_MSGS.add(0, Server.row("system_id", id, "user_id", userId, "title", title, "content", content, "type", "0", "type_img", "",
				"info_url", Server.store(Server.FILE_HOST, "chatapp/msg/" + id + ".html", page.getBytes(StandardCharsets.UTF_8)),
				"add_time", Server.now()));
		push(userId, Server.row("type", "0", "title", title, "content", content, "balance", ""));
	}

	/** Queues a payload for the device that the user is logged in on, if any. */
	static void push(String userId, Map<String, Object> payload) {
		Map<String, Object> user = USERS.get(userId);
		if (user != null && !Server.s(user, "device_token").isEmpty()) {
			queuePush(Server.s(user, "device_token"), payload);
		}
	}

	/** A balance push (type 3) with the user's new wallet balance. */
	static void pushBalance(String userId) {
		push(userId, Server.row("type", "3", "title", "", "content", "", "balance", Server.s(USERS.get(userId), "fees")));
	}

	private static void queuePush(String clientId, Map<String, Object> payload) {
		PUSHES.computeIfAbsent(clientId, k -> new ArrayList<Map<String, Object>>()).add(payload);
	}

	/** Rewrites the XMPP user file: one "login_name md5(password)" line per account. */
	static void writeXmppUsers() throws IOException {
		StringBuilder lines = new StringBuilder();
		for (Map<String, Object> user : USERS.values()) {
			lines.append(Server.s(user, "login_name")).append(' ').append(Server.s(user, "login_pwd").toLowerCase()).append('\n');
		}
		Path file = Server.XMPP_USERS;
		Files.createDirectories(file.getParent());
		Path temp = Files.createTempFile(file.getParent(), "xmpp-users", ".tmp");
		Files.write(temp, lines.toString().getBytes(StandardCharsets.UTF_8));
		Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}
}
