/*
 * Runnable that downloads the image at url through ImageFileCache, passing a SplashTimerCallback
 * bound to this loader. It then saves the returned local path with PreferenceHelper.setPicPath.
 */
package com.norbeto.activity;

import com.norbeto.utils.ImageFileCache;
import com.norbeto.utils.PreferenceHelper;

class GuideDataLoader implements Runnable {

    private final String url;

    final BaseGuideActivity activity;

    GuideDataLoader(BaseGuideActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        String imagePath = ImageFileCache.downloadImage(url, new SplashTimerCallback(this));
        PreferenceHelper.setPicPath(imagePath);

    }
}
