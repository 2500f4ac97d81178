/*
 * Handles the server reply to updating a record's state in RecordRefreshActivity. A progress
 * dialog covers the request. The result toasts the server msg, and on state 0 it sets the record
 * at activity.cancelPosition to state 1 and hands the whole list back to recordAdapter.
 */
package com.norbeto.activity;

import com.inpase.registration.R;
import com.norbeto.net.ApiClient;
import com.norbeto.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class RecordStateUpdateCallback implements ApiClient.ResponseCallback {

    final RecordRefreshActivity activity;

    RecordStateUpdateCallback(RecordRefreshActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showProgressRes(R.string.loadding, false);

    }

    @Override
    public void onProgress(int progress, int total) {

    }

    @Override
    public void onResult(boolean success, int statusCode, String result, String tag) {

        activity.dismissProgress();

        if (success) {
            try {
                JSONObject jsonObject = new JSONObject(result);

                // msg is toasted before state is checked; a missing msg throws and skips the
                // update.
                ToastUtils.showToast(activity, jsonObject.getString("msg"));

                if (jsonObject.getInt("state") == 0) {
                    // cancelPosition must still point at the record the request was sent for when
                    // the reply arrives, or a different record is marked.
                    activity.records.get(activity.cancelPosition).setState(1);

                    activity.recordAdapter.setRecords(activity.records);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Transport errors leave the records untouched and only toast the error text.
            ToastUtils.showToast(activity, result);
        }
    }
}
