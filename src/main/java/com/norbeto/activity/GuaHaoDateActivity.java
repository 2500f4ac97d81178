/*
 * Shows a doctor's schedule so the user can pick a registration date. onCreate reads the doctor id
 * and hospital from the intent, sets up the title bar and views, then posts the doctor id to the
 * work-info endpoint, with GuaHaoDateScheduleResponseHandler taking the reply. loadWorkInfo posts
 * a hospital number and work id to the refresh endpoint, answered through
 * GuaHaoDateRefreshResponseHandler. Both calls go through requestPublic rather than the authorized
 * request.
 */
package com.norbeto.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.adapter.ScheduleRefreshAdapter;
import com.norbeto.base.BaseActivity;
import com.norbeto.entity.HospitalEntity;
import com.norbeto.entity.SelWorkEntity;
import com.norbeto.entity.WorkInfoEntity;
import com.norbeto.net.ApiClient;
import com.norbeto.utils.ApiUrls;
import com.norbeto.widgets.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 挂号--选择日期主页
 */
public class GuaHaoDateActivity extends BaseActivity {
	HospitalEntity hospital;
	List<SelWorkEntity> works;
	Map<Integer, List<SelWorkEntity>> schedulesByDate = new HashMap<Integer, List<SelWorkEntity>>();
	List<Integer> dates = new ArrayList<Integer>();
	WorkInfoEntity workInfo;
	ListView scheduleList;
	TextView doctorName;
	TextView disease;
	TextView deptName;
	int docId;
	ScheduleRefreshAdapter adapter;
	Handler handler = new GuaHaoDateHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guahao_date_layout);
		works = new ArrayList<SelWorkEntity>();
		// A missing extra is caught and printed, leaving docId 0 and hospital null; loadSchedule
		// still runs afterwards and sends docid 0.
		try {
			docId = getIntent().getExtras().getInt("docid");
			hospital = (HospitalEntity) getIntent().getExtras().getSerializable(
					"hos");
		} catch (Exception e) {
			e.printStackTrace();
		}

		initTitleBar();
		initViews();
		loadSchedule();
	}

	private void initTitleBar() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBarTitle("挂号日期");
		titleBar.setBarRightVisible(false);
		titleBar.setTitleBarClick(new GuaHaoDateTitleBarListener(this));
	}

	private void initViews() {
		scheduleList = (ListView) findViewById(R.id.listview);
		doctorName = (TextView) findViewById(R.id.name);
		disease = (TextView) findViewById(R.id.dis);
		deptName = (TextView) findViewById(R.id.deptName);
	}

	private void loadSchedule() {
		Map<String, String> params = new HashMap<String, String>();
		// The doctor id is the only parameter, sent as a decimal string.
		params.put("docid", docId + "");
		ApiClient.requestPublic(this, ApiClient.METHOD_POST,
				ApiUrls.getWorkInfoUrl(), params,
				new GuaHaoDateScheduleResponseHandler(this));

	}

	void loadWorkInfo(String hosnum, String workId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("hospitalNo", hosnum);
		params.put("workId", workId);
		ApiClient.requestPublic(this, ApiClient.METHOD_POST,
				ApiUrls.getRefreshWorkInfoUrl(), params,
				new GuaHaoDateRefreshResponseHandler(this));

	}

}
