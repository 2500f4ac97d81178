/*
 * Loads one case file into CaseFileDetailsActivity. onStart shows the spinner. onResult dismisses
 * it, unwraps the server's state/data envelope, binds the first SickInfo of the returned list, and
 * hands the activity's report and prescription images to their listeners. Any error ends up as a
 * message on the same progress view.
 */
package com.norbeto.activity;

import com.inpase.registration.R;
import com.norbeto.entity.SickInfo;
import com.norbeto.net.ApiClient;
import com.norbeto.net.JsonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class CaseFileDetailsCallback implements ApiClient.ResponseCallback {
    final CaseFileDetailsActivity activity;

    CaseFileDetailsCallback(CaseFileDetailsActivity caseFileDetailsActivity) {
        activity = caseFileDetailsActivity;
    }

    @Override
    public void onStart() {
        activity.progressView.showLoading(R.string.loadding_all_time);
    }

    @Override
    public void onProgress(int progress, int total) {
    }

    @Override
    public void onResult(boolean success, int responseCode, String message, String tag) {
        activity.progressView.dismiss();
        if (success) {
            // Cleared on any transport success, even when the body then carries an error state or
            // fails to parse.
            activity.needsReload = false;
            try {
                JSONObject jsondata = new JSONObject(message);
                if (jsondata.getInt("state") == 0) {
                    List<SickInfo> results = JsonUtil.fromJson(jsondata.getString("data"), new SickInfoDetailsListToken(this).getType());
                    // An empty or null list leaves the screen as it was, and only element 0 is
                    // shown.
                    if (results != null && results.size() != 0) {
                        activity.bindCaseInfo(results.get(0));
                        activity.reportListener.setImages(activity.reportImages);
                        activity.prescriptionListener.setImages(activity.prescriptionImages);
                    }
                } else {
                    activity.progressView.showMessage(jsondata.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // ApiClient has already turned the failure into readable text, including the
            // token-failure text for a state of 2.
            activity.progressView.showMessage(message);
        }
    }
}
