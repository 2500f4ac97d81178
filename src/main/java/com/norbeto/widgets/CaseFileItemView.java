/*
 * A card view for one case record that inflates its own layout and fills hospital, doctor, disease
 * and time texts from a SickInfo. Every constructor stores the context and then runs initViews, so
 * the child views exist before setData can be called.
 */
package com.norbeto.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.entity.SickInfo;
import com.norbeto.utils.UiUtils;

public class CaseFileItemView extends RelativeLayout{

	private TextView doctorNameView;//医生名
	private TextView hospitalNameView;//医院名
	private TextView diseaseView;//疾病
	private TextView dateView;//时间
	private Context context;
	
	public CaseFileItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stored before initViews runs, because initViews needs it for the inflater and the screen
		// width.
		this.context = context;
		initViews();
	}

	public CaseFileItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public CaseFileItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_case_file_item_layout, this);
		// The width is half of UiUtils.getScreenWidth(context), for example 540 px on a 1080 px
		// screen. The height wraps the inflated content.
		this.setLayoutParams(new RelativeLayout.LayoutParams(UiUtils.getScreenWidth(context) / 2, LayoutParams.WRAP_CONTENT));
		hospitalNameView = (TextView) findViewById(R.id.c_hospital_name);
		doctorNameView = (TextView) findViewById(R.id.c_doctor_name);
		diseaseView = (TextView) findViewById(R.id.c_disease);
		dateView = (TextView) findViewById(R.id.c_date);
	}
	
	/**
	 * Copies the four SickInfo values straight into the text views, so sickInfo must not be null.
	 */
	public void setData(SickInfo sickInfo){
		hospitalNameView.setText(sickInfo.getHospitalname());
		doctorNameView.setText(sickInfo.getDocname());
		diseaseView.setText(sickInfo.getDisease());
		dateView.setText(sickInfo.getTime());
	}
}
