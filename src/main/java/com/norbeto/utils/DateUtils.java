/*
 * Converts between millisecond timestamps, Dates and display strings, and compares "yyyy-MM" month
 * strings. Every formatting or parsing method builds its own SimpleDateFormat per call, so none of
 * them shares a formatter across threads. The relative formatters reduce both now and the target
 * time to local midnight through parseDateMillis, take the whole-day difference and choose a
 * format from it. Parse failures in the month comparisons and in parseDateMillis are printed and
 * replaced by false or 0 instead of thrown.
 */
package com.norbeto.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	
	private static Calendar calendar = null;
	private static SimpleDateFormat monthFormat = null;
	private static SimpleDateFormat minuteFormat = null;
	private static SimpleDateFormat hourFormat = null;
	
	@SuppressLint("SimpleDateFormat")
	public static boolean isMonthAfter(String beginMonth, String endMonth){
		boolean result = false;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
		try {
			long begin = format.parse(beginMonth).getTime();
			long end = format.parse(endMonth).getTime();
			if(begin > end){
				result = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static boolean isSameMonth(String month1, String month2){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
		try {
			return format.parse(month1).getTime() == format.parse(month2).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static long now(){
		return System.currentTimeMillis();
	}
	
	public static String currentTimeString(){
		return System.currentTimeMillis() + "";
	}
	
	/**
	 * The input is whole seconds as a decimal string, hence the multiplication by 1000. For
	 * example, "86400" becomes 86,400,000 ms, one day after the epoch, formatted in the device
	 * time zone. A non-numeric string throws NumberFormatException, which is not caught.
	 */
	public static String formatTimestampDate(String timeStamp){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		long time = Long.valueOf(timeStamp);
		Date date = new Date(time * 1000L);
		return format.format(date);
	}
	
	/**
	 * The type picks the pattern: 0 uses dashes with seconds, 1 uses slashes throughout including
	 * the time part, 2 drops the seconds, and 3 gives the date only. A null date returns the
	 * literal text "is null" instead of a formatted value.
	 */
	public static String formatDate(Date date, int type){
		String result = null;
		SimpleDateFormat simpleDateFormat = null;
		if (date == null) {
			result = "is null";
		}else {
			if(type == 0){
				simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			}else if (type == 1) {
				simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH/mm/ss");
			}else if (type == 2) {
				simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			}else if (type == 3) {
				simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			}
			result = simpleDateFormat.format(date);
		}
		return result;
	}
	
	public static String formatRelativeTime(long time){
		String result = null;
		int subDay = 0;
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date nowDate = new Date(System.currentTimeMillis());
		Date targetDate = new Date(time);
		long todayDate = parseDateMillis(dayFormat.format(nowDate));
		long targetDay = parseDateMillis(dayFormat.format(targetDate));
		// Both values are local midnights, so the gap is a whole number of days except across a
		// daylight-saving change, where a day is 23 or 25 hours. Dividing by 86,400,000 and
		// rounding still yields whole days: 82,800,000 / 86,400,000 is about 0.96, which rounds to
		// 1.
		subDay = (int) Math.round((todayDate - targetDay) / 86400000.0);
		switch (subDay) {
		// Only 0 (today) and 1 (yesterday) get the short form with the time of day. Older times
		// give 2 or more and future times give negative values, and both fall to the full
		// date-time.
		case 0:
			result = "今天" + " " +formatTime(time);
			break;
		case 1:
			result = "昨天" + " " +formatTime(time);
			break;
		default:
			result = formatDateTime(time);
			break;
		}
		return result;
	}
	
	public static String formatTime(long time){
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
		Date date = new Date(time);
		return timeFormat.format(date);
	}
	
	public static String formatDateTime(long time){
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(time);
		return dateTimeFormat.format(date);
	}
	
	public static String formatDay(long time){
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(time);
		return dayFormat.format(date);
	}
	
	public static String formatMonthDay(long time){
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
		Date date = new Date(time);
		return format.format(date);
	}
	
	public static String formatHourMinute(long time){
		SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
		Date date = new Date(time);
		return hourMinuteFormat.format(date);
	}
	
	public static String formatMonth(long time){
		SimpleDateFormat format = new SimpleDateFormat("MM");
		Date date = new Date(time);
		return format.format(date);
	}
	public static String formatYear(long time){
		SimpleDateFormat format = new SimpleDateFormat("yyyy");
		Date date = new Date(time);
		return format.format(date);
	}
	public static String formatHour(long time){
		SimpleDateFormat format = new SimpleDateFormat("HH");
		Date date = new Date(time);
		return format.format(date);
	}
	
	public static String formatSmartTime(long time){
		String result = null;
		int subDay = 0;
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date nowDate = new Date(System.currentTimeMillis());
		Date targetDate = new Date(time);
		long todayDate = parseDateMillis(dayFormat.format(nowDate));
		long targetDay = parseDateMillis(dayFormat.format(targetDate));
		// Uses the same whole-day difference as formatRelativeTime. Here only today shows hours
		// and minutes; every other day, past or future, shows month and day.
		subDay = (int) Math.round((todayDate - targetDay) / 86400000.0);
		switch (subDay) {
		case 0:
			result = formatHourMinute(time);
			break;
		default:
			result = formatMonthDay(time);
			break;
		}
		return result;
	}
	
	/**
	 * Parses a "yyyy-MM-dd" string to local midnight in millis. On any failure it returns 0, the
	 * epoch.
	 */
	public static long parseDateMillis(String dateString){
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		long time = 0;
		try {
			time = dateFormat.parse(dateString).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
	
	private static boolean isSameDay(Calendar c1, Calendar c2){
		if(c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)){
			return true;
		}else{
			return false;
		}
	}
	
	private static boolean isPreviousDay(Calendar today, Calendar c){
		int previousDay = today.get(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR);
		if(1 == previousDay){
			return true;
		}else{
			return false;
		}
	}
	
	private static boolean isTwoDaysBefore(Calendar today, Calendar c){
		int previousDay = today.get(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR);
		if(2 == previousDay){
			return true;
		}else{
			return false;
		}
	}
}
