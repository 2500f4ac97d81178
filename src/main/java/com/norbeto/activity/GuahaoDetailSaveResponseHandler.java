/*
 * Handles the reply to saving a person in GuahaoCommonDetailActivity. On state 0 it broadcasts a
 * person refresh and leaves edit mode. When the screen was opened with a non-zero type, it also
 * returns the type and card number to its caller and closes. The msg toast is shown for every
 * parsed reply.
 */
package com.norbeto.activity;

import android.content.Intent;

import com.inpase.registration.R;
import com.norbeto.entity.Values;
import com.norbeto.net.ApiClient;
import com.norbeto.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class GuahaoDetailSaveResponseHandler implements ApiClient.ResponseCallback {

    final GuahaoCommonDetailActivity activity;

    GuahaoDetailSaveResponseHandler(GuahaoCommonDetailActivity activity) {

        this.activity = activity;

    }

    @Override

    public void onStart() {

        activity.showProgressRes(R.string.loadding, false);

    }

    @Override

    public void onResult(boolean isSuccess, int statusCode,

                         String responseString, String requestUrl) {

        // The loading dialog from onStart is hidden before the reply is examined.
        activity.dismissProgress();

        if (isSuccess) {

            try {

                JSONObject jo = new JSONObject(responseString);

                ToastUtils.showToast(activity, jo.getString("msg"));

                int state = jo.getInt("state");

                if (state == 0) {

                    // Receivers must hold Values.PERMISSION_BROADCAST to get the
                    // ACTION_REFRESH_PERSON intent.
                    activity.sendBroadcast(new Intent(

                            Values.ACTION_REFRESH_PERSON), Values.PERMISSION_BROADCAST);

                    // Edit mode ends here after GuahaoDetailTitleBarListener starts a save; a
                    // failed save leaves the fields editable.
                    activity.setEditMode(false);

                    // when opened for a result, return the entered card number
                    if (activity.type != 0) {

                        Intent data = new Intent();

                        data.putExtra("type", activity.type);

                        // Type 1 returns the life card number and type 3 the medical card number.
                        // Type 2 returns only the type itself.
                        switch (activity.type) {

                            case 1:

                                data.putExtra("cardnum",

                                        activity.lifeCardEdit.getText().toString()

                                                .trim());

                                break;

                            case 3:

                                data.putExtra("cardnum",

                                        activity.hospitalCardEdit.getText().toString()

                                                .trim());

                                break;

                        }

                        // The result code is 100001 rather than RESULT_OK, so callers must check
                        // for that value.
                        activity.setResult(100001, data);

                        activity.finish();

                    }

                }

            } catch (JSONException e) {

                // A JSONException is only logged.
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
