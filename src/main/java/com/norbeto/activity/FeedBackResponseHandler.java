/*
 * Handles the server reply to a feedback submission for FeedBackActivity. onStart shows a progress
 * message, and onResult hides it, then either closes the screen on success or shows a toast
 * explaining the failure.
 */
package com.norbeto.activity;

import org.json.JSONObject;

import com.norbeto.net.ApiClient;
import com.norbeto.utils.ToastUtils;

class FeedBackResponseHandler implements ApiClient.ResponseCallback {

    final FeedBackActivity activity;

    FeedBackResponseHandler(FeedBackActivity activity) {

        this.activity = activity;

    }

    @Override

    public void onStart() {

        activity.showProgress("正在提交数据...", true);

    }

    @Override

    public void onResult(boolean isSuccess, int statusCode,

                         String responseString, String tag) {

        // The progress shown in onStart is dismissed first, so it disappears on every outcome.
        activity.dismissProgress();

        if (isSuccess) {

            try {

                JSONObject jo = new JSONObject(responseString);

                int state = jo.getInt("state");

                // State 0 means accepted; any other state shows the server's msg text and keeps
                // the screen open for another try.
                if (state == 0) {

                    ToastUtils.showToast(activity, "提交成功");

                    activity.finish();

                    return;

                }

                ToastUtils.showToast(activity, jo.getString("msg"));

            } catch (Exception e) {

                // Malformed JSON or a missing state or msg key ends up here.
                ToastUtils.showToast(activity, "网络部给力，请检查网络");

            }

        } else {

            ToastUtils.showToast(activity, responseString);

        }

    }

    @Override
    public void onProgress(int progress, int total) {

    }

}
