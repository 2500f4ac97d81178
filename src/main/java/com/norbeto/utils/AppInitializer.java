package com.norbeto.utils;

import android.content.Context;

/**
 * Set-up run once from App.onCreate with the application.
 */
public class AppInitializer {

	private static AppInitializer instance;

	public static AppInitializer getInstance() {
		if (instance == null) {
			instance = new AppInitializer();
		}
		return instance;
	}

	public void init(Context context) {
		PreferenceHelper.init(context.getApplicationContext());
	}
}
