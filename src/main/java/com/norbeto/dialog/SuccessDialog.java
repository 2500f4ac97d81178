/*
 * Reports the outcome of a booking. Status 1 shows a green success title, icon and guahao_success
 * text, status 2 shows a red failure title, icon and the fail message, and any other status leaves
 * the layout as inflated. The setting button opens RecordRefreshActivity on success and otherwise
 * just closes the dialog.
 */
package com.norbeto.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.activity.RecordRefreshActivity;

public class SuccessDialog extends Dialog implements View.OnClickListener {

	private Context context;

	private TextView tipsView, disView;

	private TextView settingButton;

	private ImageView tagView;

	private String doctorName;

	private String bookTime;

	private int status;

	private String successMessage;

	private String failMessage;

	@SuppressWarnings("deprecation")
	public SuccessDialog(Context context, String doctorName, String bookTime,
			int status, String failMessage, String successMessage) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.doctorName = doctorName;
		this.bookTime = bookTime;
		this.status = status;
		this.failMessage = failMessage;
		this.successMessage = successMessage;
	}

	/**
	 * Only rewrites fields and keeps bookTime; the views read these fields only in bindViews, run
	 * from onCreate, and this method does not touch them.
	 */
	public void updateData(String doctorName, int status, String failMessage,
			String successMessage) {
		this.doctorName = doctorName;
		this.status = status;
		this.successMessage = successMessage;
		this.failMessage = failMessage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.success_dialog_layout);
		bindViews();
	}

	private void bindViews() {
		settingButton = (TextView) findViewById(R.id.setting);
		settingButton.setOnClickListener(this);
		tipsView = (TextView) findViewById(R.id.tips);
		disView = (TextView) findViewById(R.id.dis);
		tagView = (ImageView) findViewById(R.id.tag);
		switch (status) {
		case 1:
			tipsView.setText("预约成功");
			tipsView.setTextColor(context.getResources().getColor(
					R.color.green));
			tagView.setImageResource(R.drawable.guahao_success_tag);
			// guahao_success receives doctor name, booking time and success message in that order.
			String tip = context.getResources().getString(
					R.string.guahao_success, doctorName, bookTime, successMessage);
			disView.setText(tip);
			break;
		case 2:
			tipsView.setText("预约失败");
			tipsView.setTextColor(context.getResources().getColor(
					R.color.guahao_fail_tag_red));
			tagView.setImageResource(R.drawable.guahao_fail_icon);
			disView.setText(failMessage);

			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			dismiss();
			break;
		case R.id.setting:
			// On success the activity is started with extra success=1 and the dialog stays open;
			// any other status only dismisses.
			switch (status) {
			case 1:
				Intent intent = new Intent();
				intent.putExtra("success", 1);
				intent.setClass(context, RecordRefreshActivity.class);
				context.startActivity(intent);
				break;
			default:
				dismiss();
				break;
			}
			break;

		default:
			break;
		}
	}
}
