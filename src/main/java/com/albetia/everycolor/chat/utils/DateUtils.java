/*
 * Formats stored timestamp strings into short chat labels and compares them with the current time.
 * Both label methods parse with fixed patterns, compare calendar fields through Date's deprecated
 * getters in the local time zone, and return the input unchanged when parsing fails.
 */
package com.albetia.everycolor.chat.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.albetia.hhbaseutils.HHFormatUtils;
import com.brinonex.yaboshequ.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

	/**
	 * 转换时间格式 如果是当天 显示 今天,否则截取到"月-日"
	 *
	 * @param date
	 * @return
	 */
	public static String getDate(Context mContext, String date) {
		Date now = new Date(System.currentTimeMillis());
		String returnTime = "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
		try {
			// A string without the millisecond part fails to parse here, so it is returned as
			// given.
			Date dateNow = formatter.parse(date);
			if (dateNow.getYear() == now.getYear() && dateNow.getMonth() == now.getMonth()
					&& dateNow.getDate() == now.getDate()) {
				returnTime = mContext.getString(R.string.now_date);
			} else {
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
				returnTime = sdf.format(dateNow);
			}
		} catch (ParseException e) {
			returnTime = date;
			e.printStackTrace();
		}
		return returnTime;
	}

	/**
	 * 	根据时间 返回今天，昨天，具体日期
	 * @param mContext
	 * @param date
	 * @return
	 */
	public static String getChatDate(Context mContext, String date,String format){

		try {
			// Tries with milliseconds, then without; if both give null, the next getYear call
			// throws, the catch swallows it and the raw string is returned.
			Date oldDate  = HHFormatUtils.convertToDate(date, "yyyy-MM-dd HH:mm:ss SSS");
			if (oldDate == null) {
				oldDate = HHFormatUtils.convertToDate(date, "yyyy-MM-dd HH:mm:ss");
			}
			long nowTime= System.currentTimeMillis();  //现在的时间戳
			Date nowDate = new Date(nowTime);
			if (nowDate.getYear() == oldDate.getYear() && nowDate.getMonth() == oldDate.getMonth()
					&& nowDate.getDate() == oldDate.getDate()) {//   当天的消息
				SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
				if (oldDate.getHours() >= 12) {
					return String.format(mContext.getString(R.string.afternoon), formatter.format(oldDate)); // 下午
				} else {
					return String.format(mContext.getString(R.string.moonning), formatter.format(oldDate)); // 上午
				}
			} else if ( nowTime - oldDate.getTime() < 24*3600*1000) {   //  昨天的消息  24*3600*1000   昨天的时间内
				SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
				if (oldDate.getHours() >= 12) {
					return String.format(mContext.getString(R.string.yes_afternoon), formatter.format(oldDate)); // 下午
				}else{
					return String.format(mContext.getString(R.string.yes_moonning), formatter.format(oldDate)); // 上午
				}

			} else if ( nowTime - oldDate.getTime() < 24*3600*1000*7 ) {//  24*3600*1000*7   一周内
				// getDay counts from Sunday as 0, which maps to week7.
				switch (oldDate.getDay()) {
					case 0:
						return mContext.getString(R.string.week7);
					case 1:
						return mContext.getString(R.string.week1);
					case 2:
						return mContext.getString(R.string.week2);
					case 3:
						return mContext.getString(R.string.week3);
					case 4:
						return mContext.getString(R.string.week4);
					case 5:
						return mContext.getString(R.string.week5);
					case 6:
						return mContext.getString(R.string.week6);
				}
			} else {
				// Older messages use the month-day pattern held in the month_day resource.
				SimpleDateFormat formatter = new SimpleDateFormat(mContext.getString(R.string.month_day));    //   月-日
				return formatter.format(oldDate);
			}
		} catch (Exception e) {
		}
		return date;
	}

	/**
	 * 	根据时间 返回今天，昨天，具体日期
	 * @param mContext
	 * @param date
	 * @return
	 */
	public static String getChatDate(Context mContext, String date){

		return getChatDate(mContext, date, "yyyy-MM-dd HH:mm:ss SSS");
	}

	/**
	 * 判断此时间 是否 大于系统当前时间
	 * @param time   要比较的时间value
	 * @param format   时间样式  例如: yyyy-MM-dd HH:mm:ss SSS
	 * @return false    time 小于等于系统时间    true time 大于系统时间
	 */
	public static boolean  isMoreNowDate(String time,String format){
		String nowTime = HHFormatUtils.getNowFormatString(format);  //设置时间样式
		// Plain string comparison, which matches time order only when both strings use the same
		// zero-padded, largest-field-first pattern; for example 10:05 sorts after 09:59 because 1
		// follows 0.
		return 	time.compareTo(nowTime) > 0 ;  //  大于 0 就是
	}
}
