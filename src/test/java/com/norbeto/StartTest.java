package com.norbeto;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.inpase.registration.R;
import com.norbeto.activity.BaseGuideActivity;
import com.norbeto.activity.MainActivity;
import com.norbeto.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Flow A: the app from its launcher (first-run guide, splash, automatic login) to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static BaseGuideActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.inpase.registration");
		assertEquals(BaseGuideActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(BaseGuideActivity.class, launcher).setup().get();
	}

	private static void assertStartedMain(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(from.isFinishing());
	}

	@Test
	public void firstRunGuideStartsMain() throws Exception {
		TestServer.get();
		BaseGuideActivity guide = launch();
		ViewPager pager = guide.findViewById(R.id.guide_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		assertNotNull(guide.findViewById(R.id.indicator));
		pager.setCurrentItem(2);
		guide.findViewById(R.id.guide_start_bt).performClick();
		assertFalse(PreferenceHelper.isFirstRun());
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertTrue(((android.widget.RadioButton) main.findViewById(R.id.tab_item_1)).isChecked());
		System.out.println("Started " + main.getClass().getName() + " from the launcher");
	}

	@Test
	public void splashShowsServerPictureThenMain() throws Exception {
		TestServer.get();
		PreferenceHelper.setFirstRun(false);
		BaseGuideActivity splash = launch();
		ImageView picture = splash.findViewById(R.id.start_img);
		TestServer.waitFor(() -> !PreferenceHelper.getPicPath().isEmpty() && picture.getDrawable() != null);
		assertTrue(new File(PreferenceHelper.getPicPath()).length() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertStartedMain(splash);

		BaseGuideActivity again = launch();
		View enter = again.findViewById(R.id.enter_imgs);
		assertEquals(View.INVISIBLE, enter.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		assertStartedMain(again);
	}

	@Test
	public void autoLoginStoresNewTokenOrClearsAccount() throws Exception {
		TestServer.get().addAccount("13812000001", "start1");
		PreferenceHelper.setFirstRun(false);
		PreferenceHelper.setUserId("13812000001");
		PreferenceHelper.setPassword("start1");
		PreferenceHelper.setToken("old");
		PreferenceHelper.setLoggedIn(true);
		launch();
		TestServer.waitFor(() -> !PreferenceHelper.getToken().equals("old"));
		assertNotEquals("", PreferenceHelper.getToken());
		assertTrue(PreferenceHelper.isLoggedIn());
		assertEquals("13812000001", PreferenceHelper.getUserId());

		PreferenceHelper.setPassword("wrong");
		launch();
		TestServer.waitFor(() -> !PreferenceHelper.isLoggedIn());
		assertEquals("", PreferenceHelper.getUserId());
		assertEquals("", PreferenceHelper.getPassword());
		assertEquals("", PreferenceHelper.getToken());
	}
}
