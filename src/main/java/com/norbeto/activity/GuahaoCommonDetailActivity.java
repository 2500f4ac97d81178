/*
 * Shows one saved patient and lets the user edit its fields and manage the real-name cards bound
 * to hospitals. The screen opens in view mode with the intent's "person" and then asks the server
 * for the full record with an authorized GET. Saving, adding a card, deleting a card and unbinding
 * a card each send an authorized request and pass this activity to a separate handler class. On
 * back, the modified flag decides whether result code 105 is returned so the list screen reloads.
 */
package com.norbeto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.base.BaseActivity;
import com.norbeto.entity.GuahaoHospital;
import com.norbeto.entity.GuahaoPerson;
import com.norbeto.entity.Values;
import com.norbeto.net.ApiClient;
import com.norbeto.utils.ApiUrls;
import com.norbeto.utils.IdCardUtils;
import com.norbeto.utils.ToastUtils;
import com.norbeto.utils.UiUtils;
import com.norbeto.widgets.BottomChoicePopup;
import com.norbeto.widgets.BottomDatePickerDialog;
import com.norbeto.widgets.TitleBar;
import com.norbeto.widgets.TrueNameCardView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuahaoCommonDetailActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		TrueNameCardView.ItemActionListener {
	private TitleBar titleBar;
	private EditText nameEdit;
	EditText idCardEdit;
	private EditText phoneEdit;
	EditText hospitalCardEdit;
	EditText lifeCardEdit;
	TextView birthdayText;
	private TextView sexText;
	private RelativeLayout birthdayLayout;
	LinearLayout addLayout;
	private RadioGroup sexGroup;
	/**
	 * The date picker starts from these values, which initDate sets to today rather than to the
	 * person's birthday.
	 */
	int year;
	int month;
	int day;
	private List<GuahaoHospital> hospitals;
	/**
	 * Card taken from the last add result and kept so bindHospitalCard can read its ids.
	 */
	GuahaoHospital newHospital;

	BottomChoicePopup deleteDialog;
	private TextView tipText;
	LinearLayout tipLayout;

	/**
	 * Set to 1 when the person's sex is 1 and to 2 otherwise; sent as "gender" when saving.
	 */
	private int sex = 0;
	private GuahaoPerson person = null;
	boolean editing = false;
	/**
	 * Read from the "type" extra; GuahaoCommonActivity passes 1 or 3 when a card number is
	 * missing.
	 */
	int type = 0;

	private boolean pendingFlag = false;

	/**
	 * Number of card views shown; showPerson resets it on each call.
	 */
	int hospitalCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be found before showPerson fills them. initViews also starts loadDetail,
		// which reads person, so the "person" extra has to be present.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guahao_common_detail_layout);
		if (getIntent().getExtras() != null) {
			person = (GuahaoPerson) getIntent().getExtras().getSerializable(
					"person");
			type = getIntent().getExtras().getInt("type");
		}
		initTitleBar();
		initViews();
		initDate();
		showPerson(person);
		setEditMode(editing);
	}

	boolean modified = false;

	@Override
	public void onBackPressed() {
		// Leaving edit mode with back throws away unsaved edits by showing the stored person
		// again.
		if (editing) {
			editing = false;
			setEditMode(editing);
			showPerson(person);
		} else {
			if (modified) {
				setResult(105);
				finish();
			} else {
				super.onBackPressed();
			}
		}
	}

	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setGreenTitle("常用挂号人详情");
		titleBar.setBarLeftVisible(true);
		titleBar.setBarRightTxVisible(true);
		titleBar.setBarRightTx("编辑");
		titleBar.setTitleBarClick(new GuahaoDetailTitleBarListener(
				GuahaoCommonDetailActivity.this));
	}

	private void initViews() {
		tipText = (TextView) findViewById(R.id.tip);
		tipLayout = (LinearLayout) findViewById(R.id.tip_layout);

		nameEdit = (EditText) findViewById(R.id.g_name);
		idCardEdit = (EditText) findViewById(R.id.g_idcard);
		phoneEdit = (EditText) findViewById(R.id.g_phone);
		hospitalCardEdit = (EditText) findViewById(R.id.g_hospital_card);
		lifeCardEdit = (EditText) findViewById(R.id.g_life_card);

		sexText = (TextView) findViewById(R.id.g_sex_tx);
		birthdayText = (TextView) findViewById(R.id.g_birthday);
		birthdayLayout = (RelativeLayout) findViewById(R.id.g_birthday_layout);
		sexGroup = (RadioGroup) findViewById(R.id.g_sex_group);
		findViewById(R.id.add).setOnClickListener(this);
		addLayout = (LinearLayout) findViewById(R.id.add_layout);

		loadDetail();
	}

	private void loadDetail() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("patientid", person.getPatientId() + "");
		ApiClient.requestAuthorized(this, ApiClient.METHOD_GET,
				ApiUrls.getCommonPatientByIdUrl(), params,
				new GuahaoDetailLoadResponseHandler(this));
	}

	/**
	 * A null person only shows an error toast and leaves the views as they were.
	 */
	void showPerson(GuahaoPerson person) {
		if (person == null) {
			ToastUtils.showToast(this, "获取详情失败,请重试!");
		} else {
			hospitals = person.getHospitals();
			nameEdit.setText(person.getPaname());
			idCardEdit.setText(person.getCertificateid());
			phoneEdit.setText(person.getPhone());

			if (person.getSex() == 1) {
				sex = 1;
				sexText.setText("男");
			} else {

				sex = 2;
				sexText.setText("女");
			}

			// Drops the last three characters of the stored birthday; for example, a 13-character
			// value keeps its first 10. savePerson trims the same way so an unchanged date
			// compares equal.
			birthdayText.setText(person.getBirthday().substring(0,
					person.getBirthday().length() - 3));
			hospitalCardEdit.setText(person.getMedicalCard());
			lifeCardEdit.setText(person.getResidentCard());
			// Card views are rebuilt from scratch on each call, so showing the person again does
			// not stack duplicate views.
			addLayout.removeAllViews();
			if (hospitals != null && hospitals.size() > 0) {
				hospitalCount = hospitals.size();
				tipLayout.setVisibility(View.GONE);
				// Each TrueNameCardView reports delete/unbind actions back through onDelete
				// and onEdit.
				for (int i = 0; i < hospitals.size(); i++) {
					TrueNameCardView trueNameCardView = new TrueNameCardView(
							GuahaoCommonDetailActivity.this);
					trueNameCardView.setData(hospitals.get(i));
					trueNameCardView.setOnItemActionListener(this);
					addLayout.addView(trueNameCardView);
				}
			} else {
				tipLayout.setVisibility(View.VISIBLE);
				hospitalCount = 0;
			}
		}
	}

	/**
	 * Outside edit mode the fields are disabled and their background is 0, which removes the
	 * frame. The birthday and sex listeners are attached only while editing, so taps on them are
	 * ignored in view mode.
	 */
	void setEditMode(boolean editing) {
		titleBar.setBarRightTx(editing ? "保存" : "编辑 ");
		nameEdit.setEnabled(editing);
		idCardEdit.setEnabled(editing);
		phoneEdit.setEnabled(editing);
		hospitalCardEdit.setEnabled(editing);
		lifeCardEdit.setEnabled(editing);
		nameEdit.setBackgroundResource(editing ? android.R.drawable.editbox_background_normal
				: 0);
		idCardEdit.setBackgroundResource(editing ? android.R.drawable.editbox_background_normal
				: 0);
		phoneEdit.setBackgroundResource(editing ? android.R.drawable.editbox_background_normal
				: 0);
		hospitalCardEdit
				.setBackgroundResource(editing ? android.R.drawable.editbox_background_normal
						: 0);
		lifeCardEdit
				.setBackgroundResource(editing ? android.R.drawable.editbox_background_normal
						: 0);

		birthdayLayout.setOnClickListener(editing ? this : null);
		sexGroup.setOnCheckedChangeListener(editing ? this : null);

		sexGroup.setVisibility(editing ? View.VISIBLE : View.GONE);
		sexText.setVisibility(editing ? View.GONE : View.VISIBLE);
		// The sex listener is attached by this point, so checking a radio button calls
		// onCheckedChanged, which sets sex to the value it already has.
		if (editing) {
			if (sex == 1) {
				((RadioButton) findViewById(R.id.g_sex_nan)).setChecked(true);
			} else {
				((RadioButton) findViewById(R.id.g_sex_nv)).setChecked(true);
			}
		} else {
			if (sex == 1) {
				sexText.setText("男");
			} else {
				sexText.setText("女");
			}
		}
		if (editing) {
			nameEdit.setSelection(nameEdit.getText().toString().length());
		}

	}

	/**
	 * Sends a request only when at least one text field differs from person; otherwise it shows a
	 * toast saying nothing changed.
	 */
	final void savePerson() {
		String name = nameEdit.getText().toString().trim();
		String idCard = idCardEdit.getText().toString().trim();
		String phone = phoneEdit.getText().toString().trim();
		String birthday = birthdayText.getText().toString().trim();
		String hosCard = hospitalCardEdit.getText().toString().trim();
		String lifeCard = lifeCardEdit.getText().toString().trim();
		if (!TextUtils.equals(name, person.getPaname())
				|| !TextUtils.equals(idCard, person.getCertificateid())
				|| !TextUtils.equals(phone, person.getPhone())
				|| !TextUtils.equals(birthday, person.getBirthday().substring(0,
						person.getBirthday().length() - 3))
				|| !TextUtils.equals(hosCard, person.getMedicalCard())
				|| !TextUtils.equals(lifeCard, person.getResidentCard())) {
			// Required fields are checked in order, and only the first empty one is reported.
			if (TextUtils.isEmpty(name)) {
				ToastUtils.showToast(this, "请输入姓名!");
			} else if (TextUtils.isEmpty(idCard)) {
				ToastUtils.showToast(this, "请输入身份证号!");
			} else if (TextUtils.isEmpty(phone)) {
				ToastUtils.showToast(this, "请输入电话号码!");
			} else if (TextUtils.isEmpty(birthday)) {
				ToastUtils.showToast(this, "请选择生日!");
			} else {
				try {
					// A non-empty message from checkIdCard means the ID failed, so the message is
					// shown and the save is dropped. An exception is only logged, and validation
					// goes on to the phone check.
					if (!TextUtils.isEmpty(IdCardUtils.checkIdCard(idCardEdit
							.getText().toString()))) {
						ToastUtils.showToast(
								this,
								IdCardUtils
										.checkIdCard(idCardEdit.getText()
												.toString()));
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!UiUtils.isValidPhone(phone)) {
					ToastUtils.showToast(this, "请输入正确的电话号码！");
					return;
				}
				// Posts the whole record, not just the fields that changed.
				Map<String, String> params = new HashMap<String, String>();
				params.put("patientid", person.getPatientId() + "");
				params.put("patientName", name);
				params.put("certificateid", idCard);
				params.put("gender", sex + "");
				params.put("phone", phone);
				params.put("birthday", birthday);
				params.put("medicalCard", hosCard);
				params.put("residentCard", lifeCard);
				ApiClient.requestAuthorized(this, ApiClient.METHOD_POST,
						ApiUrls.getUpdateCommonPatientUrl(), params,
						new GuahaoDetailSaveResponseHandler(this));
			}
		} else {
			ToastUtils.showToast(this, "还未修改任何内容!");
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int selectId = group.getCheckedRadioButtonId();
		switch (group.getId()) {
		case R.id.g_sex_group:
			// Any checked button other than g_sex_nan counts as 2.
			if (selectId == R.id.g_sex_nan) {
				sex = 1;
			} else {
				sex = 2;
			}
			break;

		default:
			break;
		}
	}

	private void initDate() {
		Calendar ca = Calendar.getInstance();
		year = ca.get(Calendar.YEAR);
		month = ca.get(Calendar.MONTH);
		day = ca.get(Calendar.DAY_OF_MONTH);
	}

	private void showDatePicker() {
		BottomDatePickerDialog datePickerDialog = new BottomDatePickerDialog(
				this, year, month, day);
		datePickerDialog
				.setOnDateSelectListener(new GuahaoDetailDateSelectListener(
						GuahaoCommonDetailActivity.this));
		datePickerDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.g_birthday_layout:
			showDatePicker();
			break;
		case R.id.add:
			// Opens the card-binding screen with request code 0; the picked card comes back in
			// onActivityResult.
			Intent mIntent = new Intent(this, BindShiMingCardAtivity.class);
			mIntent.putExtra("type", Values.GUAHAO_PERSON_ADD_TRUENAMECARD);
			startActivityForResult(mIntent, 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 0 equals Activity.RESULT_CANCELED, so the data != null check is what
		// separates a returned card from a plain cancel.
		switch (resultCode) {
		case 0:
			if (data != null) {
				newHospital = new GuahaoHospital();
				newHospital.setHospitalId(data.getExtras().getString("hospital_id"));
				newHospital.setRealNameCardNum(data.getExtras().getString("true_id"));
				newHospital.setHospitalName(data.getExtras().getString("hospital_name"));
				newHospital.setHospitalNo(data.getExtras().getString("hospital_no"));
				bindHospitalCard();
			}
			break;
		// After a login prompt, a success reloads the record and a cancel closes this screen.
		case Values.LOGIN_SUCCEED:
			loadDetail();
			break;
		case Values.LOGIN_CACEL:
			finish();
			break;
		}

	}

	/**
	 * Binds newHospital to this patient with the patient id and certificate id;
	 * GuahaoDetailCardResponseHandler receives this activity.
	 */
	private void bindHospitalCard() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("hospitalid", newHospital.getHospitalId());
		params.put("realNameCardNumber", newHospital.getRealNameCardNum());
		params.put("patientid", person.getPatientId() + "");
		params.put("hospitalNo", newHospital.getHospitalNo());
		params.put("certificateid", person.getCertificateid());
		ApiClient.requestAuthorized(this, ApiClient.METHOD_POST, ApiUrls.getUpdateRealNameCardUrl(), params, 
				new GuahaoDetailCardResponseHandler(this));
	}

	@Override
	public void onDelete(TrueNameCardView cardView, GuahaoHospital hospital) {
		confirmDeleteCard(cardView, hospital);
	}

	@Override
	public void onEdit(TrueNameCardView cardView, GuahaoHospital hospital) {
		unbindCard(cardView, hospital);
	}

	/**
	 * The click listener carries the card view and hospital, so the confirmed choice acts on that
	 * exact card.
	 */
	private void confirmDeleteCard(TrueNameCardView cardView,
			GuahaoHospital hospital) {
		deleteDialog = new BottomChoicePopup(
				GuahaoCommonDetailActivity.this, new DeleteCardClickListener(
						GuahaoCommonDetailActivity.this, cardView, hospital),
				new String[] { "确定删除当前实名卡？", "确定" });
		deleteDialog.showAtLocation((View) findViewById(R.id.root_view),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Sends only the hospital id and card number, with no patient id, unlike unbindCard. The
	 * callback gets the card view so it can act on that view.
	 */
	final void removeCard(TrueNameCardView cardView, GuahaoHospital hospital) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("hospitalid", hospital.getHospitalId());
		params.put("realNameCardNumber", hospital.getRealNameCardNum());
		ApiClient.requestAuthorized(this, ApiClient.METHOD_POST, ApiUrls.getDeleteRealNameCardUrl(), params,
				new GuahaoCardDeleteCallback(this, cardView));
	}

	/**
	 * Posts to the same update URL as bindHospitalCard, but with the existing card's values.
	 */
	private void unbindCard(TrueNameCardView cardView, GuahaoHospital hospital) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("hospitalid", hospital.getHospitalId());
		params.put("patientid", person.getPatientId() + "");
		params.put("realNameCardNumber", hospital.getRealNameCardNum());
		params.put("hospitalNo", hospital.getHospitalNo());
		params.put("certificateid", person.getCertificateid());
		ApiClient.requestAuthorized(this, ApiClient.METHOD_POST, ApiUrls.getUpdateRealNameCardUrl(), params,
				new GuahaoCardUpdateCallback(this, cardView, hospital));
	}
}
