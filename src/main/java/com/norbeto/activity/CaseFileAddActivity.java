/*
 * Implements a two-step screen for creating a medical case: step one collects the patient, visit
 * date, hospital, department and doctor, and step two collects up to five report images and up to
 * five prescription images. The patient comes back from a chooser activity started with request
 * code 1, and the date comes from a bottom date picker. Photos come from the camera or the
 * gallery, and reportMode decides which list a returned photo joins. validateAndGoNext must pass
 * before step two is shown and completed is set. submitCase then sends the form fields and the
 * images' local files in one FileUploader call, and each image list is shared with its
 * ImageGridAdapter, which is refreshed through setImages after every change.
 */
package com.norbeto.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.adapter.ImageGridAdapter;
import com.norbeto.adapter.ImageGridAdapter.ImageActionListener;
import com.norbeto.base.BaseActivity;
import com.norbeto.entity.GuahaoPerson;
import com.norbeto.entity.ImageEntity;
import com.norbeto.entity.Values;
import com.norbeto.net.FileUploader;
import com.norbeto.net.FileUploader.UploadProgressCallback;
import com.norbeto.net.UploadTask;
import com.norbeto.utils.ApiUrls;
import com.norbeto.utils.DateUtils;
import com.norbeto.utils.ImagePathUtils;
import com.norbeto.utils.IntentUtils;
import com.norbeto.utils.ToastUtils;
import com.norbeto.widgets.BottomTimePickerDialog;
import com.norbeto.widgets.MyGridView;
import com.norbeto.widgets.TitleBar;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加病历
 */
public class CaseFileAddActivity extends BaseActivity implements OnClickListener {
	/**
	 * Request codes matched in onActivityResult for a photo taken with the camera or picked from
	 * the gallery.
	 */
	static final int REQUEST_CAMERA = 100;
	static final int REQUEST_GALLERY = 101;
	/**
	 * Grid type tags given to each AddCaseImageCallback and read back from the viewer's result
	 * under "type", so a deletion is applied to the right list.
	 */
	private static final int TYPE_REPORT = 102;
	private static final int TYPE_PRESCRIPTION = 103;

	// 病历信息布局
	private ScrollView infoStep1Layout;
	private ScrollView infoStep2Layout;
	private TextView reportStepText;
	private TextView prescriptionStepText;
	private TitleBar titleBar;
	private View topLineView;

	// StepOne UI
	private TextView caseNameView;
	TextView caseTimeView;
	private EditText hospitalEdit;
	private EditText deptEdit;
	private EditText doctorEdit;
	private EditText diseaseEdit;
	private EditText doctorWarnEdit;

	// StepTwo UI
	private MyGridView reportGrid;
	private MyGridView prescriptionGrid;
	private ImageGridAdapter reportAdapter;
	private ImageGridAdapter prescriptionAdapter;

	// 病历选择时间
	String visitTime;
	/**
	 * year, month and day seed the date picker's first selection; month follows Calendar and is
	 * zero-based, so January is 0.
	 */
	int year;
	int month;
	int day;
	String visitDate;

	/**
	 * Pixel distance the step indicator line slides, set in initScreen to half the screen width.
	 */
	private int sliderDistance;

	private String patientName;
	private String hospitalName;
	private String deptName;
	private String doctorName;
	private GuahaoPerson patient;

	// 上传的图片
	List<ImageEntity> reportImages = new ArrayList<ImageEntity>();
	List<ImageEntity> prescriptionImages = new ArrayList<ImageEntity>();
	/**
	 * Set true only in validateAndGoNext, once step one has passed and step two is showing.
	 */
	boolean completed = false;
	private int imageSize = 0;
	/**
	 * Target of the next camera or gallery result: true for the report list, false for the
	 * prescription list; onAddClick sets it just before the picker opens.
	 */
	private boolean reportMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the init helpers call findViewById; initDate makes the
		// picker default to today.
		setContentView(R.layout.activity_case_add_layout);
		initTitleBar();
		initViews();
		initScreen();
		initDate();
	}

	public void initScreen() {
		topLineView = findViewById(R.id.case_add_top_line);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a screen 1080 pixels wide gives a slide of 540 pixels.
		sliderDistance = dm.widthPixels / 2;  
	}

	/*
	 * 滑动动画
	 */
	private void startTopLineAnimation() {
		Animation anim = new TranslateAnimation(0, sliderDistance, 0, 0);
		// Without fillAfter the line would jump back to its start once the 300 ms animation ends.
		anim.setFillAfter(true);
		anim.setDuration(300);
		topLineView.startAnimation(anim);
	}

	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBarTitle("新建病例");
		titleBar.setBarRightVisible(false);
		titleBar.setBarRightTxVisible(true);
		titleBar.setBarRightTx("下一步");
		titleBar.setTitleBarClick(new CaseFileAddTitleBarListener(this));
	}

	private void initViews() {
		Resources res = getResources();
		imageSize = res.getDimensionPixelSize(R.dimen.case_image_default_size);
		reportStepText = (TextView) findViewById(R.id.case_add_top_1_text);
		prescriptionStepText = (TextView) findViewById(R.id.case_add_top_2_text);
		infoStep1Layout = (ScrollView) findViewById(R.id.case_info_1_layout);
		infoStep2Layout = (ScrollView) findViewById(R.id.case_info_2_layout);

		caseNameView = (TextView) findViewById(R.id.case_name);
		caseTimeView = (TextView) findViewById(R.id.case_time);
		hospitalEdit = (EditText) findViewById(R.id.case_hospital);
		deptEdit = (EditText) findViewById(R.id.case_medical_office);
		doctorEdit = (EditText) findViewById(R.id.case_doctor);
		diseaseEdit = (EditText) findViewById(R.id.case_disease);
		doctorWarnEdit = (EditText) findViewById(R.id.case_doctor_warn);

		caseTimeView.setOnClickListener(this);
		caseNameView.setOnClickListener(this);

		reportGrid = (MyGridView) findViewById(R.id.report_layout);
		prescriptionGrid = (MyGridView) findViewById(R.id.chufang_layout);
		// Each adapter is backed by this activity's list and gets a callback tagged with its grid
		// type, so add and tap events know which list they concern.
		reportAdapter = new ImageGridAdapter(this, reportImages,
				new AddCaseImageCallback(TYPE_REPORT));
		prescriptionAdapter = new ImageGridAdapter(this, prescriptionImages,
				new AddCaseImageCallback(TYPE_PRESCRIPTION));
		reportGrid.setAdapter(reportAdapter);
		prescriptionGrid.setAdapter(prescriptionAdapter);
	}

	private void initDate() {
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Fields are checked in screen order, and only the first empty one raises a toast; with a name
	 * but no date, only the date message appears and the step does not change.
	 */
	final void validateAndGoNext() {
		patientName = caseNameView.getText().toString().trim();
		hospitalName = hospitalEdit.getText().toString().trim();
		deptName = deptEdit.getText().toString().trim();
		doctorName = doctorEdit.getText().toString().trim();
		if (TextUtils.isEmpty(patientName)) {
			ToastUtils.showToast(this, "请输入姓名");
		} else if (TextUtils.isEmpty(visitDate)) {
			ToastUtils.showToast(this, "请选择时间");
		} else if (TextUtils.isEmpty(hospitalName)) {
			ToastUtils.showToast(this, "请输入医院名称");
		} else if (TextUtils.isEmpty(deptName)) {
			ToastUtils.showToast(this, "请输入科室名称");
		} else if (TextUtils.isEmpty(doctorName)) {
			ToastUtils.showToast(this, "请输入医生姓名");
		} else {
			// The first step label turns grey and the second turns green with their icons swapped,
			// the layouts swap, and the right title text becomes the finish label.
			reportStepText.setTextColor(this.getResources().getColor(
					R.color.text_gray_color));
			reportStepText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.step_one_icon_n, 0, 0, 0);
			
			prescriptionStepText.setTextColor(this.getResources().getColor(
					R.color.green));
			prescriptionStepText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.step_two_icon_y, 0, 0, 0);

			infoStep1Layout.setVisibility(View.GONE);
			infoStep2Layout.setVisibility(View.VISIBLE);
			titleBar.setBarRightTx("完成");
			startTopLineAnimation();
			completed = true;
		}
	}

	void submitCase(UploadProgressCallback callback) {
		// Null entries are dropped from both lists before the upload lists are built.
		removeNullImages(prescriptionImages);
		removeNullImages(reportImages);
		List<File> report = new ArrayList<>();
		List<File> chufang = new ArrayList<>();
		// Only each entity's yt path is uploaded, as a File; report and prescription files go in
		// separate lists.
		for (ImageEntity image : reportImages) {
			if (image != null)
				report.add(new File(image.getYt()));
		}

		for (ImageEntity image : prescriptionImages) {
			if (image != null)
				chufang.add(new File(image.getYt()));
		}

		Map<String, String> params = new HashMap<>();
		// patient must already hold a selection from the chooser, because its id and name are read
		// here, not the text shown in caseNameView.
		params.put("connect_id", patient.getPatientId() + "");
		params.put("name", patient.getPaname());
		params.put("time", visitTime);
		// The visit date is sent as a millisecond value turned into a string.
		params.put("date", DateUtils.parseDateMillis(visitDate) + "");
		params.put("hospital", hospitalName);
		params.put("dept", deptName);
		params.put("doctor", doctorName);
		params.put("disease", diseaseEdit.getText().toString().trim());
		params.put("docexhort", doctorWarnEdit.getText().toString().trim());
		UploadTask task = new UploadTask();
		task.listener = callback;
		// Upload progress and the outcome reach the caller's callback through task.listener.
		FileUploader.upload(this, ApiUrls.getAddCaseFileUrl(), params, report,
				chufang, task);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.case_name:
			Intent choosePatientIntent = new Intent(this, GuahaoCommonActivity.class);
			choosePatientIntent.putExtra("type", Values.CASE_FILE_ADD);
			// Request code 1 is handled in onActivityResult, which reads the chosen person from
			// the "person" extra.
			startActivityForResult(choosePatientIntent, 1);
			break;
		case R.id.case_time:
			showDatePicker();
			break;

		}
	}

	private void showPhotoPicker() {
		// A check of more than 4 means that five images already in the list block the picker,
		// while four still allow a fifth.
		if (reportMode && reportImages.size() > 4) {
			ToastUtils.showToast(this, "报告图片一次最多上传5张");
		} else if (!reportMode && prescriptionImages.size() > 4) {
			ToastUtils.showToast(this, "处方图片一次最多上传5张");
		} else {
			new CaseFileAddImageDialog(this, this).show();
		}
	}

	private void showDatePicker() {
		BottomTimePickerDialog dialog = new BottomTimePickerDialog(this, year,
				month, day);
		dialog.setOnTimeSelectListener(new CaseFileAddDatePickedListener(this));
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String imgPath = null;
		String realPathFromURI = null;
		// 是否是4.4以上
		boolean afterKitKat = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
		switch (requestCode) {
		case 1:
			// A null intent leaves the previous patient and name unchanged.
			if (data != null) {
				patient = (GuahaoPerson) data.getExtras().getSerializable(
						"person");
				caseNameView.setText(patient.getPaname());
			}
			break;
		case REQUEST_CAMERA:
			imgPath = IntentUtils.getCameraImagePath();
			// The photo is added only if the file exists at the camera path, so a capture that
			// produced no file adds nothing.
			if (new File(imgPath).exists()) {
				if (reportMode) {
					removeNullImages(reportImages);
					reportImages.add(new ImageEntity(imgPath, imgPath));
					reportAdapter.setImages(reportImages, true);
				} else {
					removeNullImages(prescriptionImages);
					prescriptionImages.add(new ImageEntity(imgPath, imgPath));
					prescriptionAdapter.setImages(prescriptionImages, true);
				}
			}

			break;
		case REQUEST_GALLERY:
			if (data != null) {
				Uri imageUri = data.getData();
				if (afterKitKat) {
					realPathFromURI = ImagePathUtils.getPath(afterKitKat, this,
							imageUri);
				} else {
					ContentResolver resolver = this.getContentResolver();
					Cursor cursor = resolver.query(imageUri, null, null, null,
							null);
					if (cursor != null && cursor.moveToFirst()) {
						// If the cursor holds several rows, the path from the last row wins.
						do {
							realPathFromURI = cursor.getString(cursor
									.getColumnIndex("_data"));
						} while (cursor.moveToNext());
					}
					if (cursor != null) {
						cursor.close();
					}
				}
				// A gallery image is accepted only when a non-empty path resolves to an existing
				// file.
				if (realPathFromURI != null && realPathFromURI.length() > 0) {
					imgPath = realPathFromURI;
					if (new File(imgPath).exists()) {
						if (reportMode) {
							removeNullImages(reportImages);
							reportImages.add(new ImageEntity(imgPath, imgPath));
							reportAdapter.setImages(reportImages, true);
						} else {
							removeNullImages(prescriptionImages);
							prescriptionImages.add(new ImageEntity(imgPath,
									imgPath));
							prescriptionAdapter.setImages(prescriptionImages,
									true);
						}
					}
				}
			}
			break;
		}
		// Checked on the result code alone, whatever the request code; 1001 carries the removed
		// image's entity, its grid type and its position.
		switch (resultCode) {
		case 1001:
			ImageEntity image = (ImageEntity) data.getExtras().getSerializable(
					"imageEntity");
			int type = data.getExtras().getInt("type");
			int position = data.getExtras().getInt("position");
			switch (type) {
			case TYPE_REPORT:
				// The entry at position is removed first, then any other entry with the same yt
				// path: for example [A, B, A] with position 0 becomes [B, A] and then [B].
				reportImages.remove(position);
				for (int i = 0; i < reportImages.size(); i++) {
					if (reportImages.get(i) != null && image.getYt().equals(reportImages.get(i).getYt())) {
						reportImages.remove(reportImages.get(i));
						// Stepping back keeps the index on the element that shifted into the
						// removed slot.
						i--;
					}
				}
				reportAdapter.setImages(reportImages, true);
				break;
			case TYPE_PRESCRIPTION:
				prescriptionImages.remove(position);
				for (int i = 0; i < prescriptionImages.size(); i++) {
					if (prescriptionImages.get(i) != null && image.getYt().equals(prescriptionImages.get(i).getYt())) {
						prescriptionImages.remove(prescriptionImages.get(i));
						i--;
					}
				}
				prescriptionAdapter.setImages(prescriptionImages, true);
				break;
			}
			break;
		}
	}

	private void removeNullImages(List<ImageEntity> images) {
		if (images != null) {
			// Stepping i back after a removal rechecks the slot, so consecutive nulls such as [A,
			// null, null, B] all go, leaving [A, B].
			for (int i = 0; i < images.size(); i++) {
				if (images.get(i) == null) {
					images.remove(i--);
				}
			}
		}
	}

	/**
	 * Adapter callback bound to one grid type; it opens the picture viewer on tap and sets
	 * reportMode before an add.
	 */
	private class AddCaseImageCallback implements ImageActionListener {
		private int type;

		public AddCaseImageCallback(int type) {
			this.type = type;
		}

		@Override
		public void onItemClick(int position, ImageEntity image) {
			// The viewer gets the whole list for this grid type, the tapped position and the type,
			// which returns in the 1001 result used for deletions.
			Intent i = new Intent();
			switch (type) {
			case TYPE_REPORT:
				i.putExtra("images", (Serializable) reportImages);
				break;
			case TYPE_PRESCRIPTION:
				i.putExtra("images", (Serializable) prescriptionImages);
				break;
			}
			i.putExtra("position", position);
			// On this screen the viewer's "flag" extra is always true.
			i.putExtra("flag", true);
			i.putExtra("type", type);
			i.setClass(CaseFileAddActivity.this, ShowPicActivity.class);
			startActivityForResult(i, 1002);
		}

		@Override
		public void onItemLongClick(int position) {
		}

		@Override
		public void onAddClick() {
			// reportMode must be set before showPhotoPicker, because both the size limit and
			// onActivityResult use it to pick the list.
			switch (type) {
			case TYPE_REPORT:
				reportMode = true;
				break;
			case TYPE_PRESCRIPTION:
				reportMode = false;
				break;
			}
			showPhotoPicker();
		}
	}
}
