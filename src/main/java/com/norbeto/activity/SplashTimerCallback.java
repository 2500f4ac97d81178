/*
 * When the image download finishes and no guide is to be shown, schedules handler message 1 on the
 * activity 3000 ms later.
 */
package com.norbeto.activity;

import com.norbeto.utils.ImageFileCache;

class SplashTimerCallback implements ImageFileCache.ImageDownloadListener
{
    final GuideDataLoader owner;
    
    SplashTimerCallback(GuideDataLoader owner)
    {
        this.owner = owner;
    }

    @Override
    public void onComplete()
    {
        if (!owner.activity.showGuide)
        {
            owner.activity.handler.sendEmptyMessageDelayed(1, 3000);
        }
    }
}
