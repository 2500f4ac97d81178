/*
 * Image source dialog for the case details screen. Gallery and camera intents are started for a
 * result with the details activity's own request codes, so each returned image can be matched to
 * the source it came from.
 */
package com.norbeto.activity;

import android.content.Context;

import com.norbeto.utils.IntentUtils;
import com.norbeto.widgets.ImageGetDialog;

class CaseFileDetailsImageDialog extends ImageGetDialog
{
    final CaseFileDetailsActivity activity;
    
    CaseFileDetailsImageDialog(CaseFileDetailsActivity activity, Context context)
    {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onGalleryChosen()
    {
        activity.startActivityForResult(IntentUtils.getGalleryIntent(),
                CaseFileDetailsActivity.REQUEST_GALLERY);
    }

    @Override
    public void onCameraChosen()
    {
        activity.startActivityForResult(IntentUtils.getCameraIntent(),
                CaseFileDetailsActivity.REQUEST_CAMERA);
    }
}
