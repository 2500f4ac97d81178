/*
 * Shows the user's appointment records in a pull-to-refresh list that pages through the record
 * endpoint ten at a time. requestRecords posts count and pageIndex, and RecordLoadCallback
 * receives the reply together with the pull flag. parseRecords merges each page into the records
 * list shared with RecordAdapter, replacing it on a pull and appending on load-more. Cancelling
 * goes from the adapter's onCancel to a bottom confirmation popup, which stores the row in
 * cancelPosition for cancelRegistration to read.
 */
package com.norbeto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.inpase.registration.R;
import com.norbeto.adapter.RecordAdapter;
import com.norbeto.app.App;
import com.norbeto.base.BaseActivity;
import com.norbeto.entity.Record;
import com.norbeto.entity.Values;
import com.norbeto.net.ApiClient;
import com.norbeto.net.JsonUtil;
import com.norbeto.utils.ApiUrls;
import com.norbeto.widgets.BottomChoicePopup;
import com.norbeto.widgets.ProgressView;
import com.norbeto.widgets.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class RecordRefreshActivity extends BaseActivity implements
		RecordAdapter.CancelClickListener ,XListView.IXListViewListener{
	private XListView recordListView;
	RecordAdapter recordAdapter;
	ProgressView progressView;
	List<Record> records;
	BottomChoicePopup cancelPopup;
	int cancelPosition;
	private int successFlag=0;

	private int pageSize = 10;
	private int pageIndex = 1;
	/**
	 * True only for the first load, so the no-data message appears then and not after an empty
	 * refresh or load-more.
	 */
	boolean showEmptyTip = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guahao_record_layout);
		// A missing extras bundle throws here and leaves successFlag at 0. A value of 1 makes the
		// back key exit the whole app.
		try {
			Intent intent=getIntent();
			Bundle bundle=intent.getExtras();
			successFlag=bundle.getInt("success");
		} catch (Exception e) {
			successFlag=0;
		}
		initTitleBar();
		initViews();
		loadFirstPage();
	}

	private void initTitleBar() {
		final TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBarTitle("预约记录");
		titleBar.setBarRightVisible(false);
		titleBar.setTitleBarClick(new RecordRefreshTitleBarListener(this));
	}

	private void initViews() {
		progressView = (ProgressView) findViewById(R.id.progress);
		recordListView = (XListView) findViewById(R.id.record_list_view);
		records = new ArrayList<Record>();
		recordAdapter = new RecordAdapter(this, records);
		recordAdapter.setCancelListener(this);
		recordListView.setAdapter(recordAdapter);
		recordListView.setPullLoadEnable(false);
		recordListView.setPullRefreshEnable(true);
		recordListView.setXListViewListener(this);
	}

	/**
	 * Resets to page 1 and shows the progress view before the first request. The pull flag makes
	 * the result replace the list.
	 */
	private void loadFirstPage() {
		records.clear();
		pageIndex = 1;
		showEmptyTip = true;
		progressView.showProgress(R.string.loadding_all_time);
		requestRecords(true);
	}

	private void requestRecords(boolean ispull) {
		final Map<String, String> data = new HashMap<String, String>();
		data.put("count", "" + pageSize);
		data.put("pageIndex", "" + pageIndex);
		ApiClient.requestAuthorized(this, ApiClient.METHOD_POST,
				ApiUrls.getRecordUrl(), data, new RecordLoadCallback(this,ispull));

	}

	/**
	 * Example with pageSize 10: a pull returning 10 rows clears the list, adds them and enables
	 * load-more. A load-more returning 4 rows appends them and disables load-more. A null or empty
	 * page leaves the list unchanged and disables load-more.
	 */
	final void parseRecords(String res,boolean ispull) {
		List<Record> pageRecords=JsonUtil.fromJson(res, new RecordListTypeToken(this).getType());
		if (pageRecords != null && pageRecords.size() > 0) {
			if (ispull) {
				records.clear();
			}
			records.addAll(pageRecords);
			recordAdapter.setRecords(records);
		} else {
			if (showEmptyTip) {
				progressView.showNoData("还没有相关的预约记录");
			}
		}
		if(pageRecords==null||pageRecords.size()!=pageSize){
			recordListView.setPullLoadEnable(false);
		}
		if(pageRecords!=null&&pageRecords.size()==pageSize){
			recordListView.setPullLoadEnable(true);
		}
		// Ends whichever list indicator started the request: the refresh header for a pull, the
		// load-more footer otherwise.
		if(ispull)
			recordListView.stopRefresh();
		else
			recordListView.stopLoadMore();
	}

	private void showCancelPopup(int position) {
		// Stored so that cancelRegistration later reads the record at this position.
		cancelPosition = position;
		cancelPopup = new BottomChoicePopup(this, popupClickListener,
				new String[] { "确定取消挂号？", "确定" });
		View bottomLayout=findViewById(R.id.record_layout);
		cancelPopup.showAtLocation(bottomLayout, Gravity.BOTTOM, 0, 0);
	}

	private View.OnClickListener popupClickListener = new RecordCancelClickListener(this);

	@Override
	public void onCancel(int position) {
		showCancelPopup(position);
	}

	/**
	 * Reads registration id, hospital number and workflow id from the record at cancelPosition. It
	 * must therefore run after showCancelPopup has set that position, for a row still in the list.
	 */
	final void cancelRegistration() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("registrationid", ""
				+ records.get(cancelPosition).getRegistrationid());
		data.put("hospitalno", records.get(cancelPosition).getHospitalno());
		data.put("workflowid", records.get(cancelPosition).getWorkflowid());
		ApiClient.requestAuthorized(this, ApiClient.METHOD_GET,
				ApiUrls.getCancelRegistrationUrl(), data,
				new RecordStateUpdateCallback(this));

	}

	@Override
	public void onBackPressed() {
		if (successFlag==1) {
			App.getInstance().exitApp(false);
		}else{
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 105 re-requests the first page as a pull, which replaces the list. 106 closes the
		// screen and falls through into the empty default.
		switch (resultCode) {
		case Values.LOGIN_SUCCEED://刷新
		{
			pageIndex = 1;
			requestRecords(true);
		}
		break;
		case Values.LOGIN_CACEL://返回
		{
			finish();
		}
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		showEmptyTip = false;
		pageIndex = 1;
		requestRecords(true);
	}

	@Override
	public void onLoadMore() {
		// The page number advances before the request, so a load-more asks for the page after the
		// last one loaded.
		pageIndex++;
		showEmptyTip = false;
		requestRecords(false);
	}
}
