/*
 * Performs one multipart upload on a worker thread and reports it through FileUploader.handler.
 * run sends MSG_START, builds a POST with auth and sign headers, and writes every params entry as
 * a text part. It then writes each file from files under field myfile and each from extraFiles
 * under myfile2, sending MSG_PROGRESS per chunk. After the closing boundary it reads the reply on
 * HTTP OK and sends MSG_FINISH with the server's state in arg1 and its msg in progress.message;
 * any other outcome sends MSG_FINISH with arg1 3.
 */
package com.norbeto.net;

import android.os.Message;
import android.util.Log;

import com.norbeto.utils.FileUtils;
import com.norbeto.utils.PreferenceHelper;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

class UploadRunnable implements Runnable {

	/**
	 * The one instance every message carries, mutated from this thread, so the handler sees its
	 * values at handling time, not sending time.
	 */
	private final UploadTask progress;

	private final String url;

	private final Map params;

	private final List files;

	private final List extraFiles;

	UploadRunnable(UploadTask progress, String url,

	Map params, List files, List extraFiles) {

		this.progress = progress;

		this.url = url;

		this.params = params;

		this.files = files;

		this.extraFiles = extraFiles;

	}

	public void run() {

		Message msg = FileUploader.handler.obtainMessage();

		msg.obj = progress;

		// upload started
		msg.what = FileUploader.MSG_START;

		FileUploader.handler.sendMessage(msg);

		// A random UUID keeps the boundary from matching text inside the parts; the same value
		// must go in the header and in every part separator.
		String boundary = UUID.randomUUID().toString();

		DataOutputStream writeStream = null;

		HttpURLConnection urlConnection = null;

		StringBuilder dataBuilder = new StringBuilder();

		StringBuilder buffer = new StringBuilder();

		// 0: failed, 1: succeeded
		int uploadFlag = 0;

		try {

			URL connectUrl = new URL(url);

			urlConnection = (HttpURLConnection) connectUrl.openConnection();

			// Reads may wait up to two minutes for data, while connecting, set below, may take one
			// minute.
			urlConnection.setReadTimeout(2 * 60 * 1000);

			urlConnection.setRequestProperty("Authorization",
					PreferenceHelper.getToken());
			urlConnection.setRequestProperty(ApiClient.SIGN_PARAM,
					FileUploader.sign);
			urlConnection.setRequestProperty(ApiClient.APP_KEY_PARAM,
					ApiClient.APP_SECRET);

			urlConnection.setConnectTimeout(60 * 1000);

			urlConnection.setDoInput(true);

			urlConnection.setDoOutput(true);

			urlConnection.setUseCaches(false);

			urlConnection.setRequestMethod("POST");

			urlConnection.setRequestProperty("connection", "keep-alive");

			urlConnection.setRequestProperty("Charsert", "UTF-8");

			urlConnection.setRequestProperty("Content-Type",
					(new StringBuilder(
							"multipart/form-data"))
							.append(";boundary=").append(boundary).toString());

			StringBuilder textParts = new StringBuilder();

			// Keys and values are cast to String; any other type throws ClassCastException, which
			// the catch below turns into a failure finish with arg1 3.
			for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {

				textParts.append("--");

				textParts.append(boundary);

				textParts.append("\r\n");

				textParts.append("Content-Disposition: form-data; name=\""
						+ (String) entry.getKey() + "\"\r\n");

				textParts.append(new StringBuilder("Content-Type: text/plain; charset=")
						.append("UTF-8").append("\r\n").toString());

				textParts.append(new StringBuilder("Content-Transfer-Encoding: 8bit")
						.append("\r\n").toString());

				textParts.append("\r\n");

				textParts.append((String) entry.getValue());

				textParts.append("\r\n");

			}

			// All text parts are built before the stream opens and are written in one block ahead
			// of any file.
			writeStream = new DataOutputStream(urlConnection.getOutputStream());

			writeStream.write(textParts.toString().getBytes());

			int fileSize = 0;

			if (files != null) {

				fileSize = files.size();

			}

			if (files != null) {

				for (int i = 0; i < fileSize; i++) {

					File file = (File) files.get(i);

					// file.length() runs before the null check below, so a null entry throws here
					// and the upload ends as a failure; the cast to int also wraps for files of 2
					// GiB or more.
					progress.totalSize = (int) file.length();

					// fileIndex restarts at 0 for extraFiles, so the index alone does not tell the
					// two lists apart.
					progress.fileIndex = i;

					progress.sentSize = 0;

					if (file != null) {

						dataBuilder.setLength(0);

						dataBuilder.append("--");

						dataBuilder.append(boundary);

						dataBuilder.append("\r\n");

						dataBuilder

								.append("Content-Disposition: form-data; name=\"myfile\"; filename=\""
										+ file.getName() + "\"\r\n");

						dataBuilder

								.append(new StringBuilder(

								"Content-Type: application/octet-stream; charset=")

								.append("UTF-8").append("\r\n")

								.toString());

						dataBuilder.append("\r\n");

						writeStream.write(dataBuilder.toString().getBytes());

						// If no stream is returned, the part still goes out with its headers and
						// an empty body.
						InputStream uploadFileStream = FileUtils.openInputStream(file.getAbsolutePath());

						if (uploadFileStream != null) {

							byte[] responsebuffer = new byte[1024];

							int len = 0;

							while ((len = uploadFileStream.read(responsebuffer)) != -1) {

								writeStream.write(responsebuffer, 0, len);

								// sentSize counts bytes of the current file only: a 2500-byte file
								// read in full chunks reports 1024, 2048, then 2500.
								progress.sentSize = len + progress.sentSize;

								msg = FileUploader.handler.obtainMessage();

								msg.obj = progress;

								// upload progress
								msg.what = FileUploader.MSG_PROGRESS;

								FileUploader.handler.sendMessage(msg);

							}

							uploadFileStream.close();

						}

						// CRLF ends the part body before the next boundary line.
						writeStream.write("\r\n".getBytes());

					}

				}

			}

			int extraFileSize = 0;

			if (this.extraFiles != null) {

				extraFileSize = this.extraFiles.size();

			}

			if (this.extraFiles != null) {

				for (int i = 0; i < extraFileSize; i++) {

					File file = (File) this.extraFiles.get(i);

					progress.totalSize = (int) file.length();

					progress.fileIndex = i;

					progress.sentSize = 0;

					if (file != null) {

						dataBuilder.setLength(0);

						dataBuilder.append("--");

						dataBuilder.append(boundary);

						dataBuilder.append("\r\n");

						// Same layout as the files loop, but under field name myfile2.
						dataBuilder

								.append("Content-Disposition: form-data; name=\"myfile2\"; filename=\""
										+ file.getName() + "\"\r\n");

						dataBuilder

								.append(new StringBuilder(

								"Content-Type: application/octet-stream; charset=")

								.append("UTF-8").append("\r\n")

								.toString());

						dataBuilder.append("\r\n");

						writeStream.write(dataBuilder.toString().getBytes());

						InputStream uploadFileStream = FileUtils.openInputStream(file
								.getAbsolutePath());

						if (uploadFileStream != null) {

							byte[] responsebuffer = new byte[1024];

							int len = 0;

							while ((len = uploadFileStream.read(responsebuffer)) != -1) {

								writeStream.write(responsebuffer, 0, len);

								progress.sentSize = len + progress.sentSize;

								msg = FileUploader.handler.obtainMessage();

								msg.obj = progress;

								// upload progress
								msg.what = FileUploader.MSG_PROGRESS;

								FileUploader.handler.sendMessage(msg);

							}

							uploadFileStream.close();

						}

						writeStream.write("\r\n".getBytes());

					}

				}

			}

			// The trailing -- marks this as the closing boundary of the multipart body.
			StringBuilder end_data = new StringBuilder("--");

			end_data.append(boundary).append("--").append("\r\n");

			writeStream.write(end_data.toString().getBytes());

			writeStream.flush();

			writeStream.close();

			// Sending is finished here; getResponseCode waits for the server's status.
			int responStatus = urlConnection.getResponseCode();
			Log.i("searverInterface", "1");
			msg = FileUploader.handler.obtainMessage();
			Log.i("searverInterface", "2");
			// Any status other than CODE_OK skips the body and ends in the failure finish below.
			if (responStatus == StatusCodes.CODE_OK) {

				Log.i("searverInterface", "3");
				DataInputStream responseStream = new DataInputStream(

				urlConnection.getInputStream());

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(responseStream));

				String line = null;

				while ((line = reader.readLine()) != null) {

					buffer.append(line);

				}
				Log.i("searverInterface", "4");

				// The reply must be a JSON object with an int state and a string msg; otherwise
				// JSONException is caught below and the upload is reported as failed.
				JSONObject json = new JSONObject(buffer.toString());

				// upload finished
				msg.what = FileUploader.MSG_FINISH;

				msg.arg1 = json.getInt("state");

				progress.message = json.getString("msg");

				msg.obj = progress;

				FileUploader.handler.sendMessage(msg);

				// set only once the finish message is sent, so a reply that fails to parse ends below
				uploadFlag = 1;

			} else {
				Log.i("searverInterface", "5");
			}
		} catch (SocketTimeoutException e) {
			// a timeout is reported as a failed upload below
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e2) {

			}
		} finally {
			// Runs on success and failure alike, freeing the connection before the final message.
			if (urlConnection != null) {

				urlConnection.disconnect();
			}
		}

		Log.i("ServiceInterface", "returnStr=" + buffer);

		if (uploadFlag == 0) {

			// a fresh message, since earlier ones may already be queued
			msg = FileUploader.handler.obtainMessage();

			msg.what = FileUploader.MSG_FINISH;

			// 3 marks a local failure: timeout, exception, non-OK status or unparsable reply.
			msg.arg1 = 3;

			msg.obj = progress;

			FileUploader.handler.sendMessage(msg);

		}

	}
}
