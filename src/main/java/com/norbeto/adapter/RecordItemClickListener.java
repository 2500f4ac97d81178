/*
 * Row tap handler that opens a tips dialog for the record at its position, only when that record's
 * state is 0; the dialog closes on an outside touch. The record is read from the adapter at click
 * time.
 */
package com.norbeto.adapter;

import android.view.View;

import com.norbeto.dialog.RecordTipsDialog;

class RecordItemClickListener implements View.OnClickListener {
	private final int position;
	final RecordAdapter adapter;

	RecordItemClickListener(final RecordAdapter adapter, final int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		if (adapter.records.get(position).getState() == 0) {
			RecordTipsDialog tips = new RecordTipsDialog(adapter.context,
					adapter.records.get(position));
			tips.setCanceledOnTouchOutside(true);
			tips.show();
		}
	}
}
