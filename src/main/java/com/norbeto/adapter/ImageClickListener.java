/*
 * Reports a tap on a grid image to the adapter's listener, passing the position fixed at bind time
 * and the entry at that position.
 */
package com.norbeto.adapter;

import android.view.View;

class ImageClickListener implements View.OnClickListener {

	final ImageGridAdapter owner;
	
	ImageClickListener(ImageGridAdapter imageGridAdapter, int position) {
		owner = imageGridAdapter;
		this.position = position;
	}

	private final int position;
	
	@Override
	public void onClick(View v) {
		owner.listener.onItemClick(position,owner.images.get(position));
	}

}
