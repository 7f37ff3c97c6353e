/*
 * Wraps the community topic server calls for browsing classes, lists and details, and for
 * commenting, collecting, praising, publishing and deleting. Each public method copies its
 * arguments into a string map under the server's field names and passes it with an endpoint name
 * to getResult. Calls that may carry pictures use the overload that turns a list of image paths
 * into numbered file parts. Paged calls always send ConstantParam.PAGE_SIZE, and every reply is
 * logged and returned unparsed.
 */
package com.albetia.everycolor.data;

import com.albetia.everycolor.constant.ConstantParam;
import com.albetia.hhbaseutils.HHLog;
import com.albetia.hhbaseutils.HHWebDataUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/****
 * 社区话题相关接口
 */
public class TopicDataManager {
	private final static String tag = TopicDataManager.class.getSimpleName();

	/** 话题分类和广告 */
	public static String getTopicClassList(String parent_id, int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("parent_id", parent_id);
		params.put("page", page + "");
		params.put("page_size", ConstantParam.PAGE_SIZE + "");
		// The page size comes from the shared constant, so callers choose only the page number.
		return getResult("topicclasslist", params);
	}

	/** 分类下的话题列表 */
	public static String getTopicList(String user_id, String order_mark, String topic_class_id, int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		// order_mark is passed through as given; nothing here checks which values are accepted.
		params.put("order_mark", order_mark);
		params.put("topic_class_id", topic_class_id);
		params.put("page", page + "");
		params.put("page_size", ConstantParam.PAGE_SIZE + "");
		return getResult("topiclist", params);
	}

	/** 话题详情和评论 */
	public static String getTopicDetail(String user_id, String order_mark, String topic_id, int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("order_mark", order_mark);
		params.put("topic_id", topic_id);
		// This single paged call returns both the topic and its comments, so page moves through
		// the comment list.
		params.put("page", page + "");
		params.put("page_size", ConstantParam.PAGE_SIZE + "");
		return getResult("topicdetail", params);
	}

	/**
	 * 评论话题、回复评论
	 * 
	 * @param puser_id
	 *            被回复人，"0"为评论话题
	 * @param post_id
	 *            被回复的评论，"0"为评论话题
	 */
	public static String commentTopic(String user_id, String topic_id, String content, String puser_id,
			String post_id, List<String> imageList) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("topic_id", topic_id);
		params.put("content", content);
		params.put("puser_id", puser_id);
		params.put("post_id", post_id);
		// Even a text-only comment goes through the upload overload, so imageList must not be null
		// because its size is read; an empty list gives no file parts.
		return getResult("addtopiccomment", params, imageList);
	}

	/** 收藏、取消收藏 */
	public static String collectAndCancelTopic(String user_id, String topic_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("topic_id", topic_id);
		// No on or off value is sent, so the same request covers collecting and cancelling.
		return getResult("collecttopic", params);
	}

	/**
	 * 赞、取消赞
	 * 
	 * @param praise_type
	 *            0:话题 1:评论
	 */
	public static String praiseAndCancelTopic(String user_id, String key_id, String praise_type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("key_id", key_id);
		// praise_type tells the server whether key_id is a topic id ("0") or a comment id ("1").
		params.put("praise_type", praise_type);
		return getResult("praisetopic", params);
	}

	/** 发布话题 */
	public static String publishTopic(String user_id, String topic_content, String topic_title,
			String topic_class_id, List<String> imageList) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("topic_content", topic_content);
		params.put("topic_title", topic_title);
		params.put("topic_class_id", topic_class_id);
		// Same upload path as commentTopic, so imageList must be a list, which may be empty, and
		// not null.
		return getResult("addtopic", params, imageList);
	}

	/** 我发布的话题 */
	public static String getMyPublishTopicList(String user_id, int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("page", page + "");
		params.put("page_size", ConstantParam.PAGE_SIZE + "");
		return getResult("mytopiclist", params);
	}

	/** 删除我发布的话题 */
	public static String delMyTopic(String topic_id) {
		Map<String, String> params = new HashMap<String, String>();
		// Only topic_id is sent here, with no user_id, unlike delMyReply.
		params.put("topic_id", topic_id);
		return getResult("deltopic", params);
	}

	/** 我收藏的话题 */
	public static String getTopicCollectList(String user_id, int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("page", page + "");
		params.put("page_size", ConstantParam.PAGE_SIZE + "");
		return getResult("topiccollectlist", params);
	}

	/** 我的评论 */
	public static String getTopicCommnetReplyList(String user_id, int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("page", page + "");
		params.put("page_size", ConstantParam.PAGE_SIZE + "");
		return getResult("mytopiccommentlist", params);
	}

	/** 删除我的评论 */
	public static String delMyReply(String user_id, String comment_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("comment_id", comment_id);
		return getResult("deltopiccomment", params);
	}

	/**
	 * Plain form of the helper: posts params to ConstantParam.IP plus the endpoint name, logs the
	 * reply and returns it unchanged.
	 */
	private static String getResult(String methodName, Map<String, String> params) {
		String result = HHWebDataUtils.sendPostRequest_B(ConstantParam.IP + methodName, params);
		HHLog.i(tag, "result==" + methodName + "==" + result);
		return result;
	}

	/** 图片作为image_0、image_1...上传 */
	private static String getResult(String methodName, Map<String, String> params, List<String> imageList) {
		// Part names come from list positions, so paths [a, b] become image_0=a and image_1=b; an
		// empty list leaves the map empty.
		Map<String, String> fileMap = new HashMap<String, String>();
		for (int i = 0; i < imageList.size(); i++) {
			fileMap.put("image_" + i, imageList.get(i));
		}
		// Same URL and logging as the plain form, but the file map is posted together with params.
		String result = HHWebDataUtils.sendPostRequest_B_D(ConstantParam.IP + methodName, params, fileMap);
		HHLog.i(tag, "result==" + methodName + "==" + result);
		return result;
	}
}
