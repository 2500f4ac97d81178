/*
 * Fling-end handler that copies the text of the wheel's selected row into the time dialog's
 * selectedPeriod, casting that row view to TextView.
 */
package com.norbeto.widgets;

import android.widget.TextView;

import com.sci.timewheelview.TosGallery;

class WheelSelectListener implements TosGallery.OnEndFlingListener {
	final BottomTimePickerDialog dialog;
	
	WheelSelectListener(BottomTimePickerDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onEndFling(TosGallery wheelView) {
		dialog.selectedPeriod = (((TextView) wheelView.getSelectedView()).getText().toString());
	}
}
