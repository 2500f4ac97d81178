/*
 * Confirms a doctor appointment. It reads the hospital, schedule slot, date string, doctor id and
 * doctor from the launching intent, then lets the user register either by ID card (name, ID
 * number, phone, sex) or by an accepted card number and phone. The hospital's flags decide which
 * of the two tabs can be clicked, and updateTabs switches which form layout is visible. That
 * visibility is what onClick, register, onActivityResult and uploadPatientInfo read to pick the
 * mode. Pickers in GuahaoCommonActivity return stored patients or cards through onActivityResult,
 * and a login result sends register again with the current form.
 */
package com.norbeto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.base.BaseActivity;
import com.norbeto.dialog.SuccessDialog;
import com.norbeto.entity.Doctor;
import com.norbeto.entity.GuahaoPerson;
import com.norbeto.entity.HospitalEntity;
import com.norbeto.entity.SelWork;
import com.norbeto.entity.Values;
import com.norbeto.net.ApiClient;
import com.norbeto.utils.ApiUrls;
import com.norbeto.utils.IdCardUtils;
import com.norbeto.utils.PreferenceHelper;
import com.norbeto.utils.ToastUtils;
import com.norbeto.utils.UiUtils;
import com.norbeto.widgets.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 挂号确定页
 */
public class GuaHaoActivity extends BaseActivity implements View.OnClickListener {
	TextView idCardTab;
	TextView trueNameTab;
	LinearLayout idCardLayout;
	LinearLayout trueNameLayout;
	Button submitButton;
	private WebView webView;
	private TextView trueNameChoiceView;
	private TextView idCardChoiceView;
	private TextView shimingTips;
	EditText nameInput;
	EditText idCardInput;
	EditText phoneInput;
	RadioButton maleRadio;
	RadioButton femaleRadio;
	/**
	 * Stays 0 unless something sets it, and the ID-card submit path refuses to register while it
	 * is 0.
	 */
	int sex = 0;// 0 = 未选择，1 = 男
	HospitalEntity hospital;
	private SelWork selWork;
	String date;
	private int docId;
	/**
	 * Card type sent with a card registration; it is filled from the card picker's result, and
	 * register turns 0 into 2 before sending.
	 */
	private int choiceType;
	EditText cardNumInput;
	EditText cardPhoneInput;
	private RadioGroup sexGroup;
	SuccessDialog dialog;
	CheckBox agreeCheck;
	private TextView tipsView;
	private Doctor doctor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guahao_layout);

		// Every extra is read without a null check, so the launching intent must carry hos,
		// selWork, date, docid and doc; date must also split on '-' into at least three parts for
		// initViews.
		hospital = (HospitalEntity) getIntent().getExtras().getSerializable(
				"hos");
		selWork = (SelWork) getIntent().getExtras().getSerializable("selWork");
		date = getIntent().getExtras().getString("date");
		docId = getIntent().getExtras().getInt("docid");
		doctor = (Doctor) getIntent().getExtras().getSerializable("doc");
		initTitleBar();
		initViews();
	}

	private void initTitleBar() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBarTitle("挂号");
		titleBar.setBarRightVisible(true);
		titleBar.setBarRightImgSrc(R.drawable.homg_icon);
		titleBar.setTitleBarClick(new GuaHaoTitleBarListener(this));
	}

	private void initViews() {
		// Parts a-b-c are shown as a年b月c; a date with fewer than three parts throws
		// ArrayIndexOutOfBoundsException here.
		String[] dateParts = date.split("-");
		tipsView = (TextView) findViewById(R.id.title_tips);
		tipsView.setText(getString(R.string.title_tips_value,
				dateParts[0]+"年"+dateParts[1]+"月"+dateParts[2], UiUtils.getDayPeriod(selWork
						.getDutytime()), doctor.getDoctorName()));

		shimingTips = (TextView) findViewById(R.id.shimingka_tips);
		idCardTab = (TextView) findViewById(R.id.item1);
		trueNameTab = (TextView) findViewById(R.id.item2);
		idCardLayout = (LinearLayout) findViewById(R.id.shenfengzhen_guahao);
		trueNameLayout = (LinearLayout) findViewById(R.id.shimingka_layout);
		int identifyCard = 0;
		int trueNameCard = 0;
		// A flag of 0 means the hospital accepts that method: certificate flag 0 enables the
		// ID-card tab, and any of the three card flags at 0 enables the card tab.
		if (hospital.getIscertificateid() == 0) {
			identifyCard = 1;
		} else {
			identifyCard = 0;
		}
		if (hospital.isIshospitalcard() == 0 || hospital.getIsmedicalcard() == 0
				|| hospital.getIsresidentcard() == 0) {
			trueNameCard = 1;
		} else {
			trueNameCard = 0;
		}
		// With both methods allowed, no tab is preselected here and the layout's starting
		// visibility stands; with one, only its tab is clickable and the other is grayed. The else
		// branch is also taken when neither method is allowed, which shows the card form.
		if (identifyCard == 1 && trueNameCard == 1) {
			idCardTab.setOnClickListener(this);
			trueNameTab.setOnClickListener(this);
		} else if (identifyCard == 1) {
			idCardTab.setOnClickListener(this);
			updateTabs(1);
			trueNameTab.setTextColor(getResources().getColor(R.color.item_gray));
		} else {
			trueNameTab.setOnClickListener(this);
			updateTabs(2);
			idCardTab.setTextColor(getResources().getColor(R.color.item_gray));
		}
		shimingTips.setText(getResources().getString(R.string.tips,
				getCardTypeText(hospital)));
		submitButton = (Button) findViewById(R.id.btn);
		submitButton.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new GuaHaoWebViewClient(this));
		webView.loadUrl(ApiUrls.getPromptUrl(hospital.getHospitalid(),
				selWork.getWorkId()));

		idCardChoiceView = (TextView) findViewById(R.id.choice);
		idCardChoiceView.setOnClickListener(this);
		trueNameChoiceView = (TextView) findViewById(R.id.choice1);
		trueNameChoiceView.setOnClickListener(this);
		nameInput = (EditText) findViewById(R.id.name);
		idCardInput = (EditText) findViewById(R.id.id_card_num);
		phoneInput = (EditText) findViewById(R.id.phone_num);
		// Both phone fields are prefilled with the stored user id.
		phoneInput.setText(PreferenceHelper.getUserId());
		maleRadio = (RadioButton) findViewById(R.id.male);
		femaleRadio = (RadioButton) findViewById(R.id.famale);
		agreeCheck = (CheckBox) findViewById(R.id.cb);
		sexGroup = (RadioGroup) findViewById(R.id.sex_layout);
		sexGroup.setOnCheckedChangeListener(new GuaHaoCheckedChangeListener(this));
		cardNumInput = (EditText) findViewById(R.id.shim_cardnum);
		cardPhoneInput = (EditText) findViewById(R.id.shim_phone);
		nameInput = (EditText) findViewById(R.id.name);
		idCardInput = (EditText) findViewById(R.id.id_card_num);
		phoneInput = (EditText) findViewById(R.id.phone_num);
		if (PreferenceHelper.isLoggedIn()) {
			phoneInput.setText(PreferenceHelper.getUserId());
		}
		maleRadio = (RadioButton) findViewById(R.id.male);
		femaleRadio = (RadioButton) findViewById(R.id.famale);
		agreeCheck = (CheckBox) findViewById(R.id.cb);
		cardNumInput = (EditText) findViewById(R.id.shim_cardnum);
		cardPhoneInput = (EditText) findViewById(R.id.shim_phone);
		if (PreferenceHelper.isLoggedIn()) {
			cardPhoneInput.setText(PreferenceHelper.getUserId());
		}
		// The hint names the accepted card kinds, the same text used in the tips line.
		cardNumInput.setHint(getResources().getString(R.string.tips_hint,
				getCardTypeText(hospital)));
	}

	/**
	 * Builds a label of accepted card kinds from the three flags, where 0 means accepted; for
	 * example hospital card 0, medical card 0, resident card 1 gives 实名卡、社保卡. Seven of the eight
	 * combinations are matched; all three at 1 falls through and returns the empty string.
	 */
	private String getCardTypeText(HospitalEntity hospital) {
		String cardType = "";
		if (hospital.isIshospitalcard() == 0 && hospital.getIsmedicalcard()==1
				&& hospital.getIsresidentcard() == 1) {
			cardType = "实名卡";
		} else if (hospital.isIshospitalcard() == 0 && hospital.getIsmedicalcard() == 0
				&& hospital.getIsresidentcard() == 1) {
			cardType = "实名卡、社保卡";
		} else if (hospital.isIshospitalcard() == 0 && hospital.getIsmedicalcard() == 0
				&& hospital.getIsresidentcard() == 0) {
			cardType = "实名卡、社保卡和居民证";
		} else if (hospital.isIshospitalcard() == 1 && hospital.getIsmedicalcard() == 0
				&& hospital.getIsresidentcard() == 1) {
			cardType = "社保卡";
		} else if (hospital.isIshospitalcard() == 1 && hospital.getIsmedicalcard() == 0
				&& hospital.getIsresidentcard() == 0) {
			cardType = "社保卡、居民证";
		} else if (hospital.isIshospitalcard() == 0 && hospital.getIsmedicalcard() ==1
				&& hospital.getIsresidentcard() == 0) {
			cardType = "实名卡、居民证";
		} else if (hospital.isIshospitalcard() == 1 && hospital.getIsmedicalcard() == 1
				&& hospital.getIsresidentcard() == 0) {
			cardType = "居民证";
		}
		return cardType;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the stored-patient picker (type 3, request 100); its answer arrives in
		// onActivityResult, which dispatches on the result code rather than this request code.
		case R.id.choice:
			Intent idCardChoiceIntent = new Intent();
			idCardChoiceIntent.putExtra("type", 3);
			idCardChoiceIntent.setClass(GuaHaoActivity.this,
					GuahaoCommonActivity.class);
			startActivityForResult(idCardChoiceIntent, 100);
			break;
		case R.id.item1:
			updateTabs(1);
			// updateTabs resets both tab colors, so a tab whose method the hospital does not
			// accept has to be grayed again after every switch.
			if (hospital.getIscertificateid() == 1) {
				idCardTab.setTextColor(getResources().getColor(R.color.item_gray));
			}
			if (hospital.isIshospitalcard() == 1 && hospital.getIsmedicalcard() == 1
					&& hospital.getIsresidentcard() == 1) {
				trueNameTab.setTextColor(getResources().getColor(R.color.item_gray));
			}
			break;
		case R.id.item2:
			updateTabs(2);
			if (hospital.getIscertificateid() == 1) {
				idCardTab.setTextColor(getResources().getColor(R.color.item_gray));
			}
			if (hospital.isIshospitalcard() == 1 && hospital.getIsmedicalcard() == 1
					&& hospital.getIsresidentcard() == 1) {
				trueNameTab.setTextColor(getResources().getColor(R.color.item_gray));
			}
			break;
		case R.id.btn:
			// The visible layout decides the mode. Each failed check shows a toast and breaks out
			// of the switch, so nothing is sent until every field passes.
			if (idCardLayout.getVisibility() == View.VISIBLE) {
				if (TextUtils.isEmpty(nameInput.getText().toString())) {
					ToastUtils.showToast(GuaHaoActivity.this, "请输入患者姓名");
					break;
				} else if (TextUtils.isEmpty(idCardInput.getText().toString())) {
					ToastUtils.showToast(GuaHaoActivity.this, "请输入身份证号码");
					break;
				} else if (TextUtils.isEmpty(phoneInput.getText().toString())) {
					ToastUtils.showToast(GuaHaoActivity.this, "请输入电话号码");
					break;
				} else {
					if (sex == 0) {
						ToastUtils.showToast(GuaHaoActivity.this, "请选择性别");
						break;
					} else {
						// checkIdCard returns a non-empty message for a rejected number, which is
						// shown and stops the submit; if it throws, the trace is printed and
						// registration goes ahead.
						try {
							if (!TextUtils.isEmpty(IdCardUtils
									.checkIdCard(idCardInput.getText()
											.toString()))) {
								ToastUtils
										.showToast(
												GuaHaoActivity.this,
												IdCardUtils.checkIdCard(idCardInput
														.getText().toString()));
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						MobclickAgent
								.onEvent(
										GuaHaoActivity.this,
										this
												.getResources()
												.getString(
														R.string.registration_by_idcard));
						register(sex, nameInput.getText().toString(), idCardInput
								.getText().toString(), "", phoneInput.getText()
								.toString(), selWork.getDutytime(),
								String.valueOf(docId));
					}
				}
			} else {
				if (TextUtils.isEmpty(cardNumInput.getText().toString())) {
					ToastUtils.showToast(GuaHaoActivity.this, "请输入实名卡号");
					break;
				} else if (TextUtils
						.isEmpty(cardPhoneInput.getText().toString())) {
					ToastUtils.showToast(GuaHaoActivity.this, "请输入电话号码");
					break;
				} else {
					MobclickAgent
							.onEvent(
									GuaHaoActivity.this,
									this
											.getResources()
											.getString(
													R.string.registration_by_truenamecard));
					// Card mode sends an empty name and ID number; sex is passed but register only
					// puts it into the params in ID-card mode.
					register(sex, "", "", cardNumInput.getText().toString(),
							cardPhoneInput.getText().toString(), selWork.getDutytime(),
							String.valueOf(docId));
				}
			}
			break;
		// Opens the card picker (type 4, request 200) with the hospital, so the picker has the
		// hospital's card flags.
		case R.id.choice1:
			Intent trueNameChoiceIntent = new Intent();
			trueNameChoiceIntent.putExtra("type", 4);
			trueNameChoiceIntent.putExtra("hos", hospital);
			trueNameChoiceIntent.setClass(GuaHaoActivity.this,
					GuahaoCommonActivity.class);
			startActivityForResult(trueNameChoiceIntent, 200);
			break;
		}
	}

	/**
	 * Posts the registration as an authorized request, and GuaHaoRegisterResponseHandler handles
	 * the response. The mode is read again from the ID-card layout's visibility, so the arguments
	 * the other mode uses may be empty strings.
	 */
	public void register(int sex, String name, String cardId, String card,
			String phone, int dutytime, String docid) {
		showProgress("正在挂号...", false);
		Map<String, String> params = new HashMap<String, String>();
		params.put("hospitaid", hospital.getHospitalid());
		params.put("hospitalno", hospital.getHospitalno());
		params.put("workid", selWork.getWorkId());
		params.put("doctorid", docid);
		params.put("rgistrationDate", date);
		params.put("workrecordid", selWork.getWorkRecordId() + "");
		params.put("token", PreferenceHelper.getToken());
		params.put("dutytime", dutytime + "");
		params.put("hospitalname", hospital.getHospitalname());
		if (idCardLayout.getVisibility() == View.VISIBLE) {
			params.put("type", "1");
			params.put("certificateid", cardId);
			params.put("username", name);
			params.put("sex", sex + "");

		} else {
			// With no card picked, choiceType is 0 and becomes 2; the field keeps 2 for any later
			// call in this activity.
			if (choiceType == 0) {
				choiceType = 2;
			}
			params.put("type", choiceType + "");
			params.put("card", card);
		}
		params.put("tel", phone);
		ApiClient.requestAuthorized(GuaHaoActivity.this, ApiClient.METHOD_POST,
				ApiUrls.getRegistrationByTypeUrl(), params,
				new GuaHaoRegisterResponseHandler(this));
	}

	/*
	 * 处理tab样式
	 */
	private void updateTabs(final int id) {
		// 1 shows the ID-card form and highlights its tab; any other value shows the card form.
		switch (id) {
		case 1:
			idCardTab.setBackgroundResource(R.drawable.service_left_green_shape);
			trueNameTab.setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
			idCardTab.setTextColor(getResources().getColor(
					android.R.color.white));
			trueNameTab.setTextColor(getResources().getColor(R.color.green));
			idCardLayout.setVisibility(View.VISIBLE);
			trueNameLayout.setVisibility(View.GONE);
			break;
		default:
			trueNameTab.setBackgroundResource(R.drawable.service_right_green_shape);
			idCardTab.setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
			trueNameTab.setTextColor(getResources().getColor(
					android.R.color.white));
			idCardTab.setTextColor(getResources().getColor(R.color.green));
			idCardLayout.setVisibility(View.GONE);
			trueNameLayout.setVisibility(View.VISIBLE);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode: 200 fills the ID-card form from a chosen patient, 300 fills
		// the card form and choiceType, and the two login codes either close the screen or send
		// again.
		switch (resultCode) {
		case 200:
			GuahaoPerson person = (GuahaoPerson) data.getExtras().getSerializable("person");
			nameInput.setText(person.getPaname());
			idCardInput.setText(person.getCertificateid() + "");
			phoneInput.setText(person.getPhone());
			// Sex 1 checks male; any other value checks female.
			if (person.getSex() == 1) {
				maleRadio.setChecked(true);
				femaleRadio.setChecked(false);
			} else {
				femaleRadio.setChecked(true);
				maleRadio.setChecked(false);
			}
			agreeCheck.setVisibility(View.INVISIBLE);
			break;
		case 300:
			GuahaoPerson cardHolder = (GuahaoPerson) data.getExtras()
					.getSerializable("person");
			choiceType = data.getExtras().getInt("choictype");
			cardNumInput.setText(data.getExtras().getString("cardnum"));
			cardPhoneInput.setText(cardHolder.getPhone()+ "");
			break;
		case Values.LOGIN_CACEL:
			finish();
			break;
		// After a successful login, the current form is sent again without the field checks done
		// in onClick.
		case Values.LOGIN_SUCCEED:
			if (idCardLayout.getVisibility() == View.VISIBLE) {
				register(sex, nameInput.getText().toString(), idCardInput
						.getText().toString(), "", phoneInput.getText()
						.toString(), selWork.getDutytime(), String.valueOf(docId));
			} else {
				register(sex, "", "", cardNumInput.getText().toString(),
						cardPhoneInput.getText().toString(), selWork.getDutytime(),
						String.valueOf(docId));
			}
			break;
		}
	}

	/**
	 * Saves the ID-card form's patient as a common contact through an authorized POST, with
	 * GuaHaoAddContactResponseHandler handling the reply. It does nothing while the card form is
	 * shown and sends the field values without checking them.
	 */
	final void uploadPatientInfo() {
		if (idCardLayout.getVisibility() == View.GONE)
			return;
		Map<String, String> params = new HashMap<String, String>();
		params.put("patientName", nameInput.getText().toString());
		params.put("gender", sex + "");
		params.put("certificateid", idCardInput.getText().toString());
		params.put("phone", phoneInput.getText().toString());
		ApiClient.requestAuthorized(this, ApiClient.METHOD_POST,
				ApiUrls.getAddCommonPatientUrl(), params,
				new GuaHaoAddContactResponseHandler(this));
	}

}
