/*
 * Keeps every followed link inside GuaHaoActivity's WebView: returning false from
 * shouldOverrideUrlLoading lets the view load the URL itself.
 */
package com.norbeto.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class GuaHaoWebViewClient extends WebViewClient {

    final GuaHaoActivity activity;

    GuaHaoWebViewClient(GuaHaoActivity activity) {

        this.activity = activity;

    }

    @Override

    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        return false;

    }

}
