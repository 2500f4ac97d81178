/*
 * Loads the case file list into the case file screen. A loading view shows during the request. A
 * state 0 reply is parsed into CaseFile objects, which are added to the activity's list, pruned
 * and passed to the adapter. Other outcomes show a failure message in the same view.
 */
package com.norbeto.activity;

import com.inpase.registration.R;
import com.norbeto.entity.CaseFile;
import com.norbeto.net.ApiClient.ResponseCallback;
import com.norbeto.net.JsonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class CaseFileCallback implements ResponseCallback
{

    final CaseFileActivity activity;

    CaseFileCallback(CaseFileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onStart()
    {
        activity.progressView.showLoadingRes(R.string.loadding_all_time);
    }

    @Override
    public void onProgress(int current, int total)
    {
    }

    @Override
    public void onResult(boolean success, int statusCode, String message,
            String tag)
    {
        // The loading view is hidden first, so every branch below starts from a cleared view.
        activity.progressView.hideLoading();
        if (success)
        {
            try
            {
                JSONObject object = new JSONObject(message);
                int state = object.getInt("state");
                if (state == 0)
                {
                    // The type token passes the full ArrayList<CaseFile> generic type to the
                    // parser, because erasure would otherwise hide the element type.
                    List<CaseFile> files = JsonUtil.fromJson(
                            object.getString("data"),
                            new CaseFileListToken(this).getType());
                    // A null or empty list shows the load failed text instead of binding an empty
                    // adapter.
                    if (files == null || files.size() <= 0)
                    {
                        activity.progressView.showFailureRes(R.string.load_faild_tx);
                    }
                    else
                    {
                        // The files are added to the existing caseFiles list rather than replacing
                        // it, and removeEmptyFiles then runs over the combined list.
                        activity.caseFiles.addAll(files);
                        activity.removeEmptyFiles(activity.caseFiles);
                        activity.adapter.setCaseFiles(activity.caseFiles);
                    }
                }
                else if (state == 1)
                {
                    // State 1 shows the server's msg text in the loading view.
                    activity.progressView.showFailure(object.getString("msg"));
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                // Only a JSONException reaches this branch, and it shows a generic error text.
                activity.progressView.showFailureRes(R.string.error_other_erro);
            }
        }
        else
        {
            activity.progressView.showFailure(message);
        }
    }

}
