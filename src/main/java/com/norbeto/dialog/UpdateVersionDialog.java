/*
 * Offers an update and starts its download from this dialog. Clicking sure resets the progress
 * entry for flag 10001, creates a DownloadHandler on the calling thread's looper, swaps the tip
 * for the progress bar and submits a DownloadTask to a shared five-thread pool. The handler turns
 * messages into progress updates, error toasts or, on completion, a dismiss and a DownloadCallback
 * with the file. When mustUpdate is 1 the cancel button is hidden, and back is ignored unless
 * mustUpdate is 0.
 */
package com.norbeto.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.inpase.registration.R;
import com.norbeto.utils.InphaseLog;
import com.norbeto.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpdateVersionDialog extends Dialog implements View.OnClickListener {

	/**
	 * Static and shared by all instances, like handler and the progress map; a sure click in any
	 * dialog replaces the handler stored here.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(5);
	static String downloadPath = "/114/download";
	static DownloadHandler handler;
	static boolean isDownloading = false;
	public static Map<Integer, Integer> downloadProgress = new HashMap<Integer, Integer>();

	private Context context;
	private TextView sureButton, cancelButton;
	private LinearLayout progressLayout;
	private ProgressBar progressBar;
	private TextView percentView, tipView;
	private int mustUpdate;
	private String downloadUrl;

	public DownloadCallback callback;

	public UpdateVersionDialog(Context context, int mustUpdate,
			String downloadUrl, DownloadCallback callback) {
		super(context, R.style.MyDialog);
		this.mustUpdate = mustUpdate;
		this.context = context;
		this.downloadUrl = downloadUrl;
		this.callback = callback;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_version_dialog_layout);
		sureButton = (TextView) findViewById(R.id.sure);
		sureButton.setOnClickListener(this);
		cancelButton = (TextView) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
		progressLayout = (LinearLayout) findViewById(R.id.pro_layout);
		tipView = (TextView) findViewById(R.id.tip);
		// 1 means the update is mandatory
		if (mustUpdate == 1) {
			tipView.setTextColor(Color.RED);
			cancelButton.setVisibility(View.GONE);
		} else {
			// Only the optional case sets tip text in code; the mandatory case keeps the layout's
			// text and turns it red.
			tipView.setText("赶快体验吧");
			cancelButton.setVisibility(View.VISIBLE);
		}
		percentView = (TextView) findViewById(R.id.pro_percent);
		progressBar = (ProgressBar) findViewById(R.id.pro);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			dismiss();
			break;

		case R.id.sure:
			// A max of 100 lets the stored percentages go into setProgress directly.
			progressBar.setMax(100);
			downloadProgress.put(10001, 0);
			// onClick runs on the main thread, so the handler and its UI work are bound to the
			// main looper.
			handler = new DownloadHandler(Looper.myLooper(), context);
			tipView.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
			// Disabled so a second click cannot submit another task; cases 0, 2 and 4 of the
			// handler enable it again.
			sureButton.setEnabled(false);
			startDownload(downloadUrl, 10001, "v1.0.3");
			break;
		default:
			break;
		}

	}

	/**
	 * Only logs and queues the task; it returns at once and the work runs on a pool thread.
	 */
	private static void startDownload(String url, int downloadFlag, String name) {
		InphaseLog.logDebug("download url--" + url);
		InphaseLog.logDebug("notificationId--" + downloadFlag);
		InphaseLog.logDebug("name--" + name);
		executor.execute(new DownloadTask(url, downloadFlag, name));
	}

	public interface DownloadCallback {
		public void onDownloaded(File file);
	}

	private void notifyDownloaded(File file, Context context) {
		// callback must be non-null, or the completion case throws after the dialog has already
		// closed.
		callback.onDownloaded(file);
	}

	/**
	 * Inner, not static, so it can reach the dialog's views and fields directly.
	 */
	class DownloadHandler extends Handler {

		private Context context;

		public DownloadHandler(Looper looper, Context context) {
			super(looper);
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				// what 2: finished, obj is the File; 0 and 4: show obj as a toast, drop the
				// entry and offer the download again; 3: refresh from downloadProgress.
				switch (msg.what) {
				case 2:
					UpdateVersionDialog.this.dismiss();
					sureButton.setEnabled(true);
					ToastUtils
							.showToast(UpdateVersionDialog.this.context, "下载完成");
					downloadProgress.remove(msg.arg1);
					notifyDownloaded((File) msg.obj, UpdateVersionDialog.this.context);
					break;
				case 0:
					Toast.makeText(context, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					downloadProgress.remove(msg.arg1);
					sureButton.setEnabled(true);
					progressLayout.setVisibility(View.GONE);
					tipView.setVisibility(View.VISIBLE);
					break;
				// Reads the current percent from downloadProgress instead of the message; the
				// entry for arg1 must exist, since setProgress unboxes it and a missing one throws
				// NullPointerException.
				case 3:
					System.out.println("下载进度 " + msg.getData().getString("name")
							+ " 正在下载" + downloadProgress.get(msg.arg1) + "%");
					percentView.setText("下载进度 "
							+ downloadProgress.get(msg.arg1) + "%");
					progressBar.setProgress(downloadProgress.get(msg.arg1));
					break;
				case 4:
					Toast.makeText(context, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					downloadProgress.remove(msg.arg1);
					sureButton.setEnabled(true);
					progressLayout.setVisibility(View.GONE);
					tipView.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the dialog only for 0; 1 and any other value keep it open.
		if (mustUpdate == 0) {
			super.onBackPressed();
		}
	}

	public interface UpdateActionListener {
		public void onSure();

		public void onCancel();
	}
}
