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
        // month is zero-based, hence month + 1. Month and day are padded to two digits, so year y,
        // month 2, day 5 gives "y-03-05".
        activity.visitDate = new StringBuilder().append(
                new StringBuilder(String.valueOf(year)).append("-").toString())
                .append(
                        new StringBuilder()
                                .append(
                                        month + 1 < 10 ? "0" + (month + 1)
                                                : (month + 1)).append("-")
                                .toString())
                .append(
                        day < 10 ? "0" + day
                                : day).toString();
        activity.visitTime = timeStr;
        // The date and the time are joined by four spaces.
        activity.caseTimeView.setText(new StringBuilder(String.valueOf(activity.visitDate)).append("    ").append(activity.visitTime).toString());
        // The raw values are kept, with month still zero-based.
        activity.year = year;
        activity.month = month;
        activity.day = day;
    }
}
