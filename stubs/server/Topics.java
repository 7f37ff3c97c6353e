// Stand-in for the backend's community: topic classes (from data.properties), topics with their images,
// comments and their replies, praises, collections and visit counts.
//   Orders (order_mark), as the sort menu names them: "0" newest first, "1" most commented, "2" most praised;
//   comments of a topic also "3" earliest first. The most praised topics of a class head it as top_topic_list.
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Topics {

	private static final List<Map<String, Object>> TOPICS = new ArrayList<Map<String, Object>>();
	/** Comments on topics (post_id "0") and replies in a comment's thread (post_id: that comment). */
	private static final List<Map<String, Object>> COMMENTS = new ArrayList<Map<String, Object>>();
	private static final List<Map<String, Object>> COLLECTS = new ArrayList<Map<String, Object>>();
	private static final int MAX_IMAGES = 9;

	static void register() {
		Server.on("topicclasslist", r -> {
			List<Map<String, Object>> classes = new ArrayList<Map<String, Object>>();
			for (String id : classIds()) {
				Map<String, Object> row = topicClass(id);
				row.put("topic_count", String.valueOf(inClass(id).size()));
				classes.add(Server.pick(row, "topic_class_id", "topic_class_name", "topic_class_abstract", "topic_count", "source_img", "big_img", "thumb_img"));
			}
			return Server.ok(Server.row("advert_list", new ArrayList<Object>(), "topic_class_list", classes));
		});
		Server.on("topiclist", r -> {
			if (!classIds().contains(r.p("topic_class_id"))) {
				return Server.code(101);
			}
			List<Map<String, Object>> topics = inClass(r.p("topic_class_id"));
			Map<String, Object> info = topicClass(r.p("topic_class_id"));
			info.put("today_topic_count", String.valueOf(Server.all(topics, t -> Server.s(t, "publish_time").startsWith(Server.now().substring(0, 10))).size()));
			info.put("totle_topic_count", String.valueOf(topics.size()));
			List<Map<String, Object>> top = new ArrayList<Map<String, Object>>(Server.all(topics, t -> count(t, "praisers") > 0));
			top.sort(Comparator.comparing(t -> -count(t, "praisers")));
			List<Map<String, Object>> tops = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> topic : top.subList(0, Math.min(3, top.size()))) {
				tops.add(Server.pick(topic, "topic_id", "topic_title"));
			}
			if (r.p("order_mark").equals("1")) {
				topics.sort(Comparator.comparing(t -> -Server.all(COMMENTS, c -> c.get("topic_id").equals(t.get("topic_id"))).size()));
			} else if (r.p("order_mark").equals("2")) {
				topics.sort(Comparator.comparing(t -> -count(t, "praisers")));
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> topic : topics) {
				rows.add(listed(topic));
			}
			return Server.ok(Server.row("topic_class_info", Server.pick(info, "topic_class_id", "topic_class_name", "topic_class_abstract", "thumb_img",
					"today_topic_count", "totle_topic_count"), "top_topic_list", tops,
					"topic_list", Server.slice(r, rows)));
		});
		Server.on("topicdetail", Topics::detail);
		Server.on("addtopic", r -> {
			if (!Accounts.USERS.containsKey(r.p("user_id")) || !classIds().contains(r.p("topic_class_id")) || r.p("topic_title").isEmpty()) {
				return Server.code(101);
			}
			if (r.files.size() > MAX_IMAGES) {
				return Server.code(104);
			}
			String id = Server.newId();
			List<Map<String, Object>> gallery = gallery(r, "topic_" + id, "gallery_id", "topic_thumb_img", "topic_big_img", "topic_source_img");
			if (gallery == null) {
				return Server.code(103);
			}
			TOPICS.add(0, Server.row("topic_id", id, "topic_class_id", r.p("topic_class_id"), "topic_title", r.p("topic_title"),
					"topic_content", r.p("topic_content"), "user_id", r.p("user_id"), "publish_time", Server.now(),
					"visit_count", 0, "praisers", new HashSet<String>(), "topic_gallery", gallery));
			return Server.ok();
		});
		Server.on("addtopiccomment", r -> {
			Map<String, Object> topic = topic(r.p("topic_id"));
			Map<String, Object> replied = Server.first(COMMENTS, c -> Server.s(c, "comment_id").equals(r.p("post_id")));
			if (topic == null || !Accounts.USERS.containsKey(r.p("user_id")) || r.p("content").isEmpty() || (!r.p("post_id").matches("0?") && replied == null)) {
				return Server.code(101);
			}
			String id = Server.newId();
			List<Map<String, Object>> gallery = gallery(r, "comment_" + id, "comment_gallery_id", "comment_thumb_img", "comment_big_img", "comment_source_img");
			if (gallery == null || r.files.size() > MAX_IMAGES) {
				return Server.code(103);
			}
			String post = replied == null ? "0" : Server.s(replied, "post_id").equals("0") ? Server.s(replied, "comment_id") : Server.s(replied, "post_id");
			String puser = replied == null ? "0" : r.p("puser_id").matches("0?") ? Server.s(replied, "user_id") : r.p("puser_id");
			Map<String, Object> comment = Server.row("comment_id", id, "topic_id", r.p("topic_id"), "post_id", post, "user_id", r.p("user_id"),
					"puser_id", puser, "content", r.p("content"), "add_time", Server.now(), "praisers", new HashSet<String>(), "comment_gallery", gallery);
			COMMENTS.add(comment);
			Map<String, Object> row = Server.pick(comment, "comment_id", "user_id", "puser_id", "content", "add_time", "comment_gallery");
			row.putAll(Server.pick(Accounts.USERS.get(r.p("user_id")), "login_name", "nick_name"));
			row.put("pnick_name", Server.s(Accounts.USERS.get(puser), "nick_name"));
			return Server.ok(row);
		});
		Server.on("praisetopic", r -> {
			Map<String, Object> target = r.p("praise_type").equals("1") ? Server.first(COMMENTS, c -> Server.s(c, "comment_id").equals(r.p("key_id")))
					: topic(r.p("key_id"));
			if (target == null || !Accounts.USERS.containsKey(r.p("user_id"))) {
				return Server.code(101);
			}
			return Server.code(people(target, "praisers").add(r.p("user_id")) ? 100 : people(target, "praisers").remove(r.p("user_id")) ? 105 : 104);
		});
		Server.on("collecttopic", r -> {
			if (topic(r.p("topic_id")) == null || !Accounts.USERS.containsKey(r.p("user_id"))) {
				return Server.code(101);
			}
			if (COLLECTS.removeIf(c -> Server.s(c, "user_id").equals(r.p("user_id")) && Server.s(c, "topic_id").equals(r.p("topic_id")))) {
				return Server.code(105);
			}
			COLLECTS.add(0, Server.row("collect_id", Server.newId(), "user_id", r.p("user_id"), "topic_id", r.p("topic_id"), "collect_time", Server.now()));
			return Server.ok();
		});
		Server.on("mytopiclist", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> topic : Server.all(TOPICS, t -> Server.s(t, "user_id").equals(r.p("user_id")))) {
				rows.add(listed(topic));
			}
			return Server.page(r, rows);
		});
		Server.on("deltopic", r -> {
			if (!TOPICS.removeIf(t -> Server.s(t, "topic_id").equals(r.p("topic_id")))) {
				return Server.code(101);
			}
			COMMENTS.removeIf(c -> Server.s(c, "topic_id").equals(r.p("topic_id")));
			COLLECTS.removeIf(c -> Server.s(c, "topic_id").equals(r.p("topic_id")));
			return Server.ok();
		});
		Server.on("topiccollectlist", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> collect : Server.all(COLLECTS, c -> Server.s(c, "user_id").equals(r.p("user_id")))) {
				Map<String, Object> topic = topic(Server.s(collect, "topic_id"));
				Map<String, Object> row = Server.pick(collect, "collect_id", "topic_id", "collect_time");
				row.put("topic_title", topic.get("topic_title"));
				row.put("topic_class_name", topicClass(Server.s(topic, "topic_class_id")).get("topic_class_name"));
				row.put("content", topic.get("topic_content"));
				row.put("thumb_image", firstImage(topic, "topic_gallery", "topic_thumb_img"));
				rows.add(row);
			}
			return Server.page(r, rows);
		});
		Server.on("mytopiccommentlist", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (int i = COMMENTS.size() - 1; i >= 0; i--) {
				Map<String, Object> comment = COMMENTS.get(i);
				Map<String, Object> topic = topic(Server.s(comment, "topic_id"));
				if (!Server.s(comment, "user_id").equals(r.p("user_id"))) {
					continue;
				}
				Map<String, Object> row = Server.pick(comment, "comment_id", "topic_id", "user_id", "content");
				// The thread that a reply from this list joins: the comment itself, or the comment that it answers.
				row.put("post_id", Server.s(comment, "post_id").equals("0") ? comment.get("comment_id") : comment.get("post_id"));
				row.put("login_name", Server.s(Accounts.USERS.get(r.p("user_id")), "login_name"));
				row.put("comment_nick_name", Server.s(Accounts.USERS.get(r.p("user_id")), "nick_name"));
				row.put("title", topic.get("topic_title"));
				row.put("thumb_img", firstImage(topic, "topic_gallery", "topic_thumb_img"));
				row.put("publish_user_name", Server.s(Accounts.USERS.get(Server.s(topic, "user_id")), "nick_name"));
				row.put("publish_time", comment.get("add_time"));
				row.put("is_praise", people(comment, "praisers").contains(r.p("user_id")) ? "1" : "0");
				List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> reply : Server.all(COMMENTS, c -> Server.s(c, "post_id").equals(Server.s(comment, "comment_id")))) {
					replies.add(Server.row("comment_id", reply.get("comment_id"), "user_id", reply.get("user_id"), "puser_id", reply.get("puser_id"),
							"comment_nick_name", Server.s(Accounts.USERS.get(Server.s(reply, "user_id")), "nick_name"),
							"pcomment_nick_name", Server.s(Accounts.USERS.get(Server.s(reply, "puser_id")), "nick_name"), "content", reply.get("content")));
				}
				row.put("comment_list", replies);
				rows.add(row);
			}
			return Server.page(r, rows);
		});
		Server.on("deltopiccomment", r -> {
			Map<String, Object> comment = Server.first(COMMENTS, c -> Server.s(c, "comment_id").equals(r.p("comment_id")));
			if (comment == null) {
				return Server.code(101);
			}
			if (!Server.s(comment, "user_id").equals(r.p("user_id"))) {
				return Server.code(104);
			}
			COMMENTS.removeIf(c -> c == comment || Server.s(c, "post_id").equals(r.p("comment_id")));
			return Server.ok();
		});
	}

	private static String detail(Req r) {
		Map<String, Object> topic = topic(r.p("topic_id"));
		if (topic == null) {
			return Server.code(101);
		}
		if (Server.number(r.p("page"), 1) <= 1) {
			topic.put("visit_count", (Integer) topic.get("visit_count") + 1);
		}
		Map<String, Object> info = listed(topic);
		info.remove("visit_count");
		info.put("topic_class_name", topicClass(Server.s(topic, "topic_class_id")).get("topic_class_name"));
		info.put("is_praise", people(topic, "praisers").contains(r.p("user_id")) ? "1" : "0");
		info.put("is_collect", Server.first(COLLECTS, c -> Server.s(c, "user_id").equals(r.p("user_id")) && c.get("topic_id").equals(topic.get("topic_id"))) != null ? "1" : "0");
		List<Map<String, Object>> comments = Server.all(COMMENTS, c -> c.get("topic_id").equals(topic.get("topic_id")) && Server.s(c, "post_id").equals("0"));
		if (!r.p("order_mark").equals("3")) {
			java.util.Collections.reverse(comments);
		}
		if (r.p("order_mark").equals("1")) {
			comments.sort(Comparator.comparing(c -> -Server.all(COMMENTS, reply -> Server.s(reply, "post_id").equals(c.get("comment_id"))).size()));
		} else if (r.p("order_mark").equals("2")) {
			comments.sort(Comparator.comparing(c -> -count(c, "praisers")));
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> comment : comments) {
			Map<String, Object> row = Server.pick(comment, "comment_id", "user_id", "content", "add_time", "comment_gallery");
			row.putAll(Server.pick(Accounts.USERS.get(Server.s(comment, "user_id")), "login_name", "nick_name"));
			List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> reply : Server.all(COMMENTS, c -> Server.s(c, "post_id").equals(Server.s(comment, "comment_id")))) {
				replies.add(Server.row("comment_id", reply.get("comment_id"), "post_id", reply.get("post_id"), "user_id", reply.get("user_id"),
						"nick_name", Server.s(Accounts.USERS.get(Server.s(reply, "user_id")), "nick_name"), "puser_id", reply.get("puser_id"),
						"pnick_name", Server.s(Accounts.USERS.get(Server.s(reply, "puser_id")), "nick_name"), "content", reply.get("content")));
			}
			row.put("comment_count", String.valueOf(replies.size()));
			row.put("praise_count", String.valueOf(count(comment, "praisers")));
			row.put("is_praise", people(comment, "praisers").contains(r.p("user_id")) ? "1" : "0");
			row.put("comment_reply_list", replies);
			rows.add(row);
		}
		return Server.ok(Server.row("topic_info", info, "topic_comment_list",
				Server.slice(r, rows)));
	}

	/** A topic as the lists show it (TopicListModel). */
	private static Map<String, Object> listed(Map<String, Object> topic) {
		Map<String, Object> row = Server.pick(topic, "topic_id", "topic_title", "topic_content", "publish_time", "visit_count", "topic_gallery");
		row.putAll(Server.pick(Accounts.USERS.get(Server.s(topic, "user_id")), "login_name", "nick_name"));
		row.put("comment_count", String.valueOf(Server.all(COMMENTS, c -> c.get("topic_id").equals(topic.get("topic_id"))).size()));
		row.put("praise_count", String.valueOf(count(topic, "praisers")));
		return row;
	}

	/** The uploaded images (image_0..) stored as thumb, big and source, or null when one is empty. */
	private static List<Map<String, Object>> gallery(Req r, String name, String idKey, String thumbKey, String bigKey, String sourceKey) throws IOException {
		List<Map<String, Object>> gallery = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, byte[]> file : r.files.entrySet()) {
			if (file.getValue().length == 0) {
				return null;
			}
			String id = Server.newId();
			Map<String, Object> image = Server.row(idKey, id);
			image.putAll(Server.storeImages(name + "_" + id, file.getValue(), thumbKey, bigKey, sourceKey));
			gallery.add(image);
		}
		return gallery;
	}

	private static List<String> classIds() {
		List<String> ids = new ArrayList<String>();
		for (String id : Server.DATA.getProperty("topic_classes", "").split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(id.trim());
			}
		}
		return ids;
	}

	private static Map<String, Object> topicClass(String id) {
		String image = Server.DATA.getProperty("topic_class." + id + ".image", "");
		return Server.row("topic_class_id", id, "topic_class_name", Server.DATA.getProperty("topic_class." + id + ".name", ""),
				"topic_class_abstract", Server.DATA.getProperty("topic_class." + id + ".abstract", ""), "source_img", image, "big_img", image, "thumb_img", image);
	}

	private static List<Map<String, Object>> inClass(String classId) {
		return Server.all(TOPICS, t -> Server.s(t, "topic_class_id").equals(classId));
	}

	private static Map<String, Object> topic(String id) {
		return Server.first(TOPICS, t -> Server.s(t, "topic_id").equals(id));
	}

	private static String firstImage(Map<String, Object> row, String galleryKey, String key) {
		List<?> gallery = (List<?>) row.get(galleryKey);
		return gallery == null || gallery.isEmpty() ? "" : Server.s(cast(gallery.get(0)), key);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> cast(Object row) {
		return (Map<String, Object>) row;
	}

	@SuppressWarnings("unchecked")
	private static Set<String> people(Map<String, Object> row, String key) {
		return (Set<String>) row.get(key);
	}

	private static int count(Map<String, Object> row, String key) {
		return people(row, key).size();
	}
}
