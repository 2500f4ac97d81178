/*
 * A loading dialog that shows an inflated progress layout centred on screen with a tip text. The
 * three constructors chain down to the last one, defaulting to the loading_dialog style and an
 * empty tip. setTipText changes the tip afterwards.
 */
package com.norbeto.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.inpase.registration.R;

/**
 * 自定义基本的进度条窗口
 */
public class BaseProDialog extends Dialog{
	
	private TextView tipTextView;
	
	public BaseProDialog(Context context) {
		this(context, "");
	}
	
	public BaseProDialog(Context context, String tip) {
		this(context, R.style.loading_dialog, tip);
	}
	
	public BaseProDialog(Context context, int theme, String tip) {
		super(context, theme);
		this.setContentView(R.layout.base_loading_layout);
		getWindow().getAttributes().gravity=Gravity.CENTER; 
		tipTextView = (TextView) findViewById(R.id.tipTextView);
		// The tip is set only when the inflated layout contains a tipTextView.
		if (tipTextView != null) {
			tipTextView.setText(tip);
		}
	}	
	
	public void setTipText(String tip){
		tipTextView.setText(tip);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}
}
