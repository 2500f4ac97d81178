/*
 * Writes the picked birthday into GuahaoCommonDetailActivity as year-month text and stores the raw
 * values.
 */
package com.norbeto.activity;

import com.norbeto.widgets.BottomDatePickerDialog;

class GuahaoDetailDateSelectListener implements BottomDatePickerDialog.DateSelectListener {

    final GuahaoCommonDetailActivity activity;

    GuahaoDetailDateSelectListener(GuahaoCommonDetailActivity activity) {

        this.activity = activity;

    }

    @Override

    public void onDateSelected(int year, int month, int day) {

        // shows year-month with a zero-padded, 1-based month
        activity.birthdayText.setText((year + "-") + ((month + 1) < 10 ? "0"

                + (month + 1) : (month + 1)));

        // Month is stored 0-based as received, e.g. 0 for the text "01"; day is kept even though
        // it is not shown.
        activity.year = year;

        activity.month = month;

        activity.day = day;

    }

}
