package com.draterex.yyjk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.draterex.yyjk.dialog.DatePickerFragment;
import com.draterex.yyjk.dialog.DatePickerFragment2;

import org.robolectric.shadows.ShadowAlarmManager;

import java.util.LinkedHashMap;
import java.util.Map;

/** Helpers of the records area's tests: long presses, dialogs, pickers, alarms, server rows. */
public abstract class RecordsCase extends AppCase {

	static void press(ListView list, int pos) {
		// Java picks a fixed-arity row overload before the varargs row below, so this passes the
		// row's view, not a map.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, pos), pos, list.getItemIdAtPosition(pos));
		idle();
	}

	static void button(int which) {
		// which is one of the DialogInterface.BUTTON_* constants.
		dialog().getButton(which).performClick();
		idle();
	}

	static Object picker(FragmentActivity a, String tag) {
		// Idling first lets the pending fragment transaction commit, so the tag can be found.
		idle();
		return a.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Taps the date field and sets the date ("yyyy-MM-dd") in the picker it opens. */
	static void pickDate(FragmentActivity a, int field, String date) {
		a.findViewById(field).performClick();
		Object f = picker(a, "datePicker");
		// The month is 1-based in the text and 0-based for onDateSet, so "03" becomes 2.
		int y = Integer.parseInt(date.substring(0, 4)), m = Integer.parseInt(date.substring(5, 7)) - 1, d = Integer.parseInt(date.substring(8));
		// Two picker classes exist; any fragment that is not the first is cast to the second.
		if (f instanceof DatePickerFragment) {
			((DatePickerFragment) f).onDateSet(null, y, m, d);
		} else {
			((DatePickerFragment2) f).onDateSet(null, y, m, d);
		}
		((DialogFragment) f).dismiss();
		idle();
	}

	/** The interval of the scheduled alarm with this action, or -1 when there is none. */
	static long alarm(Context c, String action) {
		// The alarm is matched by the action of the intent in its PendingIntent; the first match
		// wins.
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				return a.interval;
			}
		}
		return -1;
	}

	static Map<String, Object> row(Object... kv) {
		// A LinkedHashMap keeps the columns in the order given.
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		// Keys sit at even positions and values at odd ones. An odd count throws, and a repeated
		// key keeps its first place with its last value.
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}
}
