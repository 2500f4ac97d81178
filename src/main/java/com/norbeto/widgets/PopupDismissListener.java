/*
 * Cancel button handler that dismisses the bottom choice popup it was given.
 */
package com.norbeto.widgets;

import android.view.View;

class PopupDismissListener implements View.OnClickListener {
	final BottomChoicePopup popup;
	
	PopupDismissListener(BottomChoicePopup popup){
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
	}
	
}
