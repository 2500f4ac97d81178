/*
 * Title bar handler for the case file list screen. The left button runs the back action and the
 * right button does nothing.
 */
package com.norbeto.activity;

import com.norbeto.widgets.TitleBar;

class CaseFileTitleBarListener implements TitleBar.OnTitleBarClickListener
{
    final CaseFileActivity activity;
    
    CaseFileTitleBarListener(CaseFileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onRightClick()
    {
    }

    @Override
    public void onLeftClick()
    {
        activity.onBackPressed();
    }
}
