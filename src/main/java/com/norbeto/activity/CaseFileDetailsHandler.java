/*
 * Rebinds one image adapter of the case details screen on the handler's thread. Message 1
 * refreshes the report images and message 2 refreshes the prescription images. Any other value is
 * ignored.
 */
package com.norbeto.activity;

import android.os.Handler;
import android.os.Message;

class CaseFileDetailsHandler extends Handler
{
    final CaseFileDetailsActivity activity;

    CaseFileDetailsHandler(CaseFileDetailsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1:
                activity.reportAdapter.setImages(activity.reportImages, false);
                break;
            case 2:
                activity.prescriptionAdapter.setImages(activity.prescriptionImages, false);
                break;
        }
    }
}
