/*
 * Builds swipe menus for the contact list: rows of view type 0 get the delete item from
 * addDeleteMenuItem, and rows of any other type get an empty menu.
 */
package com.norbeto.activity;

import com.norbeto.swipemenulistview.SwipeMenu;
import com.norbeto.swipemenulistview.SwipeMenuCreator;

class GuahaoCommonMenuCreator implements SwipeMenuCreator {

    final GuahaoCommonActivity activity;

    GuahaoCommonMenuCreator(GuahaoCommonActivity activity) {

        this.activity = activity;

    }

    @Override

    public void create(SwipeMenu menu) {

        switch (menu.getViewType()) {

            case 0:

                activity.addDeleteMenuItem(menu);

                break;

        }

    }

}
