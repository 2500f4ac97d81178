/*
 * When run, calls autoLogin on the guide activity, on whichever thread runs it.
 */
package com.norbeto.activity;

class BaseGuideRunnable implements Runnable
{
    final BaseGuideActivity activity;
    BaseGuideRunnable(BaseGuideActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.autoLogin();
    }
}
