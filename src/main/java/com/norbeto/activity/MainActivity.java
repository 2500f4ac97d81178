/*
 * Hosts the three main tabs. A ViewPager shows an appointment, a medical service and a mine
 * fragment, and three radio buttons act as tab headers that move the pager when clicked. selectTab
 * keeps the buttons' checked states matching a page index, and MainPageChangeListener receives
 * this activity for page changes. On create it also starts DownloadService, which onDestroy stops
 * again, and sends the installed version code to a version-check endpoint. The back key needs two
 * presses within two seconds to close the screen.
 */
package com.norbeto.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.inpase.registration.R;
import com.norbeto.adapter.TabFragmentAdapter;
import com.norbeto.dialog.UpdateVersionDialog;
import com.norbeto.entity.VersionResult;
import com.norbeto.fragment.AppointmentFragment;
import com.norbeto.fragment.MedicalServiceFragment;
import com.norbeto.fragment.MineFragment;
import com.norbeto.net.ApiClient;
import com.norbeto.utils.ApiUrls;
import com.norbeto.utils.DownloadService;
import com.norbeto.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends FragmentActivity {

	int currentTab = -1;
	private RadioButton firstTab;
	private RadioButton secondTab;
	private RadioButton thirdTab;
	private ViewPager viewPager;
	private TabFragmentAdapter pagerAdapter;
	private ArrayList<Fragment> fragments;
	UpdateVersionDialog dialog;
	
	/**
	 * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
	 * show it.
	 */
	private long lastBackPressTime = 0l;
	private Intent downloadIntent = null;
	protected VersionResult versionResult;
	PackageInfo packageInfo;

	protected void onResume() {
		MobclickAgent.onPageStart(getResources().getString(R.string.main));
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, getResources().getString(R.string.main));
		super.onResume();
	}

	protected void onPause() {
		MobclickAgent.onPageEnd(getResources().getString(R.string.main));
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Example: a press at 10 000 ms shows the toast and stores that time. Another at 11
			// 500 ms is 1 500 ms later, not over 2 000, so the activity finishes. One at 12 500 ms
			// would instead show the toast again and restart the window.
			if (System.currentTimeMillis() - lastBackPressTime > 2000l) {
				ToastUtils.showToast(this, R.string.press_again_exit);
				lastBackPressTime = System.currentTimeMillis();
				return true;
			} else {
				finish();
				return true;
			}
		case KeyEvent.KEYCODE_MENU:
			// The menu key is consumed and does nothing.
			return true;

		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		initTabs();
		initViewPager();
		downloadIntent = new Intent(this, DownloadService.class);
		startService(downloadIntent);
		// If the package lookup fails, the version check is skipped and only the stack trace is
		// printed.
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			checkVersion(packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {	
			e.printStackTrace();
		}	
	}
	

	@Override
	protected void onDestroy() {
		if (downloadIntent != null) {
			stopService(downloadIntent);
		}
		super.onDestroy();
	}

	private void initTabs() {
		firstTab = (RadioButton) findViewById(R.id.tab_item_1);
		secondTab = (RadioButton) findViewById(R.id.tab_item_2);
		thirdTab = (RadioButton) findViewById(R.id.tab_item_3);
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		fragments = new ArrayList<Fragment>();
		// The order of fragments in the list fixes the page index each tab maps to: 0 appointment,
		// 1 medical service, 2 mine. These match the indexes given to TabClickListener.
		currentTab = 0;
		firstTab.setOnClickListener(new TabClickListener(0));
		secondTab.setOnClickListener(new TabClickListener(1));
		thirdTab.setOnClickListener(new TabClickListener(2));
		AppointmentFragment appointmentFragment = new AppointmentFragment(this);

		Fragment medicalServiceFragment = new MedicalServiceFragment();
		Fragment mineFragment = new MineFragment();
		fragments.add(appointmentFragment);
		fragments.add(medicalServiceFragment);
		fragments.add(mineFragment);
		pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(),
				fragments);

		viewPager.setAdapter(pagerAdapter);
		firstTab.setChecked(true);
		selectTab(currentTab);
		viewPager.setCurrentItem(0);
		// The page change listener is attached after the initial page is set, so that setup goes
		// through selectTab directly rather than through the listener.
		viewPager.setOnPageChangeListener(new MainPageChangeListener(this));
	}

	private class TabClickListener implements View.OnClickListener {

		int index;

		public TabClickListener(int index) {
			super();
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}

	}
	
	/**
	 * Checks exactly the button for index 0, 1 or 2 and unchecks the other two. Any other index
	 * leaves all three unchanged.
	 */
	void selectTab(int index) {
		switch (index) {
		case 0:
			firstTab.setChecked(true);
			secondTab.setChecked(false);
			thirdTab.setChecked(false);
			break;
		case 1:
			firstTab.setChecked(false);
			secondTab.setChecked(true);
			thirdTab.setChecked(false);
			break;
		case 2:
			firstTab.setChecked(false);
			secondTab.setChecked(false);
			thirdTab.setChecked(true);
			break;
		default:
			break;
		}
	}

	private void checkVersion(int versionCode) {
		Map<String, String> params = new HashMap<String, String>();
		// Sends the numeric version code as a decimal string along with type "1". The reply is
		// handled by VersionCheckCallback.
		params.put("version", "" + versionCode);
		params.put("type", "1");
		ApiClient.requestPublic(this, ApiClient.METHOD_GET, ApiUrls.getVersionUrl(), params,
				new VersionCheckCallback(this));
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("arg1 "+resultCode);
	}

}
