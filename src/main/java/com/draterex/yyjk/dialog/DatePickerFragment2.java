/*
 * Shows a date dialog opened on today and, when a date is picked, writes the formatted text into
 * the EditText and stores it as MyApp's reminder date. setmDate must supply both targets before a
 * date is set, since onDateSet reads both fields.
 */
package com.draterex.yyjk.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.EditText;

import com.draterex.yyjk.service.ui.MyApp;

import java.util.Calendar;

/**
 * 日期选择框，选中的日期(yyyy-MM-dd)写入 mDate，并记入 MyApp 的提醒日期
 */
public class DatePickerFragment2 extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {
    private MyApp myApp;
    private EditText mDate;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // month arrives zero-based, as DatePickerDialog delivers it, and is passed to formatDate
        // unchanged.
        String date = DatePickerFragment.formatDate(year, month, day);
        mDate.setText(date);
        myApp.setRemindDate(date);
    }

    public void setmDate(MyApp myApp, EditText mDate) {
        this.myApp = myApp;
        this.mDate = mDate;
    }
}
