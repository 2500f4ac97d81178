/*
 * Read-only list adapter for appointment records that uses the convertView-and-holder pattern. A
 * new row is inflated and its views are stored in a ViewHolder tag; recycled rows reuse that tag.
 * Each getView call then fills the icon, doctor, hospital, department, dates and a tag image
 * chosen by state.
 */
package com.norbeto.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.app.App;
import com.norbeto.entity.Record;
import com.norbeto.utils.DateUtils;
import com.norbeto.utils.UiUtils;

import java.util.List;

public class RecordListAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	private List<Record> records;

	public RecordListAdapter(Context context, List<Record> records) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.records = records;
	}

	public void setRecords(List<Record> records) {
		this.records = records;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent ignores the root's layout params, which the lint
			// suppression above allows.
			convertView = inflater.inflate(
					R.layout.record_listview_item_view, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.record_icon);
			holder.tagImage = (ImageView) convertView
					.findViewById(R.id.tag_image);
			holder.name = (TextView) convertView.findViewById(R.id.record_name);
			holder.hospitalName = (TextView) convertView
					.findViewById(R.id.record_hospital_name);
			holder.deptName = (TextView) convertView
					.findViewById(R.id.deptname);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.bookTime = (TextView) convertView
					.findViewById(R.id.booktime);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Record record = records.get(position);

		if (record.getHeadimg() != null && !record.getHeadimg().equals("")) {
			App.getInstance().getImageLoader()
					.displayImage(record.getHeadimg(), holder.icon);
		} else {
			// Resetting to the default icon keeps a recycled row from showing the previous
			// record's head image.
			holder.icon.setImageResource(R.drawable.default_icon);
		}
		holder.name.setText(record.getDocname());
		holder.hospitalName.setText(record.getHospitalname());
		holder.deptName.setText(record.getDeptname());
		holder.time.setText(DateUtils.formatMonthDay(record.getRegistertime()));
		// Only a non-empty dutytime is parsed; its day period then goes into the format argument
		// after booktime. When dutytime is empty, booktime alone is used.
		if (!TextUtils.isEmpty(record.getDutytime()))
			holder.bookTime.setText(context.getString(R.string.booktime, record.getBooktime()
					+ UiUtils.getDayPeriod(Integer.valueOf(record.getDutytime()))));
		else
			holder.bookTime.setText(context.getString(R.string.booktime,
					String.valueOf(record.getBooktime())));

		switch (record.state) {
		case 0:
			holder.tagImage.setImageResource(R.drawable.record_success);
			break;
		case 1:
			holder.tagImage.setImageResource(R.drawable.record_cancel);
			break;
		case 2:
			holder.tagImage.setImageResource(R.drawable.record_caoqi);
			break;
		// Any state other than 0, 1 or 2 shows the fail tag.
		default:
			holder.tagImage.setImageResource(R.drawable.record_fail);
			break;
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		ImageView tagImage;
		TextView name;
		TextView hospitalName;
		TextView deptName;
		TextView bookTime;
		TextView time;
	}

}
