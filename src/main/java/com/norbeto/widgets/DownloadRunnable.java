/*
 * Background task that downloads the URL through ImageFileCache, stores the returned path in the
 * viewer, then posts the viewer's file-load task to its handler.
 */
package com.norbeto.widgets;

import com.norbeto.utils.ImageFileCache;

class DownloadRunnable implements Runnable {
	final ImageViewerDialog viewer;
	private final String url;

	DownloadRunnable(ImageViewerDialog viewer, String url) {
		this.viewer = viewer;
		this.url = url;
	}

	@Override
	public void run() {
		viewer.path = ImageFileCache.downloadImage(url,
				new NoopCallback(this));
		viewer.handler.post(viewer.loadFileTask);
	}
}
