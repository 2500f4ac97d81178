package com.norbeto.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.Patterns;
import android.view.View;

import com.inpase.registration.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class UiUtils {

	private static final String[] DAY_PERIODS = { "上午", "中午", "下午", "晚上" };
	private static final String[] WEEKDAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	private static final String[] NUMERALS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二" };

	/**
	 * The name of duty slot 1..4.
	 */
	public static String getDayPeriod(int dutytime) {
		return DAY_PERIODS[dutytime - 1];
	}

	/**
	 * The weekday of a yyyy-MM-dd date.
	 */
	public static String getWeekdayName(String date) {
		String[] parts = date.split("-");
		Calendar calendar = new GregorianCalendar(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
		return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * A month 1..12 in Chinese numerals.
	 */
	public static String toChineseNumeral(int month) {
		return NUMERALS[month - 1];
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dpToPx(int dp, Context context) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Hides the middle four digits of a phone number: 138****5678.
	 */
	public static String maskPhone(String phone) {
		return phone.replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2");
	}

	/**
	 * A dialog, centred, showing view; not shown yet.
	 */
	public static Dialog createCenteredDialog(Context context, View view) {
		Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(view);
		return dialog;
	}

	public static boolean isValidPhone(String phone) {
		return phone.matches("^1[3|4|5|8|7][0-9]\\d{8}$");
	}

	public static boolean isValidEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
