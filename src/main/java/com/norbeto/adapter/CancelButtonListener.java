/*
 * Click handler for a row's cancel button. It closes the swipe layout if it is open, then reports
 * the row position to the adapter's cancel listener, which must be set before any click.
 */
package com.norbeto.adapter;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

class CancelButtonListener implements View.OnClickListener {
	final RecordAdapter adapter;
	private final SwipeLayout layout;
	private final int position;

	CancelButtonListener(final RecordAdapter adapter, final SwipeLayout layout,
			final int position) {
		this.adapter = adapter;
		this.layout = layout;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		if (layout.getOpenStatus() == SwipeLayout.Status.Open) {
			layout.close();
		}
		adapter.cancelListener.onCancel(position);

	}

}
