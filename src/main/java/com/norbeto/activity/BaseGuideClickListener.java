/*
 * Sends a click on whatever view it is attached to on to goToMain on the guide activity, without
 * looking at which view was clicked.
 */
package com.norbeto.activity;

import android.view.View;

class BaseGuideClickListener implements View.OnClickListener
{
    final BaseGuideActivity activity;

    BaseGuideClickListener(BaseGuideActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        this.activity.goToMain();
    }
}
