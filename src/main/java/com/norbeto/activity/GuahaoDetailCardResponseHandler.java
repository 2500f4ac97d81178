/*
 * Handles the reply to binding a hospital card in GuahaoCommonDetailActivity. It shows a loading
 * dialog at start, toasts the server's msg, and on state 0 appends a TrueNameCardView for the
 * activity's newHospital to addLayout.
 */
package com.norbeto.activity;

import android.view.View;

import com.inpase.registration.R;
import com.norbeto.net.ApiClient;
import com.norbeto.utils.ToastUtils;
import com.norbeto.widgets.TrueNameCardView;

import org.json.JSONException;
import org.json.JSONObject;

class GuahaoDetailCardResponseHandler implements ApiClient.ResponseCallback {

    final GuahaoCommonDetailActivity activity;

    GuahaoDetailCardResponseHandler(GuahaoCommonDetailActivity activity) {

        this.activity = activity;

    }

    @Override

    public void onStart() {

        activity.showProgressRes(R.string.loadding, false);

    }

    @Override

    public void onResult(boolean isSuccess, int statusCode,

                         String responseString, String requestUrl) {

        activity.dismissProgress();

        if (isSuccess) {

            try {

                JSONObject jo = new JSONObject(responseString);

                int state = jo.getInt("state");

                // The msg toast comes before the state check, so both accepted and rejected
                // replies show it.
                ToastUtils.showToast(activity, jo.getString("msg"));

                if (state == 0) {

                    // The activity's modified flag and hospitalCount are updated, and the tip
                    // layout is hidden once a card is added.
                    activity.modified = true;

                    activity.tipLayout.setVisibility(View.GONE);

                    activity.hospitalCount++;

                    TrueNameCardView card = new TrueNameCardView(activity);

                    card.setData(activity.newHospital);

                    // The activity itself receives the new card's item actions.
                    card.setOnItemActionListener(activity);

                    activity.addLayout.addView(card);

                }

            } catch (JSONException e) {

                // Only JSONException is caught, so a bad reply is just logged and shows no toast.
                e.printStackTrace();

            }

        } else {

            ToastUtils.showToast(activity, responseString);

        }

    }

    @Override
    public void onProgress(int progress, int total) {

    }

}
