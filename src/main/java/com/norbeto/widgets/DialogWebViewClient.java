/*
 * WebViewClient that returns false for every URL, so the WebView itself loads each link it is
 * asked to follow.
 */
package com.norbeto.widgets;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class DialogWebViewClient extends WebViewClient {
	final TextViewDialog dialog;
	
	DialogWebViewClient(TextViewDialog dialog){
		this.dialog = dialog;
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}
}
