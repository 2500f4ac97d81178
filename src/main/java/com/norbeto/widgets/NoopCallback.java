/*
 * Download listener passed by DownloadRunnable; its completion callback does nothing.
 */
package com.norbeto.widgets;

import com.norbeto.utils.ImageFileCache;

class NoopCallback implements ImageFileCache.ImageDownloadListener {
	final DownloadRunnable task;

	NoopCallback(DownloadRunnable task) {
		this.task = task;
	}

	@Override
	public void onComplete() {
		// Noop
	}
}
