/*
 * Collects feedback text and an optional phone number and posts them to the suggestions URL. Text
 * changes and the submit button are handled by FeedBackTextWatcher and FeedBackSubmitListener,
 * each given this activity. submitFeedback reads both fields when it is called and sends the reply
 * to FeedBackResponseHandler.
 */
package com.norbeto.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.inpase.registration.R;
import com.norbeto.base.BaseActivity;
import com.norbeto.net.ApiClient;
import com.norbeto.utils.ApiUrls;
import com.norbeto.widgets.TitleBar;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends BaseActivity {

	EditText contentEdit;
	EditText phoneEdit;
	private Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		initTitleBar();
		initViews();
	}

	private void initViews() {
		contentEdit = (EditText) findViewById(R.id.feedback_edit);
		contentEdit.addTextChangedListener(new FeedBackTextWatcher(this));
		phoneEdit = (EditText) findViewById(R.id.feedback_phone);
		submitButton = (Button) findViewById(R.id.btn);
		submitButton.setOnClickListener(new FeedBackSubmitListener(this));
	}

	final void submitFeedback() {
		Map<String, String> params = new HashMap<String, String>();
		// The content is trimmed and sent even when empty. The phone is sent as contacttel only if
		// something remains after trimming, so a field of only spaces sends no contacttel. type is
		// always "1".
		params.put("content", contentEdit.getText().toString().trim());
		if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
			params.put("contacttel", phoneEdit.getText().toString().trim());
		}
		params.put("type", "1");
		ApiClient.requestPublic(this, ApiClient.METHOD_POST,
				ApiUrls.getAddSuggestionsUrl(), params,
				new FeedBackResponseHandler(this));
	}

	private void initTitleBar() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBarTitle("意见反馈");
		titleBar.setBarRightVisible(false);
		titleBar.setBarRightImgSrc(R.drawable.homg_icon);
		titleBar.setTitleBarClick(new FeedBackTitleBarListener(this));
	}
}
