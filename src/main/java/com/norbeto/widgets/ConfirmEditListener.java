/*
 * Confirm handler for the card-number edit dialog. It trims the input, rejects an empty value or
 * one equal to the stored number with a toast, and otherwise stores it on the card's hospital,
 * notifies the card's listener and closes the dialog.
 */
package com.norbeto.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norbeto.utils.ToastUtils;

class ConfirmEditListener implements View.OnClickListener {

	final TrueNameCardView cardView;
	private final EditText input;
	private final Context context;
	private final Dialog dialog;

	ConfirmEditListener(TrueNameCardView cardView, EditText input, Context context, Dialog dialog) {
		this.cardView = cardView;
		this.input = input;
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String idcard = input.getText().toString().trim();
		// On either rejected case the dialog stays open, so the user can correct the text.
		if (TextUtils.isEmpty(idcard)) {
			ToastUtils.showToast(context, "请输入真实实名卡号");
		} else if (TextUtils.equals(idcard,
				cardView.hospital.getRealNameCardNum())) {
			ToastUtils.showToast(context, "未修改任何内容");
		} else {
			// The number is updated before onEdit, so the listener sees the new value.
			cardView.hospital.setRealNameCardNum(idcard);
			cardView.itemActionListener.onEdit(cardView.cardView, cardView.hospital);
			dialog.dismiss();
		}
	}

}
