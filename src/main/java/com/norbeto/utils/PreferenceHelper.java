package com.norbeto.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, all in one SharedPreferences file. AppInitializer hands it the
 * application context when the App is created.
 */
public class PreferenceHelper {

	private static SharedPreferences preferences;

	static void init(Context context) {
		preferences = context.getSharedPreferences("registration", Context.MODE_PRIVATE);
	}

	public static String getToken() {
		return preferences.getString("token", "");
	}

	public static void setToken(String token) {
		preferences.edit().putString("token", token).commit();
	}

	public static boolean isLoggedIn() {
		return preferences.getBoolean("logged_in", false);
	}

	public static void setLoggedIn(boolean loggedIn) {
		preferences.edit().putBoolean("logged_in", loggedIn).commit();
	}

	public static String getUserId() {
		return preferences.getString("user_id", "");
	}

	public static void setUserId(String userId) {
		preferences.edit().putString("user_id", userId).commit();
	}

	public static String getPassword() {
		return preferences.getString("password", "");
	}

	public static void setPassword(String password) {
		preferences.edit().putString("password", password).commit();
	}

	/**
	 * True until the guide pages have been passed.
	 */
	public static boolean isFirstRun() {
		return preferences.getBoolean("first_run", true);
	}

	public static void setFirstRun(boolean firstRun) {
		preferences.edit().putBoolean("first_run", firstRun).commit();
	}

	public static String getPicPath() {
		return preferences.getString("pic_path", "");
	}

	public static void setPicPath(String picPath) {
		preferences.edit().putString("pic_path", picPath).commit();
	}

	public static long getRefreshTime() {
		return preferences.getLong("refresh_time", 0);
	}

	public static void setRefreshTime(long refreshTime) {
		preferences.edit().putLong("refresh_time", refreshTime).commit();
	}
}
