/*
 * Takes the date and time chosen in the bottom picker, writes them into the add case screen's
 * fields and shows both in its time view.
 */
package com.norbeto.activity;

import com.norbeto.widgets.BottomTimePickerDialog;

class CaseFileAddDatePickedListener implements BottomTimePickerDialog.TimeSelectListener
{
    final CaseFileAddActivity activity;

    CaseFileAddDatePickedListener(CaseFileAddActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTimeSelected(int year, int month, int day, String timeStr)
    {
        // The month arrives zero-based, which is why 1 is added and single digits are padded. For
        // example year Y, month 8 and day 7 give "Y-09-07".
        activity.visitDate = year + "-" + (month + 1 < 10 ? "0" + (month + 1) : (month + 1)) + "-"
                + (day < 10 ? "0" + day : day);
        activity.visitTime = timeStr;
        activity.caseTimeView.setText(activity.visitDate + "    " + activity.visitTime);
        // The raw month is stored as it arrived, still zero-based, unlike the month inside
        // visitDate.
        activity.year = year;
        activity.month = month;
        activity.day = day;
    }
}
