/*
 * Checks the latest version reported by the server against MainActivity's installed version. On
 * success the body becomes a VersionResult that is stored on the activity. If its version number
 * is higher than packageInfo.versionCode, an UpdateVersionDialog is built with the must flag and
 * download path, kept in activity.dialog and shown.
 */
package com.norbeto.activity;

import com.norbeto.dialog.UpdateVersionDialog;
import com.norbeto.entity.VersionResult;
import com.norbeto.net.ApiClient;
import com.norbeto.net.JsonUtil;

class VersionCheckCallback implements ApiClient.ResponseCallback {


    final MainActivity activity;

    VersionCheckCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override

    public void onStart() {

    }

    @Override

    public void onProgress(int progress, int total) {

    }

    @Override

    public void onResult(boolean success, int code, String result, String tag) {

        // The try wraps both the parsing and the dialog setup; any failure, including a transport
        // failure, shows nothing to the user.
        try {

            if (success) {

                activity.versionResult = JsonUtil.fromJson(VersionResult.class, result);

                // version is parsed as an integer; for example, server 12 against installed 11
                // shows the dialog, while 11 or lower does nothing. A non-numeric value throws and
                // is caught.
                if (Integer.valueOf(activity.versionResult.getMsg().getVersion()).intValue() > activity.packageInfo.versionCode) {

                    // The dialog's listener is a VersionUpdateDialogListener bound to this
                    // callback.
                    activity.dialog = new UpdateVersionDialog(activity, activity.versionResult.getMsg().getMust(), activity.versionResult.getMsg().getPath(), new VersionUpdateDialogListener(this));

                    // must equal to 1 stops outside touches from cancelling the dialog; any other
                    // value allows it.
                    if (activity.versionResult.getMsg().getMust() == 1) {

                        activity.dialog.setCanceledOnTouchOutside(false);

                    } else {

                        activity.dialog.setCanceledOnTouchOutside(true);

                    }

                    activity.dialog.show();

                }

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

}
