/*
 * Delivers upload events on its Looper's thread. Each message's obj must be an UploadTask, and a
 * task with no listener is ignored.
 */
package com.norbeto.net;

import android.os.Handler;
import android.os.Message;

class UploadHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		UploadTask uploadTask = (UploadTask) msg.obj;
		FileUploader.UploadProgressCallback listener = uploadTask.listener;
		if (listener != null) {
			switch (msg.what) {
			case FileUploader.MSG_START:
				listener.onStart();
				break;
			case FileUploader.MSG_PROGRESS:
				listener.onProgress(uploadTask.fileIndex, uploadTask.totalFiles, uploadTask.sentSize, uploadTask.totalSize);
				break;
			case FileUploader.MSG_FINISH:
				// arg1 of a finish message: 0 means success and 1 means failure, both with the
				// task's message; 2 means the token expired; any other value is a generic failure
				// reported as errcode -1.
				if (msg.arg1 == 0) {
					listener.onFinish(true, 0, uploadTask.message);
				} else if (msg.arg1 == 1) {
					listener.onFinish(false, 1, uploadTask.message);
				} else if (msg.arg1 == 2) {// token 失效需重新登录
					listener.onFinish(false, 2, "token失效，需重新登录!");
				} else {
					listener.onFinish(false, -1, "上传失败!");
				}
				break;
			case FileUploader.MSG_NETWORK_ERROR:
				listener.onFinish(false, -1, "网络错误，请检查网络!");
				break;
			}
		}
	}

}
