package com.norbeto.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norbeto.app.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloaded pictures, kept in the app's cache folder.
 */
public class ImageFileCache {

	public interface ImageDownloadListener {
		void onComplete();
	}

	/**
	 * Downloads url on the calling thread, calls onComplete and returns the local path, null when
	 * the download failed.
	 */
	public static String downloadImage(String url, ImageDownloadListener listener) {
		String path = null;
		try {
			File file = new File(App.getInstance().getCacheDir(), "img" + url.hashCode());
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			connection.disconnect();
			path = file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		listener.onComplete();
		return path;
	}

	/**
	 * Decodes the file scaled down by a power of two so that it still covers reqWidth x reqHeight.
	 */
	public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
				&& options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
