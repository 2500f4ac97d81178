/*
 * Delete button handler that runs the viewer's delete callback when one is set, then cancels the
 * viewer.
 */
package com.norbeto.widgets;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	final ImageViewerDialog viewer;
	DeleteClickListener(ImageViewerDialog viewer){
		this.viewer = viewer;
	}

	@Override
	public void onClick(View v) {
		if (viewer.deleteCallback != null) {
			viewer.deleteCallback.onDelete();
		}
		viewer.cancel();
	}
}
