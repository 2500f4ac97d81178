/*
 * Robolectric tests that take the booking flow from a doctor's schedule screen through the
 * confirmation screen to the result dialog, checking each screen against the BookingServer that
 * TestServer.get() returns. The helpers build on each other: schedule starts ExGuaHaoDateActivity
 * and waits for its data, slot and count read a day's period cell, confirmation taps tomorrow's
 * cell and builds GuaHaoActivity from the intent that tap started, and submit presses the confirm
 * button and waits for the dialog that follows. A user must be logged in with BookingTest.login
 * before confirmation is called, because the first test shows that a tap made while logged out
 * opens UserLoginActivity instead. Each test then compares the screens with the server's
 * ticketsLeft, records and patients.
 */
package com.norbeto;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.activity.ExGuaHaoDateActivity;
import com.norbeto.activity.GuaHaoActivity;
import com.norbeto.activity.GuahaoCommonActivity;
import com.norbeto.activity.RecordRefreshActivity;
import com.norbeto.activity.UserLoginActivity;
import com.norbeto.dialog.SuccessDialog;
import com.norbeto.entity.Doctor;
import com.norbeto.entity.GuahaoPerson;
import com.norbeto.entity.HospitalEntity;
import com.norbeto.entity.SelWork;
import com.norbeto.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import booking.BookingServer;

import static com.norbeto.BookingTest.hospital;
import static com.norbeto.BookingTest.login;
import static com.norbeto.BookingTest.next;
import static com.norbeto.BookingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Flow D from the schedule on: the slots, confirming by ID card or by card, saving the patient. */
@RunWith(RobolectricTestRunner.class)
public class BookingConfirmTest {

	/**
	 * SLOTS and COUNTS are indexed by period minus one, so periods 1 to 4 map to indexes 0 to 3;
	 * any other period throws ArrayIndexOutOfBoundsException.
	 */
	static final int[] SLOTS = { R.id.tick_count_layout1, R.id.tick_count_layout2, R.id.tick_count_layout3, R.id.tick_count_layout4 };
	static final int[] COUNTS = { R.id.time1, R.id.time2, R.id.time3, R.id.time4 };
	/**
	 * The last two arguments of hospital() are the certificate flag and the card flags; XIEHE's
	 * certificate flag of 1 is the case in which confirmByCardWithPickedCard expects the ID-card
	 * section to be gone.
	 */
	static final HospitalEntity RENMIN = hospital("1", "四川省人民医院", 0, 0);
	static final HospitalEntity XIEHE = hospital("3", "北京协和医院", 1, 0);

	/** The schedule screen as the doctor list opens it, once its counts are refreshed. */
	static ActivityController<ExGuaHaoDateActivity> schedule(int docId, HospitalEntity hos) throws Exception {
		// The server is obtained before the activity is built, so it exists before the screen
		// sends its first request.
		TestServer.get();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExGuaHaoDateActivity.class).putExtra("docid", docId)
				.putExtra("hos", hos).putExtra("workrecorid", 0);
		ActivityController<ExGuaHaoDateActivity> controller = Robolectric.buildActivity(ExGuaHaoDateActivity.class, intent).setup();
		// Reads the activity's private boolean field "loaded" by reflection; if that field is
		// renamed, field() throws NoSuchFieldException instead of waiting.
		TestServer.waitFor(() -> (Boolean) BookingTest.field(controller.get(), "loaded"));
		return controller;
	}

	/** The slot of the given period on the day that many days from today. */
	static View slot(ExGuaHaoDateActivity schedule, int day, int period) {
		// LocalDate.toString gives yyyy-MM-dd, so substring(8) is the zero-padded day, for example
		// "05" on the fifth of a month, and it only matches a day label padded the same way.
		String dayOfMonth = LocalDate.now().plusDays(day).toString().substring(8);
		ExpandableListView list = (ExpandableListView) schedule.findViewById(R.id.listview);
		// getChildCount covers only the rows currently laid out, so a day that is scrolled off
		// screen ends in the AssertionError below, even if the data has that day.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView dayText = (TextView) list.getChildAt(i).findViewById(R.id.day);
			if (dayText != null && dayText.getText().toString().equals(dayOfMonth)) {
				return list.getChildAt(i).findViewById(SLOTS[period - 1]);
			}
		}
		throw new AssertionError("no day " + dayOfMonth);
	}

	/**
	 * Returns the text shown, which is either a number of tickets left or "满" when the slot is
	 * full, as the first test expects.
	 */
	static String count(View slot, int period) {
		return ((TextView) slot.findViewById(COUNTS[period - 1])).getText().toString();
	}

	/** The confirmation screen as a tap on tomorrow's slot opens it (logged in). */
	static GuaHaoActivity confirmation(int docId, HospitalEntity hos, int period) throws Exception {
		ExGuaHaoDateActivity schedule = schedule(docId, hos).get();
		slot(schedule, 1, period).performClick();
		// next() consumes the intent that the slot tap started and checks that it targets
		// GuaHaoActivity before the screen is built from it.
		return Robolectric.buildActivity(GuaHaoActivity.class, next(schedule, GuaHaoActivity.class)).setup().get();
	}

	static void type(GuaHaoActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static Dialog submit(GuaHaoActivity confirm) {
		// The dialog shown before the click is kept so that the wait below passes only when a new
		// dialog appears; a failed booking also arrives as a SuccessDialog, with "预约失败" in its
		// tips.
		Dialog before = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btn).performClick();
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof SuccessDialog);
		return ShadowDialog.getLatestDialog();
	}

	static String shown(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void scheduleShowsSlotsRefreshesAndOpensConfirmation() throws Exception {
		BookingServer server = TestServer.get();
		ActivityController<ExGuaHaoDateActivity> controller = schedule(2, RENMIN);
		ExGuaHaoDateActivity schedule = controller.get();
		assertEquals("李娜", text(schedule, R.id.name));
		assertEquals("内科", text(schedule, R.id.deptName));
		assertEquals("高血压、糖尿病", text(schedule, R.id.dis));
		ExpandableListView list = (ExpandableListView) schedule.findViewById(R.id.listview);
		// The expected group count assumes that the schedule lists days 1 to 3 grouped by month;
		// on the 29th of a 30-day month, tomorrow is the 30th and day 3 is the 2nd of the next
		// month, so two groups are expected.
		int months = LocalDate.now().plusDays(1).getMonth() == LocalDate.now().plusDays(3).getMonth() ? 1 : 2;
		assertEquals(months, list.getExpandableListAdapter().getGroupCount());
		// The work ids in these tests match doctor id × 100 + day × 10 + period: "212" is doctor
		// 2, day 1, period 2, which is the slot read here.
		assertEquals(String.valueOf(server.ticketsLeft("212")), count(slot(schedule, 1, 2), 2));

		// Tomorrow's period 4 has no tickets, so the tap only shows a toast and the cell reads
		// "满".
		slot(schedule, 1, 4).performClick();
		assertEquals("满", count(slot(schedule, 1, 4), 4));
		assertEquals("该专家没有挂号票", ShadowToast.getTextOfLatestToast());
		// While logged out, a tap on a slot with tickets opens the login screen; the same tap
		// after login opens the confirmation screen with the extras checked below.
		slot(schedule, 1, 2).performClick();
		next(schedule, UserLoginActivity.class);
		login("13914000021");
		slot(schedule, 1, 2).performClick();
		Intent confirm = next(schedule, GuaHaoActivity.class);
		assertEquals("212", ((SelWork) confirm.getSerializableExtra("selWork")).getWorkId());
		assertEquals(LocalDate.now().plusDays(1).toString(), confirm.getStringExtra("date"));
		assertEquals(2, confirm.getIntExtra("docid", 0));
		assertEquals("李娜", ((Doctor) confirm.getSerializableExtra("doc")).getDoctorName());
		assertEquals("四川省人民医院", ((HospitalEntity) confirm.getSerializableExtra("hos")).getHospitalname());

		// six minutes in the background, meanwhile a ticket is taken
		shadowOf((ActivityManager) schedule.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
		controller.pause().stop();
		// Setting the last refresh time six minutes in the past makes the counts stale, so
		// resuming the activity must fetch them again; the wait only passes once the cell shows
		// the ticket booked by the other phone.
		PreferenceHelper.setRefreshTime(System.currentTimeMillis() - 6 * 60 * 1000);
		server.book("13914000022", "212", "路人");
		controller.restart().start().resume();
		TestServer.waitFor(() -> count(slot(schedule, 1, 2), 2).equals(String.valueOf(server.ticketsLeft("212"))));
	}

	/**
	 * Books tomorrow's period 2 with doctor 1 by ID card while the save-patient box is ticked,
	 * then submits the same slot again.
	 */
	@Test
	public void confirmByIdCardSavesPatientAndRefusesRepeat() throws Exception {
		BookingServer server = TestServer.get();
		String phone = "13914000031";
		login(phone);
		int left = server.ticketsLeft("112");
		GuaHaoActivity confirm = confirmation(1, RENMIN, 2);
		// The phone field is prefilled with the number that logged in.
		assertEquals(phone, ((EditText) confirm.findViewById(R.id.phone_num)).getText().toString());
		type(confirm, R.id.name, "李四");
		type(confirm, R.id.id_card_num, "510104198503152012");
		// Choosing male is stored as sex 1, as the patient assertion below checks; the checkbox
		// ticked next is what asks for the patient to be saved.
		confirm.findViewById(R.id.male).performClick();
		((CheckBox) confirm.findViewById(R.id.cb)).setChecked(true);
		Dialog dialog = submit(confirm);
		assertEquals("预约成功", shown(dialog, R.id.tips));
		// One booking takes exactly one ticket from "112".
		assertEquals(left - 1, server.ticketsLeft("112"));
		List<BookingServer.Record> records = server.records(phone);
		assertEquals(1, records.size());
		assertEquals("张伟", records.get(0).docname);
		assertEquals("您已成功预约" + LocalDate.now().plusDays(1) + " 四川省人民医院的号，就诊序号" + records.get(0).serialnum,
				shown(dialog, R.id.dis));
		// The patient is saved after the dialog appears, so the test waits for it instead of
		// asserting at once.
		TestServer.waitFor(() -> server.patients(phone).size() == 1);
		assertEquals("李四", server.patients(phone).get(0).paname);
		assertEquals("510104198503152012", server.patients(phone).get(0).certificateid);
		assertEquals(1, server.patients(phone).get(0).sex);
		// The dialog's setting button opens the records screen with success set to 1.
		dialog.findViewById(R.id.setting).performClick();
		assertEquals(1, next(confirm, RecordRefreshActivity.class).getIntExtra("success", 0));

		// A second submission for the same slot is refused, and the ticket count stays at left -
		// 1.
		dialog = submit(confirm);
		assertEquals("预约失败", shown(dialog, R.id.tips));
		assertEquals("您已预约该号源", shown(dialog, R.id.dis));
		assertEquals(left - 1, server.ticketsLeft("112"));
	}

	@Test
	public void pickedCommonPatientFillsTheIdCardForm() throws Exception {
		BookingServer server = TestServer.get();
		String phone = "13914000041";
		login(phone);
		GuaHaoActivity confirm = confirmation(1, RENMIN, 3);
		confirm.findViewById(R.id.choice).performClick();
		Intent pick = next(confirm, GuahaoCommonActivity.class);
		// The choice button asks the picker for type 3; result code 200 then hands back a person,
		// whose fields fill the ID-card form and hide the save checkbox.
		assertEquals(3, pick.getIntExtra("type", 0));
		GuahaoPerson person = new GuahaoPerson();
		person.setPaname("王五");
		person.setCertificateid("11010519491231002X");
		person.setPhone("13914000042");
		person.setSex(2);
		shadowOf(confirm).receiveResult(pick, 200, new Intent().putExtra("person", person));
		assertEquals("王五", text(confirm, R.id.name));
		assertEquals("11010519491231002X", text(confirm, R.id.id_card_num));
		assertEquals("13914000042", text(confirm, R.id.phone_num));
		assertEquals(View.INVISIBLE, confirm.findViewById(R.id.cb).getVisibility());

		assertEquals("预约成功", shown(submit(confirm), R.id.tips));
		assertEquals(1, server.records(phone).size());
		// The booking succeeds, but no patient is saved for this phone.
		assertTrue(server.patients(phone).isEmpty());
	}

	@Test
	public void confirmByCardWithPickedCard() throws Exception {
		BookingServer server = TestServer.get();
		String phone = "13914000051";
		login(phone);
		int left = server.ticketsLeft("511");
		GuaHaoActivity confirm = confirmation(5, XIEHE, 1);
		// With XIEHE's certificate flag set, the ID-card section is gone and the tip lists all
		// three card kinds.
		assertEquals(View.GONE, confirm.findViewById(R.id.shenfengzhen_guahao).getVisibility());
		assertEquals("本院支持使用实名卡、社保卡和居民证挂号", text(confirm, R.id.shimingka_tips));
		confirm.findViewById(R.id.choice1).performClick();
		Intent pick = next(confirm, GuahaoCommonActivity.class);
		// The card picker is asked for type 4 with the hospital attached; result code 300 returns
		// the card number and the phone, which fill the card form.
		assertEquals(4, pick.getIntExtra("type", 0));
		assertEquals("北京协和医院", ((HospitalEntity) pick.getSerializableExtra("hos")).getHospitalname());
		GuahaoPerson person = new GuahaoPerson();
		person.setPhone("13914000052");
		shadowOf(confirm).receiveResult(pick, 300,
				new Intent().putExtra("person", person).putExtra("cardnum", "JM0001").putExtra("choictype", 1));
		assertEquals("JM0001", text(confirm, R.id.shim_cardnum));
		assertEquals("13914000052", text(confirm, R.id.shim_phone));

		assertEquals("预约成功", shown(submit(confirm), R.id.tips));
		assertEquals(left - 1, server.ticketsLeft("511"));
		assertEquals("北京协和医院", server.records(phone).get(0).hospitalname);
	}

	@Test
	public void emptyFieldsAndInvalidIdNumbersAreRefused() throws Exception {
		BookingServer server = TestServer.get();
		String phone = "13914000061";
		login(phone);
		GuaHaoActivity confirm = confirmation(1, RENMIN, 1);
		// Each step holds a name, an ID number and the expected toast; the third step shows that
		// the gender check comes before the length check, and the last two change a valid number
		// to month 13 and to a different final digit.
		String[][] steps = { { "", "", "请输入患者姓名" }, { "赵六", "", "请输入身份证号码" }, { "赵六", "51010419850315201", "请选择性别" },
				{ "赵六", "5101041985031520", "身份证号码应为18位，最后一位可为X" }, { "赵六", "510104198513152012", "身份证号码中的出生日期无效" },
				{ "赵六", "510104198503152013", "身份证号码校验位错误" } };
		for (String[] step : steps) {
			// A gender is chosen only for the steps whose message starts with 身份证号码, so the step
			// that expects "请选择性别" still has none.
			if (step[2].startsWith("身份证号码")) {
				confirm.findViewById(R.id.famale).performClick();
			}
			type(confirm, R.id.name, step[0]);
			type(confirm, R.id.id_card_num, step[1]);
			confirm.findViewById(R.id.btn).performClick();
			assertEquals(step[2], ShadowToast.getTextOfLatestToast());
		}
		// item2 switches to the card form, where an empty card number is refused; since every
		// attempt fails, no record is created.
		confirm.findViewById(R.id.item2).performClick();
		confirm.findViewById(R.id.btn).performClick();
		assertEquals("请输入实名卡号", ShadowToast.getTextOfLatestToast());
		assertTrue(server.records(phone).isEmpty());
	}

	@Test
	public void tabsFollowTheHospitalsCardFlags() throws Exception {
		login("13914000071");
		ExGuaHaoDateActivity schedule = schedule(3, hospital("2", "四川大学华西医院", 0, 0)).get();
		slot(schedule, 1, 1).performClick();
		// The one intent is reused, and the "hos" extra is replaced for each case before a fresh
		// confirmation screen is built.
		Intent intent = next(schedule, GuaHaoActivity.class);
		HospitalEntity huaxi = hospital("2", "四川大学华西医院", 0, 1);
		huaxi.setIshospitalcard(0);
		// Each case gives a hospital, the expected visibility of the ID-card section, whether the
		// card layout is visible after tapping item2, and the card kinds named in the tip.
		Object[][] cases = { { huaxi, View.VISIBLE, true, "实名卡" }, { hospital("2", "四川大学华西医院", 0, 1), View.VISIBLE, false, "" },
				{ hospital("2", "四川大学华西医院", 1, 0), View.GONE, true, "实名卡、社保卡和居民证" } };
		for (Object[] c : cases) {
			GuaHaoActivity confirm = Robolectric.buildActivity(GuaHaoActivity.class, intent.putExtra("hos", (HospitalEntity) c[0])).setup().get();
			assertEquals(c[1], confirm.findViewById(R.id.shenfengzhen_guahao).getVisibility());
			confirm.findViewById(R.id.item2).performClick();
			assertEquals(c[2], confirm.findViewById(R.id.shimingka_layout).getVisibility() == View.VISIBLE);
			assertEquals("本院支持使用" + c[3] + "挂号", text(confirm, R.id.shimingka_tips));
		}
	}
}
