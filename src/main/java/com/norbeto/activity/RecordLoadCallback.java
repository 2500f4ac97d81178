/*
 * Handles the reply to a record list request from RecordRefreshActivity. When state is 0, the data
 * text and the reset flag fixed at construction are passed to parseRecords. activity.showEmptyTip
 * chooses where feedback goes. When it is set, the loader is hidden and errors become progressView
 * tips. When it is clear, transport errors become toasts and server errors with a nonzero state
 * are not shown.
 */
package com.norbeto.activity;

import com.norbeto.net.ApiClient;
import com.norbeto.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class RecordLoadCallback implements ApiClient.ResponseCallback {

    /**
     * Passed on to parseRecords as it is; what it changes there is decided by the activity.
     */
    private final boolean reset;

    final RecordRefreshActivity activity;

    RecordLoadCallback(RecordRefreshActivity activity, boolean reset) {
        this.activity = activity;
        this.reset = reset;
    }

    @Override

    public void onProgress(int progress, int total) {

    }

    @Override

    public void onStart() {

    }

    @Override

    public void onResult(boolean success, int code, String result, String tag) {

        // The loading view is hidden only in showEmptyTip mode.
        if (activity.showEmptyTip) {
            activity.progressView.hideLoading();
        }

        if (success) {

            try {

                JSONObject jsonObject = new JSONObject(result);

                if (jsonObject.getInt("state") == 0) {

                    activity.parseRecords(jsonObject.getString("data"), reset);

                } else {
                    if (activity.showEmptyTip) {
                        activity.progressView.showTip(jsonObject.getString("msg"));
                    }

                }

            } catch (JSONException e) {

                // Parse errors are only printed; no tip or toast is shown.
                e.printStackTrace();

            }

        } else {
            if (activity.showEmptyTip) {
                activity.progressView.showTip(result);
            } else {
                ToastUtils.showToast(activity, result);
            }

        }

    }
}
