/*
 * Handles the reply to a verification code request from RegisterActivity. A progress dialog covers
 * the request, and the server msg is always toasted. State 0 switches the screen from phone entry
 * to code entry: it records the phone, shows the masked number and starts the countdown. State 1
 * and transport failures hide both the countdown and the resend button.
 */
package com.norbeto.activity;

import android.view.View;

import com.inpase.registration.R;
import com.norbeto.net.ApiClient;
import com.norbeto.utils.ToastUtils;
import com.norbeto.utils.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

class SendVerifyCodeCallback implements ApiClient.ResponseCallback {

    /**
     * The number the code was requested for; it is copied to activity.phone only once the server
     * accepts it.
     */
    private final String phone;

    final RegisterActivity activity;

    SendVerifyCodeCallback(RegisterActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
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

                ToastUtils.showToast(activity, jsonObject.getString("msg"));

                switch (jsonObject.getInt("state")) {

                    case 0:

                        //获取验证码成功
                        activity.phoneInput.setVisibility(View.GONE);
                        activity.codeInput.setVisibility(View.VISIBLE);
                        // Stored only after acceptance, so a rejected request leaves the previous
                        // activity.phone unchanged.
                        activity.phone = phone;

                        activity.registerButton.setText("下一步");
                        activity.tipText.setVisibility(View.VISIBLE);

                        // The tip shows the number through UiUtils.maskPhone, formatted into the
                        // hide_phone_num_str resource.
                        activity.tipText.setText(activity.getString(R.string.hide_phone_num_str, UiUtils.maskPhone(phone)));

                        activity.checkLayout.setVisibility(View.GONE);

                        activity.countdownLayout.setVisibility(View.VISIBLE);
                        // Sends message 1 at once, so CountdownHandler shows the current
                        // countdownSeconds and then ticks every second.
                        activity.handler.sendEmptyMessage(1);

                        break;

                    // Other state values besides 0 and 1 change nothing beyond the toast.
                    case 1:
                        activity.countdownLayout.setVisibility(View.GONE);
                        activity.getCodeAgainButton.setVisibility(View.GONE);

                        break;

                }


            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not valid JSON, or that lacks msg or state, shows the
                // error_respones_erro string.
                ToastUtils.showToast(activity, activity.getString(R.string.error_respones_erro));
            }

        } else {

            ToastUtils.showToast(activity, result);
            activity.countdownLayout.setVisibility(View.GONE);
            activity.getCodeAgainButton.setVisibility(View.GONE);

        }

    }

}
