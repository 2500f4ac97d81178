/*
 * Receives the server reply to a card deletion for GuahaoCommonDetailActivity. onStart shows a
 * progress dialog with the loadding string, and onResult dismisses it before anything else. The
 * body is a JSON object with state and msg. msg is toasted first, and only state 0 removes the
 * bound TrueNameCardView from addLayout, decrements hospitalCount and broadcasts
 * ACTION_REFRESH_PERSON.
 */
package com.norbeto.activity;

import android.content.Intent;
import android.view.View;

import com.inpase.registration.R;
import com.norbeto.entity.Values;
import com.norbeto.net.ApiClient;
import com.norbeto.utils.ToastUtils;
import com.norbeto.widgets.TrueNameCardView;

import org.json.JSONException;
import org.json.JSONObject;

class GuahaoCardDeleteCallback implements ApiClient.ResponseCallback {

    private final TrueNameCardView view;

    final GuahaoCommonDetailActivity activity;

    GuahaoCardDeleteCallback(GuahaoCommonDetailActivity activity, TrueNameCardView view) {
        this.activity = activity;
        this.view = view;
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
        activity.dismissProgress();
        if (success) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int state = jsonObject.getInt("state");
                // If msg is missing, getString throws here, so the state 0 branch never runs and
                // the card stays.
                ToastUtils.showToast(activity, jsonObject.getString("msg"));
                if (state == 0) {
                    activity.addLayout.removeView(view);
                    activity.hospitalCount--;

                    // When this removal brings the count to zero, for example from 1 to 0,
                    // tipLayout is made visible.
                    if (activity.hospitalCount == 0) {
                        activity.tipLayout.setVisibility(View.VISIBLE);
                    }

                    // The broadcast names Values.PERMISSION_BROADCAST as the receiver permission,
                    // so only receivers holding it get the refresh signal.
                    activity.sendBroadcast(new Intent(Values.ACTION_REFRESH_PERSON), Values.PERMISSION_BROADCAST);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // On transport failure, the card list is left unchanged and only the error text is
            // shown.
            ToastUtils.showToast(activity, result);
        }
    }
}
