/*
 * Keeps the search button in step with the input's focus. Gaining focus shows the button labelled
 * 搜索. Losing focus hides it when the input is blank, and otherwise relabels it 取消, a label
 * SearchButtonClickListener treats as clear.
 */
package com.norbeto.activity;

import android.text.TextUtils;
import android.view.View;

class SearchFocusChangeListener implements View.OnFocusChangeListener {

    final SearchCityActivity activity;

    SearchFocusChangeListener(SearchCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.searchButton.setVisibility(View.VISIBLE);
            activity.searchButton.setText("搜索");
        } else {
            // The text is trimmed first, so input made only of spaces counts as empty and hides
            // the button.
            if (TextUtils.isEmpty(activity.searchInput.getText().toString().trim())) {
                activity.searchButton.setVisibility(View.GONE);
            } else {
                activity.searchButton.setText("取消");
            }

        }

    }
}
