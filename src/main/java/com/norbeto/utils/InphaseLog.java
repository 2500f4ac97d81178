package com.norbeto.utils;

import android.util.Log;

public class InphaseLog {

	/** Debug switch: false silences every log below. */
	public static boolean DEBUG = true;
	private static final String TAG = "inphase";

	public static void logDebug(String msg) {
		if (DEBUG) {
			Log.d(TAG, msg);
		}
	}

	public static void logInfo(String msg) {
		if (DEBUG) {
			Log.i(TAG, msg);
		}
	}

	public static void logInfoTagged(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, msg);
		}
	}
}
