// Stand-in for the backend's chat groups: groups and their photos, members and roles (host "1", manager
// "4", member "3"), join requests, invitations, group cards and notices. The rooms themselves are
// prosody's (stubs/prosody); the app joins and leaves them.
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Groups {

	/** Groups by group_id; a dissolved one stays with "dissolved" so that its chat learns of it. */
	static final Map<String, Map<String, Object>> GROUPS = new LinkedHashMap<String, Map<String, Object>>();
	/** Member records: id, group_id, user_id, user_duty, remarks, position_name, msg_balance, is_support, ... */
	static final List<Map<String, Object>> MEMBERS = new ArrayList<Map<String, Object>>();
	private static final List<Map<String, Object>> REQUESTS = new ArrayList<Map<String, Object>>();
	private static final List<Map<String, Object>> INVITES = new ArrayList<Map<String, Object>>();
	private static final List<Map<String, Object>> NOTICES = new ArrayList<Map<String, Object>>();

	static void register() {
		Server.on("msggrouplist", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> group : GROUPS.values()) {
				Map<String, Object> me = member(Server.s(group, "group_id"), r.p("user_id"));
				boolean wanted = r.p("type").equals("2")
						? Server.s(group, "group_name").contains(r.p("key_word")) || Server.s(group, "group_id").equals(r.p("key_word"))
						: r.p("type").equals("3") ? Server.s(me, "user_duty").equals("1") : me != null;
				if (wanted && group.get("dissolved") == null) {
					Map<String, Object> row = Server.pick(group, "group_id", "group_name", "group_code", "msg_group_type");
					row.put("group_host", Server.s(Accounts.USERS.get(Server.s(group, "host_id")), "login_name"));
					row.put("msg_remarks", Server.s(me, "remarks"));
					row.put("member_duty", me == null ? "0" : Server.s(me, "user_duty"));
					row.put("msg_balance", me == null ? "0.00" : Server.s(me, "msg_balance"));
					rows.add(row);
				}
			}
			return Server.page(r, rows);
		});
		Server.on("msggroupinfo", Groups::groupInfo);
		Server.on("addmsggroup", r -> {
			Map<String, Object> user = Accounts.USERS.get(r.p("user_id"));
			int type = Server.number(r.p("group_type"), 0);
			byte[] photo = r.files.get("group");
			if (user == null || type < 1 || type > (Server.s(user, "role_type").equals("2") ? 5 : 3) || r.p("group_name").isEmpty()
					|| photo == null || photo.length == 0) {
				return Server.code(104);
			}
			if (Server.first(GROUPS.values(), g -> g.get("dissolved") == null && Server.s(g, "group_name").equals(r.p("group_name"))) != null) {
				return Server.code(103);
			}
			String id = Server.newId();
			GROUPS.put(id, Server.row("group_id", id, "group_code", id, "group_name", r.p("group_name"), "group_desc", r.p("group_desc"),
					"msg_group_type", String.valueOf(type), "host_id", r.p("user_id"), "is_order", "0", "add_time", Server.now()));
			Accounts.storeHead("grouphead/mobile/hxg_", id, photo);
			Lottery.defaultRules(GROUPS.get(id));
			addMember(id, r.p("user_id"), "1");
			return Server.ok(Server.row("group_id", id));
		});
		Server.on("delmsggroup", r -> {
			Map<String, Object> group = GROUPS.get(r.p("group_id"));
			if (group == null || !Server.s(group, "host_id").equals(r.p("user_id"))) {
				return Server.code(104);
			}
			group.put("dissolved", "1");
			MEMBERS.removeIf(m -> Server.s(m, "group_id").equals(r.p("group_id")));
			return Server.ok();
		});
		Server.on("delmsggroupmember", r -> {
			Map<String, Object> operator = member(r.p("group_id"), r.p("user_id"));
			if (operator == null) {
				return Server.code(107);
			}
			if (r.p("puser_id").equals("0")) {
				if (Server.s(operator, "user_duty").equals("1")) {
					return Server.code(104);
				}
				MEMBERS.remove(operator);
				return Server.code(108);
			}
			Map<String, Object> target = member(r.p("group_id"), r.p("puser_id"));
			if (r.p("puser_id").equals(r.p("user_id"))) {
				return Server.code(105);
			}
			if (target != null && Server.s(target, "user_duty").equals("1")) {
				return Server.code(104);
			}
			if (target == null || !manager(operator)) {
				return Server.code(107);
			}
			MEMBERS.remove(target);
			return Server.ok();
		});
		Server.on("transfermsggroup", r -> {
			Map<String, Object> group = GROUPS.get(r.p("group_id"));
			Map<String, Object> host = member(r.p("group_id"), r.p("user_id")), heir = member(r.p("group_id"), r.p("puser_id"));
			if (group == null || host == null || heir == null || heir == host || !Server.s(host, "user_duty").equals("1")) {
				return Server.code(104);
			}
			host.put("user_duty", "3");
			heir.put("user_duty", "1");
			group.put("host_id", r.p("puser_id"));
			return Server.ok();
		});
		Server.on("editmsggroupmemberremarks", r -> {
			Map<String, Object> operator = member(r.p("group_id"), r.p("user_id"));
			boolean own = r.p("puser_id").equals("0") || r.p("puser_id").equals(r.p("user_id"));
			Map<String, Object> target = own ? operator : member(r.p("group_id"), r.p("puser_id"));
			if (target == null || (!own && !Server.s(operator, "user_duty").equals("1"))) {
				return Server.code(104);
			}
			target.put("remarks", r.p("remarks"));
			return Server.ok();
		});
		Server.on("msggroupmemberlist", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> m : members(r.p("group_id"))) {
				Map<String, Object> user = Accounts.USERS.get(Server.s(m, "user_id"));
				Map<String, Object> row = Server.pick(m, "id", "user_id", "remarks", "user_duty", "position_name", "is_gag", "gag_time",
						"gag_start_time");
				row.putAll(Server.pick(user, "login_name", "nick_name", "sex"));
				if ((Server.s(row, "nick_name") + Server.s(row, "remarks") + Server.s(row, "login_name")).contains(r.p("key_word"))) {
					rows.add(row);
				}
			}
			return Server.page(r, rows);
		});
		Server.on("msggroupnotmemberlist", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> user : Accounts.USERS.values()) {
				String id = Server.s(user, "user_id");
				if (Contacts.friends(r.p("user_id"), id) && member(r.p("group_id"), id) == null
						&& (Server.s(user, "nick_name") + Contacts.remarks(r.p("user_id"), id)).contains(r.p("nick_name"))) {
					rows.add(Contacts.person(user, Server.row("remarks", Contacts.remarks(r.p("user_id"), id), "is_follow", "3")));
				}
			}
			return Server.page(r, rows);
		});
		Server.on("addmsggroupmember", r -> {
			if (member(r.p("group_id"), r.p("user_id")) == null || GROUPS.get(r.p("group_id")).get("dissolved") != null) {
				return Server.code(104);
			}
			for (String invitee : r.p("puser_ids").split("\\^")) {
				if (Accounts.USERS.containsKey(invitee) && member(r.p("group_id"), invitee) == null) {
					INVITES.add(0, Server.row("invitation_id", Server.newId(), "group_id", r.p("group_id"), "user_id", invitee,
							"inviter_id", r.p("user_id"), "invitation_time", Server.now()));
				}
			}
			return Server.ok();
		});
		Server.on("msggroupmemberinvitationlist", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> invite : INVITES) {
				Map<String, Object> group = GROUPS.get(Server.s(invite, "group_id"));
				Map<String, Object> inviter = Accounts.USERS.get(Server.s(invite, "inviter_id"));
				if (Server.s(invite, "user_id").equals(r.p("user_id")) && group.get("dissolved") == null) {
					rows.add(Server.row("invitation_id", invite.get("invitation_id"), "msg_group_id", group.get("group_id"),
							"msg_group_name", group.get("group_name"), "invitation_time", invite.get("invitation_time"),
							"invitation_user_name", Server.s(inviter, "nick_name"), "invitation_user_id", invite.get("inviter_id"),
							"invitation_huaxin_code", Server.s(inviter, "login_name"), "sex", Server.s(inviter, "sex")));
				}
			}
			return Server.page(r, rows);
		});
		Server.on("groupinvitationagreeorrefuse", r -> {
			Map<String, Object> group = GROUPS.get(r.p("msg_group_id"));
			if (group == null || group.get("dissolved") != null
					|| !INVITES.removeIf(i -> Server.s(i, "group_id").equals(r.p("msg_group_id")) && Server.s(i, "user_id").equals(r.p("user_id")))) {
				return Server.code(104);
			}
			if (r.p("audit_type").equals("1")) {
				addMember(r.p("msg_group_id"), r.p("user_id"), "3");
			}
			return Server.ok();
		});
		Server.on("applyjoinmsggroup", r -> {
			Map<String, Object> group = GROUPS.get(r.p("group_id"));
			Map<String, Object> user = Accounts.USERS.get(r.p("user_id"));
			if (group == null || user == null || group.get("dissolved") != null || member(r.p("group_id"), r.p("user_id")) != null) {
				return Server.code(104);
			}
			if (Server.s(user, "role_type").equals("3")) {
				addMember(r.p("group_id"), r.p("user_id"), "3");
				return Server.ok();
			}
			if (request(r.p("group_id"), r.p("user_id")) != null) {
				return Server.code(103);
			}
			REQUESTS.add(0, Server.row("group_id", r.p("group_id"), "user_id", r.p("user_id"), "apply_verify_msg", r.p("apply_verify_msg"),
					"apply_time", Server.now()));
			return Server.ok();
		});
		Server.on("getnotauditmsggroupmemberlist", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> request : REQUESTS) {
				Map<String, Object> group = GROUPS.get(Server.s(request, "group_id"));
				if (manager(member(Server.s(request, "group_id"), r.p("user_id"))) && group.get("dissolved") == null) {
					Map<String, Object> row = Server.pick(request, "group_id", "user_id", "apply_verify_msg", "apply_time");
					row.put("group_name", group.get("group_name"));
					row.putAll(Server.pick(Accounts.USERS.get(Server.s(request, "user_id")), "login_name", "nick_name"));
					rows.add(row);
				}
			}
			return Server.page(r, rows);
		});
		Server.on("msggroupmemberaudit", r -> {
			Map<String, Object> request = request(r.p("group_id"), r.p("puser_id"));
			if (request == null || !manager(member(r.p("group_id"), r.p("auser_id")))) {
				return Server.code(104);
			}
			REQUESTS.remove(request);
			if (r.p("audit_type").equals("1")) {
				addMember(r.p("group_id"), r.p("puser_id"), "3");
			}
			return Server.ok();
		});
		Server.on("msggroupmemberinfo", r -> {
			Map<String, Object> m = Server.first(MEMBERS, x -> Server.s(x, "id").equals(r.p("id")));
			if (m == null) {
				return Server.code(101);
			}
			Map<String, Object> user = Accounts.USERS.get(Server.s(m, "user_id"));
			Map<String, Object> row = Server.pick(m, "id", "group_id", "user_id", "remarks", "msg_balance", "is_support");
			row.put("user_name", Server.s(user, "nick_name"));
			row.putAll(Server.pick(user, "login_name", "sex"));
			row.putAll(Lottery.stats(Server.s(m, "group_id"), Server.s(m, "user_id")));
			return Server.ok(row);
		});
		Server.on("setmsggroupmembersupport", r -> {
			Map<String, Object> target = Server.first(MEMBERS, x -> Server.s(x, "id").equals(r.p("id")));
			if (target == null) {
				return Server.code(101);
			}
			Map<String, Object> operator = member(Server.s(target, "group_id"), r.p("user_id"));
			if (!Server.s(operator, "user_duty").equals("1") || target == operator) {
				return Server.code(105);
			}
			boolean on = !Server.s(target, "is_support").equals("1");
			target.put("is_support", on ? "1" : "0");
			target.put("user_duty", on ? "4" : "3");
			return Server.code(on ? 100 : 103);
		});
		Server.on("setmsggroupisorder", r -> {
			Map<String, Object> group = GROUPS.get(r.p("group_id"));
			if (group == null || !Server.s(group, "host_id").equals(r.p("user_id"))) {
				return Server.code(105);
			}
			boolean on = !Server.s(group, "is_order").equals("1");
			group.put("is_order", on ? "1" : "0");
			return Server.code(on ? 100 : 103);
		});
		Server.on("editmsggroupinfo", r -> {
			Map<String, Object> group = GROUPS.get(r.p("group_id"));
			if (group == null || !manager(member(r.p("group_id"), r.p("user_id"))) || !r.p("type").equals("1")) {
				return Server.code(105);
			}
			group.put("group_desc", r.p("key_words"));
			return Server.ok();
		});
		Server.on("editmsggroupimage", r -> {
			byte[] photo = r.files.get("group");
			if (!GROUPS.containsKey(r.p("group_id")) || photo == null || photo.length == 0) {
				return Server.code(104);
			}
			Accounts.storeHead("grouphead/mobile/hxg_", r.p("group_id"), photo);
			return Server.ok();
		});
		Server.on("getunreadmsggroupnoticecount", r -> Server.ok(Server.row("unread_count", String.valueOf(Server.all(NOTICES,
				n -> Server.s(n, "group_id").equals(r.p("msg_group_id")) && !readers(n).contains(r.p("user_id"))).size()))));
		Server.on("msggroupnoticelist", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> notice : Server.all(NOTICES, n -> Server.s(n, "group_id").equals(r.p("msg_group_id")))) {
				rows.add(notice(notice, r.p("user_id")));
			}
			return Server.ok(Server.row("is_operation_privileges", manager(member(r.p("msg_group_id"), r.p("user_id"))) ? "1" : "0",
					"groupnoticelist", Server.slice(r, rows)));
		});
		Server.on("msggroupnoticeread", r -> {
			Map<String, Object> notice = Server.first(NOTICES, n -> Server.s(n, "notice_id").equals(r.p("notice_id")));
			if (notice == null) {
				return Server.code(101);
			}
			readers(notice).add(r.p("user_id"));
			return Server.ok(notice(notice, r.p("user_id")));
		});
		Server.on("addmsggroupnotice", r -> {
			if (!manager(member(r.p("msg_group_id"), r.p("user_id")))) {
				return Server.code(104);
			}
			NOTICES.add(0, Server.row("notice_id", Server.newId(), "group_id", r.p("msg_group_id"), "notice_title", r.p("notice_title"),
					"notice_content", r.p("notice_content"), "publish_time", Server.now(), "user_id", r.p("user_id"),
					"readers", new HashSet<String>(Arrays.asList(r.p("user_id")))));
			return Server.ok();
		});
		Server.on("updatemsggroupnotice", r -> {
			Map<String, Object> notice = Server.first(NOTICES, n -> Server.s(n, "notice_id").equals(r.p("notice_id")));
			if (notice == null || !manager(member(Server.s(notice, "group_id"), r.p("user_id")))) {
				return Server.code(104);
			}
			notice.put("notice_title", r.p("notice_title"));
			notice.put("notice_content", r.p("notice_content"));
			readers(notice).retainAll(Arrays.asList(r.p("user_id")));
			return Server.ok();
		});
		Server.on("delmsggroupnotice", r -> {
			Map<String, Object> notice = Server.first(NOTICES, n -> Server.s(n, "notice_id").equals(r.p("notice_id")));
			if (notice == null || !manager(member(Server.s(notice, "group_id"), r.p("user_id")))) {
				return Server.code(104);
			}
			NOTICES.remove(notice);
			return Server.ok();
		});
	}

	private static String groupInfo(Req r) {
		Map<String, Object> group = GROUPS.get(r.p("group_id"));
		if (group == null || group.get("dissolved") != null) {
			return Server.code(101);
		}
		Map<String, Object> host = Accounts.USERS.get(Server.s(group, "host_id"));
		Map<String, Object> me = member(r.p("group_id"), r.p("user_id"));
		Map<String, Object> info = Server.pick(group, "add_time", "group_id", "group_name", "group_desc", "msg_group_type", "group_code",
				"is_order");
		info.put("group_photo", "");
		info.put("member_duty", me == null ? "0" : Server.s(me, "user_duty"));
		info.put("member_num", String.valueOf(members(r.p("group_id")).size()));
		info.put("address", "");
		info.put("group_host_id", Server.s(host, "user_id"));
		info.put("group_host_nick_name", Server.s(host, "nick_name"));
		info.put("group_host", Server.s(host, "login_name"));
		info.put("sex", Server.s(host, "sex"));
		StringBuilder managers = new StringBuilder();
		List<Map<String, Object>> grid = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : members(r.p("group_id"))) {
			Map<String, Object> user = Accounts.USERS.get(Server.s(m, "user_id"));
			if (manager(m)) {
				managers.append(managers.length() > 0 ? "|" : "").append(Server.s(user, "login_name"));
			}
			Map<String, Object> row = Server.pick(user, "user_id", "login_name", "sex", "signature");
			row.put("user_name", Server.s(user, "login_name"));
			row.put("user_image", "");
			row.put("user_duty", Server.s(m, "user_duty"));
			row.put("group_remarks", Server.s(m, "remarks"));
			row.put("position_name", Server.s(m, "position_name"));
			row.put("is_gag", Server.s(m, "is_gag"));
			grid.add(row);
		}
		info.put("oper_huaxin_code", managers.toString());
		info.put("is_no_disturb", "0");
		info.put("msg_balance", me == null ? "0.00" : Server.s(me, "msg_balance"));
		info.put("remarks", Server.s(me, "remarks"));
		info.put("user_img", "");
		info.put("member", grid);
		return Server.ok(info);
	}

	private static Map<String, Object> notice(Map<String, Object> notice, String userId) {
		Map<String, Object> row = Server.pick(notice, "notice_id", "notice_title", "notice_content", "publish_time");
		row.put("user_name", Server.s(Accounts.USERS.get(Server.s(notice, "user_id")), "nick_name"));
		row.put("is_read", readers(notice).contains(userId) ? "1" : "0");
		return row;
	}

	@SuppressWarnings("unchecked")
	private static Set<String> readers(Map<String, Object> notice) {
		return (Set<String>) notice.get("readers");
	}

	static void addMember(String groupId, String userId, String duty) {
		if (member(groupId, userId) == null) {
			MEMBERS.add(Server.row("id", Server.newId(), "group_id", groupId, "user_id", userId, "user_duty", duty, "remarks", "",
					"position_name", "", "is_gag", "0", "gag_time", "", "gag_start_time", "", "msg_balance", BigDecimal.ZERO.setScale(2),
					"is_support", "0", "add_time", Server.now()));
		}
		INVITES.removeIf(i -> Server.s(i, "group_id").equals(groupId) && Server.s(i, "user_id").equals(userId));
		REQUESTS.removeIf(q -> Server.s(q, "group_id").equals(groupId) && Server.s(q, "user_id").equals(userId));
	}

	static Map<String, Object> member(String groupId, String userId) {
		return Server.first(MEMBERS, m -> Server.s(m, "group_id").equals(groupId) && Server.s(m, "user_id").equals(userId));
	}

	/** A group's members: the host first, then managers, then the others in the order they joined. */
	static List<Map<String, Object>> members(String groupId) {
		List<Map<String, Object>> rows = Server.all(MEMBERS, m -> Server.s(m, "group_id").equals(groupId));
		rows.sort(Comparator.comparing(m -> "143".indexOf(Server.s(m, "user_duty"))));
		return rows;
	}

	static boolean manager(Map<String, Object> member) {
		return Server.s(member, "user_duty").equals("1") || Server.s(member, "user_duty").equals("4");
	}

	private static Map<String, Object> request(String groupId, String userId) {
		return Server.first(REQUESTS, q -> Server.s(q, "group_id").equals(groupId) && Server.s(q, "user_id").equals(userId));
	}
}
