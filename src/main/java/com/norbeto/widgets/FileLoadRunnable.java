/*
 * Posted by DownloadRunnable; it loads the image at the viewer's path, or shows the empty state
 * when that path is empty.
 */
package com.norbeto.widgets;

import android.text.TextUtils;

import java.io.File;

class FileLoadRunnable implements Runnable {
	final ImageViewerDialog viewer;
	
	FileLoadRunnable(ImageViewerDialog viewer){
		this.viewer = viewer;
	}

	@Override
	public void run() {
		// loads the local picture file from the path
		if (!TextUtils.isEmpty(viewer.path)){
			viewer.loadFile(new File(viewer.path));
		}else{
			viewer.showBitmap(null);
		}
	}
}
