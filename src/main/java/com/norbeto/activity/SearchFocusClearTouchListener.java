/*
 * Any touch on the attached view clears the search input's focus and returns true, which consumes
 * the event so the view does not handle it further.
 */
package com.norbeto.activity;

import android.view.MotionEvent;
import android.view.View;

class SearchFocusClearTouchListener implements View.OnTouchListener {

    final SearchCityActivity activity;

    SearchFocusClearTouchListener(SearchCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.searchInput.clearFocus();
        return true;
    }
}
