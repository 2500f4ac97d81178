/*
 * Listens to the title bar fade-in on the picture viewer. It marks the activity as animating while
 * the fade runs and makes the title bar visible once the fade ends.
 */
package com.norbeto.activity;

import android.view.View;
import android.view.animation.Animation;

class ShowPicFadeInListener implements Animation.AnimationListener
{
    final ShowPicActivity activity;
    ShowPicFadeInListener(ShowPicActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        // animating stays true only while a fade runs; onAnimationEnd clears it.
        activity.animating = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        activity.animating = false;
        // Visibility changes only after the fade, so during it the bar still reads as hidden to
        // anything that checks.
        activity.titleBar.setVisibility(View.VISIBLE);
    }
}
