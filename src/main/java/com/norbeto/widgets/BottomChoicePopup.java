package com.norbeto.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.inpase.registration.R;

/**
 * Bottom popup with two choice buttons and a cancel button.
 * 
 */
public class BottomChoicePopup extends PopupWindow {
	private View contentView;

	/**
	 * Constructor for the bottom popup menu
	 * 
	 * @param context
	 *            current context
	 * @param itemOnClick
	 *            the callback for the two choice buttons
	 * @param buttons
	 *            the texts of the first and second button
	 */
	public BottomChoicePopup(Context context, View.OnClickListener itemOnClick,
			String[] buttons) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.bottom_popup_window_layout,
				null);

		TextView oneButton = (TextView) contentView.findViewById(R.id.one_bt);
		TextView twoButton = (TextView) contentView.findViewById(R.id.two_bt);
		TextView cancelButton = (TextView) contentView
				.findViewById(R.id.cancel_bt);

		oneButton.setText(buttons[0]);
		twoButton.setText(buttons[1]);
		oneButton.setOnClickListener(itemOnClick);
		twoButton.setOnClickListener(itemOnClick);
		cancelButton.setOnClickListener(new PopupDismissListener(this));
		this.setContentView(contentView);

		// Filling the whole screen lets the translucent background dim everything behind the
		// buttons.
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		// A focusable popup receives key events, so Back dismisses it.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// 0xffffffff & 0x80000000 is 0x80000000: alpha 0x80 (about 50%) over black.
		ColorDrawable background = new ColorDrawable(0xffffffff & 0x80000000);
		this.setBackgroundDrawable(background);
	}
}
