/*
 * Title bar handler for the card binding screen. The left button runs the back action and the
 * right button does nothing.
 */
package com.norbeto.activity;

import com.norbeto.widgets.TitleBar;

class BindCardTitleBarListener implements TitleBar.OnTitleBarClickListener
{
    final BindShiMingCardAtivity activity;
    
    BindCardTitleBarListener(BindShiMingCardAtivity activity)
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
