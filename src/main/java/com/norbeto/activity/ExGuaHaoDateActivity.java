/*
 * Loads the duty schedule for the doctor id passed in the intent and shows it in an expandable
 * list. It also refreshes the work info when the app returns after more than five minutes in the
 * background. onCreate reads the docid, hos and workrecorid extras, builds the views and posts
 * docid to the schedule URL, and the reply goes to ExGuaHaoDateCallback. onStop stores a timestamp
 * in PreferenceHelper only when no process of this package is in the foreground, and the next
 * onResume compares the current time against it. The refresh sends the public hospitalNo and
 * workId fields, which nothing in this class assigns.
 */
package com.norbeto.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.adapter.DutyScheduleAdapter;
import com.norbeto.base.BaseActivity;
import com.norbeto.entity.HospitalEntity;
import com.norbeto.entity.SelWorkEntity;
import com.norbeto.entity.WorkInfoEntity;
import com.norbeto.net.ApiClient;
import com.norbeto.utils.ApiUrls;
import com.norbeto.utils.PreferenceHelper;
import com.norbeto.widgets.ProgressView;
import com.norbeto.widgets.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExGuaHaoDateActivity extends BaseActivity {
	ExpandableListView listView;
	ProgressView progressView;

	int docId;
	HospitalEntity hospital;
	List<SelWorkEntity> workList;
	WorkInfoEntity workInfo;
	private int workRecordId;
	DutyScheduleAdapter scheduleAdapter;

	TextView diseaseName;// 疾病名称
	TextView doctorName;
	TextView departmentView;

	ImageView iconView;
	ImageView arrowView;

	/**
	 * Holds schedule entries grouped by an integer key, with a separate list of the keys. This
	 * class only creates both, empty.
	 */
	Map<Integer, List<SelWorkEntity>> scheduleByDay = new HashMap<Integer, List<SelWorkEntity>>();
	List<Integer> dayKeys = new ArrayList<Integer>();
	boolean loaded = false;// 是否加载过
	/**
	 * Set by onStop when the app leaves the foreground and cleared by the next onResume. One trip
	 * to the background therefore triggers at most one refresh check.
	 */
	public boolean inBackground = false;
	
	/**
	 * The handler is built with this activity, so messages it receives can act on this screen.
	 */
	Handler uiHandler = new ExGuaHaoDateHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exguahao_date_layout);

		workList = new ArrayList<SelWorkEntity>();
		// Any exception, such as a null extras bundle, stops the block at that point. Fields not
		// yet read keep their defaults of 0 or null, and getInt returns 0 for an absent key.
		try {
			docId = getIntent().getExtras().getInt("docid");
			hospital = (HospitalEntity) getIntent().getExtras().getSerializable(
					"hos");
			workRecordId = getIntent().getExtras().getInt("workrecorid");
		} catch (Exception err) {
			err.printStackTrace();
		}

		initTitleBar();
		initViews();
		loadSchedule();
	}

	private void initTitleBar() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBarTitle("挂号日期");
		titleBar.setBarRightVisible(true);
		titleBar.setBarRightImgSrc(R.drawable.homg_icon);
		titleBar.setTitleBarClick(new ExGuaHaoDateTitleListener(this));
	}

	private void initViews() {
		progressView = (ProgressView) findViewById(R.id.progress);
		listView = (ExpandableListView) findViewById(R.id.listview);
		listView.setOnGroupClickListener(new ExGuaHaoDateGroupClickListener(this));
		doctorName = (TextView) findViewById(R.id.name);
		diseaseName = (TextView) findViewById(R.id.dis);
		departmentView = (TextView) findViewById(R.id.deptName);

		arrowView = (ImageView) findViewById(R.id.arrow);
		iconView = (ImageView) findViewById(R.id.icon);
	}

	/**
	 * Posts only docid, and the reply is handled by ExGuaHaoDateCallback, which is given this
	 * activity.
	 */
	private void loadSchedule() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("docid", docId + "");
		ApiClient.requestPublic(this, ApiClient.METHOD_POST,
				ApiUrls.getWorkInfoUrl(), params, new ExGuaHaoDateCallback(this));
	}

	/**
	 * 网络加载最新出诊项目
	 */
	void loadWorkInfo(String hospitalNo, String workId) {
		// Called from onResume with the public hospitalNo and workId fields. The reply goes to
		// RefreshCallback.
		Map<String, String> params = new HashMap<String, String>();
		params.put("hospitalNo", hospitalNo);
		params.put("workId", workId);
		ApiClient.requestPublic(this, ApiClient.METHOD_POST,
				ApiUrls.getRefreshWorkInfoUrl(), params, new RefreshCallback(
						this));
	}

	public String hospitalNo, workId;
	
	/**
	 * Returns true only when a running process whose name equals the package name has
	 * IMPORTANCE_FOREGROUND. A null process list counts as background. Because onStop calls this,
	 * moving to another screen of the same app leaves the process in the foreground and records
	 * nothing.
	 */
	public static boolean isAppInForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	} 

	@Override
	protected void onStop() {
		super.onStop();
		if (!ExGuaHaoDateActivity.isAppInForeground(this)) {
			// 当程序不在前台运行时
			inBackground = true;
			PreferenceHelper.setRefreshTime(System.currentTimeMillis());
			System.out.println("我去后台运行了");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (inBackground) {
			inBackground = false;
			// 300000 ms is five minutes. If the app left at time t, returning at t + 200000 skips
			// the refresh and returning at t + 400000 reloads the work info.
			if(System.currentTimeMillis() - PreferenceHelper.getRefreshTime() > 300000L ){
				System.out.println("我从后台回到前台 ,准备刷新");
				loadWorkInfo(hospitalNo, workId);
			}
		}
	}
}
