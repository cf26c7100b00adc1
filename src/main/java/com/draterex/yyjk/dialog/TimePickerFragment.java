/*
 * Lets the user pick a reminder time, saves it to the database for the record set through setNum
 * and setPid, and shows it in the TextView given through setmText. All three setters must be
 * called before the user confirms a time, since onTimeSet uses them. On the first time ever set,
 * it also schedules the repeating broadcast that AlarmReceiver handles.
 */
package com.draterex.yyjk.dialog;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.draterex.yyjk.db.DataIUDS;

import java.util.Calendar;

/**
 * 时间选择框
 */
public class TimePickerFragment extends DialogFragment
        implements TimePickerDialog.OnTimeSetListener {
    private int num;
    private long pid;
    private TextView mText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
// 当前时间作为picker默认时间
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

// 使用当前时间，是否24小时格式按系统设置
        return new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        DataIUDS dataIUDS = new DataIUDS(getActivity());
        String thisMinute = formatTime(minute);
        String thisHour = formatTime(hourOfDay);
        // Read before the update; a result of 0 triggers the "not enabled" toast at the end.
        int use = dataIUDS.getUsed(pid);
        // The screen shows the hour unpadded while the database gets it padded, e.g. 8:05 is shown
        // as "8:05" and stored as "08:05", matching the HH:mm format AlarmReceiver queries with.
        mText.setText(hourOfDay + ":" + thisMinute);
        Log.d("time", hourOfDay + ":" + thisMinute + "," + num + "," + pid);
        dataIUDS.updateTimes(thisHour + ":" + thisMinute, num, pid);
        SharedPreferences prefs = getActivity().getSharedPreferences(
                "alarm_flag", 0);
// 第一次启动时开启闹钟
        if ("".equals(prefs.getString("remind", ""))) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("remind", "remind");
            edit.commit();
            Intent intent = new Intent("android.alarm.first.actoin");
            intent.putExtra("music", true);
            intent.setClass(getActivity(), AlarmReceiver.class);
            PendingIntent sender = PendingIntent.getBroadcast(getActivity(), 0,
                    intent, 0);

// 启动AlarmManager服务
            AlarmManager am = (AlarmManager) getActivity().getSystemService(
                    Context.ALARM_SERVICE);
// 从现在开始，每分钟触发一次
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                    60000, sender);
        }
        if (use == 0) {
            Toast.makeText(getActivity(), "该提醒未启用,启用后可提醒！", Toast.LENGTH_LONG)
                    .show();
        }
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public void setmText(TextView mText) {
        this.mText = mText;
    }

    /**
     * Pads values below 10 with a leading zero and is used for both hours and minutes, e.g. 7
     * becomes "07" and 12 stays "12".
     */
    private String formatTime(int minute) {
        String thisMinute;
        if (minute < 10) {
            thisMinute = "0" + minute;
        } else {
            thisMinute = "" + minute;
        }
        return thisMinute;
    }
}
