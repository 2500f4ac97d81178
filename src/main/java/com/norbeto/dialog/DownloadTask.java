package com.norbeto.dialog;

import android.os.Bundle;
import android.os.Environment;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url into UpdateVersionDialog.downloadPath on external storage. It reports through
 * UpdateVersionDialog.handler with what 3 (progress, kept in downloadProgress), 2 (done, obj is
 * the File) and 0 (failed, obj is the message), each with arg1 = flag.
 */
class DownloadTask implements Runnable {

	private final String url;
	private final int flag;
	private final String name;

	DownloadTask(String url, int flag, String name) {
		this.url = url;
		this.flag = flag;
		this.name = name;
	}

	public void run() {
		UpdateVersionDialog.isDownloading = true;
		HttpURLConnection urlConnection = null;
		try {
			File dir = new File(Environment.getExternalStorageDirectory(),
					UpdateVersionDialog.downloadPath);
			dir.mkdirs();
			File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
			urlConnection = (HttpURLConnection) new URL(url).openConnection();
			urlConnection.setConnectTimeout(60 * 1000);
			urlConnection.setReadTimeout(2 * 60 * 1000);
			int total = urlConnection.getContentLength();
			InputStream in = urlConnection.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int length;
			long done = 0;
			int percent = -1;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
				done += length;
				// One message per whole percent, and none when the size is unknown.
				if (total > 0 && done * 100 / total != percent) {
					percent = (int) (done * 100 / total);
					UpdateVersionDialog.downloadProgress.put(flag, percent);
					Message msg = UpdateVersionDialog.handler.obtainMessage(3, flag, 0);
					Bundle data = new Bundle();
					data.putString("name", name);
					msg.setData(data);
					UpdateVersionDialog.handler.sendMessage(msg);
				}
			}
			out.close();
			in.close();
			UpdateVersionDialog.handler.obtainMessage(2, flag, 0, file).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			UpdateVersionDialog.handler.obtainMessage(0, flag, 0, "下载失败").sendToTarget();
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			UpdateVersionDialog.isDownloading = false;
		}
	}
}
