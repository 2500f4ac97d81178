/*
 * Robolectric tests that drive the common-patient screens against the booking server returned by
 * TestServer. Each test logs in its own phone number and seeds patients and real-name cards
 * through server.request. It then builds the list, add, detail or card-binding activity from an
 * intent, works its views, and checks toasts, dialogs, popups, result intents and the server's
 * stored patients. Loading happens off the main thread, so the helpers wait with
 * TestServer.waitFor and idle the main looper before they read rows.
 */
package com.norbeto;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.activity.BindShiMingCardAtivity;
import com.norbeto.activity.GuahaoCommonActivity;
import com.norbeto.activity.GuahaoCommonDetailActivity;
import com.norbeto.activity.GuahaoPersonAddActivity;
import com.norbeto.entity.GuahaoPerson;
import com.norbeto.entity.HospitalEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import booking.BookingServer;
import booking.BookingServer.Patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Common patients and their cards (flow E): the list, picking, adding, deleting, the detail screen, cards. */
@RunWith(RobolectricTestRunner.class)
public class PatientsTest {

	/**
	 * Valid 18-digit certificate ids. A number that differs from ID1 only in its last digit is
	 * refused with a check-digit toast in addAndEditRefuseBadInput.
	 */
	private static final String ID1 = "510107198505120021", ID2 = "510107199203151011", ID3 = "110105200001010024";

	/**
	 * Set by login. Every test calls login first, so addPatient and the server assertions have it.
	 */
	private BookingServer server;

	/**
	 * Returns the phone so a test can keep it in one statement. Each test uses a different number,
	 * and patients are read back per phone through server.patients(phone).
	 */
	private String login(String phone) throws Exception {
		server = TestServer.get();
		TestServer.logIn(phone, "123456");
		return phone;
	}

	/** A patient added on the server, with real-name cards given as "hospitalId:number". */
	private Patient addPatient(String phone, String name, String id, String medicalCard, String residentCard,
			String... cards) throws Exception {
		// Map.of is immutable, so it is copied into a HashMap before it is handed over. Gender "1"
		// shows as "(男)" in the list, and the birthday shows on the detail screen as "1990-01".
		server.request(phone, "POST commonlypatient/addCommonlypatient", new HashMap<>(Map.of("patientName", name,
				"certificateid", id, "gender", "1", "phone", phone, "birthday", "1990-01", "medicalCard", medicalCard,
				"residentCard", residentCard)));
		List<Patient> all = server.patients(phone);
		// Takes the newly added patient to be the last one in the server's list for this phone.
		Patient added = all.get(all.size() - 1);
		// Each card string is split on its colon: "1:SC1503" sends hospitalid "1" with number
		// "SC1503". A card without a colon throws ArrayIndexOutOfBoundsException.
		for (String card : cards) {
			server.request(phone, "POST commonlypatient/updateRealNameCard", Map.of("patientid",
					String.valueOf(added.patientId), "hospitalid", card.split(":")[0], "realNameCardNumber", card.split(":")[1]));
		}
		// The server's own Patient object. Later tests read its fields after UI edits and expect
		// the changes to be there.
		return added;
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, resume and visible, so its views and
		// first load are under way.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static GuahaoCommonActivity list(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuahaoCommonActivity.class);
		// Type -1 sends no "type" extra and gives the plain management list with delete and
		// detail. Type 3 picks for booking (result 200), 102 picks for a case file (result 1), and
		// 4 with a "hos" extra picks with a card (see pickWithCard).
		return open(GuahaoCommonActivity.class, type == -1 ? intent : intent.putExtra("type", type));
	}

	/** The list once it shows the given number of rows. */
	private static ListView rows(GuahaoCommonActivity list, int count) {
		ListView view = list.findViewById(R.id.guahao_list_view);
		// The adapter fills asynchronously. The looper is idled after the count matches so the
		// rows are laid out and getChildAt returns them.
		TestServer.waitFor(() -> view.getAdapter().getCount() == count);
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}

	/** The detail screen of the first patient, opened from the list, once loaded. */
	private static GuahaoCommonDetailActivity detail() {
		GuahaoCommonActivity list = list(-1);
		// The click only records a started intent. The detail activity is built from that intent
		// here, and loaded waits until its loading dialog has closed.
		shadowOf(rows(list, 1)).performItemClick(0);
		return loaded(open(GuahaoCommonDetailActivity.class, shadowOf(list).getNextStartedActivity()));
	}

	private static <T extends Activity> T loaded(T activity) {
		// Needs a dialog to have been shown at some point, because getLatestDialog would otherwise
		// give null here.
		TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return activity;
	}

	/**
	 * A flag of 1 removes that card type from the choice. With (0,0,0) all three options show.
	 * With (1,1,0) only the resident card (choictype 1) is left, with (1,0,1) only the medical
	 * card (3), and with (0,1,1) only the real-name card (2).
	 */
	private static HospitalEntity hospital(String name, int realName, int medical, int resident) {
		HospitalEntity h = new HospitalEntity();
		h.hospitalname = name;
		h.ishospitalcard = realName;
		h.Ismedicalcard = medical;
		h.isresidentcard = resident;
		return h;
	}

	/**
	 * Opens the list in type 4 with the hospital, waits for count rows and clicks one. The caller
	 * then checks either the chooser dialog or the result.
	 */
	private static GuahaoCommonActivity pickWithCard(HospitalEntity hospital, int row, int count) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuahaoCommonActivity.class);
		GuahaoCommonActivity list = open(GuahaoCommonActivity.class, intent.putExtra("type", 4).putExtra("hos", hospital));
		shadowOf(rows(list, count)).performItemClick(row);
		return list;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void type(View parent, int id, String value) {
		((TextView) parent.findViewById(id)).setText(value);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static View dialogView(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void waitForToast(String text) {
		TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Checks the result the list sets before finishing: the picked patient under "person", the
	 * card under "cardnum", and the card type under "choictype", where 0 means none was sent.
	 */
	private static void assertResult(Activity activity, int code, String name, String cardNum, int cardType) {
		Intent data = shadowOf(activity).getResultIntent();
		assertEquals(code, shadowOf(activity).getResultCode());
		assertEquals(name, ((GuahaoPerson) data.getSerializableExtra("person")).getPaname());
		assertEquals(cardNum, data.getStringExtra("cardnum"));
		assertEquals(cardType, data.getIntExtra("choictype", 0));
		assertTrue(activity.isFinishing());
	}

	private static void swipeLeft(ListView list, View row) {
		long now = SystemClock.uptimeMillis();
		// Starts 10 px inside the list's right edge at the row's vertical centre, then moves 40 px
		// and 250 px to the left, which is far enough to open the row's menu. All four events
		// share one timestamp.
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 40 },
				{ MotionEvent.ACTION_MOVE, 250 }, { MotionEvent.ACTION_UP, 250 } }) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], x - step[1], y, 0));
		}
	}

	@Test
	public void listShowsPatientsAndReloadsOnBroadcast() throws Exception {
		String phone = login("13900001501");
		GuahaoCommonActivity list = list(-1);
		// With no patients the empty text appears inside the progress view rather than the list.
		TestServer.waitFor(() -> "你还未添加常用挂号人".equals(text(list.findViewById(R.id.progress), R.id.nodata_textView)));
		addPatient(phone, "李四", ID1, "", "");
		addPatient(phone, "王五", ID2, "", "");
		// The list reloads only on this broadcast. Patients added on the server after it opened
		// would not show without it.
		list.sendBroadcast(new Intent("com.norbeto.refresh.guahaoperson"));
		ListView view = rows(list, 2);
		assertEquals(View.GONE, list.findViewById(R.id.progress).getVisibility());
		assertEquals("李四(男)", text(view.getChildAt(0), R.id.guahao_name));
		assertEquals(ID2, text(view.getChildAt(1), R.id.guahao_idcard));
	}

	@Test
	public void pickPatientForBooking() throws Exception {
		String phone = login("13900001502");
		addPatient(phone, "李四", ID1, "", "");
		addPatient(phone, "王五", ID2, "", "");
		GuahaoCommonActivity list = list(3);
		ListView view = rows(list, 2);
		// In booking-pick mode a long press shows no delete popup.
		view.getOnItemLongClickListener().onItemLongClick(view, view.getChildAt(0), 0, 0);
		assertNull(popup());
		shadowOf(view).performItemClick(1);
		assertResult(list, 200, "王五", null, 0);
	}

	@Test
	public void pickPatientWithCardTheHospitalTakes() throws Exception {
		String phone = login("13900001503");
		addPatient(phone, "李四", ID1, "", "", "1:SC1503");
		addPatient(phone, "王五", ID2, "SB1503", "JM1503");
		// With all flags 0 every option shows. The real-name card stored under hospital id 1 is
		// returned for 四川省人民医院 with code 300 and type 2.
		GuahaoCommonActivity list = pickWithCard(hospital("四川省人民医院", 0, 0, 0), 0, 2);
		for (int option : new int[] { R.id.juming_card, R.id.true_name_card, R.id.shebao_card }) {
			assertEquals(View.VISIBLE, dialogView(option).getVisibility());
		}
		dialogView(R.id.true_name_card).performClick();
		assertResult(list, 300, "李四", "SC1503", 2);
	}

	@Test
	public void cardTypeChoiceFollowsHospitalFlags() throws Exception {
		String phone = login("13900001512");
		addPatient(phone, "李四", ID1, "", "JM1512", "1:SC1512");
		addPatient(phone, "王五", ID2, "SB1512", "");
		pickWithCard(hospital("北京协和医院", 1, 0, 0), 0, 2);
		assertEquals(View.GONE, dialogView(R.id.true_name_card).getVisibility());
		assertEquals(View.VISIBLE, dialogView(R.id.shebao_card).getVisibility());
		pickWithCard(hospital("北京协和医院", 0, 1, 0), 0, 2);
		assertEquals(View.GONE, dialogView(R.id.shebao_card).getVisibility());
		assertEquals(View.VISIBLE, dialogView(R.id.juming_card).getVisibility());
		// one card type taken: no chooser; the card the patient has goes back, a missing one leads to the detail screen
		assertResult(pickWithCard(hospital("北京协和医院", 1, 1, 0), 0, 2), 300, "李四", "JM1512", 1);
		assertResult(pickWithCard(hospital("北京协和医院", 1, 0, 1), 1, 2), 300, "王五", "SB1512", 3);
		// The entity carries only a name. The card under hospital id 1 is found for 四川省人民医院 here,
		// while with the same flags 北京协和医院 finds no real-name card below.
		assertResult(pickWithCard(hospital("四川省人民医院", 0, 1, 1), 0, 2), 300, "李四", "SC1512", 2);
		// No matching real-name card, so a tip dialog replaces the chooser. Its setting button
		// opens the detail screen with type 2, the missing card type.
		GuahaoCommonActivity list = pickWithCard(hospital("北京协和医院", 0, 1, 1), 0, 2);
		assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tip).contains("实名卡"));
		dialogView(R.id.setting).performClick();
		assertEquals(2, shadowOf(list).getNextStartedActivity().getIntExtra("type", 0));
		// 王五 has no resident card, so the only accepted type leads to the detail screen with type
		// 1.
		list = pickWithCard(hospital("北京协和医院", 1, 1, 0), 1, 2);
		dialogView(R.id.setting).performClick();
		assertEquals(1, shadowOf(list).getNextStartedActivity().getIntExtra("type", 0));
	}

	@Test
	public void addAndEditRefuseBadInput() throws Exception {
		String phone = login("13900001513");
		GuahaoPersonAddActivity add = open(GuahaoPersonAddActivity.class, null);
		View form = add.getWindow().getDecorView();
		type(form, R.id.g_name, "赵六");
		type(form, R.id.g_idcard, "510107198505120022");
		click(add, R.id.title_bar_right_tx);
		// The check digit is tested before anything else.
		assertEquals("身份证号码校验位错误", ShadowToast.getTextOfLatestToast());
		type(form, R.id.g_idcard, ID3);
		type(form, R.id.g_phone, "12345678901");
		click(add, R.id.title_bar_right_tx);
		// A missing birthday is reported before the bad phone number entered just above.
		assertEquals("请选择生日!", ShadowToast.getTextOfLatestToast());
		click(add, R.id.g_birthday_layout);
		Calendar now = Calendar.getInstance();
		((DatePicker) dialogView(R.id.picker)).updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
		dialogView(R.id.sure).performClick();
		assertEquals("出生年月选择有误！", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		((DatePicker) dialogView(R.id.picker)).updateDate(1999, 11, 1);
		dialogView(R.id.sure).performClick();
		click(add, R.id.title_bar_right_tx);
		assertEquals("请输入正确的电话号码！", ShadowToast.getTextOfLatestToast());
		// No failed attempt reached the server.
		assertEquals(0, server.patients(phone).size());
		addPatient(phone, "李四", ID1, "", "");
		GuahaoCommonDetailActivity detail = detail();
		// The first click switches the detail screen into edit mode. Saving with nothing changed
		// then gives a toast.
		click(detail, R.id.title_bar_right_tx);
		click(detail, R.id.title_bar_right_tx);
		assertEquals("还未修改任何内容!", ShadowToast.getTextOfLatestToast());
		click(detail, R.id.title_bar_right_tx);
		// Seventeen digits gets the length message, and the server keeps the old id.
		type(detail.getWindow().getDecorView(), R.id.g_idcard, "51010719850512002");
		click(detail, R.id.title_bar_right_tx);
		assertEquals("身份证号码应为18位，最后一位可为X", ShadowToast.getTextOfLatestToast());
		assertEquals(ID1, server.patients(phone).get(0).certificateid);
	}

	@Test
	public void missingCardIsSetOnDetailScreenAndHandedBack() throws Exception {
		String phone = login("13900001504");
		addPatient(phone, "李四", ID1, "", "");
		addPatient(phone, "王五", ID2, "", "");
		// (1,0,1) accepts only the medical card. 王五 has none, so the tip names 社保卡.
		GuahaoCommonActivity list = pickWithCard(hospital("四川大学华西医院", 1, 0, 1), 1, 2);
		assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tip).contains("社保卡"));
		dialogView(R.id.setting).performClick();
		IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
		// Request 100 with type 3 opens the detail screen to fill in the medical card.
		assertEquals(100, next.requestCode);
		assertEquals(3, next.intent.getIntExtra("type", 0));
		GuahaoCommonDetailActivity detail = loaded(open(GuahaoCommonDetailActivity.class, next.intent));
		click(detail, R.id.title_bar_right_tx);
		type(detail.getWindow().getDecorView(), R.id.g_hospital_card, "SB1504");
		click(detail, R.id.title_bar_right_tx);
		TestServer.waitFor(detail::isFinishing);
		assertEquals("SB1504", server.patients(phone).get(1).medicalCard);
		// Hands the detail screen's result back to the list, which then finishes with the new card
		// as type 3 and code 300.
		shadowOf(list).receiveResult(next.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertResult(list, 300, "王五", "SB1504", 3);
	}

	@Test
	public void pickPatientForCaseFile() throws Exception {
		String phone = login("13900001505");
		addPatient(phone, "李四", ID1, "", "");
		addPatient(phone, "王五", ID2, "", "");
		GuahaoCommonActivity list = list(102);
		shadowOf(rows(list, 2)).performItemClick(0);
		assertResult(list, 1, "李四", null, 0);
	}

	@Test
	public void addPatient() throws Exception {
		String phone = login("13900001506");
		addPatient(phone, "李四", ID1, "", "");
		GuahaoCommonActivity list = list(-1);
		rows(list, 1);
		click(list, R.id.title_bar_right);
		GuahaoPersonAddActivity add = open(GuahaoPersonAddActivity.class, shadowOf(list).getNextStartedActivity());
		View form = add.getWindow().getDecorView();
		type(form, R.id.g_name, "赵六");
		type(form, R.id.g_idcard, ID3);
		type(form, R.id.g_phone, "13912345678");
		type(form, R.id.g_life_card, "JM1506");
		click(add, R.id.g_sex_nv);
		click(add, R.id.g_birthday_layout);
		((DatePicker) dialogView(R.id.picker)).updateDate(2000, 0, 1);
		dialogView(R.id.sure).performClick();
		assertEquals("2000-01", text(form, R.id.g_birthday));
		click(add, R.id.title_bar_right_tx);
		TestServer.waitFor(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		Patient added = server.patients(phone).get(1);
		assertEquals("赵六 2 2000-01-01 JM1506", added.paname + " " + added.sex + " " + added.birthday + " " + added.residentCard);
		// The list shows the new row without the test sending the refresh broadcast.
		assertEquals("赵六(女)", text(rows(list, 2).getChildAt(1), R.id.guahao_name));
	}

	@Test
	public void deletePatientBySwipeMenuOrLongPress() throws Exception {
		String phone = login("13900001507");
		addPatient(phone, "李四", ID1, "", "");
		addPatient(phone, "王五", ID2, "", "");
		addPatient(phone, "赵六", ID3, "", "");
		GuahaoCommonActivity list = list(-1);
		ListView view = rows(list, 3);
		ViewGroup row = (ViewGroup) view.getChildAt(1);
		swipeLeft(view, row);
		// After the swipe, the row's first child is the revealed menu, and that menu's first child
		// is delete.
		View menu = row.getChildAt(0);
		assertEquals(View.VISIBLE, menu.getVisibility());
		((ViewGroup) menu).getChildAt(0).performClick();
		assertEquals("确定删除常用挂号人(王五)", text(popup().getContentView(), R.id.one_bt));
		// two_bt confirms. The popup's one_bt carries the question with the patient's name.
		popup().getContentView().findViewById(R.id.two_bt).performClick();
		view = rows(list, 2);
		assertEquals("赵六(男)", text(view.getChildAt(1), R.id.guahao_name));
		// In management mode a long press opens the same confirm popup as the swipe menu.
		view.getOnItemLongClickListener().onItemLongClick(view, view.getChildAt(0), 0, 0);
		assertEquals("确定删除常用挂号人(李四)", text(popup().getContentView(), R.id.one_bt));
		popup().getContentView().findViewById(R.id.two_bt).performClick();
		rows(list, 1);
		assertEquals(1, server.patients(phone).size());
		assertEquals("赵六", server.patients(phone).get(0).paname);
	}

	@Test
	public void viewAndEditPatient() throws Exception {
		String phone = login("13900001508");
		Patient patient = addPatient(phone, "李四", ID1, "SB1508", "", "1:SC1508");
		GuahaoCommonActivity list = list(-1);
		shadowOf(rows(list, 1)).performItemClick(0);
		// The card is added after the row click but before the detail screen is built. The screen
		// shows both cards because it loads them when it opens.
		server.request(phone, "POST commonlypatient/updateRealNameCard", Map.of("patientid",
				String.valueOf(patient.patientId), "hospitalid", "2", "realNameCardNumber", "HX1508"));
		GuahaoCommonDetailActivity detail = loaded(open(GuahaoCommonDetailActivity.class, shadowOf(list).getNextStartedActivity()));
		View screen = detail.getWindow().getDecorView();
		ViewGroup cards = detail.findViewById(R.id.add_layout);
		assertEquals(2, cards.getChildCount());
		assertEquals("HX1508", text(cards.getChildAt(1), R.id.id_card));
		assertEquals("1990-01 男 SB1508", text(screen, R.id.g_birthday) + " " + text(screen, R.id.g_sex_tx) + " "
				+ text(screen, R.id.g_hospital_card));
		// Fields stay disabled until the title button starts editing, and they turn disabled again
		// after a save.
		assertFalse(detail.findViewById(R.id.g_name).isEnabled());
		click(detail, R.id.title_bar_right_tx);
		type(screen, R.id.g_name, "李思");
		type(screen, R.id.g_phone, "13922223333");
		click(detail, R.id.g_sex_nv);
		click(detail, R.id.title_bar_right_tx);
		waitForToast("保存成功");
		assertFalse(detail.findViewById(R.id.g_name).isEnabled());
		// The edits reach the server's Patient object, and the list row is refreshed to the new
		// name and gender.
		assertEquals("李思 2 13922223333", patient.paname + " " + patient.sex + " " + patient.phone);
		TestServer.waitFor(() -> "李思(女)".equals(text(rows(list, 1).getChildAt(0), R.id.guahao_name)));
	}

	@Test
	public void bindRealNameCard() throws Exception {
		String phone = login("13900001509");
		Patient patient = addPatient(phone, "李四", ID1, "", "", "1:SC1509");
		GuahaoCommonDetailActivity detail = detail();
		click(detail, R.id.add);
		IntentForResult next = shadowOf(detail).getNextStartedActivityForResult();
		BindShiMingCardAtivity bind = open(BindShiMingCardAtivity.class, next.intent);
		ExpandableListView cities = bind.findViewById(R.id.listview);
		// The hospitals come grouped in two groups. Once group 0 is expanded, flat position 0 is
		// its header, so position 2 is its second child.
		TestServer.waitFor(() -> cities.getExpandableListAdapter().getGroupCount() == 2);
		cities.expandGroup(0);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(cities).performItemClick(2);
		type(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.idcard, "HX1509");
		dialogView(R.id.sure).performClick();
		assertTrue(bind.isFinishing());
		// The bind screen's result is passed to the detail screen, which then reloads its cards.
		shadowOf(detail).receiveResult(next.intent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
		ViewGroup cards = detail.findViewById(R.id.add_layout);
		TestServer.waitFor(() -> cards.getChildCount() == 2);
		assertEquals("四川大学华西医院 HX1509", text(cards.getChildAt(1), R.id.hospital_name) + " "
				+ text(cards.getChildAt(1), R.id.id_card));
		assertEquals("HX1509", patient.hospitals.get(1).realNameCardNum);
		detail.onBackPressed();
		// Back from the detail screen sets result 105.
		assertEquals(105, shadowOf(detail).getResultCode());
	}

	@Test
	public void removeCardAfterConfirm() throws Exception {
		String phone = login("13900001510");
		Patient patient = addPatient(phone, "李四", ID1, "", "", "1:SC1510", "3:XH1510");
		GuahaoCommonDetailActivity detail = detail();
		ViewGroup cards = detail.findViewById(R.id.add_layout);
		// Deleting the first card asks for confirmation. After two_bt, only the card for hospital
		// 3 stays on the screen and on the server.
		cards.getChildAt(0).findViewById(R.id.delete_bt).performClick();
		assertEquals("确定删除当前实名卡？", text(popup().getContentView(), R.id.one_bt));
		popup().getContentView().findViewById(R.id.two_bt).performClick();
		TestServer.waitFor(() -> cards.getChildCount() == 1);
		assertEquals("XH1510", text(cards.getChildAt(0), R.id.id_card));
		assertEquals(1, patient.hospitals.size());
		assertEquals("XH1510", patient.hospitals.get(0).realNameCardNum);
	}

	@Test
	public void changeCardNumberByLongPress() throws Exception {
		String phone = login("13900001511");
		Patient patient = addPatient(phone, "李四", ID1, "", "", "1:SC1511", "3:XH1511");
		GuahaoCommonDetailActivity detail = detail();
		View card = ((ViewGroup) detail.findViewById(R.id.add_layout)).getChildAt(1);
		// A long press opens a sheet filled with the card's current number. Saving changes only
		// that card, and the first card keeps SC1511.
		card.performLongClick();
		View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("XH1511", text(sheet, R.id.idcard));
		type(sheet, R.id.idcard, "XH9999");
		dialogView(R.id.sure).performClick();
		waitForToast("修改成功");
		assertEquals("XH9999", text(card, R.id.id_card));
		assertEquals("SC1511 XH9999", patient.hospitals.get(0).realNameCardNum + " " + patient.hospitals.get(1).realNameCardNum);
	}
}
