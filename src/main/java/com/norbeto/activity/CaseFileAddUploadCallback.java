/*
 * Tracks the case upload started from the title bar. It shows progress while the upload runs and
 * toasts the server message at the end. On success it announces the new case and closes the
 * screen.
 */
package com.norbeto.activity;

import android.content.Intent;

import com.inpase.registration.R;
import com.norbeto.entity.Values;
import com.norbeto.net.FileUploader;
import com.norbeto.utils.InphaseLog;
import com.norbeto.utils.ToastUtils;

class CaseFileAddUploadCallback implements FileUploader.UploadProgressCallback
{
    /**
     * The activity is reached through the title bar listener that created this callback.
     */
    final CaseFileAddTitleBarListener owner;

    CaseFileAddUploadCallback(CaseFileAddTitleBarListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onStart()
    {
        owner.activity.showProgressRes(R.string.loadding, false);
    }

    @Override
    public void onFinish(boolean success, int statusCode, String message)
    {
        owner.activity.dismissProgress();
        ToastUtils.showToast(owner.activity, message);
        if (success)
        {
            // On success, the "com.norbeto.add.casefile" broadcast is sent before the screen
            // closes.
            owner.activity.sendBroadcast(new Intent(
                    Values.ACTION_ADD_CASEFILE_SUCCEED), Values.PERMISSION_BROADCAST);
            owner.activity.finish();
        }
        else
        {
            // Status code 2 opens the login screen for a result. Any other failure only shows the
            // toast above.
            if (statusCode == 2)
            {
                Intent intent = new Intent(owner.activity, UserLoginActivity.class);
                owner.activity.startActivityForResult(intent, Values.LOGIN);
            }
        }
    }

    @Override
    public void onProgress(int fileIndex, int totalFiles, int sentSize, int totalSize)
    {
        // Logs the percentage sent. For example, 512 of 2048 logs 25, and a total of zero logs 0
        // instead of dividing by zero.
        InphaseLog.logDebug((totalSize == 0 ? 0 : sentSize * 100 / totalSize) + "");
    }
}
