/*
 * Shows a prompt built from the tip string with cancel and setting buttons. Cancel just closes the
 * dialog, while setting calls the OnSettingListener and then closes it.
 */
package com.norbeto.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.entity.GuahaoPerson;

public class BindRealNameDialog extends Dialog implements View.OnClickListener {

	Context context;

	TextView cancelButton, settingButton, tipView;

	GuahaoPerson person;

	public OnSettingListener callback;

	String tip;

	public BindRealNameDialog(Context context, GuahaoPerson person,
			String tip, OnSettingListener callback) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.person = person;
		this.tip = tip;
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_shiming_card_dialog_layout);
		bindViews();
	}

	private void bindViews() {
		cancelButton = (TextView) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
		settingButton = (TextView) findViewById(R.id.setting);
		settingButton.setOnClickListener(this);
		tipView = (TextView) findViewById(R.id.tip);
		// tip fills the format argument of guahao_setting_tip; a null tip is formatted as the text
		// "null".
		tipView.setText(context.getResources().getString(
				R.string.guahao_setting_tip, tip));
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			dismiss();
			break;
		case R.id.setting:
			// The callback runs before dismiss and must be non-null, or the click throws before
			// the dialog closes.
			callback.onSetting();
			dismiss();
			break;

		default:
			break;
		}
	}

	public interface OnSettingListener {

		public void onSetting();
	}
}
