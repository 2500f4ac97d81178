/*
 * Handles the reply to code verification from RegisterActivity. A progress dialog covers the
 * request, and the server msg is toasted. On state 0 it stops the countdown, opens
 * UserSetPasswordActivity with the phone, code and isRegister flag, and finishes the register
 * screen.
 */
package com.norbeto.activity;

import android.content.Intent;

import com.inpase.registration.R;
import com.norbeto.net.ApiClient;
import com.norbeto.utils.ToastUtils;

import org.json.JSONObject;

class VerifyCodeCallback implements ApiClient.ResponseCallback {


    final RegisterActivity activity;

    VerifyCodeCallback(RegisterActivity activity) {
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

                ToastUtils.showToast(activity, jsonObject.getString("msg"));

                // Only state 0 acts; any other state leaves the user on this screen with just the
                // toast.
                switch (jsonObject.getInt("state")) {
                    case 0:
                        //验证成功
                        activity.handler.removeMessages(1);
                        Intent intent = new Intent();
                        // The phone and code are read from the input fields at the moment of
                        // success, not from activity.phone.
                        intent.putExtra("phone", activity.phoneInput.getText().toString());
                        intent.putExtra("isRegist", activity.isRegister);
                        intent.putExtra("verifycode", activity.codeInput.getText().toString());
                        intent.setClass(activity, UserSetPasswordActivity.class);
                        activity.startActivity(intent);
                        // Finishing after startActivity removes the register screen, so going back
                        // from the password screen does not return here.
                        activity.finish();
                        break;

                }

            } catch (Exception e) {
                // Any exception, including a missing msg or state, is only printed and shows no
                // message.
                e.printStackTrace();
            }

        } else {

            ToastUtils.showToast(activity, result);

        }

    }
}
