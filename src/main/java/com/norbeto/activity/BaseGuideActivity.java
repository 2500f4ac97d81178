/*
 * Launch screen that shows either a three-page first-run guide or a splash page, chosen by
 * PreferenceHelper.isFirstRun. Both paths report the screen size to the server. The splash path
 * posts a delayed message to GuideHandler, and when a login is stored it runs BaseGuideRunnable on
 * a worker thread. autoLogin, saveUserInfo, clearUserInfo, goToMain and startBackgroundTask are
 * package-level entry points for those helper classes and callbacks. Login state lives in
 * PreferenceHelper as four values, which saveUserInfo and clearUserInfo always write together.
 */
package com.norbeto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.inpase.registration.R;
import com.norbeto.adapter.GuidePagerAdapter;
import com.norbeto.app.App;
import com.norbeto.base.BaseActivity;
import com.norbeto.net.ApiClient;
import com.norbeto.utils.ApiUrls;
import com.norbeto.utils.PreferenceHelper;
import com.norbeto.utils.UiUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseGuideActivity extends BaseActivity {

	private GuidePagerAdapter pagerAdapter;

	private ViewPager viewPager;

	private List<View> pageViews;

	ImageView startImage;

	ImageView enterImage;

	/**
	 * True while the guide pager is shown; onBackPressed reads it to decide whether Back may leave
	 * the screen.
	 */
	boolean showGuide = false;

	Handler handler = new GuideHandler(this);

	private CirclePageIndicator pageIndicator;
	/**
	 * Splash delay in milliseconds: 3 * 1000 = 3000.
	 */
	private static final long SPLASH_DELAY = 3 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android sets FLAG_ACTIVITY_BROUGHT_TO_FRONT when the launcher brings an existing task
		// forward; finishing here drops this extra launch instead of showing the splash again on
		// top.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		} else {
			// requestWindowFeature has to run before any setContentView, which showLayout calls
			// next.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// setPackage limits the action to components inside this app.
			startService(new Intent("com.demo.SERVICE_DEMO").setPackage(getPackageName()));
			showLayout();
		}

	}

	private void showLayout() {
		showGuide = PreferenceHelper.isFirstRun();
		if (showGuide) {
			setContentView(R.layout.guide_layout);
			initGuidePages();
		} else {
			setContentView(R.layout.guide_start_default_layout);
			initStartPage();
		}
		// Runs for both layouts, so the screen size is sent on every launch.
		sendDeviceInfo();
	}

	private void sendDeviceInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("width", String.valueOf(UiUtils.getScreenWidth(this)));
		params.put("height", String.valueOf(UiUtils.getScreenHeight(this)));
		ApiClient.requestPublic(this, ApiClient.METHOD_GET, ApiUrls
				.getImageUrl(), params, new GuideResponseHandler(this));
	}

	/**
	 * Runs GuideDataLoader with the given JSON on a new thread, off the calling thread.
	 */
	final void startBackgroundTask(String json) {
		Thread thread = new Thread(new GuideDataLoader(this, json));
		thread.start();
	}

	private void initGuidePages() {
		LayoutInflater inflater = LayoutInflater.from(this);
		pageViews = new ArrayList<View>();

		View page1 = inflater.inflate(R.layout.guide_1_layout, null);
		View page2 = inflater.inflate(R.layout.guide_2_layout, null);
		View page3 = inflater.inflate(R.layout.guide_3_layout, null);

		pageViews.add(page1);
		pageViews.add(page2);
		pageViews.add(page3);
		pagerAdapter = new GuidePagerAdapter(pageViews, this);
		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		// The adapter is set before the indicator is attached because CirclePageIndicator needs a
		// pager that already has an adapter.
		viewPager.setAdapter(pagerAdapter);

		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		pageIndicator.setViewPager(viewPager);
	}

	private void initStartPage() {
		startImage = (ImageView) findViewById(R.id.start_img);
		enterImage = (ImageView) findViewById(R.id.enter_imgs);
		enterImage.setOnClickListener(new BaseGuideClickListener(this));

		String path = PreferenceHelper.getPicPath();
		// Message 2 is queued before the image load, so the 3000 ms delay counts from here however
		// long the image takes.
		handler.sendEmptyMessageDelayed(2, SPLASH_DELAY);
		if (!TextUtils.isEmpty(path))
			App.getInstance().getImageLoader()
					.displayImage("file://" + path, startImage);
		if (PreferenceHelper.isLoggedIn()) {
			final Thread thread = new Thread(new BaseGuideRunnable(this));
			thread.start();
		}
	}

	/**
	 * Sends no request unless both the stored user id and the password are non-empty; after
	 * clearUserInfo both are empty, so a later call returns at once. The stored user id is sent as
	 * the phone field.
	 */
	final void autoLogin() {
		if (TextUtils.isEmpty(PreferenceHelper.getUserId())
				|| TextUtils.isEmpty(PreferenceHelper.getPassword()))
			return;

		Map<String, String> params = new HashMap<String, String>();
		params.put("password", PreferenceHelper.getPassword());
		params.put("phone", PreferenceHelper.getUserId());

		ApiClient.requestPublic(this, ApiClient.METHOD_POST, ApiUrls.getLoginUrl(),
				params, new BaseGuideCallback(this));
	}

	final void saveUserInfo(String phone, String password, String token) {
		PreferenceHelper.setUserId(phone);
		PreferenceHelper.setPassword(password);
		PreferenceHelper.setToken(token);
		PreferenceHelper.setLoggedIn(true);
	}

	/**
	 * The inverse of saveUserInfo: empty strings for all three values and the logged-in flag set
	 * to false.
	 */
	final void clearUserInfo() {
		PreferenceHelper.setUserId("");
		PreferenceHelper.setPassword("");
		PreferenceHelper.setToken("");
		PreferenceHelper.setLoggedIn(false);
	}

	final void goToMain() {
		startActivity(new Intent(this, MainActivity.class));
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		// Finishing removes this screen, so Back from MainActivity does not return to it.
		finish();
	}

	@Override
	public void onBackPressed() {
		// On the splash page Back is swallowed; only the guide pages get normal Back handling.
		if (showGuide) {
			super.onBackPressed();
		} else {
			// do nothing when start default page;
		}
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}
}
