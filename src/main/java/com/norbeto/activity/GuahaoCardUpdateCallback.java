/*
 * Receives the server reply to a card update for GuahaoCommonDetailActivity. onStart shows a
 * progress dialog, and onResult dismisses it, toasts the server msg and, on state 0, refreshes the
 * card and broadcasts ACTION_REFRESH_PERSON. The card view and the new hospital data are captured
 * when the callback is built, before the request is sent.
 */
package com.norbeto.activity;

import android.content.Intent;

import com.inpase.registration.R;
import com.norbeto.entity.GuahaoHospital;
import com.norbeto.entity.Values;
import com.norbeto.net.ApiClient;
import com.norbeto.utils.ToastUtils;
import com.norbeto.widgets.TrueNameCardView;

import org.json.JSONException;
import org.json.JSONObject;

class GuahaoCardUpdateCallback implements ApiClient.ResponseCallback {

    private final TrueNameCardView view;

    private final GuahaoHospital hospital;

    final GuahaoCommonDetailActivity activity;

    GuahaoCardUpdateCallback(GuahaoCommonDetailActivity activity, TrueNameCardView view, GuahaoHospital hospital) {
        this.activity = activity;
        this.view = view;
        this.hospital = hospital;
    }

    @Override
    public void onProgress(int progress, int total) {

    }

    @Override
    public void onStart() {
        activity.showProgressRes(R.string.loadding, false);

    }

    @Override
    public void onResult(boolean success, int code, String result, String msg) {
        // Dismissed before parsing, so the dialog closes even when the body is not valid JSON.
        activity.dismissProgress();
        if (success) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int state = jsonObject.getInt("state");
                ToastUtils.showToast(activity, jsonObject.getString("msg"));
                if (state == 0) {
                    // The view is redrawn from the captured hospital only after the server reports
                    // state 0, so a rejected update leaves the card showing its old data.
                    view.setData(hospital);
                    activity.sendBroadcast(new Intent(Values.ACTION_REFRESH_PERSON), Values.PERMISSION_BROADCAST);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // Transport errors are toasted as they are, without touching the card.
            ToastUtils.showToast(activity, result);
        }

    }

}
