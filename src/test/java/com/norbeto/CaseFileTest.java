/*
 * Drives the case-file screens (patient list, paged visit list, record details, picture viewer and
 * add form) in Robolectric against the shared test booking server. login() gives each test a fresh
 * account, so the server's patients and case files for `phone` start empty. Each test seeds
 * patients and records through the app's own ApiClient and FileUploader, then builds activities,
 * clicks and drags their views, and checks both the views and the server's stored objects. Replies
 * arrive on other threads, so checks poll with TestServer.waitFor. Views are read only after the
 * main looper has been idled by idle(), row() or cell().
 */
package com.norbeto;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.inpase.registration.R;
import com.norbeto.activity.CaseFileActivity;
import com.norbeto.activity.CaseFileAddActivity;
import com.norbeto.activity.CaseFileDetailsActivity;
import com.norbeto.activity.CaseFileMoreActivity;
import com.norbeto.activity.GuahaoCommonActivity;
import com.norbeto.activity.ShowPicActivity;
import com.norbeto.entity.GuahaoPerson;
import com.norbeto.entity.ImageEntity;
import com.norbeto.net.ApiClient;
import com.norbeto.net.FileUploader;
import com.norbeto.net.UploadTask;
import com.norbeto.photoview.PhotoView;
import com.norbeto.utils.ApiUrls;
import com.norbeto.utils.IntentUtils;
import com.norbeto.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import booking.BookingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaseFileTest {
	/**
	 * The shared server; patients() and caseFiles() are read straight from it to check what the
	 * app sent.
	 */
	private BookingServer server;
	/**
	 * Account number for this test, made unique by the `accounts` counter.
	 */
	private String phone;
	/**
	 * How many files photo() has written; seed and gallery files take it into their names so no
	 * two share a path.
	 */
	private int photos;
	/**
	 * Static, so the count carries across the fresh instance JUnit makes for each test: the first
	 * login uses suffix 1001, the next 1002.
	 */
	private static int accounts;

	@Before
	public void login() throws Exception {
		// The pre-increment runs before the addition, so the first suffix is 1000 + 1 = 1001.
		server = TestServer.get();
		phone = "1371717" + (1000 + ++accounts);
		TestServer.logIn(phone, "pw1717");
		// Registered under MediaStore.AUTHORITY so that MediaStore lookups the app makes on camera
		// and gallery results reach MediaProvider below.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	/** The device's media store as the camera intent meets it (asked to scan its output file): it knows no file. */
	public static class MediaProvider extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * An empty Bundle rather than null, and null cursors from query, make every lookup find
		 * nothing.
		 */
		@Override public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
	}

	@Test
	public void listShowsEachPatientsVisits() throws Exception {
		// The gender codes decide the labels checked below: "1" is shown as 男 and "2" as 女.
		long wang = patient("王五", "1", "110105198001011234"), zhao = patient("赵六", "2", "110105199203041248");
		record(wang, "王五", "张伟", 0);
		record(wang, "王五", "李娜", 0);
		String last = record(wang, "王五", "王芳", 0);
		record(zhao, "赵六", "刘洋", 0);
		CaseFileActivity list = Robolectric.buildActivity(CaseFileActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.case_file_list_view);
		// The list loads on another thread; one row per patient is expected.
		TestServer.waitFor(() -> rows.getCount() == 2);
		View first = row(rows, 0), second = row(rows, 1);
		assertEquals("王五", text(first, R.id.name));
		// The age is taken from the server's own patient entry, not computed here; the label puts
		// three spaces between sex and age.
		assertEquals("男   " + server.patients(phone).get(0).age + "岁", text(first, R.id.sex_and_age));
		assertEquals("女   " + server.patients(phone).get(1).age + "岁", text(second, R.id.sex_and_age));
		GridView visits = first.findViewById(R.id.case_grid_layout);
		// 王五 has three visits, but the row's grid shows only two.
		assertEquals(2, visits.getCount());
		// Newest first: the visit recorded last is in cell 0.
		assertEquals("王芳", text(visits.getChildAt(0), R.id.c_doctor_name));
		// 赵六 has a single visit, so his row hides the button that opens the full list.
		assertEquals(View.GONE, second.findViewById(R.id.case_more_bt).getVisibility());

		first.findViewById(R.id.case_more_bt).performClick();
		Intent more = shadowOf(list).getNextStartedActivity();
		assertEquals(CaseFileMoreActivity.class.getName(), more.getComponent().getClassName());
		assertEquals(wang + "", more.getStringExtra("id"));
		assertEquals("王五", more.getStringExtra("name"));
		// Cell 0 holds the newest visit, so the details intent must carry the id returned by the
		// third record() call.
		visits.performItemClick(visits.getChildAt(0), 0, 0);
		Intent details = shadowOf(list).getNextStartedActivity();
		assertEquals(CaseFileDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(last, details.getStringExtra("diseaseid"));

		record(zhao, "赵六", "陈静", 0);
		// The list re-fetches on this broadcast action; without it the new visit would not appear.
		list.sendBroadcast(new Intent("com.norbeto.refresh.casefile"));
		// Each row() call idles the looper, so the grid is looked up afresh on every poll.
		TestServer.waitFor(() -> ((GridView) row(rows, 1).findViewById(R.id.case_grid_layout)).getCount() == 2);
		assertEquals(2, rows.getCount());
	}

	@Test
	public void moreLoadsPagesOnPullUp() throws Exception {
		long wang = patient("王五", "1", "110105198001011234");
		String first = record(wang, "王五", "张伟", 0);
		for (int i = 2; i <= 12; i++) {
			record(wang, "王五", "医生" + i, 0);
		}
		Intent intent = new Intent().putExtra("id", wang + "").putExtra("name", "王五");
		CaseFileMoreActivity more = Robolectric.buildActivity(CaseFileMoreActivity.class, intent).setup().get();
		PullToRefreshGridView pull = more.findViewById(R.id.case_file_gridview);
		GridView grid = pull.getRefreshableView();
		// The first page holds ten visits, newest first, so 医生12 is in cell 0.
		TestServer.waitFor(() -> grid.getCount() == 10);
		assertEquals("医生12", text(cell(grid, 0), R.id.c_doctor_name));
		// An unknown token makes the next page request fail with the login-expired toast.
		PreferenceHelper.setToken("expired");
		// Scrolling to the last loaded item is needed before an upward drag can trigger
		// pull-from-end.
		grid.setSelection(9);
		// dy is half the view's height, so the finger moves upward by that much.
		drag(pull, 0, pull.getHeight() / 2);
		TestServer.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		TestServer.logIn(phone, "pw1717");
		grid.setSelection(9);
		drag(pull, 0, pull.getHeight() / 2);
		// The second page adds the remaining two visits; with nothing left, pulling is switched
		// off.
		TestServer.waitFor(() -> grid.getCount() == 12);
		assertEquals(PullToRefreshBase.Mode.DISABLED, pull.getMode());
		grid.setSelection(11);
		// Cell 11 is the oldest visit, the first one recorded.
		grid.performItemClick(cell(grid, 11), 11, 11);
		Intent details = shadowOf(more).getNextStartedActivity();
		assertEquals(first, details.getStringExtra("diseaseid"));
		assertEquals("王五", details.getStringExtra("name"));

		record(wang, "王五", "医生13", 0);
		// Sending result code 105 back from details makes the screen reload from the first page
		// and re-enable pulling.
		shadowOf(more).receiveResult(details, 105, null);
		TestServer.waitFor(() -> grid.getCount() == 10);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, pull.getMode());
		grid.setSelection(9);
		drag(pull, 0, pull.getHeight() / 2);
		// After the reload a pull fetches the rest: 10 plus 3 gives 13.
		TestServer.waitFor(() -> grid.getCount() == 13);
	}

	@Test
	public void detailsCompletedSavedAndPhotoDeleted() throws Exception {
		long wang = patient("王五", "1", "110105198001011234");
		// Two report photos are uploaded with the record.
		String id = record(wang, "王五", "张伟", 2);
		// Later asserts read this same object after the app's delete and save requests, so they
		// see the server's changes to it.
		BookingServer.SickInfo stored = server.caseFiles(phone).get(0).sick_infor.get(0);
		Intent intent = new Intent().putExtra("diseaseid", id).putExtra("name", "王五");
		CaseFileDetailsActivity details = Robolectric.buildActivity(CaseFileDetailsActivity.class, intent).setup().get();
		View screen = details.findViewById(android.R.id.content);
		// The doctor's name shows up only once the details have loaded.
		TestServer.waitFor(() -> "张伟".equals(text(screen, R.id.case_doctor)));
		assertEquals("王五", text(screen, R.id.case_name));
		// The shown time is the stored date, two spaces, then the period record() sent.
		assertEquals(stored.time + "  上午", text(screen, R.id.case_time));
		GridView reports = details.findViewById(R.id.report_layout), prescriptions = details.findViewById(R.id.chufang_layout);
		// Two cells, both photos: no extra cell is counted in this mode.
		assertEquals(2, reports.getCount());
		// Waits for the second thumbnail before clicking it.
		TestServer.waitFor(() -> ((ImageView) cell(reports, 1)).getDrawable() != null);
		// Fields stay disabled until case_sure_bt is pressed.
		assertFalse(details.findViewById(R.id.case_illness).isEnabled());
		cell(reports, 1).performClick();
		ShowPicActivity view = viewer(shadowOf(details).getNextStartedActivity());
		// Title reads current-total: second of two. The delete button is hidden in this mode.
		assertEquals("2-2", text(view.findViewById(R.id.bar), R.id.title_bar_title));
		assertEquals(View.GONE, view.findViewById(R.id.title_bar_right_tx).getVisibility());

		// Switches the screen to editing, so the fields can be typed into and photos added.
		details.findViewById(R.id.case_sure_bt).performClick();
		((TextView) details.findViewById(R.id.case_illness)).setText("支气管炎");
		((TextView) details.findViewById(R.id.case_doctor_say)).setText("按时服药");
		// Adds one prescription photo through the camera flow.
		camera(details, prescriptions);
		cell(prescriptions, 0).performClick();
		Intent showNew = shadowOf(details).getNextStartedActivity();
		// A photo taken but not yet uploaded is passed to the viewer by its camera file path.
		assertEquals(IntentUtils.getCameraImagePath(), ((List<ImageEntity>) showNew.getSerializableExtra("images")).get(0).getYt());
		details.findViewById(R.id.case_info_bt).performClick();
		cell(reports, 1).performClick();
		Intent show = shadowOf(details).getNextStartedActivity();
		ShowPicActivity pic = viewer(show);
		assertEquals(View.VISIBLE, pic.findViewById(R.id.title_bar_right_tx).getVisibility());
		pic.findViewById(R.id.title_bar_right_tx).performClick();
		assertEquals(1001, shadowOf(pic).getResultCode());
		// Hands the viewer's result back to details as the system would when the viewer closes.
		shadowOf(details).receiveResult(show, 1001, shadowOf(pic).getResultIntent());
		TestServer.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server removed one report image, leaving one of two.
		assertEquals(1, stored.img1.size());
		// In edit mode the grid counts the remaining photo plus the trailing cell that opens the
		// picker: 1 + 1 = 2.
		TestServer.waitFor(() -> reports.getCount() == 2);
		assertEquals(stored.img1.get(0).imgid, ((ImageEntity) reports.getAdapter().getItem(0)).getImgid());

		// The second press saves the typed text and the new prescription photo.
		details.findViewById(R.id.case_sure_bt).performClick();
		TestServer.waitFor(() -> details.isFinishing());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("支气管炎", stored.disease);
		assertEquals("按时服药", stored.docexhort);
		assertEquals(1, stored.img2.size());
	}

	@Test
	public void viewerPagesTogglesZoomsAndDeletes() throws Exception {
		// Three report photos give the viewer three pages.
		record(patient("王五", "1", "110105198001011234"), "王五", "张伟", 3);
		ArrayList<ImageEntity> images = new ArrayList<>();
		for (BookingServer.Image stored : server.caseFiles(phone).get(0).sick_infor.get(0).img1) {
			images.add(new ImageEntity(stored.yt, stored.slt));
			images.get(images.size() - 1).setImgid(stored.imgid);
		}
		// A null entry is appended after the three images.
		images.add(null);
		Intent intent = new Intent().putExtra("images", images).putExtra("position", 0).putExtra("flag", true).putExtra("type", 102);
		ShowPicActivity pic = viewer(intent);
		TextView title = pic.findViewById(R.id.title_bar_title);
		// Opened at position 0, the title reads 1-3.
		assertEquals("1-3", title.getText().toString());
		ViewPager pager = pic.findViewById(R.id.viewPager);
		// Lets the pager lay out its pages before their positions are read.
		idle();
		// The pager's child order does not follow page order, so the opened page is found by its
		// left edge being 0.
		View opened = pager.getChildAt(pager.getChildAt(0).getLeft() == 0 ? 0 : 1);
		TestServer.waitFor(() -> ((ImageView) opened.findViewById(R.id.guide_img_a)).getDrawable() != null);
		assertEquals(View.GONE, opened.findViewById(R.id.pro).getVisibility());
		// Moving the finger left by four fifths of the width turns to the next page.
		drag(pager, pager.getWidth() * 4 / 5, 0);
		assertEquals("2-3", title.getText().toString());
		View bar = pic.findViewById(R.id.bar);
		// After a second with no touch the title bar is hidden.
		frames(1000);
		assertEquals(View.GONE, bar.getVisibility());
		PhotoView photo = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The current page's left edge sits one pager width in, since it is the second page.
			if (pager.getChildAt(i).getLeft() == pager.getWidth()) photo = pager.getChildAt(i).findViewById(R.id.guide_img_a);
		}
		PhotoView shown = photo;
		TestServer.waitFor(() -> shown.getDrawable() != null);
		// 40 is the width photo() gives every uploaded bitmap.
		assertEquals(40, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
		long t = SystemClock.uptimeMillis();
		// A single tap shows the bar again.
		tap(shown, t);
		frames(1000);
		assertEquals(View.VISIBLE, bar.getVisibility());
		t = SystemClock.uptimeMillis();
		tap(shown, t);
		// A second tap 150 ms after the first makes a double tap, which zooms the photo in.
		tap(shown, t + 150);
		frames(1000);
		assertTrue(shown.getScale() > 1.5f);

		// Delete is visible because flag is true; the result carries the page, the type sent in
		// and the image entry.
		pic.findViewById(R.id.title_bar_right_tx).performClick();
		assertEquals(1001, shadowOf(pic).getResultCode());
		Intent result = shadowOf(pic).getResultIntent();
		// The current page after the drag is position 1.
		assertEquals(1, result.getIntExtra("position", -1));
		assertEquals(102, result.getIntExtra("type", -1));
		assertEquals(images.get(1).getImgid(), ((ImageEntity) result.getSerializableExtra("imageEntity")).getImgid());
	}

	@Test
	public void addRecordWithPhotos() throws Exception {
		long li = patient("李四", "2", "110105199203041248");
		CaseFileActivity list = Robolectric.buildActivity(CaseFileActivity.class).setup().get();
		list.findViewById(R.id.case_add_bt).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		CaseFileAddActivity add = Robolectric.buildActivity(CaseFileAddActivity.class, next).setup().get();
		// Saving with an empty form asks for the name first.
		add.findViewById(R.id.title_bar_right_tx).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

		add.findViewById(R.id.case_name).performClick();
		Intent pick = shadowOf(add).getNextStartedActivity();
		assertEquals(GuahaoCommonActivity.class.getName(), pick.getComponent().getClassName());
		// The patient picker is opened with type 102.
		assertEquals(102, pick.getIntExtra("type", 0));
		GuahaoPerson person = new GuahaoPerson();
		person.setPatientId(li);
		person.setPaname("李四");
		// Answers the picker with result code 1 and the chosen patient.
		shadowOf(add).receiveResult(pick, 1, new Intent().putExtra("person", person));
		add.findViewById(R.id.title_bar_right_tx).performClick();
		assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());

		// Opens the time picker dialog; idle() lets it show.
		add.findViewById(R.id.case_time).performClick();
		idle();
		Dialog picker = ShadowDialog.getLatestDialog();
		View wheel = picker.findViewById(R.id.wheelview);
		// One wheel row's height, taken from its first child.
		int row = ((ViewGroup) wheel).getChildAt(0).getHeight();
		// Moves the finger up two rows; the asserted text shows that this lands on 下午 with today's
		// date.
		drag(wheel, 0, 2 * row);
		picker.findViewById(R.id.sure).performClick();
		String today = LocalDate.now().toString();
		assertEquals(today + "    下午", ((TextView) add.findViewById(R.id.case_time)).getText().toString());
		((TextView) add.findViewById(R.id.case_hospital)).setText("四川省人民医院");
		add.findViewById(R.id.title_bar_right_tx).performClick();
		assertEquals("请输入科室名称", ShadowToast.getTextOfLatestToast());
		((TextView) add.findViewById(R.id.case_medical_office)).setText("内科");
		((TextView) add.findViewById(R.id.case_doctor)).setText("张伟");
		((TextView) add.findViewById(R.id.case_disease)).setText("咳嗽");
		add.findViewById(R.id.title_bar_right_tx).performClick();
		// With all required fields filled, the right title button changes its text to 完成.
		assertEquals("完成", ((TextView) add.findViewById(R.id.title_bar_right_tx)).getText().toString());

		GridView reports = add.findViewById(R.id.report_layout);
		GridView prescriptions = add.findViewById(R.id.chufang_layout);
		// Each camera() call clicks the grid's last cell, which opens the source dialog.
		for (int i = 0; i < 5; i++) {
			camera(add, reports);
		}
		// Five photos fill the report grid, so its sixth cell refuses a sixth photo with a limit
		// toast.
		cell(reports, 5).performClick();
		assertEquals("报告图片一次最多上传5张", ShadowToast.getTextOfLatestToast());
		gallery(add, prescriptions);
		gallery(add, prescriptions);

		// Cell 1 is the second report photo; the viewer opens on it with delete allowed (flag
		// true).
		cell(reports, 1).performClick();
		Intent show = shadowOf(add).getNextStartedActivity();
		assertEquals(ShowPicActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(1, show.getIntExtra("position", -1));
		assertTrue(show.getBooleanExtra("flag", false));
		ShowPicActivity pic = viewer(show);
		// Five photos, showing the second.
		assertEquals("2-5", text(pic.findViewById(R.id.bar), R.id.title_bar_title));
		pic.findViewById(R.id.title_bar_right_tx).performClick();
		shadowOf(add).receiveResult(show, 1001, shadowOf(pic).getResultIntent());
		idle();
		// After deleting one of five, the grid shows four photos plus the picker cell.
		assertEquals(5, reports.getAdapter().getCount());

		add.findViewById(R.id.title_bar_right_tx).performClick();
		// The add screen finishes only after the upload succeeds.
		TestServer.waitFor(() -> add.isFinishing());
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		BookingServer.SickInfo saved = server.caseFiles(phone).get(0).sick_infor.get(0);
		assertEquals("下午", saved.period);
		assertEquals(today, saved.time);
		assertEquals("张伟", saved.docname);
		// Four reports after the deletion, and both gallery prescriptions.
		assertEquals(4, saved.img1.size());
		assertEquals(2, saved.img2.size());
		ListView rows = list.findViewById(R.id.case_file_list_view);
		// The list screen built earlier reloads and now shows this patient's row.
		TestServer.waitFor(() -> rows.getCount() == 1);
		assertEquals("李四", text(row(rows, 0), R.id.name));
	}

	@Test
	public void uploadAnsweredWithAPageEndsAsFailed() throws Exception {
		UploadTask task = new UploadTask();
		task.listener = new FileUploader.UploadProgressCallback() {
			public void onStart() {}
			public void onProgress(int index, int total, int sent, int size) {}
			// Joins the flag and message, so a failed upload yields "false" followed by 上传失败!.
			public void onFinish(boolean success, int state, String message) { task.message = success + message; }
		};
		// The target is a plain page the server serves, not an upload endpoint.
		FileUploader.upload(RuntimeEnvironment.getApplication(), server.url() + "/114platform/resource/html/protocol.html",
				new HashMap<>(), List.of(photo(RuntimeEnvironment.getApplication().getCacheDir() + "/page.png")), null, task);
		TestServer.waitFor(() -> "false上传失败!".equals(task.message));
	}

	/**
	 * Adds a patient to this account through the app's authorized request and returns the
	 * server-assigned id.
	 */
	private long patient(String name, String gender, String certificate) {
		Map<String, String> params = new HashMap<>();
		params.put("patientName", name);
		params.put("gender", gender);
		params.put("certificateid", certificate);
		params.put("phone", phone);
		// The patient count before the request tells when the new entry has arrived.
		int before = server.patients(phone).size();
		ApiClient.requestAuthorized(RuntimeEnvironment.getApplication(), ApiClient.METHOD_POST,
				ApiUrls.getAddCommonPatientUrl(), params, new ApiClient.ResponseCallback() {
			public void onStart() {}
			public void onProgress(int sent, int size) {}
			// The reply is ignored; the test polls the server instead.
			public void onResult(boolean success, int state, String message, String tag) {}
		});
		TestServer.waitFor(() -> server.patients(phone).size() > before);
		// The entry at index `before` is the one just added.
		return server.patients(phone).get(before).patientId;
	}

	/** Stores a record of today through the app's own upload, with that many report photos; returns its id. */
	private String record(long patientId, String name, String doctor, int reports) throws Exception {
		Map<String, String> params = new HashMap<>();
		params.put("connect_id", patientId + "");
		params.put("name", name);
		// "time" carries the period; the date goes in "date".
		params.put("time", "上午");
		params.put("date", LocalDate.now().toString());
		params.put("hospital", "四川省人民医院");
		params.put("dept", "内科");
		params.put("doctor", doctor);
		List<File> files = new ArrayList<>();
		for (int i = 0; i < reports; i++) {
			// Each photo() call increments `photos`, so with `photos` at 3 the files are
			// seed3.png, seed4.png and so on.
			files.add(photo(RuntimeEnvironment.getApplication().getCacheDir() + "/seed" + photos + ".png"));
		}
		UploadTask task = new UploadTask();
		task.listener = new FileUploader.UploadProgressCallback() {
			public void onStart() {}
			public void onProgress(int index, int total, int sent, int size) {}
			// Set on both success and failure, so the wait below only marks the end of the upload.
			public void onFinish(boolean success, int state, String message) { task.message = "done"; }
		};
		FileUploader.upload(RuntimeEnvironment.getApplication(), ApiUrls.getAddCaseFileUrl(), params, files, null, task);
		TestServer.waitFor(() -> "done".equals(task.message));
		for (BookingServer.CaseFile file : server.caseFiles(phone)) {
			// Index 0 is taken as the record just stored; the list test shows the newest visit
			// first.
			if (file.id == patientId) return file.sick_infor.get(0).sickid;
		}
		throw new AssertionError("not stored");
	}

	/** The viewer as the system starts it, on its own copy of the extras (Robolectric would hand it the caller's lists). */
	private static ShowPicActivity viewer(Intent intent) {
		Parcel parcel = Parcel.obtain();
		// Writing the whole intent to a parcel and reading it back gives the viewer separate
		// copies of the lists.
		intent.writeToParcel(parcel, 0);
		// Rewinds to the start; without it, reading would begin past the written data.
		parcel.setDataPosition(0);
		return Robolectric.buildActivity(ShowPicActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
	}

	private static View row(ListView list, int position) {
		// Runs pending layout first, otherwise newly loaded rows have no child views yet.
		idle();
		// ListView keeps children only for visible rows, so the adapter position is shifted by the
		// first visible position.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private void camera(Activity add, GridView grid) throws Exception {
		// The grid's last cell opens the dialog that chooses between camera and gallery.
		cell(grid, grid.getAdapter().getCount() - 1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.image_get_bycarmera).performClick();
		Intent capture = shadowOf(add).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The file is written where the app reads the camera result, before the result is
		// delivered.
		photo(IntentUtils.getCameraImagePath());
		// No data intent: the app loads the photo from the known camera path.
		shadowOf(add).receiveResult(capture, Activity.RESULT_OK, null);
		idle();
	}

	private void gallery(Activity add, GridView grid) throws Exception {
		cell(grid, grid.getAdapter().getCount() - 1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.image_get_bygallery).performClick();
		Intent pick = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A distinct name per call via `photos`, so two gallery picks make two files.
		String path = add.getCacheDir() + "/gallery" + photos + ".png";
		photo(path);
		// The picked file is returned as a file URI in the result data.
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
		idle();
	}

	private File photo(String path) throws Exception {
		// Creates the cache or camera directory if it is missing, so the stream can open.
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			// A blank 40×30 bitmap saved as PNG, the smallest image the viewer and upload tests
			// rely on.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Counts every file written, which keeps later names unique.
		photos++;
		return new File(path);
	}

	private static View cell(GridView grid, int position) {
		idle();
		// Same offset as row(): grid children exist only for visible cells.
		return grid.getChildAt(position - grid.getFirstVisiblePosition());
	}

	/** A finger moved by (-dx, -dy) over a second, then lifted. */
	private static void drag(View view, int dx, int dy) {
		// Lays the view out first, so its width and height are set.
		idle();
		long t = SystemClock.uptimeMillis();
		// Starts from the centre; e.g. dy = 400 ends 400 pixels above it, in ten 40-pixel steps
		// 100 ms apart.
		int x = view.getWidth() / 2, y = view.getHeight() / 2;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x - dx * i / 10f, y - dy * i / 10f, 0));
		}
		// Lifted 100 ms after the last move, at the final point.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x - dx, y - dy, 0));
		// Two seconds of looper time let scrolling, page settling and any load it starts run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static void tap(View view, long t) {
		// Taps the centre; the caller passes t so two taps can be spaced into a double tap.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up 50 ms apart make a short tap.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Runs the main looper's frames for that long, in step with real time (the zoom is timed by the wall clock). */
	private static void frames(int millis) throws InterruptedException {
		// 1000 ms runs 62 steps of 16 ms, about 992 ms, each also slept in real time.
		for (int i = 0; i < millis / 16; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			Thread.sleep(16);
		}
	}

	private static void idle() {
		// 100 ms of looper time runs posted layout, clicks and callbacks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}
}
