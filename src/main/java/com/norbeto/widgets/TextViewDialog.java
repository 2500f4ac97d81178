/*
 * A dialog that shows the protocol page from ApiUrls in a WebView, with an agree button. Its views
 * are created in onCreate, which runs when the dialog is first shown. Clicking agree calls the
 * registered OnAgreeListener and then hides the dialog.
 */
package com.norbeto.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.utils.ApiUrls;

public class TextViewDialog extends Dialog implements View.OnClickListener{
	
	private Context context;
	private TextView agreeButton;
	private OnAgreeListener listener;
	WebView webView;
	
	public TextViewDialog(Context context) {
		super(context, R.style.loading_dialog);
		this.context = context;
	}

	public TextViewDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	/**
	 * Must be set before the user can press agree, since onClick calls the listener without
	 * checking it.
	 */
	public void setOnAgreeListener(OnAgreeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.base_textview_dialog_layout);
		webView = (WebView) findViewById(R.id.webview);
		// DialogWebViewClient receives this dialog and handles the page loading.
		webView.setWebViewClient(new DialogWebViewClient(this));
		webView.loadUrl(ApiUrls.getProtocolUrl());

		agreeButton = (TextView) findViewById(R.id.agree_bt);
		agreeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.agree_bt:
			listener.onAgree();
			// hide only makes the window invisible. The dialog and its loaded page remain for a
			// later show.
			this.hide();
			break;
		default:
			break;
		}
	}

	public interface OnAgreeListener{
		void onAgree(); 
	} 
}
