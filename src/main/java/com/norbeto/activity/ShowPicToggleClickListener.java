/*
 * Tapping a page toggles the title bar by posting to the activity's delay handler. Message 1 fades
 * a visible bar out and message 2 fades a hidden bar in.
 */
package com.norbeto.activity;

import android.view.View;

class ShowPicToggleClickListener implements View.OnClickListener
{
    final ShowPicActivity.ImagePagerAdapter owner;
    ShowPicToggleClickListener(ShowPicActivity.ImagePagerAdapter owner)
    {
        this.owner = owner;
    }
    @Override
    public void onClick(View v)
    {
        // The check reads the visibility set at the end of the last fade, so a tap during a fade
        // repeats that fade's direction.
        if (owner.activity.titleBar.getVisibility() == View.VISIBLE)
        {
            owner.activity.delayHandler.sendEmptyMessage(1);
        }
        else
        {
            owner.activity.delayHandler.sendEmptyMessage(2);
        }
    }
}
