/*
 * Parses the refresh reply for GuaHaoDateActivity into a RefreshDataBean. On success it hands the
 * data to the activity's handler as a what-1 message instead of touching the adapter directly.
 * Failures show a toast.
 */
package com.norbeto.activity;

import android.os.Message;

import com.norbeto.entity.RefreshDataBean;
import com.norbeto.net.ApiClient;
import com.norbeto.net.JsonUtil;
import com.norbeto.utils.InphaseLog;
import com.norbeto.utils.ToastUtils;

class GuaHaoDateRefreshResponseHandler implements ApiClient.ResponseCallback {

    final GuaHaoDateActivity activity;

    GuaHaoDateRefreshResponseHandler(GuaHaoDateActivity activity) {

        this.activity = activity;

    }

    @Override

    public void onStart() {

    }

    @Override

    public void onResult(boolean isSuccess, int statusCode,

                         String responseString, String requestUrl) {

        // The raw body is logged before any checks, failure text included.
        InphaseLog.logInfo(responseString);

        if (isSuccess) {

            RefreshDataBean dataBean = JsonUtil.fromJson(RefreshDataBean.class,

                    responseString);

            // State is compared as the string "0" here, unlike the integer checks elsewhere; any
            // other value shows the server's msg.
            if (dataBean.getState().equals("0")) {

                Message message = new Message();

                message.what = 1;

                message.obj = dataBean.getData();

                activity.handler.sendMessage(message);

            } else {

                ToastUtils.showToast(activity, dataBean.getMsg());

            }

        } else {

            ToastUtils.showToast(activity, responseString);

        }

    }

    @Override
    public void onProgress(int progress, int total) {

    }

}
