/*
 * Finishes removing one image from the case details screen. Once the server answers with state 0,
 * the entity is taken out of the list chosen by type, and a handler message tells the matching
 * adapter to redraw.
 */
package com.norbeto.activity;

import com.inpase.registration.R;
import com.norbeto.entity.ImageEntity;
import com.norbeto.net.ApiClient.ResponseCallback;
import com.norbeto.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply for deleting one image. type picks which list the image leaves.
 */
class CaseFileDeleteCallback implements ResponseCallback
{
    final CaseFileDetailsActivity activity;
    private final int type;
    /**
     * The image is removed from the list by equals, so this must be the same object the list
     * holds, or one equal to it.
     */
    private final ImageEntity entity;
    
    CaseFileDeleteCallback(CaseFileDetailsActivity activity, int type,
            ImageEntity entity)
    {
        this.activity = activity;
        this.type = type;
        this.entity = entity;
    }

    @Override
    public void onStart()
    {
        activity.showProgressRes(R.string.loadding, false);
    }

    @Override
    public void onProgress(int current, int total)
    {
    }

    @Override
    public void onResult(boolean success, int statusCode, String message,
            String tag)
    {
        activity.dismissProgress();
        if (success)
        {
            try
            {
                JSONObject object = new JSONObject(message);
                // The server msg is shown for every parsed reply before the state is checked, so a
                // refusal also shows its reason.
                ToastUtils.showToast(activity, object.getString("msg"));
                if (object.getInt("state") == 0)
                {
                    // Type 102 means the report list. Any other type means the
                    // prescription list.
                    if (type == CaseFileDetailsActivity.TYPE_REPORT)
                    {
                        activity.reportImages.remove(entity);
                        // The list is changed here and the adapter refresh is queued through the
                        // handler: message 1 rebinds reportImages and message 2 rebinds
                        // prescriptionImages.
                        activity.handler.sendEmptyMessage(1);
                    }
                    else
                    {
                        activity.prescriptionImages.remove(entity);
                        activity.handler.sendEmptyMessage(2);
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                // A reply that cannot be parsed leaves both lists untouched and shows a generic
                // error.
                ToastUtils.showToast(activity, R.string.error_other_erro);
            }
        }
        else
        {
            // A failed request shows the message from the request layer, and no list changes.
            ToastUtils.showToast(activity, message);
        }
    }
}
