/*
 * Handles clicks on SearchCityActivity's search button, which also acts as a cancel button
 * depending on its current label.
 */
package com.norbeto.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchButtonClickListener implements View.OnClickListener {

    final SearchCityActivity activity;

    SearchButtonClickListener(SearchCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // The label 取消 is set by SearchFocusChangeListener when focus leaves a non-empty input;
        // here it clears the input and hides the button.
        if (activity.searchButton.getText().toString().equals("取消")) {
            activity.searchInput.setText("");
            activity.searchButton.setVisibility(View.GONE);
        } else {
            // Toggles the soft keyboard and clears focus, then reads the keyword and passes it to
            // searchCity.
            activity.mInputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            activity.searchInput.clearFocus();

            String keyWord = activity.searchInput.getText().toString();
            activity.searchCity(keyWord);
        }

    }
}
