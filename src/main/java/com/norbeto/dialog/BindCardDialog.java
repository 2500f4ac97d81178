/*
 * Bottom-up dialog that only inflates bing_card_bottom_dialog and binds no data;
 * BottomUpBaseDialog ignores the theme passed to super and applies MMThem_DataSheet itself.
 */
package com.norbeto.dialog;

import android.content.Context;
import android.os.Bundle;

import com.inpase.registration.R;

public class BindCardDialog  extends BottomUpBaseDialog {

	public BindCardDialog(Context context) {
		super(context,R.style.MMThem_DataSheet);
	}

	@Override
	protected void setupContent(Bundle savedInstanceState) {
		setContentView(R.layout.bing_card_bottom_dialog);
	}

	@Override
	protected void setupData(Bundle savedInstanceState) {
	}
}
