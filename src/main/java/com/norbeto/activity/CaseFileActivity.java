/*
 * Lists the user's case files and reloads them when told to. loadCaseFiles sends an authorized
 * POST whose reply CaseFileCallback handles. A broadcast receiver is registered in onCreate and
 * unregistered in onDestroy; on an add-succeeded or refresh broadcast it clears the list and
 * reloads. The add button opens CaseFileAddActivity, and onResume and onPause report this page to
 * the analytics SDK.
 */
package com.norbeto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.inpase.registration.R;
import com.norbeto.adapter.CaseFileListAdapter;
import com.norbeto.base.BaseActivity;
import com.norbeto.entity.CaseFile;
import com.norbeto.entity.Values;
import com.norbeto.net.ApiClient;
import com.norbeto.utils.ApiUrls;
import com.norbeto.widgets.ProgressView;
import com.norbeto.widgets.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CaseFileActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;

	CaseFileListAdapter adapter;

	List<CaseFile> caseFiles;

	ProgressView progressView;

	private CaseFileReceiver receiver;

	private void registerRefreshReceiver() {
		// The null check keeps a second call from registering another receiver.
		if (receiver == null) {
			receiver = new CaseFileReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Values.ACTION_ADD_CASEFILE_SUCCEED);
			filter.addAction(Values.ACTION_REFRESH_CASEFILE);
			// With a permission given, only senders that hold Values.PERMISSION_BROADCAST are
			// delivered to this receiver.
			registerReceiver(receiver, filter, Values.PERMISSION_BROADCAST, null);
		}
	}

	private void unregisterRefreshReceiver() {
		if (receiver != null)
			unregisterReceiver(receiver);
	}

	private class CaseFileReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Empties the list shared with the adapter before a fresh request is sent.
			caseFiles.clear();
			loadCaseFiles();
		}

	}

	@Override
	protected void onResume() {
		// onPageStart pairs with onPageEnd in onPause under the same page name.
		MobclickAgent
				.onPageStart(getResources().getString(R.string.casefile));
		MobclickAgent.onResume(this);
		// Counts an event on every resume, not only on first display.
		MobclickAgent.onEvent(this, getResources().getString(R.string.casefile));
		super.onResume();

	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(getResources().getString(R.string.casefile));
		MobclickAgent.onPause(this);
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		unregisterRefreshReceiver();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_file_layour);
		initTitleBar();
		initViews();
		loadCaseFiles();
		registerRefreshReceiver();
	}

	private void initTitleBar() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBarTitle("病例档案");
		titleBar.setBarRightVisible(false);
		titleBar.setTitleBarClick(new CaseFileTitleBarListener(this));
	}

	private void initViews() {
		progressView = (ProgressView) findViewById(R.id.progress);

		findViewById(R.id.case_add_bt).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.case_file_list_view);
		// The same list object backs the adapter, so the contents of caseFiles are what the list
		// shows.
		caseFiles = new ArrayList<CaseFile>();
		adapter = new CaseFileListAdapter(this, caseFiles);
		listView.setAdapter(adapter);
	}

	private void loadCaseFiles() {
		ApiClient.requestAuthorized(this, ApiClient.METHOD_POST, ApiUrls
				.getCaseFilesUrl(), null, new CaseFileCallback(this));
	}

	/**
	 * Drops files whose sick info is null or empty. For example, [A with 2 entries, B null, C
	 * empty] leaves [A].
	 */
	final void removeEmptyFiles(List<CaseFile> files) {
		// iterate backwards so removals do not skip the following element
		for (int i = files.size() - 1; i >= 0; i--) {
			if (files.get(i).getSick_infor() == null
					|| files.get(i).getSick_infor().size() == 0) {
				files.remove(i);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.case_add_bt:
			startActivity(new Intent(this, CaseFileAddActivity.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Switches on resultCode and ignores requestCode: LOGIN_SUCCEED reloads the list,
		// LOGIN_CACEL closes this screen, and any other result is ignored.
		switch (resultCode) {
		case Values.LOGIN_SUCCEED:
			loadCaseFiles();
			break;
		case Values.LOGIN_CACEL:
			finish();
			break;

		default:
			break;
		}
	}
}
