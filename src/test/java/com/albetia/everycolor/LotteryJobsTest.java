/*
 * Robolectric tests that drive the lottery group's screens through the shared AppDriver and check
 * them against live backend calls. setUp registers an owner and a member, creates two lottery
 * groups (type 2 and type 4) and admits the member, so each test starts from a fresh group pair.
 * Helpers open screens the way the app does (chat, then the info page, then a tapped entry) and
 * read server state through the data managers. Bets are placed either by typing into the chat or
 * by calling addChatOrder directly. The outcome is checked in toasts, in view text and in balances
 * reformatted by the server with two decimals.
 */
package com.albetia.everycolor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.everycolor.chat.model.TransferParaModel;
import com.albetia.everycolor.chat.ui.BaseChatActivity;
import com.albetia.everycolor.data.ChatDataManager;
import com.albetia.everycolor.data.GroupDataManager;
import com.albetia.everycolor.data.UserDataManager;
import com.albetia.everycolor.ui.GroupBanalceActivity;
import com.albetia.everycolor.ui.GroupBusinessRecordActivity;
import com.albetia.everycolor.ui.GroupInfoManagerActivity;
import com.albetia.everycolor.ui.GroupLotteryHistoryActivity;
import com.albetia.everycolor.ui.GroupMemberBalanceMangerActivity;
import com.albetia.everycolor.ui.GroupMemberInfoActivity;
import com.albetia.everycolor.ui.GroupRechargeMangerActivity;
import com.albetia.everycolor.ui.GroupSetPlayRuleActivity;
import com.albetia.everycolor.ui.UserBettingListActivity;
import com.albetia.hhbaseutils.ui.HHBaseRefreshListViewActivity;
import com.brinonex.yaboshequ.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group lottery (rules, draws, bets by chat message, history) and group finance, on a 时时彩 group (type 2). */
@RunWith(RobolectricTestRunner.class)
public class LotteryJobsTest {
	/**
	 * One driver per test instance; every screen helper starts, waits on and reads activities
	 * through it, so they share its activity stack.
	 */
	private final AppDriver phone = new AppDriver();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Filled by setUp: the two phone numbers, their user ids from login, the type 2 group and the
	 * type 4 group; the official-odds test reassigns group.
	 */
	private String ownerPhone, memberPhone, owner, member, group, official;

	@Before
	public void setUp() throws Exception {
		Backend.newDevice();
		ownerPhone = Backend.newPhone();
		memberPhone = Backend.newPhone();
		// Sets an admin data key on the owner's number before the owner registers.
		Backend.admin("admin_setdata", "key", "role." + ownerPhone, "value", "2");
		Backend.register(ownerPhone, "庄家", "pass123");
		Backend.register(memberPhone, "彩民", "pass123");
		owner = userId(ownerPhone);
		member = userId(memberPhone);
		// groupCreate takes a file path for the group photo, so an 8×8 PNG is written to a temp
		// file and reused for both groups.
		File photo = File.createTempFile("group", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		// The group name gets the owner number's digits from index 5 onward; the type "4" group
		// below is only used by the official-odds test.
		group = result(GroupDataManager.groupCreate(owner, "彩群" + ownerPhone.substring(5), "时时彩", "2", photo.getPath())).getString("group_id");
		official = result(GroupDataManager.groupCreate(owner, "官方" + ownerPhone.substring(5), "时时彩", "4", photo.getPath())).getString("group_id");
		// Joining takes two steps: the member's request with a message, then the owner's
		// acceptance with "1"; both must return code 100, or no member-side test can run.
		assertEquals(100, code(GroupDataManager.addGroup(member, group, "加入")));
		assertEquals(100, code(ChatDataManager.dealGroupRequest(owner, member, group, "1", "")));
	}

	@After
	public void tearDown() {
		// Restores the draw period to 300 seconds, because the draw-bar test lowers it to 5 and
		// the setting lives on the backend, not in this instance.
		Backend.admin("admin_setdata", "key", "lottery.period_seconds", "value", "300");
	}

	/**
	 * Logs in through the data manager, not the UI, only to learn the user id; the password
	 * matches the one used by register.
	 */
	private static String userId(String phoneNumber) throws Exception {
		return result(UserDataManager.userLogin(RuntimeEnvironment.getApplication(), phoneNumber, "pass123", "")).getString("user_id");
	}

	/** Logs in on the phone from the launcher. */
	private void login(String phoneNumber) throws Exception {
		Backend.login(phone, phoneNumber, "pass123");
	}

	private static int code(String json) throws Exception {
		return new JSONObject(json).getInt("code");
	}

	private static JSONObject result(String json) throws Exception {
		return new JSONObject(json).getJSONObject("result");
	}

	/** The group chat, opened as the group list opens it. */
	private BaseChatActivity chat() throws Exception {
		Intent intent = new Intent(app, BaseChatActivity.class);
		intent.putExtra("chat_type", 1);
		intent.putExtra("model", new TransferParaModel(group, "彩群"));
		phone.start(intent);
		phone.run(1000);
		return (BaseChatActivity) phone.top();
	}

	/** The group's info page, from the chat's top bar. */
	private Activity info() throws Exception {
		chat().findViewById(R.id.hh_tv_top_more).performClick();
		Activity info = phone.runUntil(GroupInfoManagerActivity.class, 5000);
		phone.run(1000);
		return info;
	}

	/**
	 * Clicks, waits up to five seconds for the target class, fails naming both expected and actual
	 * top activity, then lets the new screen load for a second.
	 */
	private Activity tap(Activity from, int id, Class<? extends Activity> to) throws Exception {
		from.findViewById(id).performClick();
		Activity top = phone.runUntil(to, 5000);
		assertTrue(to.getSimpleName() + ", not " + top, to.isInstance(top));
		phone.run(1000);
		return top;
	}

	private static void text(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A member's entry in the group (its "id"). */
	private String row(String userId) throws Exception {
		JSONArray members = new JSONObject(GroupDataManager.getMemberList(1, group, "")).getJSONArray("result");
		for (int i = 0; i < members.length(); i++) {
			if (members.getJSONObject(i).getString("user_id").equals(userId)) {
				return members.getJSONObject(i).getString("id");
			}
		}
		return null;
	}

	/**
	 * Sets the balance outright through the member's row id with the owner as editor; the balance
	 * log test shows such a set logged as "+500.00".
	 */
	private void setBalance(String userId, String balance) throws Exception {
		assertEquals(100, code(GroupDataManager.editGroupBalance(row(userId), balance, group, owner)));
	}

	private String balance(String userId) throws Exception {
		// Reads msg_balance, a server string with two decimals such as "400.00", so tests compare
		// it as text.
		return result(GroupDataManager.getGroupBalanceTime(userId, group)).getString("msg_balance");
	}

	@Test
	public void setPlayRulesRefusesMaxNotAboveMin() throws Exception {
		login(ownerPhone);
		Activity rules = tap(info(), R.id.tv_group_play_setting, GroupSetPlayRuleActivity.class);
		// The location minimum starts at "10", so a maximum of 5 trips the limit check with the
		// "定位" label filled in.
		assertEquals("10", ((TextView) rules.findViewById(R.id.et_spl_location_min)).getText().toString());
		text(rules, R.id.et_spl_location_max, "5");
		rules.findViewById(R.id.hh_tv_top_more).performClick();
		phone.run(500);
		assertEquals(String.format(app.getString(R.string.pl_show_limit_max_more_min), "定位"), toast());
		// With the maximum equal to the minimum, the limit check no longer refuses; the next
		// refusal comes from the still-empty odds field.
		text(rules, R.id.et_spl_location_max, "10");
		rules.findViewById(R.id.hh_tv_top_more).performClick();
		phone.run(1500);
		assertEquals(app.getString(R.string.no_times), toast());
		// Odds 9.5 and maximum 800 save; the server returns them as "9.50" and "800.00", and the
		// rules screen finishes itself.
		text(rules, R.id.et_spl_location_time, "9.5");
		text(rules, R.id.et_spl_location_max, "800");
		rules.findViewById(R.id.hh_tv_top_more).performClick();
		phone.run(1500);
		assertEquals(app.getString(R.string.edit_su), toast());
		assertTrue(rules.isFinishing());
		JSONObject location = result(GroupDataManager.getPlayRule(group)).getJSONArray("group_play_set_list").getJSONObject(0);
		assertEquals("9.50", location.getString("odds"));
		assertEquals("800.00", location.getString("limit_end"));
	}

	@Test
	public void officialGroupTakesTheOddsOfTheChosenClass() throws Exception {
		login(ownerPhone);
		group = official;
		Activity rules = tap(info(), R.id.tv_group_play_setting, GroupSetPlayRuleActivity.class);
		// The total-odds field opens a popup; confirming it without a choice takes its default
		// class, whose odds fill the total as "9.7" and copy "9.70" into the location odds.
		rules.findViewById(R.id.et_spl_total_times).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_sure).performClick();
		phone.run(1000);
		assertEquals("9.7", ((TextView) rules.findViewById(R.id.et_spl_total_times)).getText().toString());
		assertEquals("9.70", ((TextView) rules.findViewById(R.id.et_spl_location_time)).getText().toString());
		rules.findViewById(R.id.hh_tv_top_more).performClick();
		phone.run(1500);
		assertEquals(app.getString(R.string.edit_su), toast());
		JSONObject rule = result(GroupDataManager.getPlayRule(group));
		assertEquals("9.7", rule.getString("total_odds"));
		assertEquals("9.70", rule.getJSONArray("group_play_set_list").getJSONObject(0).getString("odds"));
	}

	@Test
	public void drawBarShowsTheDrawnNumbersAndASupportBetsTheSuggestedCommand() throws Exception {
		// The member is made a support before logging in, and gets a balance of 500 so it can
		// afford the bet placed later.
		assertEquals(100, code(GroupDataManager.setGroupSupport(owner, row(member))));
		setBalance(member, "500");
		login(memberPhone);
		// A 5-second period makes the next draw arrive within the polling below; drawnow closes
		// the current stage at once and returns its number.
		Backend.admin("admin_setdata", "key", "lottery.period_seconds", "value", "5");
		String closed = result(Backend.admin("admin_drawnow", "group_type", "2")).getString("lottery_stage");
		String next = result(GroupDataManager.getGroupBalanceTime(member, group)).getString("lottery_stage");
		BaseChatActivity chat = chat();
		TextView title = chat.findViewById(R.id.hh_tv_top_title);
		assertEquals("500.00", ((TextView) chat.findViewById(R.id.hh_tv_top_back)).getText().toString());
		// Right after opening, the title bar still shows the closed stage; the loop then polls up
		// to 150 × 100 ms = 15 s for it to turn to the next stage.
		assertTrue(title.getText().toString(), title.getText().toString().startsWith("第" + closed + "期 "));
		for (int i = 0; i < 150 && !title.getText().toString().startsWith("第" + next + "期 "); i++) {
			phone.run(100);
		}
		JSONArray draws = result(GroupDataManager.getGrouplotteryHistory(group, owner)).getJSONArray("open_lottery_list");
		String numbers = null;
		// Scans every draw and keeps the last entry whose stage equals next, so numbers stays null
		// if that stage never appears and the title check fails.
		for (int i = 0; i < draws.length(); i++) {
			numbers = draws.getJSONObject(i).getString("lottery_stage").equals(next) ? draws.getJSONObject(i).getString("lottery_numbers") : numbers;
		}
		assertEquals("第" + next + "期 " + numbers, title.getText().toString());
		JSONArray bets = new JSONArray();
		// The support's bet is placed without this test sending anything; its record is polled up
		// to 50 × 100 ms, then the chat gets one more second to show the bet's command and the
		// reduced balance.
		for (int i = 0; i < 50 && bets.length() == 0; i++) {
			phone.run(100);
			bets = new JSONObject(UserDataManager.getBettingRecordList(member, group, 1)).getJSONArray("result");
		}
		phone.run(1000);
		String command = bets.getJSONObject(0).getString("command_character");
		assertTrue(Backend.texts(chat).toString(), Backend.texts(chat).contains(command));
		assertEquals(balance(member), ((TextView) chat.findViewById(R.id.hh_tv_top_back)).getText().toString());
	}

	@Test
	public void betByChatMessageThenCancelIt() throws Exception {
		login(ownerPhone);
		setBalance(owner, "500");
		Activity chat = chat();
		// The chat message "1/5/600" is a bet of 600 against a balance of 500, so it is refused;
		// "1/5/100" then succeeds and leaves 500 − 100 = 400.
		text(chat, R.id.et_msg, "1/5/600");
		chat.findViewById(R.id.tv_send_msg).performClick();
		phone.run(3000);
		assertEquals("余额不足", toast());
		text(chat, R.id.et_msg, "1/5/100");
		chat.findViewById(R.id.tv_send_msg).performClick();
		phone.run(3000);
		assertTrue(toast(), toast().contains("下注成功"));
		assertEquals("400.00", balance(owner));
		assertEquals("400.00", ((TextView) chat.findViewById(R.id.hh_tv_top_back)).getText().toString());
		((android.view.ViewGroup) chat.findViewById(R.id.hh_ll_top_more)).getChildAt(0).performClick();
		Activity history = phone.runUntil(GroupLotteryHistoryActivity.class, 5000);
		phone.run(1000);
		ListView bought = history.findViewById(R.id.lv_group_lottery_buy);
		assertEquals(1, bought.getAdapter().getCount());
		// Cancelling refunds the whole 100, back to 500, and the same adapter then reports no
		// rows.
		bought.getAdapter().getView(0, null, bought).findViewById(R.id.tv_group_lottery_buy_cancel).performClick();
		phone.run(1000);
		assertEquals(app.getString(R.string.cancel_su), toast());
		assertEquals("500.00", balance(owner));
		assertEquals(0, bought.getAdapter().getCount());
	}

	@Test
	public void cancelRefusedOnceThePeriodClosed() throws Exception {
		login(ownerPhone);
		setBalance(owner, "500");
		assertEquals(100, code(ChatDataManager.addChatOrder(owner, group, "龙100")));
		// History is opened before the draw, so its list still holds the bet whose period drawnow
		// then closes, and cancelling it is refused.
		Activity history = tap(info(), R.id.tv_group_betting_record, GroupLotteryHistoryActivity.class);
		Backend.admin("admin_drawnow", "group_type", "2");
		ListView bought = history.findViewById(R.id.lv_group_lottery_buy);
		bought.getAdapter().getView(0, null, bought).findViewById(R.id.tv_group_lottery_buy_cancel).performClick();
		phone.run(1000);
		assertEquals(app.getString(R.string.error_stop_cancel_no), toast());
	}

	@Test
	public void myBettingRecordsAndTheGroupsBusinessRecord() throws Exception {
		login(ownerPhone);
		setBalance(owner, "500");
		setBalance(member, "300");
		// Owner bets 100 and member 50, giving the business total 100 + 50 = 150.00 over 2 bets
		// checked below.
		assertEquals(100, code(ChatDataManager.addChatOrder(owner, group, "总大100")));
		assertEquals(100, code(ChatDataManager.addChatOrder(member, group, "1/大/50")));
		// The view with id 4 on the current screen is clicked before the betting-record entry is
		// tapped on whichever screen is then on top.
		phone.top().findViewById(4).performClick();
		phone.run(500);
		Activity mine = tap(phone.top(), R.id.tv_user_betting, UserBettingListActivity.class);
		assertTrue(Backend.texts(mine).toString(), Backend.texts(mine).contains("总大100"));
		// My records show only the logged-in owner's bet, never the member's.
		assertTrue(!Backend.texts(mine).contains("1/大/50"));
		mine.finish();
		Activity business = tap(info(), R.id.tv_group_business_water, GroupBusinessRecordActivity.class);
		// Searching before any date is picked is refused with the start-time hint; each date row
		// then opens a picker whose default is confirmed.
		business.findViewById(R.id.hh_tv_top_more).performClick();
		assertEquals(app.getString(R.string.hint_business_start_time), toast());
		for (int id : new int[] { R.id.ll_business_record_start, R.id.ll_business_record_end }) {
			business.findViewById(id).performClick();
			shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_sure).performClick();
		}
		business.findViewById(R.id.hh_tv_top_more).performClick();
		phone.run(1500);
		assertEquals("150.00", ((TextView) business.findViewById(R.id.tv_group_business_total)).getText().toString());
		assertEquals("2", ((TextView) business.findViewById(R.id.tv_group_business_count)).getText().toString());
		ListView users = ((HHBaseRefreshListViewActivity<?>) business).getPageListView();
		// Skips the list headers and takes the second data row, whose bet list holds the member's
		// "1/大/50" and not the owner's bet.
		int row = users.getHeaderViewsCount() + 1;
		users.performItemClick(users.getAdapter().getView(row, null, users), row, 0);
		Activity bets = phone.runUntil(UserBettingListActivity.class, 5000);
		phone.run(1000);
		assertTrue(Backend.texts(bets).toString(), Backend.texts(bets).contains("1/大/50"));
		assertTrue(!Backend.texts(bets).contains("总大100"));
	}

	@Test
	public void jointPurchaseIsTheOwnersToSwitch() throws Exception {
		login(ownerPhone);
		Activity info = info();
		// Each tap on the row toggles joint purchase: the first sets it and checks the box, the
		// second cancels it.
		info.findViewById(R.id.ll_is_order).performClick();
		phone.run(1000);
		assertEquals(app.getString(R.string.set_su), toast());
		assertTrue(((android.widget.CheckBox) info.findViewById(R.id.cb_group_is_order)).isChecked());
		// The member calling setIsOrder gets code 105 instead of 100.
		assertEquals(105, code(GroupDataManager.setIsOrder(group, member)));
		info.findViewById(R.id.ll_is_order).performClick();
		phone.run(1000);
		assertEquals(app.getString(R.string.cancel_su), toast());
	}

	@Test
	public void rechargeRequestsAndMemberBalance() throws Exception {
		login(ownerPhone);
		// Chat requests to add or withdraw balance return code 110 rather than 100 and appear as
		// rows in the recharge list.
		assertEquals(110, code(ChatDataManager.addChatOrder(member, group, "上分200")));
		assertEquals(110, code(ChatDataManager.addChatOrder(member, group, "下分50")));
		Activity recharges = tap(info(), R.id.tv_group_recharge_deposit, GroupRechargeMangerActivity.class);
		ListView list = ((HHBaseRefreshListViewActivity<?>) recharges).getPageListView();
		int first = list.getHeaderViewsCount();
		// Agreeing on the row after the first sets the member to 200.00; refusing the first row
		// leaves it at 200.00.
		list.getAdapter().getView(first + 1, null, list).findViewById(R.id.tv_group_recharge_manger_agree).performClick();
		phone.run(1000);
		assertEquals("200.00", balance(member));
		list.getAdapter().getView(first, null, list).findViewById(R.id.tv_group_recharge_manger_refuse).performClick();
		phone.run(1000);
		assertEquals("200.00", balance(member));
		// The member info page is opened directly with its row id, group model and group type "2",
		// as the member list would pass them.
		Intent intent = new Intent(app, GroupMemberInfoActivity.class);
		intent.putExtra("id", row(member));
		intent.putExtra("model", new TransferParaModel(group, "彩群"));
		intent.putExtra("group_type", "2");
		phone.start(intent);
		phone.run(1000);
		Activity edit = tap(phone.top(), R.id.tv_group_balance, GroupMemberBalanceMangerActivity.class);
		// An empty balance is refused with the balance hint; 88.5 then replaces the 200 outright,
		// read back as "88.50", and the edit screen finishes.
		text(edit, R.id.et_group_menber_balance_balance, "");
		edit.findViewById(R.id.tv_group_member_balance_sure).performClick();
		assertEquals(app.getString(R.string.hint_balance), toast());
		text(edit, R.id.et_group_menber_balance_balance, "88.5");
		edit.findViewById(R.id.tv_group_member_balance_sure).performClick();
		phone.run(1000);
		assertEquals("88.50", balance(member));
		assertTrue(edit.isFinishing());
	}

	@Test
	public void balanceLogOfMyGroupBalance() throws Exception {
		login(ownerPhone);
		setBalance(owner, "500");
		assertEquals(100, code(ChatDataManager.addChatOrder(owner, group, "虎20")));
		Activity info = info();
		Activity log = tap(info, R.id.ll_group_balance, GroupBanalceActivity.class);
		// The log lists both the 500 set in this test as "+500.00" and the 20 bet on "虎20" as
		// "-20.00".
		assertTrue(Backend.texts(log).toString(), Backend.texts(log).contains("-20.00"));
		assertTrue(Backend.texts(log).contains("+500.00"));
	}
}
