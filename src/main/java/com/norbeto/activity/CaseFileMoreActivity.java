/*
 * Loads a case file's records page by page through an authorized GET request and shows them in a
 * grid that the user pulls up from the bottom to fetch the next page. The case file id comes from
 * the launching intent's "id" extra and is sent as connect_id with every page request.
 * loadFirstPage resets the shared list and page counter. It is called from onCreate, from the
 * broadcast receiver and after a login result, while onPullUpToRefresh advances the counter for
 * later pages. Replies go to CaseFileMoreCallback, which is given this activity, and several
 * fields are package-visible.
 */
package com.norbeto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.inpase.registration.R;
import com.norbeto.adapter.CaseFileGridAdapter;
import com.norbeto.base.BaseActivity;
import com.norbeto.entity.SickInfo;
import com.norbeto.entity.Values;
import com.norbeto.net.ApiClient;
import com.norbeto.utils.ApiUrls;
import com.norbeto.widgets.ProgressView;
import com.norbeto.widgets.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one case file's records in a pull-to-refresh grid, ten per page. It reloads from page 1
 * when the "com.norbeto.add.casefile" broadcast arrives or a result code 105 comes back.
 */
public class CaseFileMoreActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<GridView> {

	PullToRefreshGridView gridView;
	private CaseFileGridAdapter adapter;
	private String caseFileId;

	/**
	 * Page to request next. It starts at 1 and loadFirstPage resets it to 1 before every full
	 * reload.
	 */
	int pageNo = 1;
	private int pageSize = 10;

	/**
	 * Created once in initViews and never reassigned. The same list is handed to the adapter and
	 * is cleared before each reload.
	 */
	List<SickInfo> sickInfos;
	ProgressView progressView;
	/**
	 * True while the request in flight is for page 1, as set by loadFirstPage. A pull-up sets it
	 * back to false.
	 */
	boolean firstPageLoading = false;
	private CaseFileRefreshReceiver refreshReceiver;

	/**
	 * The null check means the receiver is registered at most once. The permission argument limits
	 * delivery to senders that hold Values.PERMISSION_BROADCAST.
	 */
	private void registerCaseFileReceiver() {
		if (refreshReceiver == null) {
			refreshReceiver = new CaseFileRefreshReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Values.ACTION_ADD_CASEFILE_SUCCEED);
			registerReceiver(refreshReceiver, filter, Values.PERMISSION_BROADCAST, null);
		}
	}

	/**
	 * The check skips the call when the receiver was never registered, because unregistering an
	 * unknown receiver throws IllegalArgumentException.
	 */
	private void unregisterCaseFileReceiver() {
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
	}
	
	/**
	 * Any delivery of the add-case-file action drops the current rows and reloads from page 1.
	 */
	private class CaseFileRefreshReceiver extends BroadcastReceiver  {

		@Override
		public void onReceive(Context context, Intent intent) {
			sickInfos.clear();
			loadFirstPage();
			
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_more_layout);

		readIntentArgs();
		initTitleBar();
		initViews();
		// This must run after initViews, because it uses progressView and sickInfos, which
		// initViews creates.
		loadFirstPage();
		registerCaseFileReceiver();
	}

	@Override
	protected void onDestroy() {
		unregisterCaseFileReceiver();
		super.onDestroy();
	}

	private void readIntentArgs() {
		if (getIntent().getExtras() != null) {
			caseFileId = getIntent().getExtras().getString("id");
		}
	}

	private void initTitleBar() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBarTitle("病例记录");
		titleBar.setBarRightVisible(false);
		titleBar.setTitleBarClick(new CaseFileMoreTitleListener(this));
	}

	/**
	 * PULL_FROM_END enables only the pull-up gesture at the bottom, so the label is set on the end
	 * loading layout, which is selected by getLoadingLayoutProxy(false, true).
	 */
	private void initViews() {
		progressView = (ProgressView) findViewById(R.id.progress);

		sickInfos = new ArrayList<SickInfo>();
		gridView = (PullToRefreshGridView) findViewById(R.id.case_file_gridview);
		adapter = new CaseFileGridAdapter(this, sickInfos, Values.CASE_GRID);
		gridView.setAdapter(adapter);
		gridView.setOnRefreshListener(this);
		gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		gridView.setOnItemClickListener(new CaseFileItemClickListener(this));
		gridView.getLoadingLayoutProxy(false, true).setPullLabel(
				getResources()
						.getString(R.string.pull_to_refresh_loading_label));
	}

	private void loadFirstPage() {
		// The progress indicator is shown before the request so that it covers the whole
		// first-page load.
		progressView.showProgress(R.string.loadding_all_time);
		firstPageLoading = true;
		sickInfos.clear();
		pageNo = 1;
		// A short page disabled pulling; the reload pages from the start again.
		gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		loadPage(pageNo, pageSize);
	}

	/**
	 * 加载病例列表
	 */
	private void loadPage(int pageNo, int pageSize) {
		// The parameters shadow the fields. A first-page call sends page=1 and count=10. If
		// caseFileId is null, caseFileId + "" sends the text "null" as connect_id.
		Map<String, String> params = new HashMap<String, String>();
		params.put("connect_id", caseFileId + "");
		params.put("page", pageNo + "");
		params.put("count", pageSize + "");
		ApiClient.requestAuthorized(this, ApiClient.METHOD_GET,
				ApiUrls.getCaseFileByIdUrl(), params,
				new CaseFileMoreCallback(this));
	}

	/**
	 * 刷新列表
	 */
	final void refreshAdapter() {
		// Passes sickInfos back to the adapter after its contents change, so the grid shows the
		// current rows.
		adapter.setSickInfos(sickInfos);
	}

	/**
	 * Left empty because in PULL_FROM_END mode the grid offers no pull-down gesture.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// The page number advances before the request, and CaseFileMoreCallback steps it back if
		// that page fails. After page 1, the first pull-up asks for page 2 with count 10.
		pageNo++;
		// Clears the first-page flag that loadFirstPage set, because this request is for a later
		// page.
		firstPageLoading = false;
		loadPage(pageNo, pageSize);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode. Any screen started from here that returns
		// LOGIN_SUCCEED reloads from page 1, and LOGIN_CACEL closes this screen.
		switch (resultCode) {
		case Values.LOGIN_SUCCEED:
			loadFirstPage();
			break;
		case Values.LOGIN_CACEL:
			finish();
			break;
		default:
			break;
		}
	}
}
