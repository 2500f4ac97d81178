/*
 * Handles the reply that supplies the start image for BaseGuideActivity. On state 0 the data
 * string is passed to startBackgroundTask and also used as the image source shown in startImage
 * through the app's shared image loader.
 */
package com.norbeto.activity;

import com.norbeto.app.App;
import com.norbeto.net.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

class GuideResponseHandler implements ApiClient.ResponseCallback {

    final BaseGuideActivity activity;

    GuideResponseHandler(BaseGuideActivity activity) {

        this.activity = activity;

    }

    @Override

    public void onStart() {

    }

    @Override

    public void onResult(boolean isSuccess, int statusCode,

                         String responseString, String requestUrl) {

        // Transport failures, non-zero states and parse errors produce no toast or other feedback
        // here.
        if (isSuccess) {

            try {

                JSONObject jo = new JSONObject(responseString);

                int state = jo.getInt("state");

                if (state == 0) {

                    activity.startBackgroundTask((jo.getString("data")));

                    App.getInstance()

                            .getImageLoader()

                            .displayImage(jo.getString("data"),

                                    activity.startImage);

                }

            } catch (JSONException e) {

                e.printStackTrace();

            }

        }

    }

    @Override
    public void onProgress(int progress, int total) {

    }

}
