/*
 * Forwards a click on the grid's add tile to the owning adapter's listener as onAddClick.
 */
package com.norbeto.adapter;

import android.view.View;

class AddImageClickListener implements View.OnClickListener{
	
	final ImageGridAdapter owner;

	AddImageClickListener(ImageGridAdapter imageGridAdapter) {
		owner = imageGridAdapter;
	}

	@Override
	public void onClick(View v) {
		owner.listener.onAddClick();
	}
	
}
