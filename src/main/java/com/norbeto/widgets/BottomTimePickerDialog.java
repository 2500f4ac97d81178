/*
 * Bottom-anchored, full-width dialog that picks a date and a part of the day. It extends
 * TimePickerDialog only for its window, then shows its own layout with a DatePicker and a
 * WheelView of four period labels. The constructor stores the initial date; onCreate applies it,
 * fills the wheel through TimePeriodAdapter and registers a WheelSelectListener, which writes the
 * label under the wheel into selectedPeriod each time a fling ends. Confirming hands the picker's
 * date and selectedPeriod to the TimeSelectListener, and a click on either wired button then
 * dismisses the dialog.
 */
package com.norbeto.widgets;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.utils.UiUtils;
import com.sci.timewheelview.WheelView;

public class BottomTimePickerDialog extends TimePickerDialog implements View.OnClickListener {
	private int year, month, day;
	private DatePicker datePicker;
	private WheelView wheelView;
	private TimeSelectListener listener;
	private TextView sureButton, cancelButton;
	/**
	 * Wheel labels in display order; index 0 is the default selection.
	 */
	private String[] periods = { "上午", "中午", "下午", "晚上" };
	private Context context;

	public BottomTimePickerDialog(Context context,
			int year, int monthOfYear, int dayOfMonth) {
		// The hour, minute and callback given to the base class play no part in what this dialog
		// reports.
		super(context, AlertDialog.THEME_HOLO_LIGHT, null, 0, 0, true);
		Window window = this.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimBottom);
		params.width = UiUtils.getScreenWidth(context);
		window.setAttributes(params);
		this.context = context;
		this.year = year;
		this.month = monthOfYear;
		this.day = dayOfMonth;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_time_picker_layout);
		datePicker = (DatePicker) this.findViewById(R.id.date_picker);
		datePicker.updateDate(year, month, day);
		datePicker.setCalendarViewShown(false);
		wheelView = (WheelView) findViewById(R.id.wheelview);
		TimePeriodAdapter adapter = new TimePeriodAdapter(context);
		wheelView.setAdapter(adapter);
		wheelView.setOnEndFlingListener(new WheelSelectListener(this));
		// selectedPeriod is seeded to match the wheel's first position because WheelSelectListener
		// only updates it after a fling; without this, confirming an untouched wheel would pass
		// null.
		wheelView.setFirstPosition(0);
		selectedPeriod = periods[0];
		// setItems calls notifyDataSetChanged, so the wheel picks up the labels even though the
		// adapter was attached while empty.
		adapter.setItems(periods);
		sureButton = (TextView) this.findViewById(R.id.sure);
		sureButton.setOnClickListener(this);
		cancelButton = (TextView) this.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
	}

	public void setOnTimeSelectListener(TimeSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Written by WheelSelectListener when a fling ends and read on confirm, which is why it is
	 * package-private.
	 */
	String selectedPeriod;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The listener must be set before confirming; the month is zero-based, as DatePicker
		// reports it.
		case R.id.sure:
			listener.onTimeSelected(datePicker.getYear(),
					datePicker.getMonth(), datePicker.getDayOfMonth(),
					selectedPeriod);
			break;

		default:
			break;
		}
		// Runs for every clicked view, so cancel needs no case of its own and confirm also closes
		// the dialog.
		this.dismiss();
	}

	/**
	 * Wheel adapter over a plain String array; while no items are set it reports zero rows.
	 */
	protected class TimePeriodAdapter extends BaseAdapter {
		String[] items = null;
		Context context = null;
		LayoutInflater inflater;

		public TimePeriodAdapter(Context context) {
			super();
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public void setItems(String[] items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return null != items ? items.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated and its label cached only when no recycled view is passed in;
			// otherwise the holder is read back from the tag.
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.date_view, null);
				holder.label = (TextView) view.findViewById(R.id.text);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.label.setText(items[position]);

			return view;
		}

		/**
		 * Caches the row's label so findViewById runs once per inflated row.
		 */
		class ViewHolder {
			TextView label;
		}
	}

	/**
	 * Receives the picked date with a zero-based month and the label chosen on the wheel.
	 */
	public interface TimeSelectListener {
		/**
		 * @param period
		 *            the selected period of the day
		 */
		void onTimeSelected(int year, int month, int date, String period);
	}
}
