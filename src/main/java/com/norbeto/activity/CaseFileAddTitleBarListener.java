/*
 * Title bar handler for the add case screen. Until completed is set, the right button runs
 * validation to step forward; once it is set, the right button submits the case with an upload
 * callback. The left button goes back.
 */
package com.norbeto.activity;

import com.norbeto.widgets.TitleBar;

class CaseFileAddTitleBarListener implements TitleBar.OnTitleBarClickListener
{
    final CaseFileAddActivity activity;
    
    CaseFileAddTitleBarListener(CaseFileAddActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onRightClick()
    {
        if (!activity.completed)
        {
            activity.validateAndGoNext();
        }
        else
        {
            activity.submitCase(new CaseFileAddUploadCallback(this));
        }
    }

    @Override
    public void onLeftClick()
    {
        activity.onBackPressed();
    }
}
