/*
 * Click handler that dismisses the given dialog; onClick does not use the card view reference it
 * holds.
 */
package com.norbeto.widgets;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
	final TrueNameCardView cardView;
	private final Dialog dialog;

	DismissDialogListener(TrueNameCardView cardView, Dialog dialog) {
		this.cardView = cardView;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
