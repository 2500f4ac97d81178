package com.norbeto.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.inpase.registration.R;
import com.norbeto.utils.ImageUtils;

/**
 * Load callbacks for one grid cell. The result is written into that cell's holder, not into the
 * passed view.
 */
class ImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
	
	final ImageGridAdapter owner;
	
	ImageLoadListener(ImageGridAdapter imageGridAdapter, ImageGridAdapter.ImageViewHolder holder, int position) {
		owner = imageGridAdapter;
		this.holder = holder;
		this.position = position;
	}

	private final ImageGridAdapter.ImageViewHolder holder;
	private final int position;

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	// load failed: show the placeholder
	@Override
	public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
		holder.image.setImageResource(R.drawable.ic_pictrue_load_faild);
	}

	// local files are rotated by their stored orientation
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// the loaded uri, not the entry at this position: a photo removed meanwhile shifts the list
		String path = imageUri.replaceFirst("^file://", "");
		if(path.startsWith("http://")==false) {
			int degree = ImageUtils.getExifRotation(path);
			if(degree!=0) {
				holder.image.setImageBitmap(ImageUtils.rotateBitmap(loadedImage, degree));
			}else {
				holder.image.setImageBitmap(loadedImage);
			}
		}else {		
			holder.image.setImageBitmap(loadedImage);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	
	}
}
