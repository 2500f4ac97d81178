/*
 * Turns the reply to a registration request into a SuccessDialog on GuaHaoActivity. The activity's
 * dialog field is shared: success and server rejection each dismiss and replace it, while the
 * error paths reuse an existing one and create it only when none exists. After a successful
 * registration with agreeCheck ticked, the patient info is uploaded as well.
 */
package com.norbeto.activity;

import com.inpase.registration.R;
import com.norbeto.dialog.SuccessDialog;
import com.norbeto.entity.GuaHaoResultEntity;
import com.norbeto.net.ApiClient;
import com.norbeto.net.JsonUtil;

import org.json.JSONObject;

class GuaHaoRegisterResponseHandler implements ApiClient.ResponseCallback {

    final GuaHaoActivity activity;

    GuaHaoRegisterResponseHandler(GuaHaoActivity activity) {

        this.activity = activity;

    }

    @Override

    public void onStart() {

    }

    @Override

    public void onResult(boolean isSuccess, int statusCode,

                         String responseString, String requestUrl) {

        // Any progress shown for the request is hidden before the result is displayed.
        activity.dismissProgress();

        if (isSuccess) {

            try {

                JSONObject jo = new JSONObject(responseString);

                int state = jo.getInt("state");

                // On state 0 the reply is parsed a second time into GuaHaoResultEntity to read the
                // serial number of the first msg entry; an empty msg list throws and goes to the
                // catch.
                if (state == 0) {

                    GuaHaoResultEntity result = JsonUtil.fromJson(

                            GuaHaoResultEntity.class, responseString);

                    if (activity.dialog != null) {

                        activity.dialog.dismiss();

                    }

                    // Mode 1 is the success layout, fed with the date, hospital name and serial
                    // number; updateData repeats the same values.
                    activity.dialog = new SuccessDialog(activity,

                            activity.date,

                            activity.hospital.getHospitalname(), 1, "", result

                            .getMsg().get(0).getSerialNum());

                    activity.dialog.setCanceledOnTouchOutside(false);

                    activity.dialog.updateData(activity.date, 1, "", result

                            .getMsg().get(0).getSerialNum());

                    activity.dialog.show();

                    // The upload happens only after the success dialog is shown and only when the
                    // user ticked the agreement box.
                    if (activity.agreeCheck.isChecked()) {

                        activity.uploadPatientInfo();

                    }

                } else {

                    if (activity.dialog != null) {

                        activity.dialog.dismiss();

                    }

                    // Any non-zero state shows mode 2 with the server's msg.
                    activity.dialog = new SuccessDialog(activity,

                            activity.date,

                            activity.hospital.getHospitalname(), 2,

                            jo.getString("msg"), "");

                    activity.dialog.updateData(activity.date, 2,

                            jo.getString("msg"), "");

                    activity.dialog.show();

                }

            } catch (Exception e) {

                // On a parse error an existing dialog is reused as it is, and updateData then
                // overwrites its text with a network hint.
                if (activity.dialog == null) {

                    activity.dialog = new SuccessDialog(activity, "",

                            activity.hospital.getHospitalname(), 2, "挂号失败",

                            "");

                }

                activity.dialog.show();

                activity.dialog.updateData("", 2, "网络不给力，请检查网络", "");

            }

        } else {

            // a token failure is handled elsewhere, so no dialog for it
            if (!responseString.equals(activity.getResources().getString(

                    R.string.error_token_failure))) {

                if (activity.dialog == null) {

                    activity.dialog = new SuccessDialog(activity, "",

                            activity.hospital.getHospitalname(), 2,

                            responseString, "");

                }

                activity.dialog.show();

                activity.dialog.updateData("", 2, responseString, "");

            }

        }

    }

    @Override
    public void onProgress(int progress, int total) {

    }

}
