/*
 * Lists doctors filtered by city and, optionally, by hospital, department and search key, ten per
 * page. Two tabs switch the sort order, and pulling loads more pages. The filters come from intent
 * extras in onCreate. loadPage sends only nonzero ids and a non-empty key, plus the page number,
 * page size and orderType, and passes the page number to ExpertListCallback. The tabs and a
 * LOGIN_SUCCEED result reset pageNo to 1 and set pull-from-end mode again before reloading.
 * Tapping a row opens ExGuaHaoDateActivity with the doctor id, the work record id and the hospital
 * received here.
 */
package com.norbeto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.inpase.registration.R;
import com.norbeto.adapter.ExpertListAdapter;
import com.norbeto.base.BaseActivity;
import com.norbeto.entity.Doctor;
import com.norbeto.entity.ExpertItemEntity;
import com.norbeto.entity.HospitalEntity;
import com.norbeto.entity.Values;
import com.norbeto.net.ApiClient;
import com.norbeto.utils.ApiUrls;
import com.norbeto.widgets.ProgressView;
import com.norbeto.widgets.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpertListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	// 点击进来之后的加载参数
	private int cityId = 0; // 城市id
	private int hospitalId = 0; // 医院id
	private int departId = 0; // 科室id
	private String searchKey = ""; // 搜索关键字

	/**
	 * Sort order sent to the server. It starts at 2, the same value the second tab sets, while the
	 * first tab sets 1.
	 */
	private int orderType = 2;
	int pageNo = 1; // 默认为第一页
	private int pendingCount = 0;
	boolean loaded = false; // 是否加载过

	PullToRefreshListView listView;
	ArrayList<ExpertItemEntity> expertItems;
	ExpertListAdapter adapter;
	ProgressView progressView;

	private TextView firstTab;
	private TextView secondTab;
	private List<Doctor> doctors;

	private HospitalEntity hospital;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert_listview_layout);

		initViews();
		initTitleBar();
		doctors = new ArrayList<Doctor>();

		// cityId is required. A null extras bundle, or a missing or non-numeric value, throws here
		// outside the try block and makes onCreate fail.
		cityId = Integer.valueOf(this.getIntent().getExtras()
				.getString("cityId"));
		// The remaining extras are optional: a missing id counts as 0. The first non-numeric value
		// throws, the rest of the block is skipped, and the untouched fields keep their defaults
		// (0, "" or null).
		try {
			hospital = (HospitalEntity) getIntent().getExtras()
					.getSerializable("hos");
			hospitalId = Integer.valueOf(this.getIntent().getExtras()
					.getString("hospitalId", "0")); // 医院id
			departId = Integer.valueOf(this.getIntent().getExtras()
					.getString("departId", "0")); // 科室id
			searchKey = this.getIntent().getExtras().getString("key"); // 搜索关键字
		} catch (Exception e) {
			e.printStackTrace();
		}

		loaded = false;
		// The first load uses the default orderType 2, and pageNo is already 1.
		loadPage(1);
	}

	private void initTitleBar() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBarTitle("专家列表");
		titleBar.setBarRightVisible(true);
		titleBar.setBarRightImgSrc(R.drawable.homg_icon);
		titleBar.setTitleBarClick(new ExpertListTitleListener(this));
	}

	/**
	 * Zero ids and an empty or null key are left out of the request, so 0 means no filter. For
	 * example, cityId 5 with no hospital or department, key "abc" and page 2 sends cityId=5,
	 * key=abc, pageNo=2, pageSize=10 and orderType=2.
	 */
	private void loadPage(int no) {
		Map<String, String> params = new HashMap<String, String>();
		if (cityId != 0) {
			params.put("cityId", cityId + "");
		}
		if (hospitalId != 0) {
			params.put("hospitalId", hospitalId + "");
		}
		if (departId != 0) {
			params.put("departId", departId + "");
		}
		if (!TextUtils.isEmpty(searchKey)) {
			params.put("key", searchKey);
		}
		params.put("pageNo", no + "");
		params.put("pageSize", 10 + "");
		params.put("orderType", orderType + "");

		ApiClient.requestPublic(this, ApiClient.METHOD_POST,
				ApiUrls.getDoctorListUrl(), params,
				new ExpertListCallback(this, no));
	}

	private void initViews() {
		progressView = (ProgressView) findViewById(R.id.progress);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		// Only the pull-up gesture at the bottom is enabled at start.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		firstTab = (TextView) findViewById(R.id.item1);
		secondTab = (TextView) findViewById(R.id.item2);
		firstTab.setOnClickListener(this);
		secondTab.setOnClickListener(this);
		expertItems = new ArrayList<ExpertItemEntity>();
	}

	@Override
	public void onClick(View v) {
		// Each tab turns itself green with white text and greys out the other, then restarts
		// paging at page 1 under its own sort order. Setting the mode again lets pull-up work even
		// if it had been turned off.
		switch (v.getId()) {
		case R.id.item1:
			firstTab.setTextColor(getResources().getColor(android.R.color.white));
			firstTab.setBackgroundColor(getResources().getColor(R.color.green));

			secondTab.setTextColor(getResources().getColor(R.color.expert_item_text_color_grey));
			secondTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			orderType = 1;
			pageNo = 1;
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			loadPage(1);// 加载数据
			break;
		case R.id.item2:
			secondTab.setTextColor(getResources().getColor(android.R.color.white));
			secondTab.setBackgroundColor(getResources().getColor(R.color.green));

			firstTab.setTextColor(getResources().getColor(R.color.expert_item_text_color_grey));
			firstTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			orderType = 2;
			pageNo = 1;
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			loadPage(1);// 加载数据
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ExpertItemEntity item = (ExpertItemEntity) parent.getAdapter().getItem(
				position);
		Intent intent = new Intent();
		intent.setClass(this, ExGuaHaoDateActivity.class);
		intent.putExtra("docid", item.getDoctorId());
		// This is the hospital read in onCreate, and it is null when the hos extra was absent.
		intent.putExtra("hos", hospital);
		intent.putExtra("workrecorid", item.getWorkRecordId());
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, so any started screen that returns LOGIN_SUCCEED restarts
		// paging and LOGIN_CACEL closes this list.
		switch (resultCode) {
		case Values.LOGIN_SUCCEED:
			pageNo = 1;
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			loadPage(1);
			break;
		case Values.LOGIN_CACEL:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reloads page 1 but leaves pageNo unchanged, so a later pull-up continues counting from
		// the earlier value.
		loadPage(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page number advances before the request, and ExpertListCallback steps it back if
		// that page fails. From pageNo 1, the first pull-up asks for page 2.
		pageNo++;
		loadPage(pageNo);
	}
}
