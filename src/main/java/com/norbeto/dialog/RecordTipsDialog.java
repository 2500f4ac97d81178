/*
 * Shows a summary of a booking Record. bindViews splits booktime into date parts and fills
 * record_tips_ with hospital, date, day period, doctor, an optional serial number text and take
 * time. It then colors the hospital name green.
 */
package com.norbeto.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.entity.Record;
import com.norbeto.utils.UiUtils;

public class RecordTipsDialog extends Dialog {

	private Context context;

	private Record record;

	private TextView tipsView;

	@SuppressWarnings("deprecation")
	public RecordTipsDialog(Context context, Record record) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.record = record;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_tips_dialog_layout);
		bindViews();
	}

	private void bindViews() {
		tipsView = (TextView) findViewById(R.id.tips);
		// booktime must split on "-" into at least three parts (for example year-month-day), or
		// dateParts[2] is out of range.
		String dateParts[] = record.getBooktime().split("-");
		// A null or empty taketime becomes an empty string rather than "null" in the text.
		String takeTime = "";
		if (!TextUtils.isEmpty(record.getTaketime())) {
			takeTime = record.getTaketime();
		}
		// The "第"+serialnum argument is used only when serialnum is non-empty and parses above 0:
		// "5" gives "第5", while "0" or empty gives "". A non-numeric serialnum or dutytime throws
		// NumberFormatException; dutytime goes twice through UiUtils.getDayPeriod.
		String target = (TextUtils.isEmpty(record.getSerialnum()) != true
				&& Integer.valueOf(record.getSerialnum()) > 0) ? context
				.getResources().getString(
						R.string.record_tips_,
						record.getHospitalname(),
						dateParts[0],
						dateParts[1],
						dateParts[2],
						UiUtils.getDayPeriod(Integer.valueOf(record
								.getDutytime())),
						record.getDocname(),
						"第" + record.getSerialnum(),
						UiUtils.getDayPeriod(Integer.valueOf(record
								.getDutytime())), takeTime)
				: context.getResources().getString(
						R.string.record_tips_,
						record.getHospitalname(),
						dateParts[0],
						dateParts[1],
						dateParts[2],
						UiUtils.getDayPeriod(Integer.valueOf(record
								.getDutytime())),
						record.getDocname(),
						"",
						UiUtils.getDayPeriod(Integer.valueOf(record
								.getDutytime())), takeTime);
		SpannableStringBuilder styledTips = new SpannableStringBuilder(target);
		// The span starts at offset 6, so it covers the name only when record_tips_ puts six
		// characters before it; a text shorter than 6 plus the name's length makes setSpan throw.
		styledTips.setSpan(new ForegroundColorSpan(context.getResources()
				.getColor(R.color.green)), 6, 6 + record.getHospitalname()
				.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tipsView.setText(styledTips);
	}
}
