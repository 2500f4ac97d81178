/*
 * Image-loader callbacks for one viewer load. They switch the viewer between its progress, empty
 * and image states, and on success apply the EXIF rotation read from the path given at
 * construction.
 */
package com.norbeto.widgets;

import android.graphics.Bitmap;
import android.view.View;

import com.norbeto.utils.ImageUtils;
import com.norbeto.utils.InphaseLog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ImageLoadListener implements ImageLoadingListener {

	final ImageViewerDialog viewer;
	private final String path;

	ImageLoadListener(ImageViewerDialog viewer, String path) {
		this.viewer = viewer;
		this.path = path;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		viewer.progressBar.setVisibility(View.VISIBLE);
		viewer.emptyView.setVisibility(View.GONE);
		InphaseLog.logDebug("onLoadingStarted--");
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		viewer.progressBar.setVisibility(View.GONE);
		viewer.emptyView.setVisibility(View.VISIBLE);
		InphaseLog.logDebug("onLoadingFailed--");
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		viewer.progressBar.setVisibility(View.GONE);
		viewer.emptyView.setVisibility(View.GONE);
		viewer.imageView.setVisibility(View.VISIBLE);
		int degree = ImageUtils.getExifRotation(path);
		// A degree of zero means no rotation is needed, so the loaded bitmap is shown unchanged.
		if (degree != 0) {
			viewer.imageView.setImageBitmap(ImageUtils.rotateBitmap(loadedImage, degree));
		} else {
			viewer.imageView.setImageBitmap(loadedImage);
		}
		InphaseLog.logDebug("onLoadingComplete--");
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		InphaseLog.logDebug("onLoadingCancelled--");
	}

}
