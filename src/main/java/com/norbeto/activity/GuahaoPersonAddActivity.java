/*
 * Form for adding a frequently used registration patient. It collects name, ID card number, phone,
 * birthday, gender and two optional card numbers, validates them in submit, and posts them to the
 * add-patient endpoint through an authorized request whose reply goes to GuahaoPersonAddCallback.
 * The gender radio group keeps genderCode current. birthYear, birthMonth and birthDay seed the
 * bottom date picker and start at today's date. onActivityResult calls submit again on
 * LOGIN_SUCCEED and closes the screen on LOGIN_CACEL.
 */
package com.norbeto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.base.BaseActivity;
import com.norbeto.entity.Values;
import com.norbeto.net.ApiClient;
import com.norbeto.utils.ApiUrls;
import com.norbeto.utils.IdCardUtils;
import com.norbeto.utils.ToastUtils;
import com.norbeto.utils.UiUtils;
import com.norbeto.widgets.BottomDatePickerDialog;
import com.norbeto.widgets.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class GuahaoPersonAddActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private EditText nameInput;
	private EditText idCardInput;
	private EditText phoneInput;
	private EditText hospitalCardInput;
	private EditText lifeCardInput;
	TextView birthdayText;
	private RelativeLayout birthdayLayout;
	private RadioGroup sexGroup;
	
	int birthYear;
	int birthMonth;
	int birthDay;
	
	/**
	 * Holds the value sent as "gender". It stays 0 only until initViews checks the male button,
	 * which fires onCheckedChanged and sets it to 1.
	 */
	private int genderCode = 0;   //1,male , 2,female
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guahao_common_add_layout);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initTitleBar();
		initViews();
		initDate();
	}

	private void initTitleBar() {
		final TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setGreenTitle("添加常用挂号人");
		titleBar.setBarLeftVisible(true);
		titleBar.setBarRightTxVisible(true);
		titleBar.setBarRightTx("保存");
		titleBar.setTitleBarClick(new GuahaoPersonAddTitleBarListener(this));
	}

	private void initViews() {
		nameInput = (EditText) findViewById(R.id.g_name);
		idCardInput = (EditText) findViewById(R.id.g_idcard);
		phoneInput = (EditText) findViewById(R.id.g_phone);
		hospitalCardInput = (EditText) findViewById(R.id.g_hospital_card);
		lifeCardInput = (EditText) findViewById(R.id.g_life_card);
		birthdayText = (TextView) findViewById(R.id.g_birthday);
		birthdayLayout = (RelativeLayout) findViewById(R.id.g_birthday_layout);
		birthdayLayout.setOnClickListener(this);
		sexGroup = (RadioGroup) findViewById(R.id.g_sex_group);
		// The listener is attached before the male button is checked, so the default choice
		// reaches onCheckedChanged and genderCode starts at 1 rather than 0.
		sexGroup.setOnCheckedChangeListener(this);
		RadioButton maleRadio=(RadioButton) findViewById(R.id.g_sex_nan);
		maleRadio.setChecked(true);
	}
	
	/**
	 * Checks fields in a fixed order: name, ID card presence, ID card check, phone presence,
	 * birthday presence, then phone format. On the first failure it shows a toast and sends
	 * nothing. Only when all pass does it log an analytics event and send the request. The medical
	 * and resident card fields may be empty and are then sent as empty strings.
	 */
	final void submit() {
		String name = nameInput.getText().toString().trim();
		String idcard = idCardInput.getText().toString().trim();
		String phone = phoneInput.getText().toString().trim();
		// The birthday is taken from the displayed text, so it counts as missing until the text
		// view shows something.
		String birthday = birthdayText.getText().toString().trim();
		String hospitalCard = hospitalCardInput.getText().toString().trim();
		String lifeCard = lifeCardInput.getText().toString().trim();
				
		if (TextUtils.isEmpty(name)) {
			ToastUtils.showToast(this, "请输入姓名!");
		}else if (TextUtils.isEmpty(idcard)) {
			ToastUtils.showToast(this, "请输入身份证号!");
		}else {
			//身份证号码验证
			try {
				// checkIdCard returns an empty string for a valid number and a message otherwise. If
				// it throws, the error is only logged and the checks below still run.
				if (!TextUtils.isEmpty(IdCardUtils.checkIdCard(idcard))) {
					ToastUtils.showToast(
							this,
							IdCardUtils.checkIdCard(idcard));
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
					
			if (TextUtils.isEmpty(phone)) {
				ToastUtils.showToast(this, "请输入电话号码!");
			}else if (TextUtils.isEmpty(birthday)) {
				ToastUtils.showToast(this, "请选择生日!");
			} else   //手机号码验证
			if (!UiUtils.isValidPhone(phone)) {
				ToastUtils.showToast(this, "请输入正确的电话号码！");

			} else {
				MobclickAgent.onEvent(this, getResources().getString(R.string.common_person_add));
				Map<String, String> data = new HashMap<String, String>();
				data.put("patientName", name);
				data.put("certificateid", idcard);
				// Sends the code as a decimal string, e.g. genderCode 2 becomes "2".
				data.put("gender", genderCode + "");
				data.put("phone", phone);
				data.put("birthday", birthday);
				data.put("medicalCard", hospitalCard);
				data.put("residentCard", lifeCard);
				ApiClient.requestAuthorized(this, ApiClient.METHOD_POST,
						ApiUrls.getAddCommonPatientUrl(), data,
						new GuahaoPersonAddCallback(this));
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The passed id is replaced by the group's current checked id. Any button other than the
		// male one, including none checked (-1), maps to 2.
		checkedId = group.getCheckedRadioButtonId();
		switch (group.getId()) {
		case R.id.g_sex_group:
			if (checkedId == R.id.g_sex_nan){
				genderCode = 1;
			}else{
				genderCode = 2;
			} break;
		default:
			break;
		}
	}

	/**
	 * Calendar.MONTH is zero-based, so birthMonth is 0 for January, and the picker receives it in
	 * that form.
	 */
	private void initDate() {
		Calendar calendar = Calendar.getInstance();
		birthYear = calendar.get(Calendar.YEAR);
		birthMonth = calendar.get(Calendar.MONTH);
		birthDay = calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * Opens the picker at the stored birth date, which is today's date unless those fields were
	 * changed after initDate.
	 */
	private void showDatePicker() {
		BottomDatePickerDialog dialog = new BottomDatePickerDialog(this,
				birthYear, birthMonth, birthDay);
		dialog.setOnDateSelectListener(new GuahaoPersonBirthdayPickListener(this));
		dialog.show();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.g_birthday_layout:
			showDatePicker();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case Values.LOGIN_SUCCEED: {
			submit();
		}
			break;
		case Values.LOGIN_CACEL: {
			finish();
		}
		default:
			break;
		}
	}

}
