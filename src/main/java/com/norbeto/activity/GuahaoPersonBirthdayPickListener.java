/*
 * Stores a date picked in BottomDatePickerDialog on GuahaoPersonAddActivity and writes it into
 * birthdayText.
 */
package com.norbeto.activity;

import com.norbeto.widgets.BottomDatePickerDialog;

class GuahaoPersonBirthdayPickListener implements BottomDatePickerDialog.DateSelectListener {

    final GuahaoPersonAddActivity activity;

    GuahaoPersonBirthdayPickListener(GuahaoPersonAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSelected(int year, int month, int day) {
        // The month arrives zero-based and is shown one-based with two digits, so year 1990 and
        // month 2 display as 1990-03.
        activity.birthdayText.setText(year + "-" + ((month + 1) < 10 ? "0" + (month + 1) : (month + 1)));
        activity.birthYear = year;
        // birthMonth keeps the zero-based value from the picker, unlike the displayed text.
        activity.birthMonth = month;
        activity.birthDay = day;
    }
}
