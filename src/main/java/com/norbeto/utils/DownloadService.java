package com.norbeto.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started and stopped by MainActivity, so it lives as long as that activity; never bound.
 */
public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
