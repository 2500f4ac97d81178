/*
 * Click handler that cancels the image viewer, which clears its image and recycles any decoded
 * bitmap.
 */
package com.norbeto.widgets;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final ImageViewerDialog viewer;
	CancelClickListener(ImageViewerDialog viewer){
		this.viewer = viewer;
	}

	@Override
	public void onClick(View v) {
		viewer.cancel();
	}
	
}
