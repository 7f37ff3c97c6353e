package com.albetia.everycolor.chat.utils;

import com.albetia.hhbaseutils.HHLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegularUtils {

	private static final String tag = RegularUtils.class.getSimpleName();

	private static RegularUtils regularUtils;

	/**
	 * Fills regularList on first call. isExist reads regularList.size(), so get the instance
	 * through this method first.
	 */
	public static RegularUtils getInstance() {
		if (regularUtils == null) {
			regularUtils = new RegularUtils();
			regularList = new ArrayList<String>();
			regularList = Arrays.asList(regular);
		}
		return regularUtils;
	}

	public static final String[] regular = {
			"(上|下)([1-9][0-9]+)$",//批量取消带上下
			"^(取消)+$",//独立取消
			"^([1-5])/([1-9][0-9]+)$",
			"^([1-5]+)(大|小|单|双)([1-9][0-9]+)$",
			// ^龙XXXX金额$
			"^(龙|虎|和|豹子)([1-9][0-9]+)$",
			// ^2/3/45/金额$
			"^([1-5]+)/([1-9][0-9]+)/([0-9]+)$",
			// ^大单金额
			"^(大|小|单|双)([1-9][0-9]+)$",
			// ^大单 45845
			"^(大|小)(单|双)([1-9][0-9]+)$"
	};
	
	private static List<String> regularList = null;
	
	public boolean isExist(String content) {
		HHLog.i(tag, "isExist=="+content+"=="+regularList.size());
		// Anchored alternatives must match the whole content. Amounts start with 1 to 9 and have
		// at least two digits, so 大10 matches but 大5 does not. The anchored (取消)+ matches only text
		// made up of 取消 alone.
		Pattern pa = Pattern.compile("^(龙|虎|和|豹子)([1-9][0-9]+)$|"
						+ "^([1-5]+)/([1-9][0-9]+)/([0-9]+)$|"
						+ "^(大|小|单|双)([1-9][0-9]+)$|"
						+ "^(大|小)(单|双)([1-9][0-9]+)$|"
						+ "^(大|小)(单|双)([1-9][0-9]+)$|"
						+ "^([1-5]+)(大|小|单|双)([1-9][0-9]+)$|"
						+ "^([1-5])/([1-9][0-9]+)$|"
						+ "^([1-5])/([1-9][0-9]+)$|"
						+ "^(上|下)([1-9][0-9]+)$|"
						+ "^(取消)+$", Pattern.CASE_INSENSITIVE|Pattern.UNICODE_CASE);

		Matcher matcher = pa.matcher(content);
		boolean isFind = matcher.find();

		return isFind;
	}
}
