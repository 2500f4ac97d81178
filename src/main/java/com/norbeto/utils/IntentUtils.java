package com.norbeto.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class IntentUtils {

	/** Set by getCameraIntent, where the camera writes the photo; read back after the capture. */
	private static String cameraImagePath = "";

	public static Intent getGalleryIntent() {
		return new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
	}

	public static Intent getCameraIntent() {
		File dir = new File(Environment.getExternalStorageDirectory(), "114/camera");
		dir.mkdirs();
		cameraImagePath = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
		return intent;
	}

	public static String getCameraImagePath() {
		return cameraImagePath;
	}
}
