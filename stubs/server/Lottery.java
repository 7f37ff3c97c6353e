// Stand-in for the backend's group lottery: the draws of the two games (时时彩: five digits 0-9, for group
// types 2 and 4; 北京赛车: the order of cars 1-10, for types 3 and 5), whose numbers it draws at random when
// a period closes; each group's play rules and odds; bets placed by chat commands and paid by the group's
// odds at the draw; members' group balances with their log, top-up and cash-out requests, and the
// group's business record. Periods last lottery.period_seconds (data.properties).
//
// Commands (each also matches the regex that the app gets for the group type):
//   position/number/amount   定位   e.g. 1/5/100 (时时彩 positions 1-5, 北京赛车 positions and cars 1-10)
//   position/大|小/amount    大小   (时时彩 5-9 big, 北京赛车 6-10 big)
//   position/单|双/amount    单双
//   龙amount 虎amount        龙虎   (the first number against the last)
//   和amount                 和     (时时彩: first = last; rule 4 "龙虎和" open returns 龙虎 stakes on a tie)
//   总大amount 总小amount    总和大小 (时时彩 sum of five, big from 23; 北京赛车 sum of the first two, big from 12)
//   豹子amount 对子amount    (时时彩: the first three all equal / exactly two equal)
//   上分amount 下分amount    a top-up or cash-out request for the group balance, settled by a manager
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Lottery {

	/** One game's draws: the open period (stage) and when it closes, and the drawn periods, newest first. */
	private static class Game {
		final String type, name;
		final int count, low;
		final String regex;
		String stage, day;
		long closeAt;
		int seq;
		final List<Map<String, Object>> draws = new ArrayList<Map<String, Object>>();

		Game(String type, String name, int count, int low, String regex) {
			this.type = type;
			this.name = name;
			this.count = count;
			this.low = low;
			this.regex = regex;
		}
	}

	private static final Game SSC = new Game("1", "时时彩", 5, 0,
			"^(?:[1-5]/(?:[0-9]|大|小|单|双)/[1-9]\\d*|(?:龙|虎|和|总大|总小|豹子|对子)[1-9]\\d*|[上下]分[1-9]\\d*)$");
	private static final Game PK10 = new Game("2", "北京赛车", 10, 1,
			"^(?:(?:10|[1-9])/(?:10|[1-9]|大|小|单|双)/[1-9]\\d*|(?:龙|虎|总大|总小)[1-9]\\d*|[上下]分[1-9]\\d*)$");
	static final String[] RULE_NAMES = { "定位", "龙虎", "和", "龙虎和", "大小", "总和大小", "豹子", "对子", "单双" };
	/** The chance that a bet of each rule wins, by which the odds of an odds class are worked out (0: not offered). */
	private static final double[] SSC_CHANCE = { .1, .45, .1, .1, .5, .5, .01, .27, .5 }, PK10_CHANCE = { .1, .5, 0, 0, .5, .5, 0, 0, .5 };
	private static final List<Map<String, Object>> BETS = new ArrayList<Map<String, Object>>();
	private static final List<Map<String, Object>> CHANGES = new ArrayList<Map<String, Object>>();
	private static final List<Map<String, Object>> LOGS = new ArrayList<Map<String, Object>>();
	private static final SecureRandom RANDOM = new SecureRandom();

	static void register() {
		Server.on("getgroupregexlist", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (int type = 1; type <= 5; type++) {
				Game game = game(String.valueOf(type));
				rows.add(Server.row("group_type", String.valueOf(type), "regex_string", game == null ? "" : game.regex));
			}
			return Server.ok(rows);
		});
		Server.on("getgroupbalancetime", Lottery::balanceTime);
		Server.on("getopenawardnum", r -> {
			Game game = game(r.p("group_type"));
			Map<String, Object> draw = game == null ? null : Server.first(advance(game).draws, d -> Server.s(d, "lottery_stage").equals(r.p("lottery_stage")));
			if (draw == null) {
				return Server.code(101);
			}
			return Server.ok(Server.row("lottery_stage", draw.get("lottery_stage"), "lottery_numbers", shown(draw), "next_lottery_stage", game.stage,
					"total_times", secondsLeft(game), "fees", Server.s(Groups.member(r.p("group_id"), r.p("user_id")), "msg_balance")));
		});
		Server.on("getbettingcommand", r -> {
			Map<String, Object> group = Groups.GROUPS.get(r.p("group_id"));
			Game game = group == null ? null : game(Server.s(group, "msg_group_type"));
			List<Map<String, Object>> open = game == null ? new ArrayList<Map<String, Object>>()
					: Server.all(rules(group).values(), u -> Server.s(u, "is_open").equals("1") && !Server.s(u, "odds_type").equals("4"));
			if (open.isEmpty()) {
				return Server.code(101);
			}
			Map<String, Object> unit = open.get(RANDOM.nextInt(open.size()));
			String pos = (1 + RANDOM.nextInt(game.count)) + "/", amount = new BigDecimal(Server.s(unit, "limit_start")).setScale(0, RoundingMode.UP).toPlainString();
			String[] commands = { pos + (game.low + RANDOM.nextInt(10)) + "/", RANDOM.nextBoolean() ? "龙" : "虎", "和", "",
					pos + (RANDOM.nextBoolean() ? "大/" : "小/"), RANDOM.nextBoolean() ? "总大" : "总小", "豹子", "对子", pos + (RANDOM.nextBoolean() ? "单/" : "双/") };
			return Server.ok(Server.row("support_command", commands[Server.number(Server.s(unit, "odds_type"), 1) - 1] + amount));
		});
		Server.on("addbuylotteryrecordsinfo", Lottery::bet);
		Server.on("msggrouplotteryhistory", r -> {
			Map<String, Object> group = Groups.GROUPS.get(r.p("group_id"));
			Game game = group == null ? null : game(Server.s(group, "msg_group_type"));
			if (game == null) {
				return Server.code(101);
			}
			advance(game);
			List<Map<String, Object>> draws = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> draw : game.draws.subList(0, Math.min(20, game.draws.size()))) {
				draws.add(Server.pick(draw, "lottery_stage", "lottery_numbers", "open_time", "dragon_tiger", "sum_type"));
			}
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> bet : BETS) {
				if (Server.s(bet, "group_id").equals(r.p("group_id")) && Server.s(bet, "user_id").equals(r.p("user_id"))
						&& Server.s(bet, "lottery_stage").equals(game.stage)) {
					mine.add(Server.pick(bet, "buy_record_id", "betting_amount", "betting_type_name", "command_character"));
				}
			}
			return Server.ok(Server.row("open_lottery_list", draws, "buy_lottery_list", mine));
		});
		Server.on("cancelbuylotteryrecord", r -> {
			Map<String, Object> bet = Server.first(BETS, b -> Server.s(b, "buy_record_id").equals(r.p("buy_record_id")));
			Map<String, Object> member = bet == null ? null : Groups.member(Server.s(bet, "group_id"), Server.s(bet, "user_id"));
			if (member == null || !Server.s(bet, "lottery_stage").equals(advance(game(bet)).stage)) {
				return Server.code(103);
			}
			BETS.remove(bet);
			logGroup(member, Server.money(bet, "betting_amount"), "撤单", "第" + Server.s(bet, "lottery_stage") + "期 " + Server.s(bet, "command_character"));
			return Server.ok(Server.row("fees", member.get("msg_balance")));
		});
		Server.on("buylotteryrecordslist", r -> {
			advance(SSC);
			advance(PK10);
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> bet : BETS) {
				if ((r.p("user_id").matches("0?") || Server.s(bet, "user_id").equals(r.p("user_id")))
						&& (r.p("group_id").matches("0?") || Server.s(bet, "group_id").equals(r.p("group_id")))) {
					rows.add(Server.pick(bet, "buy_record_id", "user_id", "group_id", "group_name", "lottery_stage", "lottery_type", "betting_type",
							"betting_type_name", "betting_amount", "command_character", "add_time", "is_win", "win_amount", "lottery_numbers"));
				}
			}
			return Server.page(r, rows);
		});
		Server.on("msggroupplayrule", r -> {
			Map<String, Object> group = Groups.GROUPS.get(r.p("group_id"));
			if (group == null || game(Server.s(group, "msg_group_type")) == null) {
				return Server.code(101);
			}
			List<Map<String, Object>> classes = new ArrayList<Map<String, Object>>();
			for (String odds : oddsClasses()) {
				classes.add(Server.row("odds_class", odds));
			}
			return Server.ok(Server.row("group_id", group.get("group_id"), "total_odds", group.get("total_odds"),
					"group_play_set_list", new ArrayList<Object>(rules(group).values()), "odds_class_list", classes));
		});
		Server.on("msggroupplayruletimes", r -> {
			Map<String, Object> group = Groups.GROUPS.get(r.p("group_id"));
			Game game = group == null ? null : game(Server.s(group, "msg_group_type"));
			if (game == null || !oddsClasses().contains(r.p("total_odds"))) {
				return Server.code(101);
			}
			return Server.ok(new ArrayList<Object>(units(game, new BigDecimal(r.p("total_odds"))).values()));
		});
		Server.on("editmsggroupplayrule", Lottery::editRules);
		Server.on("msggroupbalancelog", r -> Server.page(r, Server.all(LOGS,
				l -> Server.s(l, "group_id").equals(r.p("group_id")) && Server.s(l, "user_id").equals(r.p("user_id")))));
		Server.on("msggroupchangelist", r -> Server.page(r, Server.all(CHANGES, c -> Server.s(c, "group_id").equals(r.p("group_id")))));
		Server.on("editmsggroupchangestate", r -> {
			if (!Groups.manager(Groups.member(r.p("group_id"), r.p("user_id")))) {
				return Server.code(103);
			}
			Map<String, Object> change = Server.first(CHANGES, c -> Server.s(c, "group_change_id").equals(r.p("group_change_id"))
					&& Server.s(c, "group_id").equals(r.p("group_id")));
			Map<String, Object> member = change == null ? null : Groups.member(r.p("group_id"), Server.s(change, "user_id"));
			if (member == null || !Server.s(change, "change_state").equals("1") || !r.p("change_state").matches("[23]")) {
				return Server.code(104);
			}
			BigDecimal amount = Server.money(change, "change_amount");
			boolean topUp = Server.s(change, "change_type").equals("1");
			if (r.p("change_state").equals("2")) {
				if (!topUp && Server.money(member, "msg_balance").compareTo(amount) < 0) {
					return Server.code(105);
				}
				logGroup(member, topUp ? amount : amount.negate(), topUp ? "上分" : "下分", "申请已同意");
			}
			change.put("change_state", r.p("change_state"));
			return Server.ok();
		});
		Server.on("editmsggroupmemberbalance", r -> {
			Map<String, Object> operator = Groups.member(r.p("group_id"), r.p("user_id"));
			Map<String, Object> target = Server.first(Groups.MEMBERS, m -> Server.s(m, "id").equals(r.p("id")) && Server.s(m, "group_id").equals(r.p("group_id")));
			BigDecimal balance = Server.money(r.p("msg_balance"));
			if (!Groups.manager(operator)) {
				return Server.code(103);
			}
			if (target == null || (Server.s(target, "user_duty").equals("1") && !Server.s(operator, "user_duty").equals("1"))) {
				return Server.code(104);
			}
			if (balance == null || balance.signum() < 0) {
				return Server.code(101);
			}
			logGroup(target, balance.subtract(Server.money(target, "msg_balance")), "余额调整", "管理员修改余额");
			return Server.ok();
		});
		Server.on("msggroupcapitalflow", r -> {
			List<Map<String, Object>> bets = Server.all(BETS, b -> Server.s(b, "group_id").equals(r.p("group_id"))
					&& Server.s(b, "add_time").substring(0, 10).compareTo(r.p("start_time").isEmpty() ? "0" : r.p("start_time")) >= 0
					&& Server.s(b, "add_time").substring(0, 10).compareTo(r.p("end_time").isEmpty() ? "9" : r.p("end_time")) <= 0);
			BigDecimal balance = BigDecimal.ZERO.setScale(2);
			List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> member : Groups.members(r.p("group_id"))) {
				balance = balance.add(Server.money(member, "msg_balance"));
				Map<String, Object> stats = stats(Server.all(bets, b -> Server.s(b, "user_id").equals(Server.s(member, "user_id"))));
				users.add(Server.row("user_id", member.get("user_id"), "user_name", Server.s(Accounts.USERS.get(Server.s(member, "user_id")), "nick_name"),
						"user_spending", stats.get("total_spending"), "user_profit", stats.get("total_profit")));
			}
			if (users.isEmpty()) {
				return Server.code(101);
			}
			Map<String, Object> total = stats(bets);
			total.put("total_balance", balance);
			return Server.ok(Server.row("total_info", total, "capital_flowe_list",
					Server.slice(r, users)));
		});
		// The operator's console: closes the open period of a group type's game (or of both) and draws it now.
		Server.on("admin_drawnow", r -> {
			List<String> stages = new ArrayList<String>();
			for (Game game : new Game[] { SSC, PK10 }) {
				if (r.p("group_type").isEmpty() || game(r.p("group_type")) == game) {
					advance(game).closeAt = System.currentTimeMillis();
					stages.add(Server.s(advance(game).draws.get(0), "lottery_stage"));
				}
			}
			return Server.ok(Server.row("lottery_stage", String.join(",", stages)));
		});
	}

	private static Game game(String groupType) {
		return groupType.equals("2") || groupType.equals("4") ? SSC : groupType.equals("3") || groupType.equals("5") ? PK10 : null;
	}

	private static Game game(Map<String, Object> bet) {
		return Server.s(bet, "lottery_type").equals("1") ? SSC : PK10;
	}

	private static boolean official(Map<String, Object> group) {
		return Server.s(group, "msg_group_type").matches("[45]");
	}

	/** Draws every period that has closed and opens the next one. */
	private static Game advance(Game game) {
		long now = System.currentTimeMillis();
		if (game.stage == null) {
			open(game, now);
		}
		while (now >= game.closeAt) {
			draw(game);
			open(game, now);
		}
		return game;
	}

	private static void open(Game game, long from) {
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date(from));
		if (!day.equals(game.day)) {
			game.day = day;
			game.seq = 0;
		}
		game.stage = day + String.format("%03d", ++game.seq);
		game.closeAt = from + 1000L * Integer.parseInt(Server.DATA.getProperty("lottery.period_seconds", "300"));
	}

	private static void draw(Game game) {
		List<Integer> numbers = new ArrayList<Integer>();
		for (int i = 0; i < game.count; i++) {
			numbers.add(game == PK10 ? i + 1 : RANDOM.nextInt(10));
		}
		if (game == PK10) {
			Collections.shuffle(numbers, RANDOM);
		}
		int first = numbers.get(0), last = numbers.get(game.count - 1);
		int sum = game == SSC ? numbers.stream().mapToInt(Integer::intValue).sum() : first + numbers.get(1);
		String text = numbers.toString().replaceAll("[\\[\\] ]", "");
		Map<String, Object> draw = Server.row("lottery_stage", game.stage, "lottery_numbers", text,
				"open_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(game.closeAt)),
				"dragon_tiger", first > last ? "龙" : first < last ? "虎" : "和",
				"sum_type", sum + " " + (sum >= (game == SSC ? 23 : 12) ? "大" : "小") + (sum % 2 == 1 ? "单" : "双"), "numbers", numbers);
		game.draws.add(0, draw);
		Server.log(game.name + " stage " + game.stage + " drawn: " + text);
		for (Map<String, Object> bet : BETS) {
			if (Server.s(bet, "lottery_stage").equals(game.stage) && game(bet) == game) {
				settle(bet, numbers);
			}
		}
	}

	/** Pays a bet on its period's numbers: stake times its odds on a win, the stake back on a 龙虎 tie under rule 4. */
	private static void settle(Map<String, Object> bet, List<Integer> numbers) {
		String pick = Server.s(bet, "pick");
		int type = Server.number(Server.s(bet, "betting_type"), 0), pos = Server.number(Server.s(bet, "position"), 1);
		boolean ssc = Server.s(bet, "lottery_type").equals("1");
		int first = numbers.get(0), last = numbers.get(numbers.size() - 1), value = numbers.get(pos - 1);
		int sum = ssc ? numbers.stream().mapToInt(Integer::intValue).sum() : first + numbers.get(1);
		int pairs = (numbers.get(0).equals(numbers.get(1)) ? 1 : 0) + (numbers.get(1).equals(numbers.get(2)) ? 1 : 0)
				+ (numbers.get(0).equals(numbers.get(2)) ? 1 : 0);
		boolean win;
		switch (type) {
		case 1:
			win = value == Integer.parseInt(pick);
			break;
		case 2:
			win = pick.equals("龙") ? first > last : first < last;
			break;
		case 3:
			win = first == last;
			break;
		case 5:
			win = pick.equals("大") == (value >= (ssc ? 5 : 6));
			break;
		case 6:
			win = pick.equals("总大") == (sum >= (ssc ? 23 : 12));
			break;
		case 7:
			win = pairs == 3;
			break;
		case 8:
			win = pairs == 1;
			break;
		default:
			win = pick.equals("单") == (value % 2 == 1);
		}
		BigDecimal stake = Server.money(bet, "betting_amount");
		BigDecimal paid = win ? stake.multiply(new BigDecimal(Server.s(bet, "odds"))).setScale(2, RoundingMode.DOWN)
				: type == 2 && first == last && "1".equals(bet.get("tie_returns")) ? stake : BigDecimal.ZERO.setScale(2);
		bet.put("is_win", win ? "1" : "0");
		bet.put("win_amount", paid);
		bet.put("lottery_numbers", numbers.toString().replaceAll("[\\[\\] ]", ""));
		Map<String, Object> member = Groups.member(Server.s(bet, "group_id"), Server.s(bet, "user_id"));
		if (member != null && paid.signum() > 0) {
			logGroup(member, paid, win ? "中奖" : "退还", "第" + Server.s(bet, "lottery_stage") + "期 " + Server.s(bet, "command_character"));
		}
	}

	private static String bet(Req r) {
		Map<String, Object> group = Groups.GROUPS.get(r.p("group_id"));
		Map<String, Object> member = Groups.member(r.p("group_id"), r.p("user_id"));
		Game game = group == null ? null : game(Server.s(group, "msg_group_type"));
		String words = r.p("order_words");
		if (game == null || member == null || group.get("dissolved") != null) {
			return refuse(103, member, "本群不能下注");
		}
		if (!words.matches(game.regex)) {
			return refuse(107, member, "指令格式不对");
		}
		Matcher change = Pattern.compile("^([上下])分(\\d+)$").matcher(words);
		if (change.matches()) {
			CHANGES.add(0, Server.row("group_change_id", Server.newId(), "group_id", r.p("group_id"), "user_id", r.p("user_id"),
					"user_name", Server.s(Accounts.USERS.get(r.p("user_id")), "nick_name"), "login_name", Server.s(Accounts.USERS.get(r.p("user_id")), "login_name"),
					"sex", Server.s(Accounts.USERS.get(r.p("user_id")), "sex"), "change_type", change.group(1).equals("上") ? "1" : "2",
					"change_amount", Server.money(change.group(2)), "change_state", "1", "add_time", Server.now()));
			return Server.answer(110, Server.row("balance", member.get("msg_balance"), "prompt_word", change.group(1) + "分申请已提交，请等待管理员审核"));
		}
		Matcher position = Pattern.compile("^(\\d+)/(.+)/(\\d+)$").matcher(words), whole = Pattern.compile("^(\\D+)(\\d+)$").matcher(words);
		String pick, amount, pos = "1";
		int type;
		if (position.matches()) {
			pos = position.group(1);
			pick = position.group(2);
			amount = position.group(3);
			type = pick.matches("\\d+") ? 1 : pick.matches("[大小]") ? 5 : 9;
		} else {
			whole.matches();
			pick = whole.group(1);
			amount = whole.group(2);
			type = pick.matches("[龙虎]") ? 2 : pick.equals("和") ? 3 : pick.startsWith("总") ? 6 : pick.equals("豹子") ? 7 : 8;
		}
		Map<String, Object> unit = rules(group).get(String.valueOf(type));
		BigDecimal stake = Server.money(amount);
		if (unit == null || !Server.s(unit, "is_open").equals("1")) {
			return refuse(104, member, RULE_NAMES[type - 1] + "玩法未开放");
		}
		if (stake.compareTo(new BigDecimal(Server.s(unit, "limit_start"))) < 0 || stake.compareTo(new BigDecimal(Server.s(unit, "limit_end"))) > 0) {
			return refuse(105, member, RULE_NAMES[type - 1] + "下注金额须在" + Server.s(unit, "limit_start") + "至" + Server.s(unit, "limit_end") + "之间");
		}
		if (Server.money(member, "msg_balance").compareTo(stake) < 0) {
			return refuse(106, member, "余额不足");
		}
		advance(game);
		Map<String, Object> fourth = rules(group).get("4");
		BETS.add(0, Server.row("buy_record_id", Server.newId(), "user_id", r.p("user_id"), "group_id", r.p("group_id"),
				"group_name", group.get("group_name"), "lottery_stage", game.stage, "lottery_type", game.type, "betting_type", String.valueOf(type),
				"betting_type_name", RULE_NAMES[type - 1], "betting_amount", stake, "command_character", words, "add_time", Server.now(),
				"is_win", "", "win_amount", "", "lottery_numbers", "", "odds", unit.get("odds"), "position", pos, "pick", pick,
				"tie_returns", fourth == null ? "0" : fourth.get("is_open")));
		logGroup(member, stake.negate(), "下注", "第" + game.stage + "期 " + words);
		return Server.ok(Server.row("balance", member.get("msg_balance"), "prompt_word",
				"第" + game.stage + "期下注成功：" + words + "，余额" + Server.s(member, "msg_balance")));
	}

	private static String refuse(int code, Map<String, Object> member, String prompt) {
		return Server.answer(code, Server.row("balance", Server.s(member, "msg_balance"), "prompt_word", prompt));
	}

	private static String balanceTime(Req r) {
		Map<String, Object> group = Groups.GROUPS.get(r.p("group_id"));
		if (group == null) {
			return Server.code(101);
		}
		Map<String, Object> member = Groups.member(r.p("group_id"), r.p("user_id"));
		Game game = game(Server.s(group, "msg_group_type"));
		Map<String, Object> info = Server.row("lottery_stage", "", "group_type", group.get("dissolved") != null ? "0" : group.get("msg_group_type"),
				"group_regular", "", "count_down", "0", "lottery_numbers", "", "is_support", Server.s(member, "is_support"),
				"msg_balance", member == null ? "0.00" : Server.s(member, "msg_balance"), "total_times", "-1");
		if (game != null && group.get("dissolved") == null) {
			advance(game);
			info.put("lottery_stage", game.stage);
			info.put("group_regular", game.regex);
			info.put("total_times", secondsLeft(game));
			if (!game.draws.isEmpty()) {
				info.put("count_down", "10");
				info.put("lottery_numbers", shown(game.draws.get(0)));
			}
		}
		return Server.ok(info);
	}

	private static String editRules(Req r) {
		Map<String, Object> group = Groups.GROUPS.get(r.p("group_id"));
		Game game = group == null ? null : game(Server.s(group, "msg_group_type"));
		if (game == null || !Groups.manager(Groups.member(r.p("group_id"), r.p("user_id")))) {
			return Server.code(103);
		}
		boolean official = official(group);
		if (official && !oddsClasses().contains(r.p("total_odds"))) {
			return Server.code(104);
		}
		Map<String, Map<String, Object>> rules = official ? units(game, new BigDecimal(r.p("total_odds"))) : new LinkedHashMap<String, Map<String, Object>>(rules(group));
		for (String segment : r.p("odds_str").split("\\|")) {
			String[] parts = segment.split(",");
			Map<String, Object> unit = rules.get(parts[0]);
			if (unit == null || parts.length < 5) {
				continue;
			}
			BigDecimal odds = Server.money(parts[2]), min = Server.money(parts[3]), max = Server.money(parts[4]);
			if (odds == null || min == null || max == null || odds.signum() <= 0 || min.signum() <= 0 || max.compareTo(min) <= 0) {
				return Server.code(104);
			}
			Map<String, Object> edited = new LinkedHashMap<String, Object>(unit);
			edited.put("is_open", parts[1].equals("1") ? "1" : "0");
			edited.put("odds", official ? unit.get("odds") : odds.toPlainString());
			edited.put("limit_start", min.toPlainString());
			edited.put("limit_end", max.toPlainString());
			rules.put(parts[0], edited);
		}
		group.put("rules", rules);
		group.put("total_odds", official ? r.p("total_odds") : "0");
		return Server.ok();
	}

	/** A new lottery group's rules: every rule of its game open, at the default odds class and limits. */
	static void defaultRules(Map<String, Object> group) {
		Game game = game(Server.s(group, "msg_group_type"));
		if (game != null) {
			String total = Server.DATA.getProperty("lottery.default_odds_class", "9.8");
			group.put("rules", units(game, new BigDecimal(total)));
			group.put("total_odds", official(group) ? total : "0");
		}
	}

	/** The rules of a game at an odds class: the odds of each rule are the class over ten, divided by the rule's chance. */
	private static Map<String, Map<String, Object>> units(Game game, BigDecimal total) {
		Map<String, Map<String, Object>> units = new LinkedHashMap<String, Map<String, Object>>();
		double[] chances = game == SSC ? SSC_CHANCE : PK10_CHANCE;
		for (int i = 0; i < chances.length; i++) {
			if (chances[i] > 0) {
				BigDecimal odds = total.divide(BigDecimal.TEN).divide(BigDecimal.valueOf(i == 3 ? chances[2] : chances[i]), 2, RoundingMode.DOWN);
				units.put(String.valueOf(i + 1), Server.row("odds_type", String.valueOf(i + 1), "is_open", "1", "odds", odds.toPlainString(),
						"limit_start", Server.DATA.getProperty("lottery.limit_start", "10"), "limit_end", Server.DATA.getProperty("lottery.limit_end", "5000")));
			}
		}
		return units;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Map<String, Object>> rules(Map<String, Object> group) {
		Object rules = group.get("rules");
		return rules == null ? new HashMap<String, Map<String, Object>>() : (Map<String, Map<String, Object>>) rules;
	}

	private static List<String> oddsClasses() {
		List<String> classes = new ArrayList<String>();
		for (String odds : Server.DATA.getProperty("lottery.odds_classes", "9.8").split(",")) {
			classes.add(odds.trim());
		}
		return classes;
	}

	private static String secondsLeft(Game game) {
		return String.valueOf(Math.max(1, (game.closeAt - System.currentTimeMillis() + 999) / 1000));
	}

	private static String shown(Map<String, Object> draw) {
		return "第" + Server.s(draw, "lottery_stage") + "期 " + Server.s(draw, "lottery_numbers");
	}

	/** Changes a member's group balance and logs it. */
	private static void logGroup(Map<String, Object> member, BigDecimal change, String title, String desc) {
		BigDecimal balance = Server.money(member, "msg_balance").add(change);
		member.put("msg_balance", balance);
		LOGS.add(0, Server.row("log_id", Server.newId(), "group_id", member.get("group_id"), "user_id", member.get("user_id"), "log_title", title,
				"log_desc", desc, "add_time", Server.now(), "account_change_fees", (change.signum() > 0 ? "+" : "") + change.toPlainString(),
				"account_balance", balance));
	}

	/** A member's bets in a group: count, stakes, and winnings less stakes of the drawn ones. */
	static Map<String, Object> stats(String groupId, String userId) {
		return stats(Server.all(BETS, b -> Server.s(b, "group_id").equals(groupId) && Server.s(b, "user_id").equals(userId)));
	}

	private static Map<String, Object> stats(List<Map<String, Object>> bets) {
		BigDecimal spending = BigDecimal.ZERO.setScale(2), profit = BigDecimal.ZERO.setScale(2);
		for (Map<String, Object> bet : bets) {
			spending = spending.add(Server.money(bet, "betting_amount"));
			if (bet.get("win_amount") instanceof BigDecimal) {
				profit = profit.add(Server.money(bet, "win_amount")).subtract(Server.money(bet, "betting_amount"));
			}
		}
		return Server.row("total_times", String.valueOf(bets.size()), "total_spending", spending, "total_profit", profit);
	}
}
