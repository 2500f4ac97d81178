/*
 * Shows an existing case fetched by its disease id and lets the user complete it by editing the
 * disease and doctor's advice fields and adding or removing report and prescription images. The
 * screen opens read-only, the first press of the confirm button turns on editing, and the second
 * uploads the two text fields with only the newly added image files. Server images and new local
 * images share the displayed lists, while separate path lists hold just the new local files; those
 * path lists drive both the five-image limit and the upload. Removing an image whose yt path is an
 * http or https URL sends a delete request to the server, while a local one is dropped from both
 * lists. A login result either reloads the details or closes the screen.
 */
package com.norbeto.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.adapter.ImageGridAdapter;
import com.norbeto.adapter.ImageGridAdapter.ImageActionListener;
import com.norbeto.base.BaseActivity;
import com.norbeto.entity.ImageEntity;
import com.norbeto.entity.SickInfo;
import com.norbeto.entity.Values;
import com.norbeto.net.ApiClient;
import com.norbeto.net.FileUploader;
import com.norbeto.net.FileUploader.UploadProgressCallback;
import com.norbeto.net.UploadTask;
import com.norbeto.utils.ApiUrls;
import com.norbeto.utils.ImagePathUtils;
import com.norbeto.utils.IntentUtils;
import com.norbeto.utils.ToastUtils;
import com.norbeto.widgets.MyGridView;
import com.norbeto.widgets.ProgressView;
import com.norbeto.widgets.TitleBar;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaseFileDetailsActivity extends BaseActivity implements OnClickListener {
	/**
	 * Request codes matched in onActivityResult for a photo taken with the camera or picked from
	 * the gallery.
	 */
	static final int REQUEST_CAMERA = 100;
	static final int REQUEST_GALLERY = 101;

	/**
	 * Grid type tags held by each DetailsImageCallback and read back from the viewer's result
	 * under "type".
	 */
	static final int TYPE_REPORT = 102;
	private static final int TYPE_PRESCRIPTION = 103;
	// 病历详情
	private String diseaseId;
	private String patientName;

	/** ui **/
	private LinearLayout infoLayout;
	private TextView infoToggleButton;
	private Button confirmButton;

	// 病历详情
	private TextView caseNameView;// 患者姓名
	private TextView caseTimeView;// 就诊时间
	private TextView hospitalView;// 医院
	private TextView roomView;// 科室
	private TextView doctorView;// 医生
	private EditText diseaseEdit;// 疾病
	private EditText doctorSayEdit;// 医嘱
	private MyGridView reportGrid;// 报告
	private MyGridView prescriptionGrid;// 处方
	ImageGridAdapter reportAdapter;// 报告适配器
	ImageGridAdapter prescriptionAdapter;// 处方适配器
	/**
	 * Displayed lists: bindCaseInfo replaces them with the server's lists when those are
	 * non-empty, and each added photo appends a local entry.
	 */
	List<ImageEntity> reportImages = new ArrayList<ImageEntity>();
	List<ImageEntity> prescriptionImages = new ArrayList<ImageEntity>();
	/**
	 * Only these paths are uploaded, and only their counts are checked against the five-image
	 * limit, so images already on the server do not count.
	 */
	List<String> reportImagePaths = new ArrayList<>();// 新添加的报告图片
	List<String> prescriptionImagePaths = new ArrayList<>();// 新添加的处方图片
	ProgressView progressView;
	DetailsImageCallback reportListener;
	DetailsImageCallback prescriptionListener;
	private boolean reportMode = false;
	/**
	 * Set true by the first confirm press; while it is true, the next press submits.
	 */
	boolean saveRequested = false;
	Handler handler = new CaseFileDetailsHandler(this);
	/**
	 * Set true whenever a details load is issued; a successful login result repeats the load only
	 * when it is set.
	 */
	boolean needsReload = false;
	/**
	 * Passed to the picture viewer as "flag"; it stays false until the confirm button is first
	 * pressed.
	 */
	private boolean pictureEditable = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_details_layout);
		// Extras must be read before loadCaseDetails so that diseaseId is set, and the views must
		// exist before setEditable touches them.
		readIntentExtras();
		initTitleBar();
		initViews();
		setEditable(false);
		loadCaseDetails();
	}

	private void readIntentExtras() {
		if (getIntent().getExtras() != null) {
			diseaseId = getIntent().getExtras().getString("diseaseid");
			patientName = getIntent().getExtras().getString("name");
		}
	}

	private void initTitleBar() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBarTitle("病例详情");
		titleBar.setBarRightVisible(false);
		titleBar.setTitleBarClick(new CaseFileDetailsTitleBarListener(this));
	}

	private void initViews() {
		progressView = (ProgressView) findViewById(R.id.progress);
		infoToggleButton = (TextView) findViewById(R.id.case_info_bt);
		infoToggleButton.setOnClickListener(this);
		infoToggleButton.setFocusable(true);
		
		confirmButton = (Button) findViewById(R.id.case_sure_bt);
		confirmButton.setOnClickListener(this);
		infoLayout = (LinearLayout) findViewById(R.id.case_info_layout);
		caseNameView = (TextView) findViewById(R.id.case_name);
		caseTimeView = (TextView) findViewById(R.id.case_time);
		hospitalView = (TextView) findViewById(R.id.case_hospital);
		roomView = (TextView) findViewById(R.id.case_room);
		doctorView = (TextView) findViewById(R.id.case_doctor);
		diseaseEdit = (EditText) findViewById(R.id.case_illness);
		doctorSayEdit = (EditText) findViewById(R.id.case_doctor_say);
		
		// 病例图片初始化
		reportGrid = (MyGridView) findViewById(R.id.report_layout);
		prescriptionGrid = (MyGridView) findViewById(R.id.chufang_layout);
		
		reportGrid.setFocusable(false);
		prescriptionGrid.setFocusable(false);
		// The listeners are kept as fields and given to the adapters, one per grid type.
		reportListener = new DetailsImageCallback(TYPE_REPORT);
		prescriptionListener = new DetailsImageCallback(TYPE_PRESCRIPTION);
		reportAdapter = new ImageGridAdapter(this, reportImages,
				reportListener);
		prescriptionAdapter = new ImageGridAdapter(this, prescriptionImages,
				prescriptionListener);
		reportGrid.setAdapter(reportAdapter);
		prescriptionGrid.setAdapter(prescriptionAdapter);
	}
 
	/**
	 * Sends the image's imgid, slt and yt values; CaseFileDeleteCallback receives the type and
	 * entity so it can act on the right list.
	 */
	private void deleteRemoteImage(ImageEntity image, int type) {
		Map<String, String> params = new HashMap<>();
		if (type == TYPE_REPORT) {
			params.put("imgid", image.getImgid());
		} else {
			params.put("imgid", image.getImgid());
		}
		params.put("slturl", image.getSlt());
		params.put("yturl", image.getYt());
		ApiClient.requestAuthorized(this, ApiClient.METHOD_POST,
				ApiUrls.getDeleteImgUrl(), params,
				new CaseFileDeleteCallback(this, type, image));
	}

	private void showPhotoPicker() {
		// For example, three server images plus four new ones still allow a fifth new image,
		// because only reportImagePaths is counted.
		if (reportMode && reportImagePaths.size() > 4) {
			ToastUtils.showToast(this, "报告图片一次最多上传5张");
		} else if (!reportMode && prescriptionImagePaths.size() > 4) {
			ToastUtils.showToast(this, "处方图片一次最多上传5张");
		} else {
			new CaseFileDetailsImageDialog(this, this).show();
		}
	}

	private void loadCaseDetails() {
		// Marked before the request so that a login result knows a reload is wanted.
		needsReload = true;
		Map<String, String> params = new HashMap<>();
		params.put("diseaseid", diseaseId);
		ApiClient.requestAuthorized(this, ApiClient.METHOD_GET,
				ApiUrls.getCaseDetailsUrl(), params,
				new CaseFileDetailsCallback(this));
	}

	/**
	 * 显示病例信息
	 */
	void bindCaseInfo(SickInfo info) {
		caseNameView.setText(patientName);
		// The date and the period are joined with two spaces.
		caseTimeView.setText(info.getTime() + "  " + info.getPeriod());
		hospitalView.setText(info.getHospitalname());
		roomView.setText(info.getDeptname());
		doctorView.setText(info.getDocname());
		diseaseEdit.setText(info.getDisease());
		doctorSayEdit.setText(info.getDocexhort());

		// A null or empty list from the server leaves the current list in place.
		if (info.getImg1() != null && info.getImg1().size() > 0) {
			reportImages = info.getImg1();
		}

		if (info.getImg2() != null && info.getImg2().size() > 0) {
			prescriptionImages = info.getImg2();
		}

		removeNullImages(reportImages);
		removeNullImages(prescriptionImages);
		// Images are bound read-only here, whatever the current edit state.
		reportAdapter.setImages(reportImages, false);
		prescriptionAdapter.setImages(prescriptionImages, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.case_info_bt:
			// Toggles the details block and swaps the arrow between right-pointing and
			// down-pointing.
			if (infoLayout.getVisibility() == View.VISIBLE) {
				infoLayout.setVisibility(View.GONE);
				infoToggleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ic_arrow_right_icon, 0);
			} else {
				infoLayout.setVisibility(View.VISIBLE);
				infoToggleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_bottom_icon, 0);
			}

			break;
		case R.id.case_sure_bt:
			// Picture removal in the viewer is enabled from the first press on.
			pictureEditable = true;
			if (saveRequested) {
				submitCase(new CaseFileSubmitCallback(this));
			} else {
				saveRequested = true;
			}

			// saveRequested is true after either branch, so the screen stays editable once the
			// confirm button has been pressed.
			setEditable(saveRequested);
			break;
		}
	}

	/**
	 * 控制病例是否可编辑
	 * 
	 * @param editable
	 *            是否可编辑
	 */
	void setEditable(boolean editable) {
		// The label shows the confirm text while editing and the complete-case text while
		// read-only.
		confirmButton.setText(editable?"确        定":"完善病例");
		diseaseEdit.setEnabled(editable);
		doctorSayEdit.setEnabled(editable);
		
		removeNullImages(reportImages);
		removeNullImages(prescriptionImages);
		reportAdapter.setImages(reportImages, editable);
		prescriptionAdapter.setImages(prescriptionImages, editable);

		// A background resource of 0 removes the edit box frame when editing is off.
		diseaseEdit
				.setBackgroundResource(!editable ? 0
						: android.R.drawable.editbox_background_normal);
		doctorSayEdit
				.setBackgroundResource(editable ? android.R.drawable.editbox_background_normal
						: 0);

		if (editable) {
			// Puts the cursor at the end of the existing disease text.
			diseaseEdit.setSelection(diseaseEdit.getText().toString().length());
		}
	}

	private void submitCase(UploadProgressCallback callback) {
		List<File> report = new ArrayList<>();
		List<File> chufang = new ArrayList<>();
		// Only newly added local paths are uploaded; images already on the server are not sent
		// again.
		for (String path : reportImagePaths) {
			if (path != null)
				report.add(new File(path));
		}

		for (String path : prescriptionImagePaths) {
			if (path != null)
				chufang.add(new File(path));
		}

		Map<String, String> params = new HashMap<>();
		params.put("diseaseid", diseaseId);
		params.put("docexhort", doctorSayEdit.getText().toString().trim());
		params.put("disease", diseaseEdit.getText().toString().trim());
		UploadTask task = new UploadTask();
		task.listener = callback;
		// Upload progress and the outcome go to the caller's callback through task.listener.
		FileUploader.upload(this, ApiUrls.getEditCaseUrl(), params, report,
				chufang, task);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String imgPath = null;
		String realPathFromURI = null;
		// 是否是4.4以上
		boolean afterKitKat = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
		switch (requestCode) {
		case REQUEST_CAMERA:
			imgPath = IntentUtils.getCameraImagePath();
			// The photo is added only if the file exists at the camera path, and its path goes to
			// both the displayed list and the upload list.
			if (new File(imgPath).exists()) {
				if (reportMode) {
					removeNullImages(reportImages);
					reportImagePaths.add(imgPath);
					reportImages.add(new ImageEntity(imgPath, imgPath));
					reportAdapter.setImages(reportImages, true);
				} else {
					removeNullImages(prescriptionImages);
					prescriptionImagePaths.add(imgPath);
					prescriptionImages.add(new ImageEntity(imgPath, imgPath));
					prescriptionAdapter.setImages(prescriptionImages, true);
				}
			}
			break;
		case REQUEST_GALLERY:
			if (data != null) {
				Uri imageUri = data.getData();
				if (afterKitKat) {
					realPathFromURI = ImagePathUtils.getPath(afterKitKat, this, imageUri);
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
				if (realPathFromURI != null && realPathFromURI.length() > 0) {
					imgPath = realPathFromURI;
					if (new File(imgPath).exists()) {
						if (reportMode) {
							removeNullImages(reportImages);
							reportImagePaths.add(imgPath);
							reportImages.add(new ImageEntity(imgPath, imgPath));
							reportAdapter.setImages(reportImages, true);
						} else {
							removeNullImages(prescriptionImages);
							prescriptionImagePaths.add(imgPath);
							prescriptionImages.add(new ImageEntity(imgPath,
									imgPath));
							prescriptionAdapter.setImages(prescriptionImages,
									true);
						}
					}
				}
			}
			break;
		// After a login, a success reloads the details if a load was pending, and a cancel closes
		// the screen.
		case Values.LOGIN:
			switch (resultCode) {
			case Values.LOGIN_SUCCEED:
				if (needsReload) {
					loadCaseDetails();
				}
				break;
			case Values.LOGIN_CACEL:
				finish();
				break;
			}
			break;
		}

		// Checked on the result code alone; 1001 carries the removed image's entity, its grid type
		// and its position.
		switch (resultCode) {
		case 1001:
			ImageEntity image = (ImageEntity) data.getExtras().getSerializable(
					"imageEntity");
			int type = data.getExtras().getInt("type");
			int position = data.getExtras().getInt("position");
			if (image.getYt().startsWith("http://") || image.getYt().startsWith("https://")) {
				switch (type) {
				case TYPE_REPORT:
					// The entity sent for deletion is taken from the displayed list at position,
					// not from the result extra.
					deleteRemoteImage(reportImages.get(position), type);
					break;
				case TYPE_PRESCRIPTION:
					deleteRemoteImage(prescriptionImages.get(position), type);
					break;
				}
			} else {
				switch (type) {
				case TYPE_REPORT:
					// A local image is removed from the displayed list at position, and its path
					// is taken out of the upload list by matching the yt path.
					reportImages.remove(position);
					for (int i = 0; i < reportImagePaths.size(); i++) {
						if (image.getYt().equals(reportImagePaths.get(i))) {
							reportImagePaths
									.remove(reportImagePaths.get(i));
						}
					}
					reportAdapter.setImages(reportImages, true);
					break;
				case TYPE_PRESCRIPTION:
					prescriptionImages.remove(position);
					for (int i = 0; i < prescriptionImagePaths.size(); i++) {
						if (image.getYt().equals(
								prescriptionImagePaths.get(i))) {
							prescriptionImagePaths
									.remove(prescriptionImagePaths.get(i));
						}
					}
					prescriptionAdapter.setImages(prescriptionImages, true);
					break;
				}
			}
			break;
		}
	}

	private void removeNullImages(List<ImageEntity> images) {
		if (images != null) {
			// Stepping i back after a removal rechecks the slot, so consecutive nulls are all
			// removed.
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
	class DetailsImageCallback implements ImageActionListener {
		private int type;
		private List<ImageEntity> images;

		public DetailsImageCallback(int type) {
			this.type = type;
		}

		/**
		 * Sets the list that onItemClick passes to the viewer.
		 */
		public void setImages(List<ImageEntity> images) {
			this.images = images;
		}

		@Override
		public void onItemClick(int position, ImageEntity image) {
			Intent i = new Intent();
			// Passes the list last given through setImages, together with the position, the edit
			// flag and the type.
			i.putExtra("images", (Serializable) images);
			i.putExtra("position", position);
			i.putExtra("flag", pictureEditable);
			i.putExtra("type", type);
			i.setClass(CaseFileDetailsActivity.this, ShowPicActivity.class);
			// Opened with request code 1002; a 1001 result from it triggers the removal logic in
			// onActivityResult.
			startActivityForResult(i, 1002);
		}

		@Override
		public void onItemLongClick(int position) {
		}

		@Override
		public void onAddClick() {
			// reportMode must be set before showPhotoPicker, because the limit check and
			// onActivityResult both use it to pick the list.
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
