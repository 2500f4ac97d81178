/*
 * Bottom-anchored, full-width month picker dialog that borrows DatePickerDialog's window but shows
 * its own layout with a DatePicker and confirm and cancel buttons. The constructor stores the
 * initial year, month and day and sizes the window. onCreate, which runs later, applies those
 * values to the picker, hides one spinner column and wires the buttons. Confirming passes the
 * picker's year, zero-based month and day to the listener set through setOnDateSelectListener,
 * unless the chosen month equals the current month.
 */
package com.norbeto.widgets;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.utils.DateUtils;
import com.norbeto.utils.ToastUtils;
import com.norbeto.utils.UiUtils;

import java.util.Calendar;

public class BottomDatePickerDialog extends DatePickerDialog implements View.OnClickListener {
	
	/**
	 * Initial values are held until onCreate; month is zero-based, as DatePicker.updateDate
	 * expects.
	 */
	private int year, month, day;
	private DatePicker datePicker;
	private DateSelectListener listener;
	private TextView sureButton,cancelButton;
	private Context context;

	@SuppressLint("NewApi")
	public BottomDatePickerDialog(Context context, int year, int monthOfYear,
			int dayOfMonth) {
		// No OnDateSetListener is given here, so the DateSelectListener is the only way a chosen
		// date leaves this dialog.
		super(context, AlertDialog.THEME_HOLO_LIGHT, null, year, monthOfYear, dayOfMonth);
		Window window = this.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimBottom);
		// The window takes the full screen width so the dialog spans the bottom edge.
		params.width = UiUtils.getScreenWidth(context);
		window.setAttributes(params);
		this.year = year;
		this.month = monthOfYear;
		this.day = dayOfMonth;
		this.context = context;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_date_picker_layout);
		// The picker comes from this dialog's own layout, so it is null until setContentView above
		// has run.
		datePicker = (DatePicker) this.findViewById(R.id.picker);
		datePicker.updateDate(year, month, day);
		// hides the day column of the picker
    	ViewGroup first = (ViewGroup)datePicker.getChildAt(0);  
    	ViewGroup second = (ViewGroup)first.getChildAt(0);  
    	// Index 2 of the inner group is taken as the column to hide, which depends on the picker's
    	// internal child order; another order hides a different column, and a shorter group gives
    	// null here.
    	View view = second.getChildAt(2);
    	view.setVisibility(View.GONE);
    	
		datePicker.setCalendarViewShown(false); 
		sureButton = (TextView) this.findViewById(R.id.sure);
		sureButton.setOnClickListener(this);
		cancelButton = (TextView) this.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
	}
	
	public void setOnDateSelectListener(DateSelectListener listener){
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			this.dismiss();
			break;
		case R.id.sure:
			if(isBirthInvalid()){
				return;
			}
			// The listener must be set before confirming; the month is zero-based, so a pick in
			// the fifth month arrives as 4.
			listener.onDateSelected(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
			this.dismiss();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Both sides are built as "year-month" strings with zero-based months from DatePicker and
	 * Calendar, so they line up, e.g. the fifth month gives "…-4" on each side; a match shows a
	 * toast and returns true.
	 */
	private boolean isBirthInvalid(){
		boolean isInvalid = false;
		Calendar now = Calendar.getInstance();
		if(DateUtils.isSameMonth(datePicker.getYear()+"-"+datePicker.getMonth(), now.get(Calendar.YEAR)+"-"+now.get(Calendar.MONTH))){
			isInvalid = true;
		}
		if(isInvalid){
			ToastUtils.showToast(context, "出生年月选择有误！");
		}
		return isInvalid;
	}
	
	/**
	 * Receives the confirmed year, zero-based month and day of month.
	 */
	public interface DateSelectListener{
		void onDateSelected(int year, int month, int day);
	}
}
