/*
 * Reports a long press on a grid image with its bind-time position. It returns true, so the press
 * is consumed and no ordinary click follows it.
 */
package com.norbeto.adapter;

import android.view.View;

class ImageLongClickListener implements View.OnLongClickListener{
	
	final ImageGridAdapter owner;
	
	ImageLongClickListener(ImageGridAdapter imageGridAdapter, int position) {
		owner = imageGridAdapter;
		this.position = position;
	}

	private final int position;

	@Override
	public boolean onLongClick(View v) {
		owner.listener.onItemLongClick(position);
		return true;
	}
}
