/*
 * Starts title bar animations for the picture viewer on the handler's thread. Message 1 plays the
 * activity's fade-out animation and message 2 its fade-in, each wrapped in a new AnimationSet.
 * Other values do nothing.
 */
package com.norbeto.activity;

import android.os.Handler;
import android.os.Message;
import android.view.animation.AnimationSet;

class ShowPicHandler extends Handler
{
    final ShowPicActivity activity;

    ShowPicHandler(ShowPicActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1:
                // Passing true makes the child animations share the set's interpolator.
                AnimationSet out = new AnimationSet(true);
                out.addAnimation(activity.fadeOutAnimation());
                activity.titleBar.startAnimation(out);
                break;
            case 2:
                AnimationSet in = new AnimationSet(true);
                in.addAnimation(activity.fadeInAnimation());
                activity.titleBar.startAnimation(in);
                break;
            default:
                break;
        }
    }
}
