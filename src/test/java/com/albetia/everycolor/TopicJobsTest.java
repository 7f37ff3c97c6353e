/*
 * Robolectric tests that drive the community screens and check them against the server data. Each
 * test logs in a new account, seeds topics, comments, praises and collections straight through
 * TopicDataManager (each call must answer code 100), then opens screens by tapping views and list
 * rows. Checks cover visible texts, list row counts, toasts and the JSON the server returns. The
 * phone driver and userId are shared by all helpers, and time only moves when phone.run or
 * runUntil is called. login must run first because every seeding helper sends userId.
 */
package com.albetia.everycolor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.everycolor.data.JsonParse;
import com.albetia.everycolor.data.TopicDataManager;
import com.albetia.everycolor.ui.TopicDetailActivity;
import com.albetia.everycolor.ui.TopicListActivity;
import com.albetia.everycolor.ui.TopicMyTopicActivity;
import com.albetia.everycolor.ui.TopicPulishActivity;
import com.albetia.everycolor.ui.frag.CommunityFragment;
import com.albetia.everycolor.ui.frag.TopicCollectListFragment;
import com.albetia.everycolor.ui.frag.TopicCommentListFragment;
import com.albetia.everycolor.ui.frag.TopicPublishListFragment;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.brinonex.yaboshequ.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community: topic classes, topics, comments and replies, praises, collections and the user's own topics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TopicJobsTest {
	/**
	 * JUnit makes a new test-class instance for each test method, so each test gets its own driver
	 * and activity stack.
	 */
	private final AppDriver phone = new AppDriver();
	/**
	 * Set only by login(); it stays null until then, so publish, comment, praise and the JSON
	 * readers need login to have run first.
	 */
	private String userId;

	@Before
	public void setUp() {
		Backend.newDevice();
	}

	@Test
	public void browseClassesPinnedTopicsPagesAndSortVisitorToLogin() throws Exception {
		Activity main = login();
		// 31 topics is one more than the 30 rows the first page holds (checked below), so the
		// oldest topic, number 1, only shows after the next page loads.
		for (int i = 1; i <= 31; i++) {
			publish("2", "浏览" + userId + "-" + i);
		}
		// The ids come back newest first, as the list shows them, so index 26 is topic 5 (31 −
		// 26); the re-sorted list and the pinned row both lead to topic 5 later.
		List<String> ids = topicIds("2");
		praise(ids.get(26), "0");
		// The list opened at class index 1 is the one holding the class "2" topics seeded above.
		TopicListActivity list = (TopicListActivity) openClass(main, 1);
		phone.show();
		List<String> texts = Backend.texts(list);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("彩票交流", "开奖、玩法与心得", "浏览" + userId + "-31")));
		ListView pinned = list.findViewById(R.id.listview);
		assertEquals(1, pinned.getAdapter().getCount());
		assertEquals(30, list.getPageDataList().size());
		// Selecting the last row alone does not load more; onScrollStateChanged is called by hand
		// with IDLE so the activity sees the bottom reached, then one second lets the page 2
		// request finish and append topic 1 at index 30.
		list.getPageListView().setSelection(list.getPageListView().getCount() - 1);
		phone.run(300);
		list.onScrollStateChanged(list.getPageListView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		phone.run(1000);
		assertEquals("浏览" + userId + "-1", list.getPageDataList().get(30).getTopic_title());
		// The second child of the top bar opens the sort popup, and its middle item re-sorts the
		// list so the praised topic 5 comes first.
		tap(((ViewGroup) list.findViewById(R.id.hh_ll_top_more)).getChildAt(1));
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_middle));
		phone.run(1000);
		assertEquals("浏览" + userId + "-5", list.getPageDataList().get(0).getTopic_title());
		click(pinned, 0);
		TopicDetailActivity detail = (TopicDetailActivity) phone.runUntil(TopicDetailActivity.class, 3000);
		phone.run(1000);
		assertTrue(Backend.texts(detail).contains("浏览" + userId + "-5"));
		detail.finish();
		list.finish();
		phone.run(300);
		// Clearing the stored user info makes the app a visitor, so opening "my topics" must send
		// the user to the login screen instead.
		UserInfoUtils.resetUserInfo(main);
		tap(fragment(main, CommunityFragment.class).getView().findViewById(R.id.tv_my_topic));
		assertTrue(phone.runUntil(LoginActivity.class, 3000) instanceof LoginActivity);
	}

	@Test
	public void readTopicWithImagesCommentsAndReplies() throws Exception {
		Activity main = login();
		publish("1", "阅读" + userId, image(main), image(main));
		String id = topicIds("1").get(0);
		// A pUserId and postId of "0" make a top-level comment; the next call passes the first
		// comment's id and the user's id to make a reply to it.
		comment(id, "有图的评论", "0", "0", image(main));
		comment(id, "对评论的回复", userId, comments(id).getJSONObject(0).getString("comment_id"));
		comment(id, "第二条评论", "0", "0");
		TopicDetailActivity detail = openTopic(main);
		phone.show();
		ListView rows = detail.findViewById(R.id.listview);
		// Header and footer views are taken out so only the topic's own rows are counted.
		assertEquals(1 + 2 + 1 + 2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		String texts = rowTexts(rows);
		for (String text : Arrays.asList("阅读" + userId, "阅读" + userId + "的内容", "有图的评论", "对评论的回复")) {
			assertTrue(texts, texts.contains(text));
		}
		// The comment list starts newest first, so the second comment appears above the one with
		// an image.
		assertTrue(texts, texts.indexOf("第二条评论") < texts.indexOf("有图的评论"));
		// The top popup's tv_top item flips the order, which the next check sees as the older
		// comment coming first.
		tap(detail.findViewById(R.id.hh_tv_top_more));
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_top));
		phone.run(1000);
		texts = rowTexts(rows);
		assertTrue(texts, texts.indexOf("有图的评论") < texts.indexOf("第二条评论"));
	}

	@Test
	public void detailLoadsCommentsByPageAndDeletedTopicShowsNoData() throws Exception {
		Activity main = login();
		publish("1", "分页" + userId);
		String id = topicIds("1").get(0);
		// 31 comments overflow the 30-comment first page, so the oldest, "第1条", stays hidden until
		// the next page loads.
		for (int i = 1; i <= 31; i++) {
			comment(id, "第" + i + "条", "0", "0");
		}
		TopicDetailActivity detail = openTopic(main);
		ListView rows = detail.findViewById(R.id.listview);
		assertEquals(2 + 30, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		assertFalse(rowTexts(rows).contains("第1条"));
		rows.setSelection(rows.getCount() - 1);
		phone.run(300);
		// As in the list screen, the idle scroll event has to be sent by hand to start loading the
		// next page.
		detail.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		phone.run(1000);
		assertEquals(2 + 31, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		assertTrue(rowTexts(rows).contains("第1条"));
		detail.finish();
		// Once the detail finishes, the activity on top is the topic list that opened it.
		TopicListActivity list = (TopicListActivity) phone.run(300);
		assertEquals(100, JsonParse.getResponceCode(TopicDataManager.delMyTopic(id)));
		// The list still holds the topic that was just deleted on the server, so opening its first
		// row must show the no-data text.
		click(list.getPageListView(), list.getPageListView().getHeaderViewsCount());
		phone.runUntil(TopicDetailActivity.class, 3000);
		phone.run(1000);
		assertTrue(Backend.texts(phone.top()).contains(string(R.string.hh_no_data)));
	}

	@Test
	public void publishWithImagesEmptyTitleRefused() throws Exception {
		TopicListActivity list = (TopicListActivity) openClass(login(), 0);
		// The first child of the top bar opens the publish screen.
		tap(((ViewGroup) list.findViewById(R.id.hh_ll_top_more)).getChildAt(0));
		TopicPulishActivity publish = (TopicPulishActivity) phone.runUntil(TopicPulishActivity.class, 3000);
		tap(publish.findViewById(R.id.hh_tv_top_more));
		pickImage(publish);
		tap(publish.findViewById(R.id.tv_sure));
		// Sending with an image but no title is refused with a toast and the screen stays open.
		assertEquals(string(R.string.input_topic_publish_title), ShadowToast.getTextOfLatestToast());
		((EditText) publish.findViewById(R.id.et_publish_title)).setText("发布" + userId);
		((EditText) publish.findViewById(R.id.et_publish_content)).setText("话题内容");
		tap(publish.findViewById(R.id.tv_sure));
		phone.run(1500);
		assertTrue(publish.isFinishing());
		// The publish screen's result is handed to the list by hand with the code it set, and the
		// list then reloads so the new topic is first with its one image.
		shadowOf(list).receiveResult(new Intent(list, TopicPulishActivity.class), shadowOf(publish).getResultCode(), null);
		phone.run(1500);
		phone.show();
		assertEquals("发布" + userId, list.getPageDataList().get(0).getTopic_title());
		assertEquals(1, list.getPageDataList().get(0).getTopic_gallery().size());
	}

	@Test
	public void commentWithImagesAndReplyEmptyRefused() throws Exception {
		Activity main = login();
		publish("1", "评论" + userId);
		TopicDetailActivity detail = openTopic(main);
		tap(detail.findViewById(R.id.tv_topic_reply));
		// The comment box is a DialogFragment kept under the tag "tag", and its window holds the
		// input views.
		View input = dialog(detail).getWindow().getDecorView();
		tap(input.findViewById(R.id.tv_topic_send));
		assertEquals(string(R.string.input_comment_content), ShadowToast.getTextOfLatestToast());
		tap(input.findViewById(R.id.iv_topic_add_img));
		// The first cell of the image grid opens the image source dialog that pickImage answers.
		click((AdapterView<?>) input.findViewById(R.id.gridview), 0);
		pickImage(detail);
		((EditText) input.findViewById(R.id.et_topic_reply)).setText("带图评论");
		tap(input.findViewById(R.id.tv_topic_send));
		phone.run(1000);
		assertEquals(string(R.string.comment_su), ShadowToast.getTextOfLatestToast());
		String id = topicIds("1").get(0);
		assertEquals(1, comments(id).getJSONObject(0).getJSONArray("comment_gallery").length());
		ListView rows = detail.findViewById(R.id.listview);
		// The last adapter row before the footers is the only comment, and its reply-count view
		// opens a reply box for it.
		int last = rows.getAdapter().getCount() - rows.getFooterViewsCount() - 1;
		tap(rows.getAdapter().getView(last, null, rows).findViewById(R.id.tv_topic_comment_num));
		input = dialog(detail).getWindow().getDecorView();
		((EditText) input.findViewById(R.id.et_topic_reply)).setText("回复评论");
		tap(input.findViewById(R.id.tv_topic_send));
		phone.run(1000);
		phone.show();
		assertTrue(Backend.texts(detail).toString().contains("回复评论"));
		assertEquals("回复评论", comments(id).getJSONObject(0).getJSONArray("comment_reply_list").getJSONObject(0).getString("content"));
		// The first row of the comment's nested reply list opens a box that replies to that reply,
		// which raises the reply count to 2.
		click((AdapterView<?>) rows.getAdapter().getView(last, null, rows).findViewById(R.id.listview), 0);
		input = dialog(detail).getWindow().getDecorView();
		((EditText) input.findViewById(R.id.et_topic_reply)).setText("回复的回复");
		tap(input.findViewById(R.id.tv_topic_send));
		phone.run(1000);
		assertEquals(2, comments(id).getJSONObject(0).getJSONArray("comment_reply_list").length());
		// the phone turned while the comment box is open: the page comes back without the box
		tap(detail.findViewById(R.id.tv_topic_reply));
		// After the activity is recreated no fragment is found under "tag", while the reply text
		// still shows.
		detail = (TopicDetailActivity) rotate();
		assertNull(detail.getSupportFragmentManager().findFragmentByTag("tag"));
		assertTrue(Backend.texts(detail).toString().contains("回复的回复"));
	}

	@Test
	public void praiseAndCollectThenUndo() throws Exception {
		Activity main = login();
		publish("1", "点赞" + userId);
		String id = topicIds("1").get(0);
		comment(id, "评论", "0", "0");
		TopicDetailActivity detail = openTopic(main);
		// The three arrays run in parallel: each tap toggles praise or collect, and the toast and
		// the server flag must match that step; steps 0 and 1 read is_praise, steps 2 and 3 read
		// is_collect.
		int[] views = { R.id.tv_topic_praise, R.id.tv_topic_praise, R.id.tv_topic_collect, R.id.tv_topic_collect };
		int[] toasts = { R.string.praise_su, R.string.praise_cancel_su, R.string.collect_su, R.string.collect_cancel_su };
		String[] state = { "1", "0", "1", "0" };
		for (int i = 0; i < views.length; i++) {
			tap(detail.findViewById(views[i]));
			phone.run(800);
			assertEquals(string(toasts[i]), ShadowToast.getTextOfLatestToast());
			JSONObject topic = new JSONObject(detailJson(id)).getJSONObject("result").getJSONObject("topic_info");
			assertEquals(state[i], topic.getString(i < 2 ? "is_praise" : "is_collect"));
		}
		ListView rows = detail.findViewById(R.id.listview);
		// The last adapter row is the single comment, and its praise count view praises that
		// comment.
		tap(rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).findViewById(R.id.tv_topic_praise_num));
		phone.run(800);
		assertEquals(string(R.string.praise_su), ShadowToast.getTextOfLatestToast());
		assertEquals("1", comments(id).getJSONObject(0).getString("is_praise"));
	}

	@Test
	public void myRepliesPublishedAndCollectedTopicsDeleteAndUncollect() throws Exception {
		Activity main = login();
		publish("1", "我的" + userId);
		String id = topicIds("1").get(0);
		comment(id, "我的评论", "0", "0");
		assertEquals(100, JsonParse.getResponceCode(TopicDataManager.collectAndCancelTopic(userId, id)));
		// The view with id 3 is the same tab openClass taps to reach the community screen.
		tap(main.findViewById(3));
		tap(fragment(main, CommunityFragment.class).getView().findViewById(R.id.tv_my_topic));
		TopicMyTopicActivity mine = (TopicMyTopicActivity) phone.runUntil(TopicMyTopicActivity.class, 3000);
		phone.run(1000);
		phone.show();
		TopicCommentListFragment replies = fragment(mine, TopicCommentListFragment.class);
		// turned with the reply box open: the page comes back without the box
		click(replies.getPageListView(), replies.getPageListView().getHeaderViewsCount());
		popupItem(1);
		assertNull(fragment(rotate(), TopicCommentListFragment.class).getChildFragmentManager().findFragmentByTag("tag"));
		// The recreated screen is closed and opened again so the rest of the test works on a
		// fresh, unrotated one.
		phone.top().finish();
		phone.run(500);
		tap(fragment(main, CommunityFragment.class).getView().findViewById(R.id.tv_my_topic));
		mine = (TopicMyTopicActivity) phone.runUntil(TopicMyTopicActivity.class, 3000);
		phone.run(1000);
		replies = fragment(mine, TopicCommentListFragment.class);
		click(replies.getPageListView(), replies.getPageListView().getHeaderViewsCount());
		popupItem(1);
		View input = ((DialogFragment) replies.getChildFragmentManager().findFragmentByTag("tag")).getDialog().getWindow().getDecorView();
		tap(input.findViewById(R.id.tv_topic_send));
		assertEquals(string(R.string.input_comment_content), ShadowToast.getTextOfLatestToast());
		((EditText) input.findViewById(R.id.et_topic_reply)).setText("我的回复");
		tap(input.findViewById(R.id.tv_topic_send));
		phone.run(1000);
		assertEquals(string(R.string.comment_su), ShadowToast.getTextOfLatestToast());
		assertEquals("我的回复", comments(id).getJSONObject(0).getJSONArray("comment_reply_list").getJSONObject(0).getString("content"));
		click(replies.getPageListView(), replies.getPageListView().getHeaderViewsCount());
		// Popup item 2 deletes the comment once confirmed, leaving the topic with no comments.
		popupItem(2);
		confirm();
		assertEquals(string(R.string.del_su), ShadowToast.getTextOfLatestToast());
		assertEquals(0, comments(id).length());

		tap(mine.findViewById(R.id.rb_topic_collect));
		phone.run(1000);
		phone.show();
		TopicCollectListFragment collects = fragment(mine, TopicCollectListFragment.class);
		assertEquals("我的" + userId, collects.getPageDataList().get(0).getTopic_title());
		ListView rows = collects.getPageListView();
		View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		// The collect row's delete control is found by its text, and confirming it clears
		// is_collect on the server.
		tap(AppDriver.withText(row, string(R.string.del)));
		confirm();
		assertEquals(string(R.string.del_su), ShadowToast.getTextOfLatestToast());
		assertEquals("0", new JSONObject(detailJson(id)).getJSONObject("result").getJSONObject("topic_info").getString("is_collect"));

		tap(mine.findViewById(R.id.rb_topic_publish));
		phone.run(1000);
		phone.show();
		TopicPublishListFragment published = fragment(mine, TopicPublishListFragment.class);
		assertEquals("我的" + userId, published.getPageDataList().get(0).getTopic_title());
		rows = published.getPageListView();
		tap(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.tv_topic_del));
		confirm();
		assertEquals(string(R.string.del_su), ShadowToast.getTextOfLatestToast());
		// Once the topic is deleted its detail request answers 101 instead of 100.
		assertEquals(101, JsonParse.getResponceCode(detailJson(id)));
	}

	/** A new account, logged in from the launcher. */
	private Activity login() throws Exception {
		// The nickname takes the phone number from index 7 on, so numbers shorter than 7
		// characters would throw; the password is also the one used to log in.
		String phoneNumber = Backend.newPhone();
		String account = Backend.register(phoneNumber, "话友" + phoneNumber.substring(7), "123456");
		Activity main = Backend.login(phone, account, "123456");
		// Login must land on the main screen; the message names whatever activity came up instead.
		assertTrue("main screen, not " + main, main instanceof MainActivity);
		userId = UserInfoUtils.getUserInfo(main, "user_id");
		return main;
	}

	/** The community tab, then the class at that index. */
	private Activity openClass(Activity main, int index) throws Exception {
		tap(main.findViewById(3));
		phone.run(800);
		CommunityFragment community = fragment(main, CommunityFragment.class);
		// The community list's header views come before the classes, so their count is added to
		// the class index.
		click(community.getPageListView(), community.getPageListView().getHeaderViewsCount() + index);
		Activity list = phone.runUntil(TopicListActivity.class, 3000);
		phone.run(1000);
		return list;
	}

	/** The first class's newest topic, opened from its list. */
	private TopicDetailActivity openTopic(Activity main) throws Exception {
		// Class index 0 holds the class "1" topics, and its first row after the headers is the
		// newest topic, so callers publish just before calling this.
		TopicListActivity list = (TopicListActivity) openClass(main, 0);
		click(list.getPageListView(), list.getPageListView().getHeaderViewsCount());
		Activity detail = phone.runUntil(TopicDetailActivity.class, 3000);
		phone.run(1000);
		return (TopicDetailActivity) detail;
	}

	private void publish(String classId, String title, String... images) {
		// The content is the title plus "的内容", which the reading test looks for; images are file
		// paths, and none means an empty list.
		assertEquals(100, JsonParse.getResponceCode(TopicDataManager.publishTopic(userId, title + "的内容", title, classId, Arrays.asList(images))));
	}

	private void praise(String keyId, String type) {
		assertEquals(100, JsonParse.getResponceCode(TopicDataManager.praiseAndCancelTopic(userId, keyId, type)));
	}

	private void comment(String topicId, String content, String pUserId, String postId, String... images) {
		assertEquals(100, JsonParse.getResponceCode(TopicDataManager.commentTopic(userId, topicId, content, pUserId, postId, Arrays.asList(images))));
	}

	private String detailJson(String topicId) {
		// Reads only page 1 of the detail; the "0" argument is passed as given.
		return TopicDataManager.getTopicDetail(userId, "0", topicId, 1);
	}

	private JSONArray comments(String topicId) throws Exception {
		// Only the first page's comments are returned, which is enough for the few comments these
		// tests make.
		return new JSONObject(detailJson(topicId)).getJSONObject("result").getJSONArray("topic_comment_list");
	}

	private List<String> topicIds(String classId) throws Exception {
		// Only page 1 of the class is read, so topics past the first page are not listed.
		JSONArray topics = new JSONObject(TopicDataManager.getTopicList(userId, "0", classId, 1)).getJSONObject("result").getJSONArray("topic_list");
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < topics.length(); i++) {
			ids.add(topics.getJSONObject(i).getString("topic_id"));
		}
		return ids;
	}

	private static String image(Context context) throws Exception {
		// The nanoTime suffix gives each picture its own file, so the several images one test
		// makes do not overwrite each other.
		File file = new File(context.getCacheDir(), "pick" + System.nanoTime() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// An 8 by 6 bitmap is enough for the upload and preview code to accept a real PNG.
			Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	/** Chooses "from the album" in the open image dialog and hands back one picture. */
	private void pickImage(Activity activity) throws Exception {
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(image(activity)))));
		phone.run(300);
	}

	/** Turns the phone: the top activity is made again from its saved state. */
	private Activity rotate() throws Exception {
		// Recreates the activity last pushed on the driver's stack, and 1.5 seconds lets it
		// restore and reload before the top activity is returned.
		phone.stack.get(phone.stack.size() - 1).recreate();
		phone.run(1500);
		return phone.top();
	}

	private static Dialog dialog(FragmentActivity activity) {
		// This throws if no fragment is kept under "tag", so callers must have opened the box
		// first.
		return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tag")).getDialog();
	}

	private void popupItem(int index) throws Exception {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Items are counted from 0 among the popup's ll_pop_items children.
		tap(((ViewGroup) popup.getContentView().findViewById(R.id.ll_pop_items)).getChildAt(index));
	}

	private void confirm() throws Exception {
		// Taps the sure button of the latest dialog, then waits a second for the request and its
		// toast.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure));
		phone.run(1000);
	}

	/** The texts of all a list's rows, laid out, in order. */
	private static String rowTexts(ListView rows) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// Each row is built fresh with no view to reuse, so the texts come from the adapter
			// rather than from what is on screen; headers and footers are included.
			View row = rows.getAdapter().getView(i, null, rows);
			// The width comes from the list, so the list must already be laid out; a height spec
			// of 0 is unspecified, letting each row take its own height.
			row.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY), 0);
			row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
			texts.addAll(AppDriver.texts(row));
		}
		return texts.toString();
	}

	private void tap(View view) throws Exception {
		// performClick runs the listener directly, and the 300 ms run lets posted work and new
		// activities start.
		view.performClick();
		phone.run(300);
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T fragment(Activity activity, Class<T> cls) {
		// Only the activity's top-level fragments are searched, and the first one of the class
		// wins; child fragments are not searched, and null comes back when none match.
		for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(fragment)) {
				return (T) fragment;
			}
		}
		return null;
	}

	private void click(AdapterView<?> list, int position) throws Exception {
		// The row view is built fresh from the adapter and sent with the adapter's id for that
		// position, as a real tap would send them.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		phone.run(300);
	}
}
