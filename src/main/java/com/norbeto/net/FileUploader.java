/*
 * Starts an upload of the given files on a new thread and reports its events through a Handler, so
 * callbacks run on that handler's thread rather than the upload thread. The UploadTask passed in
 * carries the listener, and UploadHandler reads it back from each message.
 */
package com.norbeto.net;

import android.content.Context;
import android.os.Handler;

import com.norbeto.utils.NetworkUtil;
import com.norbeto.utils.SignUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

public class FileUploader {

	static final int MSG_START = 0;
	static final int MSG_PROGRESS = 1;
	static final int MSG_FINISH = 2;
	static final int MSG_NETWORK_ERROR = 3;
	/**
	 * Holds the signature from the most recent upload call; because it is static, all uploads
	 * share it.
	 */
	static String sign = "";

	/**
	 * Created when the class loads, so it binds to the Looper of the thread that first uses
	 * FileUploader.
	 */
	static Handler handler = new UploadHandler();

	public static void upload(Context context, String endpoint, Map<String, String> mParams, List<File> imagefiles, List<File> extraFiles, UploadTask uploadProgress) {
		try {
            sign = SignUtil.signParams(mParams);
		} catch (Exception e) {
			// A signing failure still proceeds with the upload, and sign keeps its previous
			// value.
			e.printStackTrace();
		}
		if (!NetworkUtil.isNetworkAvailable(context)) {
			// the handler reads the listener from the message object
			handler.sendMessage(handler.obtainMessage(MSG_NETWORK_ERROR, uploadProgress));
		} else {
			new Thread(new UploadRunnable(uploadProgress, endpoint, mParams, imagefiles, extraFiles)).start();
		}
	}

	public interface UploadCallback {

		public abstract void onFinish(boolean success, int errcode, String message);

		public abstract void onStart();

	}

	public interface UploadProgressCallback extends UploadCallback {

		public abstract void onProgress(int fileindex, int totalfiles, int sendsize, int totolsize);

	}
}
