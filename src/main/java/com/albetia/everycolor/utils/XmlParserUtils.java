/*
 * Walks an XML string with an XmlPullParser and only logs what it meets: each event code, start
 * tag names, and for "message" tags the type of the first attribute and the namespace. Nothing is
 * extracted; the result is always "".
 */
package com.albetia.everycolor.utils;

import android.util.Xml;

import com.albetia.hhbaseutils.HHLog;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

public class XmlParserUtils {

	/**
	 * 解析XML消息并输出日志
	 * 
	 * @param result
	 *            XML字符串
	 * @return 空字符串
	 */
	public static String parseMessage(String result) {

		// Any failure, including a NullPointerException from a null input, is caught and logged,
		// and the method still returns "".
		try {
			ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(
					result.getBytes());
			HHLog.i("xiao", "byte==" + result.getBytes());
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(tInputStringStream, "UTF-8");
			int eventCode = parser.getEventType();
			HHLog.i("xiao", "eventCode==" + eventCode);
			// The loop advances with next() after logging each event and stops at END_DOCUMENT;
			// event types not listed in the switch are passed over without a log entry.
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					HHLog.i("xiao", "初始化==");
					break;
				case XmlPullParser.START_TAG:
					HHLog.i("xiao", "name==" + parser.getName());
					if ("message".equals(parser.getName())) {
						HHLog.i("xiao", "id==" + parser.getAttributeType(0));
						HHLog.i("xiao", "namesapce==" + parser.getNamespace());
					}
					break;
				case XmlPullParser.END_TAG:
					HHLog.i("xiao", "结束==");
					break;

				}

				eventCode = parser.next();
				HHLog.i("xiao", "eventCode====" + eventCode);
			}

		} catch (Exception e) {
			e.printStackTrace();
			HHLog.i("xiao", "error==" + e.getCause() + "=="
					+ e.getClass());
		}
		return "";
	}
}
