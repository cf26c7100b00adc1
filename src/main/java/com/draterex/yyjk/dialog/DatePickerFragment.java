/*
 * Shows a date picker dialog that opens on today's date and writes the chosen date, zero-padded as
 * year-month-day, into the EditText handed over by setmDate.
 */
package com.draterex.yyjk.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

/**
 * 日期选择框，选中的日期以 yyyy-MM-dd 写入 mDate
 */
public class DatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {
    /**
     * Must be set through setmDate before the user picks a date, since onDateSet writes to it
     * directly.
     */
    private EditText mDate;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
// 当前日期作为picker默认日期
        final Calendar c = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        mDate.setText(formatDate(year, month, day));
    }

    public void setmDate(EditText mDate) {
        this.mDate = mDate;
    }

    /**
     * month 从 0 开始；月、日补足两位，AlarmReceiver 按字符串比较日期
     */
    static String formatDate(int year, int month, int day) {
        // month < 9 tests whether the one-based month is below 10: month 8 gives "09", month 9
        // gives "10", and day 5 gives "05".
        return year + "-" + (month < 9 ? "0" : "") + (month + 1) + "-" + (day < 10 ? "0" : "") + day;
    }
}
