/*
 * Image source dialog for the add case screen. Picking gallery or camera starts the matching
 * intent for a result, and the request code lets the activity match the returned image to the
 * source it came from.
 */
package com.norbeto.activity;

import android.content.Context;

import com.norbeto.utils.IntentUtils;
import com.norbeto.widgets.ImageGetDialog;

class CaseFileAddImageDialog extends ImageGetDialog
{
    final CaseFileAddActivity activity;
    
    CaseFileAddImageDialog(CaseFileAddActivity activity, Context context)
    {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onGalleryChosen()
    {
        activity.startActivityForResult(IntentUtils.getGalleryIntent(),
                CaseFileAddActivity.REQUEST_GALLERY);
    }

    @Override
    public void onCameraChosen()
    {
        activity.startActivityForResult(IntentUtils.getCameraIntent(),
                CaseFileAddActivity.REQUEST_CAMERA);
    }
}
