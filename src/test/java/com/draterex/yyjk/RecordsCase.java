package com.draterex.yyjk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.draterex.yyjk.dialog.DatePickerFragment;
import com.draterex.yyjk.dialog.DatePickerFragment2;
import com.draterex.yyjk.ui.R;

import org.robolectric.shadows.ShadowAlarmManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Helpers of the records area's tests: lists, title bar, dialogs, pickers, alarms, server rows. */
public abstract class RecordsCase extends AppCase {

	/** The paid plan, set by the test's own call (the server never raises it), then a new login. */
	protected void pay() throws Exception {
		server.store.setPack("13800138000", "3");
		login("13800138000", "123456");
	}

	protected void waitForText(final Activity a, final String text) throws Exception {
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				return texts(a).contains(text);
			}
		});
	}

	protected void waitForToast(final String text) throws Exception {
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View row(ListView list, int pos) {
		idle();
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	static void tap(ListView list, int pos) {
		list.performItemClick(row(list, pos), pos, list.getItemIdAtPosition(pos));
		idle();
	}

	static void press(ListView list, int pos) {
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, pos), pos, list.getItemIdAtPosition(pos));
		idle();
	}

	static void titleRight(Activity a) {
		((ViewGroup) a.findViewById(R.id.title_bar)).getChildAt(3).performClick();
		idle();
	}

	static void button(int which) {
		dialog().getButton(which).performClick();
		idle();
	}

	static Object picker(FragmentActivity a, String tag) {
		idle();
		return a.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Taps the date field and sets the date ("yyyy-MM-dd") in the picker it opens. */
	static void pickDate(FragmentActivity a, int field, String date) {
		a.findViewById(field).performClick();
		Object f = picker(a, "datePicker");
		int y = Integer.parseInt(date.substring(0, 4)), m = Integer.parseInt(date.substring(5, 7)) - 1, d = Integer.parseInt(date.substring(8));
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
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				return a.interval;
			}
		}
		return -1;
	}

	static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}
}
