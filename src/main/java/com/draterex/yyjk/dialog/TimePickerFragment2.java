/*
 * Shows a time dialog opened on the current hour and minute, in 24-hour or 12-hour mode following
 * the device setting. On a pick it writes HH:mm text into the EditText and stores it as MyApp's
 * reminder time. setmText must run first, since onTimeSet reads both fields.
 */
package com.draterex.yyjk.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.EditText;
import android.widget.TimePicker;

import com.draterex.yyjk.service.ui.MyApp;

import java.util.Calendar;

/**
 * 时间选择框，选中的时间(HH:mm)写入 mText，并记入 MyApp 的提醒时间
 */
public class TimePickerFragment2 extends DialogFragment
        implements TimePickerDialog.OnTimeSetListener {
    private MyApp myApp;
    private EditText mText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        return new TimePickerDialog(getActivity(), this, c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
    }

    /**
     * hourOfDay arrives as 0–23 even when the dialog shows 12-hour mode; for 9:05 the padding
     * below gives "09:05".
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // 补足两位，AlarmReceiver 按 "yyyy-MM-dd HH:mm" 字符串比较
        String time = (hourOfDay < 10 ? "0" : "") + hourOfDay + ":" + (minute < 10 ? "0" : "") + minute;
        mText.setText(time);
        myApp.setRemindTime(time);
    }

    public void setmText(MyApp myApp, EditText mText) {
        this.myApp = myApp;
        this.mText = mText;
    }
}
