/*
 * Template for dialogs whose subclasses supply content and data: onCreate calls setupContent and
 * then setupData, always in that order.
 */
package com.norbeto.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.inpase.registration.R;

public abstract class BottomUpBaseDialog extends Dialog{
	Context context;

	public BottomUpBaseDialog(Context context){
		super(context);
		this.context=context;
	}
	
	public BottomUpBaseDialog(Context context, int themeResId) {
		// Applies MMThem_DataSheet whatever themeResId is given.
		super(context, R.style.MMThem_DataSheet);
		this.context=context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Content goes first so setupData can look up the views it inflates.
		setupContent(savedInstanceState);
		setupData(savedInstanceState);
	}
	
	protected abstract void setupContent(Bundle savedInstanceState);
	protected abstract void setupData(Bundle savedInstanceState);
	
}
