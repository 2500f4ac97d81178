/*
 * Title bar handler for the case details screen. The left button runs the back action and the
 * right button does nothing.
 */
package com.norbeto.activity;

import com.norbeto.widgets.TitleBar;

class CaseFileDetailsTitleBarListener implements TitleBar.OnTitleBarClickListener
{
    final CaseFileDetailsActivity activity;
    
    CaseFileDetailsTitleBarListener(CaseFileDetailsActivity activity)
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
