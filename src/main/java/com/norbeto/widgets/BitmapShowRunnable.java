/*
 * Runnable that redisplays the viewer's current bitmap through showBitmap when run.
 */
package com.norbeto.widgets;

class BitmapShowRunnable implements Runnable {
	final ImageViewerDialog viewer;

	BitmapShowRunnable(ImageViewerDialog viewer) {
		this.viewer = viewer;
	}

	@Override
	public void run() {
		viewer.showBitmap(viewer.bitmap);
	}

}
