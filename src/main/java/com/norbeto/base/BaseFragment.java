/*
 * Gives fragments the same progress dialog helpers as the activity base, building each dialog from
 * the context that onAttach stores, so the fragment must be attached before showing one.
 * dismissProgress closes only the last dialog shown.
 */
package com.norbeto.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norbeto.widgets.BaseProDialog;

public class BaseFragment extends Fragment {

	private BaseProDialog progressDialog;

	public Context context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set only here; before attach it is null, and the dialog constructors below receive it as
		// is.
		context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void showProgress(String msg, boolean cancelable) {
		progressDialog = new BaseProDialog(context);
		progressDialog.setTipText(msg);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	public void showProgressRes(int resid, boolean cancelable) {
		progressDialog = new BaseProDialog(context);
		progressDialog.setTipText(getString(resid));
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
