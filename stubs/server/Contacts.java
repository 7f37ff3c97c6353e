// Stand-in for the backend's contacts: friend requests and friendships, remarks, the user search and the
// customer-service accounts that the operator names in data.properties.
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Contacts {

	/** One row for each side of a relation, keyed "me:other": is_follow "1" I asked, "2" they asked me, "3" friends. */
	private static final Map<String, Map<String, Object>> RELATIONS = new LinkedHashMap<String, Map<String, Object>>();
	/** The first Chinese character of each initial in GB2312's level-one block, which is sorted by pinyin. */
	private static final String INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";
	private static final int[] INITIAL_STARTS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC,
			0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };

	static void register() {
		Server.on("edituserrelation", Contacts::editRelation);
		Server.on("userrelationlist", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> relation : RELATIONS.values()) {
				boolean wanted = r.p("data_type").equals("2") ? !Server.s(relation, "requester").equals(Server.s(relation, "user_id"))
						: Server.s(relation, "is_follow").equals("3");
				Map<String, Object> other = Accounts.USERS.get(Server.s(relation, "other_id"));
				if (Server.s(relation, "user_id").equals(r.p("user_id")) && wanted && other != null
						&& (Server.s(other, "nick_name").contains(r.p("nick_name")) || Server.s(relation, "remarks").contains(r.p("nick_name")))) {
					rows.add(person(other, relation));
				}
			}
			return Server.page(r, rows);
		});
		// Nobody found is a success with an empty result: the pages show "no data".
		Server.on("getfriendsinfo", r -> {
			Map<String, Object> other = Accounts.USERS.get(r.p("puser_id"));
			return other == null ? Server.ok() : Server.ok(info(other, RELATIONS.get(r.p("auser_id") + ":" + r.p("puser_id"))));
		});
		Server.on("lookupuserinfo", r -> {
			Map<String, Object> other = Accounts.byPhone(r.p("key_word"));
			if (other == null) {
				other = Accounts.byLoginName(r.p("key_word"));
			}
			if (other == null) {
				other = Accounts.USERS.get(r.p("key_word"));
			}
			return other == null ? Server.ok() : Server.ok(info(other, RELATIONS.get(r.p("user_id") + ":" + Server.s(other, "user_id"))));
		});
		Server.on("addmsguserrelationremarks", r -> {
			Map<String, Object> relation = RELATIONS.get(r.p("auser_id") + ":" + r.p("puser_id"));
			if (relation == null || !Server.s(relation, "is_follow").equals("3")) {
				return Server.code(104);
			}
			relation.put("remarks", r.p("remarks"));
			return Server.ok();
		});
		Server.on("customservicelist", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (String phone : Server.DATA.getProperty("customer_service", "").split(",")) {
				Map<String, Object> service = Accounts.byPhone(phone.trim());
				if (service != null) {
					rows.add(person(service, RELATIONS.get(r.p("user_id") + ":" + Server.s(service, "user_id"))));
				}
			}
			return rows.isEmpty() ? Server.answer(101, rows) : Server.ok(rows);
		});
	}

	/** relation_type "1" asks (or accepts when the other asked first), "2" accepts, "3" refuses, "0" ends a friendship. */
	private static String editRelation(Req r) {
		String me = r.p("auser_id"), other = r.p("puser_id");
		Map<String, Object> mine = RELATIONS.get(me + ":" + other);
		String state = Server.s(mine, "is_follow");
		if (!Accounts.USERS.containsKey(me) || !Accounts.USERS.containsKey(other) || me.equals(other)) {
			return Server.code(104);
		}
		switch (r.p("relation_type")) {
		case "1":
			if (state.equals("3")) {
				return Server.code(103);
			}
			if (state.equals("2")) {
				return befriend(me, other);
			}
			relate(me, other, "1", me, r.p("apply_verify_msg"));
			relate(other, me, "2", me, r.p("apply_verify_msg"));
			return Server.ok();
		case "2":
			return state.equals("2") ? befriend(me, other) : Server.code(103);
		case "3":
			if (!state.equals("2")) {
				return Server.code(103);
			}
			RELATIONS.remove(me + ":" + other);
			RELATIONS.remove(other + ":" + me);
			return Server.ok();
		case "0":
			if (!state.equals("3")) {
				return Server.code(103);
			}
			RELATIONS.remove(me + ":" + other);
			RELATIONS.remove(other + ":" + me);
			return Server.ok(Server.row("is_follow", "0"));
		default:
			return Server.code(101);
		}
	}

	private static String befriend(String me, String other) {
		RELATIONS.get(me + ":" + other).put("is_follow", "3");
		RELATIONS.get(other + ":" + me).put("is_follow", "3");
		return Server.ok();
	}

	private static void relate(String me, String other, String state, String requester, String message) {
		Map<String, Object> relation = RELATIONS.computeIfAbsent(me + ":" + other,
				k -> Server.row("user_id", me, "other_id", other, "remarks", ""));
		relation.put("is_follow", state);
		relation.put("requester", requester);
		relation.put("apply_verify_msg", message);
	}

	static boolean friends(String me, String other) {
		return Server.s(RELATIONS.get(me + ":" + other), "is_follow").equals("3");
	}

	/** My remark for the other user, "" when none. */
	static String remarks(String me, String other) {
		return Server.s(RELATIONS.get(me + ":" + other), "remarks");
	}

	/** A row of a person list (GroupMemberRelationListModel). */
	static Map<String, Object> person(Map<String, Object> user, Map<String, Object> relation) {
		Map<String, Object> row = Server.pick(user, "login_name", "nick_name", "sex", "signature");
		row.put("id", user.get("user_id"));
		row.put("remarks", Server.s(relation, "remarks"));
		row.put("shorthand", shorthand(Server.s(relation, "remarks").isEmpty() ? Server.s(user, "nick_name") : Server.s(relation, "remarks")));
		row.put("is_follow", Server.s(relation, "is_follow"));
		row.put("apply_verify_msg", Server.s(relation, "apply_verify_msg"));
		row.put("is_selector", "0");
		return row;
	}

	/** A user's page as another sees it (CFriendInfoModel). */
	private static Map<String, Object> info(Map<String, Object> user, Map<String, Object> relation) {
		Map<String, Object> row = Server.pick(user, "user_id", "login_name", "nick_name", "sex", "signature");
		row.put("remarks", Server.s(relation, "remarks"));
		row.put("address", "");
		row.put("shorthand", shorthand(Server.s(user, "nick_name")));
		row.put("is_follow", Server.s(relation, "is_follow").isEmpty() ? "0" : Server.s(relation, "is_follow"));
		row.put("album_result", Accounts.albumOf(Server.s(user, "user_id"), "album_id", "thumb_img"));
		return row;
	}

	/** The index letter of a name: its first Latin letter, or the pinyin initial of a common Chinese character, else "#". */
	static String shorthand(String name) {
		if (name.isEmpty()) {
			return "#";
		}
		char first = name.charAt(0);
		if (first < 0x80) {
			return Character.isLetter(first) ? String.valueOf(Character.toUpperCase(first)) : "#";
		}
		byte[] gb = String.valueOf(first).getBytes(Charset.forName("GB2312"));
		if (gb.length == 2) {
			int code = (gb[0] & 0xff) << 8 | (gb[1] & 0xff);
			for (int i = 0; i < INITIALS.length(); i++) {
				if (code >= INITIAL_STARTS[i] && code < INITIAL_STARTS[i + 1]) {
					return String.valueOf(INITIALS.charAt(i));
				}
			}
		}
		return "#";
	}
}
