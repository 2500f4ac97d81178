/*
 * Title bar handler for the picture viewer. The right button returns the current image, the type
 * and the position to the caller with result code 1001, then closes the screen. The left button
 * goes back.
 */
package com.norbeto.activity;

import android.content.Intent;

import com.norbeto.widgets.TitleBar;

class ShowPicTitleBarListener implements TitleBar.OnTitleBarClickListener
{
    final ShowPicActivity activity;
    ShowPicTitleBarListener(ShowPicActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onRightClick()
    {
        Intent intent = new Intent();
        // currentPosition must be a valid index into images, or the get call throws before any
        // result is set.
        intent.putExtra("imageEntity", activity.images.get(activity.currentPosition));
        intent.putExtra("type", activity.type);
        intent.putExtra("position", activity.currentPosition);
        activity.setResult(1001, intent);
        activity.finish();
    }

    @Override
    public void onLeftClick()
    {
        activity.onBackPressed();
    }
}
