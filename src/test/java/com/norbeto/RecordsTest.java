/*
 * Robolectric tests of the booking-record list and of reaching it after a booking. Records are
 * made with server.book, and some returned Record objects are changed in place to set cancelled,
 * past-day or failed states. RecordRefreshActivity then loads them in pages of ten. The tests
 * check each row's texts and state image, the tips dialog of a successful booking, paging through
 * the footer, cancelling after a swipe and a confirm popup, a login that its 105 result follows
 * with a reload, and pull-to-refresh.
 */
package com.norbeto;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.inpase.registration.R;
import com.norbeto.activity.GuaHaoActivity;
import com.norbeto.activity.MainActivity;
import com.norbeto.activity.RecordRefreshActivity;
import com.norbeto.dialog.RecordTipsDialog;
import com.norbeto.dialog.SuccessDialog;
import com.norbeto.entity.Doctor;
import com.norbeto.entity.HospitalEntity;
import com.norbeto.entity.SelWork;
import com.norbeto.net.JsonUtil;
import com.norbeto.utils.DateUtils;
import com.norbeto.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import booking.BookingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
	private BookingServer server;

	private void login(String phone) throws Exception {
		server = TestServer.get();
		TestServer.logIn(phone, "123456");
	}

	private static ListView list(RecordRefreshActivity activity) {
		return (ListView) activity.findViewById(R.id.record_list_view);
	}

	private static int rows(RecordRefreshActivity activity) {
		// Counts only the wrapped adapter's records, leaving out the header and footer views.
		return ((HeaderViewListAdapter) list(activity).getAdapter()).getWrappedAdapter().getCount();
	}

	// the row of the record at the position, as the list draws it
	private static View row(RecordRefreshActivity activity, int position) {
		// Position 0 of the list's adapter is the header, hence the +1. A null convertView gives a
		// freshly bound row.
		return list(activity).getAdapter().getView(position + 1, null, list(activity));
	}

	private static int tag(View row) {
		// The resource id the state image was created from, compared with R.drawable ids.
		return shadowOf(((ImageView) row.findViewById(R.id.tag_image)).getDrawable()).getCreatedFromResId();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Four touch events 50 ms apart: down, a move to the midpoint, a move to the end, and up.
	 */
	private static void drag(View view, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x2, y2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	@Test
	public void recordsInPagesWithStatesAndTips() throws Exception {
		login("13900016001");
		String[] works = { "411", "412", "413", "421", "422", "423", "431", "432", "433", "511", "512", "513" };
		BookingServer.Record last = null;
		for (String work : works) {
			last = server.book("13900016001", work, "病人" + work);
		}
		// the newest come first: booked, cancelled, expired (a past day), failed
		List<BookingServer.Record> booked = server.records("13900016001");
		booked.get(10).state = 1;
		booked.get(9).booktime = LocalDate.now().minusDays(1).toString();
		booked.get(8).state = 32;

		RecordRefreshActivity activity = Robolectric.buildActivity(RecordRefreshActivity.class).setup().get();
		// Twelve bookings give a first page of ten.
		TestServer.waitFor(() -> rows(activity) == 10);
		View first = row(activity, 0);
		assertEquals("陈静", text(first, R.id.record_name));
		assertEquals("(主任医师)", text(first, R.id.record_level));
		assertEquals("北京协和医院", text(first, R.id.record_hospital_name));
		assertEquals("心内科", text(first, R.id.deptname));
		assertEquals("预约时间：" + last.booktime + "下午", text(first, R.id.booktime));
		assertEquals(DateUtils.formatMonthDay(last.registertime), text(first, R.id.time));
		assertEquals(R.drawable.record_success, tag(first));
		assertEquals(R.drawable.record_cancel, tag(row(activity, 1)));
		assertEquals(R.drawable.record_caoqi, tag(row(activity, 2)));
		assertEquals(R.drawable.record_faild, tag(row(activity, 3)));
		// After the list has loaded, the past-day record holds state 2 on the server.
		assertEquals(2, server.records("13900016001").get(9).state);
		ImageView picture = (ImageView) list(activity).getChildAt(1).findViewById(R.id.record_icon);
		// Waits for the doctor's picture to arrive, 96 px wide. Child 0 of the list is the header.
		TestServer.waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 96);

		list(activity).getChildAt(1).performClick();
		RecordTipsDialog tips = (RecordTipsDialog) ShadowDialog.getLatestDialog();
		String[] day = last.booktime.split("-");
		String tip = "您已成功预约北京协和医院 " + day[0] + "年" + day[1] + "月" + day[2] + "日下午 陈静医生第" + last.serialnum
				+ "号，请于就诊当天下午13:30-17:30前到医院取号。";
		assertEquals(tip, ((TextView) tips.findViewById(R.id.tips)).getText().toString());
		tips.dismiss();
		list(activity).getChildAt(2).performClick();
		// A cancelled row opens no tips, so the latest dialog is still the one just dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// a row view made for the cancelled record and recycled for the first one opens the first one's tips
		list(activity).getAdapter().getView(1, row(activity, 1), list(activity)).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(tip, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tips)).getText().toString());
		ShadowDialog.getLatestDialog().dismiss();

		// a full page enables load-more; the last page of two turns it off again
		View footer = list(activity).getAdapter().getView(list(activity).getCount() - 1, null, list(activity));
		footer.performClick();
		TestServer.waitFor(() -> rows(activity) == 12);
		assertEquals(R.drawable.record_success, tag(row(activity, 11)));
		footer.performClick();
		assertEquals("查看更多", ((TextView) footer).getText().toString());

		// a cancel that meets an expired token asks for a login; its 105 reloads the list from the first page
		PreferenceHelper.setToken("expired");
		row(activity, 0).findViewById(R.id.cancel).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.two_bt).performClick();
		TestServer.waitFor(() -> !PreferenceHelper.isLoggedIn());
		Intent relogin = shadowOf(activity).getNextStartedActivityForResult().intent;
		login("13900016001");
		shadowOf(activity).receiveResult(relogin, 105, null);
		TestServer.waitFor(() -> rows(activity) == 10);
		assertEquals(R.drawable.record_success, tag(row(activity, 0)));
		assertEquals(R.drawable.record_cancel, tag(row(activity, 1)));

		// pulling the list down loads the first page afresh
		server.book("13900016001", "521", "病人521");
		shadowOf(Looper.getMainLooper()).idle();
		drag(list(activity), 100, 5, 100, 300);
		TestServer.waitFor(() -> rows(activity) == 10 && text(row(activity, 0), R.id.booktime).endsWith("上午"));
		assertEquals(R.drawable.record_cancel, tag(row(activity, 2)));
	}

	@Test
	public void noRecordsShowsTheEmptyText() throws Exception {
		login("13900016002");
		RecordRefreshActivity activity = Robolectric.buildActivity(RecordRefreshActivity.class).setup().get();
		TextView empty = (TextView) activity.findViewById(R.id.nodata_textView);
		TestServer.waitFor(() -> "还没有相关的预约记录".equals(empty.getText().toString()));
		assertEquals(0, rows(activity));
	}

	@Test
	public void swipeOpenAndConfirmCancelsTheBooking() throws Exception {
		login("13900016003");
		BookingServer.Record record = server.book("13900016003", "522", "病人522");
		int left = server.ticketsLeft("522");
		RecordRefreshActivity activity = Robolectric.buildActivity(RecordRefreshActivity.class).setup().get();
		TestServer.waitFor(() -> rows(activity) == 1);
		shadowOf(Looper.getMainLooper()).idle();
		SwipeLayout row = (SwipeLayout) list(activity).getChildAt(1);
		float y = row.getTop() + row.getHeight() / 2f;
		// Dragging 200 px leftward across the row's centre opens the SwipeLayout and shows its
		// cancel button.
		drag(list(activity), 300, y, 100, y);
		assertEquals(SwipeLayout.Status.Open, row.getOpenStatus());

		row.findViewById(R.id.cancel).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("确定取消挂号？", text(popup.getContentView(), R.id.one_bt));
		popup.getContentView().findViewById(R.id.two_bt).performClick();
		assertFalse(popup.isShowing());
		TestServer.waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, record.state);
		// Cancelling sets the record's state to 1 and returns one ticket to the work.
		assertEquals(left + 1, server.ticketsLeft("522"));
		shadowOf(Looper.getMainLooper()).idle();
		SwipeLayout cancelled = (SwipeLayout) list(activity).getChildAt(1);
		assertEquals(R.drawable.record_cancel, tag(cancelled));

		// a cancelled row no longer opens
		drag(list(activity), 300, y, 100, y);
		assertEquals(SwipeLayout.Status.Close, cancelled.getOpenStatus());
	}

	@Test
	public void afterBookingTheSuccessDialogOpensRecordsAndBackReturnsToMain() throws Exception {
		login("13900016004");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HospitalEntity hospital = JsonUtil.fromJson(HospitalEntity.class,
				"{hospitalname:'四川省人民医院',hospitalid:'1',hospitalno:'H001'}");
		SelWork work = JsonUtil.fromJson(SelWork.class, "{workId:'231',dutytime:1,count:5}");
		// Builds the booking screen from a hospital, work, a day three days ahead, a doctor id and
		// a doctor, as the booking flow would pass them.
		Intent intent = new Intent(main, GuaHaoActivity.class).putExtra("hos", hospital).putExtra("selWork", work)
				.putExtra("date", LocalDate.now().plusDays(3).toString()).putExtra("docid", 2)
				.putExtra("doc", JsonUtil.fromJson(Doctor.class, "{doctorName:'李娜'}"));
		GuaHaoActivity booking = Robolectric.buildActivity(GuaHaoActivity.class, intent).setup().get();
		((TextView) booking.findViewById(R.id.name)).setText("李四");
		((TextView) booking.findViewById(R.id.id_card_num)).setText("110105199001011232");
		booking.findViewById(R.id.male).performClick();
		booking.findViewById(R.id.btn).performClick();
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.setting).performClick();

		Intent next = shadowOf(booking).getNextStartedActivity();
		assertEquals(RecordRefreshActivity.class.getName(), next.getComponent().getClassName());
		RecordRefreshActivity records = Robolectric.buildActivity(RecordRefreshActivity.class, next).setup().get();
		TestServer.waitFor(() -> rows(records) == 1);
		assertEquals("李娜", text(row(records, 0), R.id.record_name));
		// Back from the records finishes both the records screen and the booking screen, while the
		// main screen stays open.
		records.onBackPressed();
		assertTrue(records.isFinishing());
		assertTrue(booking.isFinishing());
		assertFalse(main.isFinishing());
	}
}
