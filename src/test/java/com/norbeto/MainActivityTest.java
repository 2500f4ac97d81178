/*
 * Exercises the main screen against the shared test server: tab buttons and pager stay in step,
 * back must be pressed twice to leave, and DownloadService starts with the screen and stops when
 * it is destroyed. The Mine tab shows the version and account and sends logged-out users to login.
 * The version update dialog is checked at start and from the Mine tab, including a failed download
 * that can be retried. download() carries a confirmed dialog through to the install intent, and
 * latestVersion() restores version 1.0 after each test so the next one starts with no update
 * pending.
 */
package com.norbeto;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.activity.FeedBackActivity;
import com.norbeto.activity.MainActivity;
import com.norbeto.activity.UserIDManageActivity;
import com.norbeto.activity.UserLoginActivity;
import com.norbeto.dialog.UpdateVersionDialog;
import com.norbeto.utils.DownloadService;
import com.norbeto.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import booking.BookingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Flows B and I: the main tabs, the Mine tab, and the version update at start and from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@After
	public void latestVersion() throws Exception {
		// Without this reset, a later test would meet an update dialog at start.
		TestServer.get().setVersion(1, 0);
	}

	private static boolean checked(MainActivity main, int id) {
		return ((RadioButton) main.findViewById(id)).isChecked();
	}

	private static String started(MainActivity main) {
		// Takes the next started activity off the queue, so each call checks a new start.
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	/** Confirms the update dialog, waits for the download and returns the install intent. */
	private static Intent download(MainActivity main, UpdateVersionDialog dialog) {
		dialog.findViewById(R.id.sure).performClick();
		// The progress area appears once the download begins.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.pro_layout).getVisibility());
		// The dialog closes by itself when the download ends.
		TestServer.waitFor(() -> !dialog.isShowing());
		assertEquals("下载进度 100%", ((TextView) dialog.findViewById(R.id.pro_percent)).getText().toString());
		assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
		// The install intent is the activity started after the download.
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		return install;
	}

	@Test
	public void tabsBackTwiceToLeaveAndDownloadService() throws Exception {
		TestServer.get();
		// setup() runs create through resume, which starts DownloadService.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		assertEquals(DownloadService.class.getName(),
				shadowOf(main).getNextStartedService().getComponent().getClassName());
		ViewPager pager = main.findViewById(R.id.viewpager);
		main.findViewById(R.id.tab_item_3).performClick();
		// The third tab button selects pager page 2.
		assertEquals(2, pager.getCurrentItem());
		assertTrue(checked(main, R.id.tab_item_3));
		// Turning the pager also moves the check to the matching tab button.
		pager.setCurrentItem(1);
		assertTrue(checked(main, R.id.tab_item_2));
		assertFalse(checked(main, R.id.tab_item_3));

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press only shows the toast.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		Thread.sleep(2100); // the app reads the wall clock
		// After the 2.1 s wait the earlier press no longer counts, so this one only shows the
		// toast again.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(main.isFinishing());
		// A second press soon after the previous one finishes the screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
		// Destroying the screen stops the service it started.
		controller.pause().stop().destroy();
		assertEquals(DownloadService.class.getName(),
				shadowOf(main).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void mineTabShowsAccountAndOpensRows() throws Exception {
		TestServer.get();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.tab_item_3).performClick();
		// Lets the Mine tab lay out before its views are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("版本号 V1.0", ((TextView) main.findViewById(R.id.version_name)).getText().toString());
		assertEquals("还未登录", ((TextView) main.findViewById(R.id.user_id)).getText().toString());
		// While logged out, each of these four rows opens login instead.
		for (int row : new int[] {R.id.mine_item_1, R.id.mine_item_2, R.id.mine_item_3, R.id.mine_item_4}) {
			main.findViewById(row).performClick();
			assertEquals(UserLoginActivity.class.getName(), started(main));
		}
		main.findViewById(R.id.mine_item_6).performClick();
		assertEquals(FeedBackActivity.class.getName(), started(main));

		// Logs in by writing the token, user id and flag straight into preferences.
		PreferenceHelper.setToken(TestServer.get().addAccount("13812000002", "mine12"));
		PreferenceHelper.setUserId("13812000002");
		PreferenceHelper.setLoggedIn(true);
		// Pausing and resuming makes the tab redraw with the stored account.
		controller.pause().resume();
		// The shown number hides its middle four digits.
		assertEquals("138****0002", ((TextView) main.findViewById(R.id.user_id)).getText().toString());
		main.findViewById(R.id.mine_item_1).performClick();
		assertEquals(UserIDManageActivity.class.getName(), started(main));
	}

	@Test
	public void mandatoryUpdateAtStartDownloadsAndInstalls() throws Exception {
		BookingServer server = TestServer.get();
		// With setVersion(2, 1) the start-up dialog has no cancel and ignores back.
		server.setVersion(2, 1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog);
		UpdateVersionDialog dialog = (UpdateVersionDialog) ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		// mkdirs creates the package's own path as a directory.
		File blocked = new File(Environment.getExternalStorageDirectory(), "114/download/app.apk");
		assertTrue(blocked.mkdirs()); // the package can't be written: the download fails
		dialog.findViewById(R.id.sure).performClick();
		// The confirm button is enabled again once the download fails.
		TestServer.waitFor(() -> dialog.findViewById(R.id.sure).isEnabled());
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, dialog.findViewById(R.id.pro_layout).getVisibility());
		assertTrue(dialog.isShowing());
		// Removing the directory lets the retry write the package.
		assertTrue(blocked.delete());
		Intent install = download(main, dialog);
		// The installed file holds exactly the bytes the server serves for version 2.
		assertEquals("booking stand-in package, version 2",
				new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}

	@Test
	public void mineVersionRowFindsNewOrLatestVersion() throws Exception {
		BookingServer server = TestServer.get();
		// With setVersion(2, 0) the start-up dialog offers cancel.
		server.setVersion(2, 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog);
		Dialog atStart = ShadowDialog.getLatestDialog();
		// Dismissing the start-up dialog leaves the version row to offer the update again.
		atStart.findViewById(R.id.cancel).performClick();
		assertFalse(atStart.isShowing());

		main.findViewById(R.id.tab_item_3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The version row asks the server for the newest version.
		main.findViewById(R.id.mine_item_5).performClick();
		// Waits for a dialog other than the dismissed one.
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != atStart);
		Dialog check = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本", ((TextView) check.findViewById(R.id.app_update_title)).getText().toString());
		// Confirming closes the check dialog and opens the download dialog.
		check.findViewById(R.id.sure_btn).performClick();
		assertFalse(check.isShowing());
		download(main, (UpdateVersionDialog) ShadowDialog.getLatestDialog());

		// Back at the installed version, the same row reports that no update exists.
		server.setVersion(1, 0);
		main.findViewById(R.id.mine_item_5).performClick();
		TestServer.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog));
		Dialog latest = ShadowDialog.getLatestDialog();
		assertEquals("这已经是最新版本", ((TextView) latest.findViewById(R.id.app_update_title)).getText().toString());
		latest.findViewById(R.id.app_no_update_btn).performClick();
		assertFalse(latest.isShowing());
	}
}
