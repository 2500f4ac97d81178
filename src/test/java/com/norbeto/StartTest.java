package com.norbeto;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.inpase.registration.R;
import com.norbeto.activity.BaseGuideActivity;
import com.norbeto.activity.MainActivity;
import com.norbeto.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunGuideStartsMain() throws Exception {
		TestServer.get();
		BaseGuideActivity guide = Robolectric.buildActivity(BaseGuideActivity.class).setup().get();
		((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(2);
		View start = guide.findViewById(R.id.guide_start_bt);
		start.performClick();
		assertFalse(PreferenceHelper.isFirstRun());
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
