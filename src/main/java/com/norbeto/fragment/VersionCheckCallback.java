/*
 * Turns a version request reply into text for MineFragment.handleVersionInfo, or shows the failure
 * as a toast.
 */
package com.norbeto.fragment;

import com.norbeto.net.ApiClient;
import com.norbeto.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Hands the version check reply's msg object to the Mine tab, which shows the update dialog.
 */
class VersionCheckCallback implements ApiClient.ResponseCallback {
    final MineFragment owner;

    VersionCheckCallback(MineFragment fragment) {
        owner = fragment;
    }

    /**
     * No loading indicator is shown; onStart and onProgress do nothing.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int current, int count) {
    }

    @Override
    public void onResult(boolean success, int rspCode, String rspData, String errMsg) {
        if (success) {
            try {
                // The msg object is turned back into a JSON string, so handleVersionInfo gets
                // text; a missing msg or bad JSON only prints a stack trace.
                owner.handleVersionInfo((new JSONObject(rspData)).getJSONObject("msg").toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // On failure, rspData is the toast text and errMsg is not used.
            ToastUtils.showToast(owner.getActivity(), rspData);
        }
    }
}
