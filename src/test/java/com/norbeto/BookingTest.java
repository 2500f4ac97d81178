/*
 * Robolectric tests of the booking flow up to the schedule screen: the booking tab's city, the
 * city, hospital and department choosers, and the doctor list with its paging and ticket counts.
 * The static helpers text, next, field, login and hospital are also imported by
 * BookingConfirmTest. Most tests start by calling TestServer.get() and then drive real activities,
 * waiting with TestServer.waitFor for asynchronous loads to show up on screen. Doctors and
 * bookings added through the server change the counts that later assertions expect, which is why
 * the paging test seeds its data behind a static flag.
 */
package com.norbeto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.inpase.registration.R;
import com.norbeto.activity.ExGuaHaoDateActivity;
import com.norbeto.activity.ExpertListActivity;
import com.norbeto.activity.MainActivity;
import com.norbeto.activity.RecordRefreshActivity;
import com.norbeto.activity.SearchCityActivity;
import com.norbeto.activity.SearchHospitalActivity;
import com.norbeto.activity.UserLoginActivity;
import com.norbeto.entity.CityEntity;
import com.norbeto.entity.ExpertItemEntity;
import com.norbeto.entity.HosCategoryEntity;
import com.norbeto.entity.HospitalEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;

import booking.BookingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Flow D up to the doctor list: the booking tab, the city, hospital and department choosers. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call consumes one started
	 * activity; if nothing was started, the call to getComponent throws NullPointerException.
	 */
	static Intent next(Activity a, Class<?> expected) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * getDeclaredField searches only the object's own class, not its superclasses.
	 */
	static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static void login(String phone) throws Exception {
		// Every login uses the same password; only the phone number tells users apart.
		TestServer.logIn(phone, "pw1234");
	}

	/** The booking tab with its city resolved; without a fix it falls back to the code's city. */
	static MainActivity bookingTab(String city, boolean fix) throws Exception {
		TestServer.get();
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, fix);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		if (fix) {
			Object helper = field(main.getSupportFragmentManager().getFragments().get(0), "locationHelper");
			Address address = new Address(Locale.CHINA);
			address.setLocality(city);
			shadowOf((Geocoder) field(helper, "geocoder")).setFromLocation(Collections.singletonList(address));
			Location location = new Location(LocationManager.GPS_PROVIDER);
			location.setLatitude(39.9);
			location.setLongitude(116.4);
			shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		}
		TestServer.waitFor(() -> text(main, R.id.city_value).equals(city));
		return main;
	}

	static int rows(ListView list) {
		// Counts data rows only: an adapter of 12 items with one header and one footer gives 10,
		// and a list with no adapter gives 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static View row(ListView list, int i) {
		// Turns data index i into a child index by adding the headers and subtracting the first
		// visible position; the result is null when that row is not laid out.
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	private static void assertRow(String name, String count, View row) {
		assertEquals(name, ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals(count, ((TextView) row.findViewById(R.id.count)).getText().toString());
	}

	/**
	 * The certificate argument sets only the ID-card flag, while cards sets all three card flags
	 * together; hospitalno becomes "H00" + id, so id "1" gives "H001".
	 */
	static HospitalEntity hospital(String id, String name, int certificate, int cards) {
		HospitalEntity h = new HospitalEntity();
		h.setHospitalid(id);
		h.setHospitalname(name);
		h.setHospitalno("H00" + id);
		h.setIscertificateid(certificate);
		h.setIshospitalcard(cards);
		h.setIsmedicalcard(cards);
		h.setIsresidentcard(cards);
		return h;
	}

	/** A finger drawn up across the view. */
	static void swipeUp(View view) {
		// Starts 10 px above the bottom edge and moves up 40 px every 10 ms for ten steps, ending
		// 400 px higher; idling the main looper afterwards runs whatever the list posted in
		// response.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * With a fix in Beijing, the hospital chooser receives city id "110100"; booking without a
	 * hospital shows a toast, and the cancel button asks for login before it opens the records
	 * screen.
	 */
	@Test
	public void bookingTabLocatesCityAndOpensChoosers() throws Exception {
		MainActivity main = bookingTab("北京市", true);

		main.findViewById(R.id.search_city).performClick();
		next(main, SearchCityActivity.class);
		main.findViewById(R.id.choice_hospital).performClick();
		Intent hospitals = next(main, SearchHospitalActivity.class);
		assertEquals("北京市", hospitals.getStringExtra("cityname"));
		assertEquals("110100", ((CityEntity) hospitals.getSerializableExtra("city")).getCityid());
		main.findViewById(R.id.guahao).performClick();
		assertEquals("请选择医院", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.tuihao_bt).performClick();
		next(main, UserLoginActivity.class);
		login("13914000001");
		main.findViewById(R.id.tuihao_bt).performClick();
		next(main, RecordRefreshActivity.class);
		main.findViewById(R.id.text2).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.build_fragment).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.fragment1).getVisibility());
	}

	@Test
	public void bookingTabComesBackWhenTheScreenIsRecreated() throws Exception {
		TestServer.get();
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// recreate() rebuilds the activity after setup, and with no fix the tab must show the
		// fallback city again and still open the city chooser.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
		TestServer.waitFor(() -> text(main, R.id.city_value).equals("成都市"));
		main.findViewById(R.id.search_city).performClick();
		next(main, SearchCityActivity.class);
	}

	@Test
	public void chooseCityByListAndSearch() throws Exception {
		TestServer.get();
		SearchCityActivity cities = Robolectric.buildActivity(SearchCityActivity.class).setup().get();
		AdapterView<?> grid = (AdapterView<?>) cities.findViewById(R.id.gridview);
		// The grid starts with two cities, and searching "北京" narrows it to one; picking that city
		// opens the hospital chooser and closes the city chooser.
		TestServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

		EditText search = (EditText) cities.findViewById(R.id.search);
		search.requestFocus();
		search.setText("北京");
		cities.findViewById(R.id.search_tx).performClick();
		TestServer.waitFor(() -> grid.getAdapter().getCount() == 1);
		grid.performItemClick(null, 0, 0);
		CityEntity city = (CityEntity) next(cities, SearchHospitalActivity.class).getSerializableExtra("city");
		assertEquals("北京市", city.getCityname());
		assertEquals("110100", city.getCityid());
		assertTrue(cities.isFinishing());
	}

	@Test
	public void chooseHospitalAndDepartmentThenSearchDoctors() throws Exception {
		// no location fix: the tab takes the code's fallback city
		MainActivity main = bookingTab("成都市", false);
		main.findViewById(R.id.choice_hospital).performClick();
		Intent intent = next(main, SearchHospitalActivity.class);
		SearchHospitalActivity hospitals = Robolectric.buildActivity(SearchHospitalActivity.class, intent).setup().get();
		ListView list = (ListView) hospitals.findViewById(R.id.listview);
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("成都市", text(hospitals, R.id.header));

		// Position 1 of the hospital list is hospital "2", whose single department "3" is picked
		// next.
		list.performItemClick(null, 1, 1);
		ListView depts = (ListView) hospitals.findViewById(R.id.left_drawer);
		TestServer.waitFor(() -> depts.getAdapter() != null && depts.getAdapter().getCount() == 1);
		depts.performItemClick(null, 0, 0);
		Intent doctors = next(hospitals, ExpertListActivity.class);
		assertEquals("510100", doctors.getStringExtra("cityId"));
		assertEquals("2", doctors.getStringExtra("hospitalId"));
		assertEquals("3", doctors.getStringExtra("departId"));
		assertEquals("四川大学华西医院", ((HospitalEntity) doctors.getSerializableExtra("hos")).getHospitalname());

		// Going back carries the chosen hospital and department to the booking tab, and the search
		// key typed there is then added to the doctor list intent.
		hospitals.onBackPressed();
		TestServer.waitFor(() -> text(main, R.id.category_value).equals("儿科"));
		assertEquals("四川大学华西医院", text(main, R.id.hospital_value));
		((EditText) main.findViewById(R.id.search_expert)).setText("刘");
		main.findViewById(R.id.guahao).performClick();
		doctors = next(main, ExpertListActivity.class);
		assertEquals("510100", doctors.getStringExtra("cityId"));
		assertEquals("2", doctors.getStringExtra("hospitalId"));
		assertEquals("3", doctors.getStringExtra("departId"));
		assertEquals("刘", doctors.getStringExtra("key"));
		// Reopening the chooser from doctor_category first shows only the preselected department;
		// picking hospital 0 reloads its two departments, and the first one leads to hospital "1".
		main.findViewById(R.id.doctor_category).performClick();
		hospitals = Robolectric.buildActivity(SearchHospitalActivity.class, next(main, SearchHospitalActivity.class)).setup().get();
		ListView preselected = (ListView) hospitals.findViewById(R.id.left_drawer);
		TestServer.waitFor(() -> preselected.getAdapter() != null && preselected.getAdapter().getCount() == 1);
		assertEquals("儿科", ((HosCategoryEntity) preselected.getAdapter().getItem(0)).getDeptname());
		((ListView) hospitals.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		TestServer.waitFor(() -> preselected.getAdapter().getCount() == 2);
		preselected.performItemClick(null, 0, 0);
		assertEquals("1", next(hospitals, ExpertListActivity.class).getStringExtra("hospitalId"));
	}

	/**
	 * Set once the surgeons are added, so that the seeding below runs at most once while the class
	 * is loaded.
	 */
	private static boolean surgeonsAdded;

	@Test
	public void doctorListPagesByTenAndOpensSchedule() throws Exception {
		if (!surgeonsAdded) {
			int first = TestServer.get().addDoctor("外科医生1", "主治医师", 2, "普通外科");
			for (int i = 2; i <= 10; i++) {
				TestServer.get().addDoctor("外科医生" + i, "主治医师", 2, "普通外科");
			}
			// 外科医生1's first day is full, so it lists its second day (5 left); 王芳 keeps 1 ticket, 外科医生2 keeps 3
			for (int n = 0; n < 15; n++) {
				// n / 5 steps through work ids first*100+11, +12 and +13, five bookings each,
				// which fills the first doctor's first day.
				TestServer.get().book("13900022000", String.valueOf(first * 100 + 11 + n / 5), "病人" + n);
			}
			for (int n = 0; n < 4; n++) {
				TestServer.get().book("13900022000", "311", "病人" + n);
			}
			for (int n = 0; n < 2; n++) {
				// first*100+111 equals (first+1)*100+11, the next doctor's first slot, so it keeps
				// 3 of 5 tickets; this relies on addDoctor handing out consecutive ids.
				TestServer.get().book("13900022000", String.valueOf(first * 100 + 111), "病人" + n);
			}
			surgeonsAdded = true;
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpertListActivity.class).putExtra("cityId", "510100")
				.putExtra("hospitalId", "1").putExtra("departId", "2").putExtra("hos", hospital("1", "四川省人民医院", 0, 0));
		ExpertListActivity doctors = Robolectric.buildActivity(ExpertListActivity.class, intent).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) doctors.findViewById(R.id.listview);
		ListView list = pull.getRefreshableView();
		// The rows appear before their counts, so the wait also requires the second row's ticket
		// layout to be shown.
		TestServer.waitFor(() -> rows(list) == 10 && row(list, 1).findViewById(R.id.ticket_layout).isShown());
		assertRow("外科医生1", "5", row(list, 0));
		assertRow("外科医生3", "5", row(list, 1));

		swipeUp(pull); // to the end of the list
		swipeUp(pull); // and past it
		// After the second swipe, the list grows from 10 to 11 rows, meaning the next page added
		// one doctor, and pulling is then disabled.
		TestServer.waitFor(() -> rows(list) == 11);
		assertEquals(PullToRefreshBase.Mode.DISABLED, pull.getMode());
		// item1 reloads page one, which brings back 10 rows and pulling from the end.
		doctors.findViewById(R.id.item1).performClick();
		TestServer.waitFor(() -> rows(list) == 10);
		list.setSelection(0);
		TestServer.waitFor(() -> row(list, 0) != null);
		assertRow("王芳", "1", row(list, 0));
		assertRow("外科医生2", "3", row(list, 1));
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, pull.getMode());

		// The position includes the header count, so this taps the first doctor, whose id is 3.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent schedule = next(doctors, ExGuaHaoDateActivity.class);
		assertEquals(3, schedule.getIntExtra("docid", 0));
		assertEquals("四川省人民医院", ((HospitalEntity) schedule.getSerializableExtra("hos")).getHospitalname());

		// back from the login screen the list's request opened (104 → 105): page 1 again, then paging on
		swipeUp(pull);
		swipeUp(pull);
		TestServer.waitFor(() -> rows(list) == 11);
		shadowOf(doctors).callOnActivityResult(104, 105, null);
		TestServer.waitFor(() -> rows(list) == 10);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, pull.getMode());
		swipeUp(pull);
		swipeUp(pull);
		TestServer.waitFor(() -> rows(list) == 11);
	}

	static ExpertItemEntity expert(ListView list, int i) {
		// Adds the header count so that i is a data index, the same way row() does.
		return (ExpertItemEntity) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
	}

	/** Whether every doctor row on screen shows a count, and, if asked, the count of its own doctor. */
	static boolean countsShown(ListView list, boolean ofItsDoctor) {
		// Here i is an adapter position, so getItem(i) needs no header offset, while the child
		// index subtracts the first visible position.
		for (int i = list.getFirstVisiblePosition(); i <= list.getLastVisiblePosition(); i++) {
			View row = list.getChildAt(i - list.getFirstVisiblePosition());
			if (row.findViewById(R.id.count) == null) {
				continue; // the list's header or footer
			}
			String count = ((TextView) row.findViewById(R.id.count)).getText().toString();
			if (!row.findViewById(R.id.ticket_layout).isShown()
					|| ofItsDoctor && !count.equals(String.valueOf(((ExpertItemEntity) list.getAdapter().getItem(i)).getCount()))) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void keywordSearchWithoutHospitalAndCountsArrivingAfterScrolling() throws Exception {
		BookingServer server = TestServer.get();
		int first = server.addDoctor("心内医生1", "主治医师", 4, "心内科");
		for (int i = 2; i <= 12; i++) {
			server.addDoctor("心内医生" + i, "主治医师", 4, "心内科");
		}
		for (int n = 0; n < 24; n++) { // the last six keep one ticket, so they are listed last
			// n / 4 runs from 0 to 5, booking four tickets on each of doctors first+6 to first+11
			// and leaving one each.
			server.book("13900044000", String.valueOf((first + 6 + n / 4) * 100 + 11), "病人" + n);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpertListActivity.class).putExtra("cityId", "110100")
				.putExtra("key", "心内医生");
		ExpertListActivity doctors = Robolectric.buildActivity(ExpertListActivity.class, intent).setup().get();
		ListView list = ((PullToRefreshListView) doctors.findViewById(R.id.listview)).getRefreshableView();
		// Waiting for more than two children makes sure doctor rows, and not just the header and
		// footer, are laid out before the counts are checked.
		TestServer.waitFor(() -> rows(list) == 10 && list.getChildCount() > 2 && countsShown(list, false));
		for (int i = 0; i < 10; i++) {
			assertTrue(expert(list, i).getDoctorName().startsWith("心内医生"));
		}

		// a ticket more is taken on the last rows; the list is scrolled to its end and back before their counts arrive
		int shown = list.getLastVisiblePosition() - list.getHeaderViewsCount();
		for (int n = 0; n < 6; n++) {
			// This takes the last ticket of each of those six doctors, so their counts become 0.
			server.book("13900044000", String.valueOf((first + 6 + n) * 100 + 11), "病人");
		}
		int step = list.getChildAt(list.getChildCount() / 2).getHeight();
		// Both scroll loops stop after 20 steps of one row height, or once the list reaches its
		// end or its first data row.
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; i++) {
			list.scrollListBy(step);
		}
		for (int i = 0; i < 20 && list.getFirstVisiblePosition() > list.getHeaderViewsCount(); i++) {
			list.scrollListBy(-step);
		}
		TestServer.waitFor(() -> {
			// Only rows that were off screen at first, from index 6 to 9, are checked; if shown
			// was 7, the wait is for indexes 8 and 9 to reach 0 in the data.
			for (int i = Math.max(shown + 1, 6); i < 10; i++) {
				if (expert(list, i).getCount() != 0) return false;
			}
			return true;
		});
		// Idling lets any pending row bindings run, so the visible counts can be compared with
		// each row's own doctor.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(countsShown(list, true));
	}
}
