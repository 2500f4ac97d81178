/*
 * Keeps each instance registered with App from onCreate until onDestroy, and shows a progress
 * dialog from plain text or a string resource. Both show methods build a fresh dialog into the
 * single field that dismissProgress closes.
 */
package com.norbeto.base;

import android.app.Activity;
import android.os.Bundle;

import com.norbeto.app.App;
import com.norbeto.widgets.BaseProDialog;

/**
 * Base activity that registers each instance with App while it lives and holds at most one progress
 * dialog.
 */
public class BaseActivity extends Activity {

	private BaseProDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before the superclass teardown, so App stops holding this activity as it is
		// destroyed.
		App.getInstance().removeActivity(this);
		super.onDestroy();
	}

	public void showProgress(String msg, boolean cancelable) {
		progressDialog = new BaseProDialog(this);
		progressDialog.setTipText(msg);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	public void showProgressRes(int resid, boolean cancelable) {
		progressDialog = new BaseProDialog(this);
		progressDialog.setTipText(getString(resid));
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// Cleared only when a dialog was showing, so a second call, or one after the dialog
			// was closed elsewhere, does nothing.
			progressDialog = null;
		}
	}

}
