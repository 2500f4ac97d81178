/*
 * Handles the upload of an edited case file, with events arriving through UploadHandler on the
 * handler's thread. On start it shows a progress dialog. On finish it toasts the message, and on
 * success it resets the edit state, broadcasts a refresh and closes the screen.
 */
package com.norbeto.activity;

import android.content.Intent;

import com.inpase.registration.R;
import com.norbeto.entity.Values;
import com.norbeto.net.FileUploader;
import com.norbeto.utils.InphaseLog;
import com.norbeto.utils.ToastUtils;

class CaseFileSubmitCallback implements FileUploader.UploadProgressCallback {
    final CaseFileDetailsActivity activity;

    CaseFileSubmitCallback(CaseFileDetailsActivity caseFileDetailsActivity) {
        activity = caseFileDetailsActivity;
    }

    @Override
    public void onStart() {
        activity.showProgressRes(R.string.loadding, false);
    }

    @Override
    public void onFinish(boolean success, int errcode, String message) {
        activity.dismissProgress();
        ToastUtils.showToast(activity, message);
        if (success) {
            activity.saveRequested = false;
            activity.reportImagePaths.clear();
            activity.prescriptionImagePaths.clear();
            // saveRequested was just set false, so this always leaves the form read-only.
            activity.setEditable(activity.saveRequested);
            // Only receivers holding Values.PERMISSION_BROADCAST get the refresh.
            activity.sendBroadcast(new Intent(Values.ACTION_REFRESH_CASEFILE), Values.PERMISSION_BROADCAST);
            activity.finish();
        } else if (errcode == 2) {
            activity.startActivityForResult(new Intent(activity, UserLoginActivity.class), Values.LOGIN);
        }
    }

    @Override
    public void onProgress(int fileIndex, int totalFiles, int sentSize, int totalSize) {
        InphaseLog.logDebug("sendsize--" + sentSize + ",totolsize--" + totalSize);
    }
}
