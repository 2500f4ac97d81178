/*
 * Binds appointment records to swipeable rows. generateView only inflates a row; fillValues looks
 * up its views, fills in doctor, hospital, department and times, and uses record.state to pick a
 * tag image. The state also decides whether the row can be swiped to show the cancel button.
 * Cancel clicks go through CancelButtonListener to the CancelClickListener set by
 * setCancelListener, and row taps go to RecordItemClickListener. Both listeners read the adapter's
 * package fields.
 */
package com.norbeto.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.inpase.registration.R;
import com.norbeto.app.App;
import com.norbeto.entity.Record;
import com.norbeto.utils.DateUtils;
import com.norbeto.utils.UiUtils;

import java.util.List;

public class RecordAdapter extends BaseSwipeAdapter {

	Context context;

	private LayoutInflater inflater;

	/**
	 * One holder shared by all rows; fillValues refills it from the row it is binding, so it only
	 * points to that row's views.
	 */
	ViewHolder holder = null;

	List<Record> records;

	CancelClickListener cancelListener;

	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}

	public RecordAdapter(Context context, List<Record> records) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.records = records;
	}

	/**
	 * Swaps in a new list and refreshes; positions handed to listeners afterwards index this list.
	 */
	public void setRecords(List<Record> records) {
		this.records = records;
		notifyDataSetChanged();
	}

	public void setCancelListener(CancelClickListener listener) {
		this.cancelListener = listener;
	}

	/**
	 * Receives the position of the row whose cancel button was tapped.
	 */
	public interface CancelClickListener {
		public void onCancel(int position);
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// The id the base class and fillValues use to find each row's SwipeLayout.
		return R.id.swipe;
	}

	@SuppressLint("InflateParams")
	@Override
	public View generateView(final int position, ViewGroup parent) {

		// Inflated against the parent without attaching, so the row keeps its layout params.
		View v = inflater.inflate(R.layout.record_listview_item_refresh_view,
				parent, false);

		holder = new ViewHolder();
		return v;
	}

	@Override
	public void fillValues(int position, View convertView) {
		final SwipeLayout layout = (SwipeLayout) convertView
				.findViewById(this.getSwipeLayoutResourceId(position));
		holder.icon = (ImageView) convertView.findViewById(R.id.record_icon);
		holder.tagImage = (ImageView) convertView.findViewById(R.id.tag_image);
		holder.name = (TextView) convertView.findViewById(R.id.record_name);
		holder.hospitalName = (TextView) convertView
				.findViewById(R.id.record_hospital_name);
		holder.level = (TextView) convertView.findViewById(R.id.record_level);
		holder.deptName = (TextView) convertView.findViewById(R.id.deptname);
		holder.time = (TextView) convertView.findViewById(R.id.time);
		holder.bookTime = (TextView) convertView.findViewById(R.id.booktime);
		holder.cancelButton = (ImageButton) convertView
				.findViewById(R.id.cancel);
		holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);

		convertView.setOnClickListener(new RecordItemClickListener(this, position));
		Record record = getRecord(position);

		// With no head image the icon is left unchanged.
		if (record.getHeadimg() != null && !record.getHeadimg().equals("")) {
			App.getInstance().getImageLoader()
					.displayImage(record.getHeadimg(), holder.icon);
		}

		holder.name.setText(record.getDocname());
		holder.hospitalName.setText(record.getHospitalname());
		holder.deptName.setText(record.getDeptname());
		if (TextUtils.isEmpty(record.getDocdegree())) {
			// INVISIBLE rather than GONE keeps the space, so neighbouring views do not shift.
			holder.level.setVisibility(View.INVISIBLE);
		} else {
			holder.level.setText("(" + record.getDocdegree() + ")");
			holder.level.setVisibility(View.VISIBLE);
		}

		// dutytime must be a numeric string, because Integer.valueOf throws NumberFormatException
		// otherwise. The day period is appended after the formatted booktime text.
		holder.bookTime.setText(context.getString(R.string.booktime,
				record.getBooktime())
				+ UiUtils.getDayPeriod(Integer.valueOf(record.getDutytime())));
		holder.time.setText(DateUtils.formatMonthDay(record.getRegistertime()));

		// Only state 0 allows swiping and wires up the cancel button. States 1, 2 and 32 disable
		// swiping and set their own tag image, and any other state changes neither.
		switch (record.state) {
		case 0:
			holder.swipeLayout.setSwipeEnabled(true);
			holder.tagImage.setImageResource(R.drawable.record_success);
			holder.cancelButton.setOnClickListener(new CancelButtonListener(
					this, layout, position));
			break;

		case 1:
			holder.swipeLayout.setSwipeEnabled(false);
			holder.tagImage.setImageResource(R.drawable.record_cancel);
			break;

		case 2:
			holder.swipeLayout.setSwipeEnabled(false);
			holder.tagImage.setImageResource(R.drawable.record_caoqi);
			break;
		case 32:
			holder.swipeLayout.setSwipeEnabled(false);
			holder.tagImage.setImageResource(R.drawable.record_faild);
			break;
		}

	}

	@Override
	public int getCount() {
		return records.size();
	}

	public Record getRecord(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow a record across setRecords.
		return position;
	}

	private class ViewHolder {
		ImageView icon;
		ImageView tagImage;
		TextView name;
		TextView hospitalName;
		TextView level;
		TextView bookTime;
		TextView deptName;
		TextView time;
		SwipeLayout swipeLayout;
		ImageButton cancelButton;
	}
}
