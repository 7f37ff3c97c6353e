// Stand-in for the backend's wallet: balances and their capital flow, transfers, red packets (paid from the
// balance behind the payment password; a group packet is split at random unless is_pin is "0", then in
// equal shares; each user grabs once), withdrawal accounts, withdrawals and recharge cards. No money
// moves outside: a withdrawal waits until the operator's console settles it, and a recharge card exists
// only once the console has made it.
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Money {

	private static final List<Map<String, Object>> FLOW = new ArrayList<Map<String, Object>>();
	private static final List<Map<String, Object>> TRANSFERS = new ArrayList<Map<String, Object>>();
	private static final Map<String, Map<String, Object>> PACKETS = new HashMap<String, Map<String, Object>>();
	private static final List<Map<String, Object>> ACCOUNTS = new ArrayList<Map<String, Object>>();
	private static final List<Map<String, Object>> EXTRACTS = new ArrayList<Map<String, Object>>();
	private static final Map<String, Map<String, Object>> CARDS = new HashMap<String, Map<String, Object>>();
	private static final SecureRandom RANDOM = new SecureRandom();

	static void register() {
		Server.on("userbalance", r -> Accounts.USERS.containsKey(r.p("user_id"))
				? Server.ok(Server.row("fees", Accounts.USERS.get(r.p("user_id")).get("fees"))) : Server.code(101));
		Server.on("usercapitalflow", r -> Server.page(r, Server.all(FLOW, f -> Server.s(f, "user_id").equals(r.p("user_id")))));
		Server.on("getuserinfobyhuaxincode", r -> {
			Map<String, Object> payee = Accounts.byLoginName(r.p("login_name"));
			return payee == null ? Server.code(101) : Server.ok(Server.pick(payee, "user_id", "login_name", "nick_name", "sex"));
		});
		Server.on("addtransferaccountinfo", r -> {
			Map<String, Object> payer = Accounts.USERS.get(r.p("auser_id")), payee = Accounts.USERS.get(r.p("puser_id"));
			BigDecimal amount = Server.money(r.p("transfer_amount"));
			if (payer == null || payee == null || payer == payee || amount == null || amount.signum() <= 0) {
				return Server.code(104);
			}
			if (Server.money(payer, "fees").compareTo(amount) < 0) {
				return Server.code(105);
			}
			String id = Server.newId();
			change(r.p("auser_id"), amount.negate(), "转账", "转账给" + Server.s(payee, "nick_name"));
			change(r.p("puser_id"), amount, "转账", "收到" + Server.s(payer, "nick_name") + "的转账");
			TRANSFERS.add(0, Server.row("transfer_account_id", id, "auser_id", r.p("auser_id"), "puser_id", r.p("puser_id"), "transfer_amount", amount,
					"transfer_notes", r.p("transfer_notes"), "transfer_time", Server.now(), "transfer_sn", "T" + id + System.currentTimeMillis() % 100000,
					"hidden", new ArrayList<String>()));
			return Server.ok();
		});
		Server.on("transferlist", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> transfer : TRANSFERS) {
				Map<String, Object> row = transfer(transfer, r.p("user_id"));
				if (row != null && (Server.s(row, "plogin_name") + Server.s(row, "user_name")).contains(r.p("login_name"))) {
					rows.add(row);
				}
			}
			return Server.page(r, rows);
		});
		Server.on("transferaccountinfo", r -> {
			Map<String, Object> row = transfer(Server.first(TRANSFERS, t -> Server.s(t, "transfer_account_id").equals(r.p("transfer_id"))), r.p("user_id"));
			return row == null ? Server.code(101) : Server.ok(row);
		});
		Server.on("deltransferaccountinfo", r -> {
			Map<String, Object> transfer = Server.first(TRANSFERS, t -> Server.s(t, "transfer_account_id").equals(r.p("transfer_id")));
			if (transfer(transfer, r.p("user_id")) == null) {
				return Server.code(101);
			}
			hidden(transfer).add(r.p("user_id"));
			return Server.ok();
		});
		Server.on("redpacketsbaseinfo", r -> {
			if (!r.p("group_id").equals("0") && !Groups.GROUPS.containsKey(r.p("group_id"))) {
				return Server.code(101);
			}
			return Server.ok(Server.row("message_red", Server.DATA.getProperty("packet.hint"), "member_count",
					r.p("group_id").equals("0") ? "1" : String.valueOf(Groups.members(r.p("group_id")).size())));
		});
		Server.on("addredpackets", Money::sendPacket);
		Server.on("redpacketsstate", r -> Server.code(grabState(PACKETS.get(r.p("red_packets_id")), r.p("user_id"))));
		Server.on("receiveredpackets", r -> {
			Map<String, Object> packet = PACKETS.get(r.p("red_packets_id"));
			int state = grabState(packet, r.p("user_id"));
			if (state != 100) {
				return Server.code(state);
			}
			List<Map<String, Object>> grabs = grabs(packet);
			BigDecimal share = shares(packet).get(grabs.size());
			Map<String, Object> user = Accounts.USERS.get(r.p("user_id"));
			grabs.add(Server.row("user_id", r.p("user_id"), "login_name", user.get("login_name"), "nick_name", user.get("nick_name"), "sex", user.get("sex"),
					"receive_amount", share, "receive_time", Server.now()));
			change(r.p("user_id"), share, "红包", "领取" + Server.s(Accounts.USERS.get(Server.s(packet, "user_id")), "nick_name") + "的红包");
			return Server.ok(Server.row("fees", user.get("fees"), "is_finish", grabs.size() == shares(packet).size() ? "1" : "0"));
		});
		Server.on("redpacketsinfo", r -> {
			Map<String, Object> packet = PACKETS.get(r.p("red_packets_id"));
			if (packet == null) {
				return Server.code(101);
			}
			Map<String, Object> info = Server.pick(packet, "user_id", "add_time", "several", "red_packets_amount", "red_packets_id", "red_packets_memo");
			info.putAll(Server.pick(Accounts.USERS.get(Server.s(packet, "user_id")), "login_name", "nick_name", "sex"));
			Map<String, Object> mine = Server.first(grabs(packet), g -> Server.s(g, "user_id").equals(r.p("user_id")));
			info.put("receive_amount", Server.s(mine, "receive_amount"));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> grab : grabs(packet)) {
				list.add(Server.pick(grab, "login_name", "nick_name", "sex", "receive_amount", "receive_time"));
			}
			info.put("user_receive_red_list", list);
			return Server.ok(info);
		});
		Server.on("useraccountlist", r -> Server.page(r, accounts(r.p("user_id"))));
		Server.on("adduseraccount", r -> {
			Map<String, Object> user = Accounts.USERS.get(r.p("user_id"));
			if (user == null) {
				return Server.code(104);
			}
			int check = Accounts.checkCode(Server.s(user, "user_phone"), r.p("verify_code"));
			if (check == 100) {
				ACCOUNTS.add(0, Server.row("user_account_id", Server.newId(), "user_id", r.p("user_id"), "account_type", r.p("account_type"),
						"user_account", r.p("user_account"), "card_master", r.p("card_master")));
			}
			return Server.code(check);
		});
		Server.on("deluseraccount", r -> {
			ACCOUNTS.removeIf(a -> Server.s(a, "user_id").equals(r.p("user_id")) && Server.s(a, "user_account_id").equals(r.p("user_account_id")));
			return Server.ok();
		});
		Server.on("userextractinfo", r -> {
			Map<String, Object> user = Accounts.USERS.get(r.p("user_id"));
			if (user == null) {
				return Server.code(101);
			}
			Map<String, Object> last = Server.first(EXTRACTS, e -> Server.s(e, "user_id").equals(r.p("user_id")));
			Map<String, Object> account = last == null ? null
					: Server.first(accounts(r.p("user_id")), a -> Server.s(a, "user_account_id").equals(Server.s(last, "user_account_id")));
			if (account == null && !accounts(r.p("user_id")).isEmpty()) {
				account = accounts(r.p("user_id")).get(0);
			}
			return Server.ok(Server.row("user_fees", user.get("fees"), "user_phone", user.get("user_phone"), "last_four_digit", user.get("last_four_digit"),
					"content", Server.DATA.getProperty("extract.hint"), "is_set_pay_pwd", Server.s(user, "pay_pwd").isEmpty() ? "0" : "1",
					"account_info", Server.pick(account, "account_type", "user_account", "user_account_id")));
		});
		Server.on("adduserextract", r -> {
			Map<String, Object> user = Accounts.USERS.get(r.p("user_id"));
			BigDecimal amount = Server.money(r.p("apply_take_money"));
			Map<String, Object> account = Server.first(accounts(r.p("user_id")), a -> Server.s(a, "user_account_id").equals(r.p("user_account_id")));
			if (user == null) {
				return Server.code(105);
			}
			if (Server.s(user, "pay_pwd").isEmpty() || !Server.s(user, "pay_pwd").equalsIgnoreCase(r.p("apply_take_pwd"))) {
				return Server.code(103);
			}
			if (amount == null || amount.compareTo(new BigDecimal(Server.DATA.getProperty("extract.min", "100"))) < 0) {
				return Server.code(106);
			}
			if (Server.money(user, "fees").compareTo(amount) < 0) {
				return Server.code(104);
			}
			if (account == null) {
				return Server.code(101);
			}
			String id = Server.newId();
			EXTRACTS.add(0, Server.row("extract_id", id, "user_id", r.p("user_id"), "user_account_id", r.p("user_account_id"), "amount", amount,
					"state", "1", "add_time", Server.now()));
			change(r.p("user_id"), amount.negate(), "提现", "提现申请（" + Server.s(account, "user_account") + "），编号" + id);
			return Server.ok();
		});
		Server.on("adduserrecharge", r -> {
			Map<String, Object> card = CARDS.get(r.p("recharge_pwd"));
			if (!Accounts.USERS.containsKey(r.p("user_id")) || card == null) {
				return Server.code(104);
			}
			if (!Server.s(card, "user_id").isEmpty()) {
				return Server.code(105);
			}
			card.put("user_id", r.p("user_id"));
			card.put("use_time", Server.now());
			change(r.p("user_id"), Server.money(card, "amount"), "充值", "充值卡充值");
			return Server.ok();
		});
		// The operator's console: a recharge card with its code and amount.
		Server.on("admin_addrechargecard", r -> {
			BigDecimal amount = Server.money(r.p("amount"));
			if (r.p("code").isEmpty() || amount == null || amount.signum() <= 0 || CARDS.containsKey(r.p("code"))) {
				return Server.code(104);
			}
			CARDS.put(r.p("code"), Server.row("code", r.p("code"), "amount", amount, "user_id", ""));
			return Server.ok();
		});
		// The operator's console: settles a withdrawal (state "2" paid out, "3" refused and refunded).
		Server.on("admin_settleextract", r -> {
			Map<String, Object> extract = Server.first(EXTRACTS, e -> Server.s(e, "extract_id").equals(r.p("extract_id")));
			if (extract == null || !Server.s(extract, "state").equals("1") || !r.p("state").matches("[23]")) {
				return Server.code(104);
			}
			extract.put("state", r.p("state"));
			String userId = Server.s(extract, "user_id"), amount = Server.s(extract, "amount");
			if (r.p("state").equals("3")) {
				change(userId, Server.money(extract, "amount"), "提现退回", "提现申请" + Server.s(extract, "extract_id") + "未通过");
			}
			Accounts.systemMessage(userId, r.p("state").equals("2") ? "提现成功" : "提现未通过",
					r.p("state").equals("2") ? "你申请的" + amount + "元提现已转到你的账户。" : "你申请的" + amount + "元提现未通过，金额已退回钱包。");
			return Server.ok();
		});
	}

	private static String sendPacket(Req r) {
		Map<String, Object> user = Accounts.USERS.get(r.p("user_id"));
		BigDecimal amount = Server.money(r.p("red_packets_amount"));
		int several = Server.number(r.p("several"), 0);
		boolean group = !r.p("group_id").equals("0");
		if (user == null || Server.s(user, "pay_pwd").isEmpty() || !Server.s(user, "pay_pwd").equalsIgnoreCase(r.p("pay_pwd"))) {
			return Server.code(104);
		}
		if (amount == null || several < 1 || (!group && several != 1) || (group && Groups.member(r.p("group_id"), r.p("user_id")) == null)
				|| amount.compareTo(BigDecimal.valueOf(several, 2)) < 0
				|| amount.compareTo(new BigDecimal(Server.DATA.getProperty("packet.max_amount", "20000"))) > 0) {
			return Server.code(105);
		}
		if (Server.money(user, "fees").compareTo(amount) < 0) {
			return Server.code(103);
		}
		String id = Server.newId();
		PACKETS.put(id, Server.row("red_packets_id", id, "user_id", r.p("user_id"), "group_id", r.p("group_id"), "red_packets_amount", amount,
				"several", String.valueOf(several), "red_packets_memo", r.p("red_packets_memo"), "add_time", Server.now(),
				"shares", split(amount, several, group && !r.p("is_pin").equals("0")), "grabs", new ArrayList<Map<String, Object>>()));
		change(r.p("user_id"), amount.negate(), "红包", group ? "发出群红包" : "发出红包");
		return Server.ok(Server.row("red_packets_id", id, "fees", user.get("fees")));
	}

	/** Shares summing to the amount: random ones of at least 0.01 (at most twice the mean of what is left), or equal ones. */
	private static List<BigDecimal> split(BigDecimal amount, int count, boolean lucky) {
		long cents = amount.movePointRight(2).longValueExact();
		List<BigDecimal> shares = new ArrayList<BigDecimal>();
		for (int left = count; left > 0; left--) {
			long share = left == 1 ? cents : lucky ? 1 + (long) (RANDOM.nextDouble() * (Math.max(1, 2 * cents / left) - 1)) : cents / left;
			share = Math.min(share, cents - (left - 1));
			shares.add(BigDecimal.valueOf(share, 2));
			cents -= share;
		}
		Collections.shuffle(shares, RANDOM);
		return shares;
	}

	/** 100 when the user may grab the packet, 103 when already grabbed (or the user's own one-to-one packet), 104 when none is left. */
	private static int grabState(Map<String, Object> packet, String userId) {
		if (packet == null || !Accounts.USERS.containsKey(userId)) {
			return 101;
		}
		boolean group = !Server.s(packet, "group_id").equals("0");
		if ((!group && Server.s(packet, "user_id").equals(userId)) || Server.first(grabs(packet), g -> Server.s(g, "user_id").equals(userId)) != null) {
			return 103;
		}
		if (group && Groups.member(Server.s(packet, "group_id"), userId) == null) {
			return 101;
		}
		return grabs(packet).size() < shares(packet).size() ? 100 : 104;
	}

	/** Moves the user's wallet balance, records it in the capital flow, and pushes the new balance. */
	static void change(String userId, BigDecimal amount, String title, String desc) {
		Map<String, Object> user = Accounts.USERS.get(userId);
		BigDecimal balance = Server.money(user, "fees").add(amount);
		user.put("fees", balance);
		FLOW.add(0, Server.row("log_id", Server.newId(), "user_id", userId, "log_title", title, "log_desc", desc, "add_time", Server.now(),
				"account_change_fees", (amount.signum() > 0 ? "+" : "") + amount.toPlainString(), "account_balance", balance));
		Accounts.pushBalance(userId);
	}

	/** A transfer as the given party sees it, or null when it isn't theirs or they deleted it. */
	private static Map<String, Object> transfer(Map<String, Object> transfer, String userId) {
		if (transfer == null || hidden(transfer).contains(userId)
				|| !(Server.s(transfer, "auser_id").equals(userId) || Server.s(transfer, "puser_id").equals(userId))) {
			return null;
		}
		boolean sent = Server.s(transfer, "auser_id").equals(userId);
		Map<String, Object> other = Accounts.USERS.get(Server.s(transfer, sent ? "puser_id" : "auser_id"));
		Map<String, Object> payee = Accounts.USERS.get(Server.s(transfer, "puser_id"));
		Map<String, Object> row = Server.pick(transfer, "transfer_account_id", "auser_id", "puser_id", "transfer_notes", "transfer_time", "transfer_sn");
		row.put("transfer_amount", (sent ? "-" : "+") + Server.s(transfer, "transfer_amount"));
		try {
			row.put("transfer_timestr", new SimpleDateFormat("EEEE", java.util.Locale.CHINA)
					.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Server.s(transfer, "transfer_time"))));
		} catch (java.text.ParseException e) {
			row.put("transfer_timestr", "");
		}
		row.put("user_image", "");
		row.put("user_name", Server.s(other, "nick_name"));
		row.put("plogin_name", Server.s(other, "login_name"));
		row.put("sex", Server.s(other, "sex"));
		row.put("pay_statue", "1");
		row.put("trade_statue", "交易成功");
		row.put("transfer_state", "1");
		row.put("transfer_type", "余额支付");
		row.put("needy_pay", Server.s(transfer, "transfer_amount"));
		row.put("puser_account", Server.s(payee, "nick_name") + "（" + Server.s(payee, "login_name") + "）");
		return row;
	}

	private static List<Map<String, Object>> accounts(String userId) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> account : Server.all(ACCOUNTS, a -> Server.s(a, "user_id").equals(userId))) {
			rows.add(Server.pick(account, "user_account_id", "account_type", "user_account"));
		}
		return rows;
	}

	@SuppressWarnings("unchecked")
	private static List<String> hidden(Map<String, Object> transfer) {
		return (List<String>) transfer.get("hidden");
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> grabs(Map<String, Object> packet) {
		return (List<Map<String, Object>>) packet.get("grabs");
	}

	@SuppressWarnings("unchecked")
	private static List<BigDecimal> shares(Map<String, Object> packet) {
		return (List<BigDecimal>) packet.get("shares");
	}
}
