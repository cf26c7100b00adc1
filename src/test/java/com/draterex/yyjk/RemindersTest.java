/*
 * Drives the reminder screens end to end under Robolectric: the visit reminder reached from the
 * home grid, medicine reminders built person by person, the family medicine kit, and the
 * broadcasts that raise the reminder dialogs. Each test logs in or seeds the local database,
 * starts activities with intents captured from the previous screen, and then checks what the
 * screens show, what was stored in DataIUDS or the server store, and which repeating alarms are
 * set. alarm(...) reports an alarm's repeat interval, and -1 once it has been cancelled. The last
 * test shifts the default time zone so that the current moment reads 08:00, then delivers each
 * alarm's broadcast itself.
 */
package com.draterex.yyjk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.draterex.yyjk.beans.FamilyKit;
import com.draterex.yyjk.beans.MedicineRemindBean;
import com.draterex.yyjk.beans.MedicineRemindDetailBean;
import com.draterex.yyjk.beans.NewOrderBean;
import com.draterex.yyjk.db.DataIUDS;
import com.draterex.yyjk.dialog.AlarmReceiver;
import com.draterex.yyjk.dialog.TimePickerFragment;
import com.draterex.yyjk.dialog.TimePickerFragment2;
import com.draterex.yyjk.service.ui.FamilyKitAddActivity;
import com.draterex.yyjk.service.ui.IndexActivity;
import com.draterex.yyjk.service.ui.MedicineAddActivity;
import com.draterex.yyjk.service.ui.MedicineListActivity;
import com.draterex.yyjk.service.ui.MedicinePersonAddActivity;
import com.draterex.yyjk.service.ui.MedicineRemindActivity;
import com.draterex.yyjk.service.ui.SeeDocHintActivity;
import com.draterex.yyjk.ui.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/** Visit and medicine reminders, the family medicine kit and the alarms that remind of them. */
public class RemindersTest extends RecordsCase {
	/**
	 * Formatted once, at class load, in the default zone of that moment, so later time zone
	 * changes do not alter it.
	 */
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	/**
	 * 30 days ahead; the L suffix keeps 30 * 86400000 (2,592,000,000 ms) in long, since it exceeds
	 * the int maximum of 2,147,483,647.
	 */
	static final String LATER = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30 * 86400000L));

	/** Logs in and taps a remind tile of home. */
	private void homeTile(int tile) throws Exception {
		// The same account as in most tests, so the server store holds its pack, phone and open
		// order.
		login("13800138000", "123456");
		GridView remind = (GridView) start(IndexActivity.class).findViewById(R.id.remind_grids);
		// Position and id are both the tile index: 4 opens the visit reminder and 5 the medicine
		// reminder.
		remind.performItemClick(remind.getChildAt(tile), tile, tile);
	}

	/** A medicine reminder (张三 for pid 1, else 李四) with one dose a day of the medicines at the time, set before the second is added. */
	static void reminder(DataIUDS db, long pid, int use, String from, String to, String time, String... medicines) {
		// The person's id is set to pid so that each dose saved below, which carries pid, belongs
		// to this person.
		MedicineRemindBean person = new MedicineRemindBean();
		person.setId(pid);
		person.setPname(pid == 1 ? "张三" : "李四");
		person.setTimes(1);
		person.setStartDate(from);
		person.setEndDate(to);
		person.setUse(use);
		db.saveReminderPerson(person);
		for (int i = 0; i < medicines.length; i++) {
			// Id 0 and a dose of 1 bag after meals, which is the text the medicine dialog later
			// shows.
			MedicineRemindDetailBean dose = new MedicineRemindDetailBean(0, pid, medicines[i], "饭后", 1, "袋", "");
			dose.setNum(1);
			db.saveReminderDetail(dose);
			// The dose time is stored only right after the first medicine, so with no medicines
			// the time is never written.
			if (i == 0) {
				db.updateTimes(time, 1, pid);
			}
		}
	}

	/**
	 * A tap before paying is refused with a toast; after pay() the tile opens the hint screen with
	 * the open order, whose reminder, blood pressure and content are saved on the server along
	 * with a one-minute alarm.
	 */
	@Test
	public void visitReminderIsGatedThenSavesHealthFieldsReminderAndAlarm() throws Exception {
		// The phone differs from the login name: the reminder is kept and read back under the phone.
		server.store.users.get("13800138000").set("phone", "13800138001");
		// The account is not yet paid, so the tile answers only with the pack toast and starts
		// nothing.
		homeTile(4);
		assertEquals("就诊提醒为5元套餐，请更新套餐后使用", toast());
		pay();
		final IndexActivity home = start(IndexActivity.class);
		final GridView remind = (GridView) home.findViewById(R.id.remind_grids);
		final Intent[] toHint = new Intent[1];
		// The tile starts the next screen only after home has loaded the open order, so the click
		// is repeated until an intent is started.
		waitFor("open order", new Callable<Boolean>() {
			public Boolean call() {
				remind.performItemClick(remind.getChildAt(4), 4, 4);
				// A one-slot array lets the anonymous Callable hand the started intent back to the
				// test.
				return (toHint[0] = nextStarted()) != null;
			}
		});
		SeeDocHintActivity hint = start(SeeDocHintActivity.class, toHint[0]);
		assertTrue(texts(hint).contains("王建国"));
		pickDate(hint, R.id.txsj_date, "2026-12-19");
		// Clicking the time field shows the picker fragment tagged "timePicker"; onTimeSet is
		// called on it directly with a null view, and 7, 5 is written zero-padded as "07:05".
		hint.findViewById(R.id.txsj_time).performClick();
		((TimePickerFragment2) picker(hint, "timePicker")).onTimeSet(null, 7, 5);
		type(hint, R.id.txnr, "带上病历");
		assertEquals("07:05", ((EditText) hint.findViewById(R.id.txsj_time)).getText().toString());

		click(hint, R.id.seeDocRemind);
		// Row 1 of the order list opens the dialog that takes the systolic and diastolic values,
		// which the screen shows joined as "128/76".
		tap((ListView) hint.findViewById(R.id.order_remind_listview), 1);
		AlertDialog press = dialog();
		((EditText) press.findViewById(R.id.press_text)).setText("128");
		((EditText) press.findViewById(R.id.maobo_text)).setText("76");
		button(AlertDialog.BUTTON_POSITIVE);
		assertTrue(texts(hint).contains("128/76"));
		click(hint, R.id.save_health);
		click(hint, R.id.family_add_submit);
		waitForStart(IndexActivity.class);
		assertEquals("提交成功", toast());

		Map<String, Object> order = server.store.find("orders", "id", "5001");
		assertEquals("128/76", order.get("press"));
		assertEquals("1", order.get("remind"));
		assertEquals("带上病历", order.get("content"));
		assertEquals("128/76", server.store.find("jiuzhentsh", "orderid", "5001").get("press"));
		// 60000 ms, a one-minute repeat for the visit alarm.
		assertEquals(60000, alarm(hint, "android.alarm.yuyue.action"));

		// Opened again it shows the stored reminder; turned off, its alarm is cancelled.
		hint = start(SeeDocHintActivity.class, toHint[0]);
		assertEquals("2026-12-19", ((EditText) hint.findViewById(R.id.txsj_date)).getText().toString());
		assertEquals("07:05", ((EditText) hint.findViewById(R.id.txsj_time)).getText().toString());
		// Turns the reminder off; the second submit writes remind "0" and cancels the visit alarm.
		click(hint, R.id.kqtx_close);
		click(hint, R.id.family_add_submit);
		waitForStart(IndexActivity.class);
		assertEquals("0", order.get("remind"));
		assertEquals(-1, alarm(hint, "android.alarm.yuyue.action"));
	}

	/**
	 * The medicine tile is refused until the pack is set to "3"; a person, one medicine taken at
	 * both daily doses and a dose time are then saved locally, with the medicine alarm.
	 */
	@Test
	public void medicineReminderIsGatedThenKeepsPersonMedicinesAndDoseTimeWithItsAlarm() throws Exception {
		homeTile(5);
		assertEquals("用药提醒为5元套餐，请更新套餐后使用", toast());
		server.store.setPack("13800138000", "3");
		homeTile(5);
		// waitForStart returns the intent that the previous screen started, and start builds the
		// next activity from it.
		MedicineRemindActivity reminders = start(MedicineRemindActivity.class, waitForStart(MedicineRemindActivity.class));
		titleRight(reminders);

		MedicinePersonAddActivity person = start(MedicinePersonAddActivity.class, waitForStart(MedicinePersonAddActivity.class));
		click(person, R.id.save_med_person);
		// An empty form is refused with a dialog, not a toast.
		assertEquals("您还有未填写的信息，请完善后提交！", shadowOf(dialog()).getMessage().toString());
		type(person, R.id.med_person_name_add, "张三");
		// Two times a day gives the medicine screen two dose rows, and both are checked below.
		type(person, R.id.med_eat_times_add, "2");
		pickDate(person, R.id.med_start_add, TODAY);
		pickDate(person, R.id.med_end_add, LATER);
		click(person, R.id.save_med_person);

		MedicineAddActivity add = start(MedicineAddActivity.class, waitForStart(MedicineAddActivity.class));
		type(add, R.id.med_name_add, "布洛芬");
		type(add, R.id.med_nums_add, "1");
		type(add, R.id.med_use_add, "饭后服用");
		click(add, R.id.save_medicine);
		// Saving with no dose row checked is refused with a toast.
		assertEquals("请选择次数", toast());
		ListView doses = (ListView) add.findViewById(R.id.med_times_listview);
		row(doses, 0).findViewById(R.id.med_add_list_cb).performClick();
		row(doses, 1).findViewById(R.id.med_add_list_cb).performClick();
		click(add, R.id.save_medicine);

		MedicineListActivity daily = start(MedicineListActivity.class, waitForStart(MedicineListActivity.class));
		String shown = texts(daily);
		// Each dose shows as its own row, with a long-press hint until a time has been set.
		assertTrue(shown, shown.contains("第1次") && shown.contains("第2次") && shown.contains("长按设置时间"));
		assertTrue(shown, shown.contains("布洛芬\t\t饭后服用    \t 1 片"));
		// Long-pressing the first dose opens the time picker; 8, 5 is stored as "08:05" and starts
		// the one-minute medicine alarm.
		press((ListView) daily.findViewById(R.id.medicine_times_listview1), 0);
		((TimePickerFragment) picker(daily, "timePicker")).onTimeSet(null, 8, 5);
		DataIUDS db = new DataIUDS(daily);
		long pid = db.selectReminderPerson().get(0).getId();
		assertEquals("08:05", db.selectPerReminderById(pid).get(0).getTaketime());
		assertEquals(60000, alarm(daily, "android.alarm.first.actoin"));
		assertEquals("布洛芬", db.queryAllMedicines().get(0).getMname());

		// Back in the list, the long press turns the reminder off.
		((ViewGroup) daily.findViewById(R.id.title_bar)).getChildAt(0).performClick();
		reminders = start(MedicineRemindActivity.class, waitForStart(MedicineRemindActivity.class));
		assertTrue(texts(reminders).contains("张三"));
		// The long press asks first, and a second dialog asks to turn the reminder off; after two
		// positive answers the person's use flag reads 0.
		press((ListView) reminders.findViewById(R.id.medicine_reminder_listview), 0);
		button(AlertDialog.BUTTON_POSITIVE);
		assertEquals("您已开启提醒，要关闭提醒吗？", shadowOf(dialog()).getMessage().toString());
		button(AlertDialog.BUTTON_POSITIVE);
		assertEquals("已关闭", toast());
		assertEquals(0, db.getUsed(pid));
	}

	@Test
	public void familyKitAddsEditsAndDeletesItemsAndStartsTheHourlyAlarm() throws Exception {
		// A dose time set before starts the medicine alarm; it does not keep the kit's alarm from starting.
		DataIUDS db = new DataIUDS(app());
		// Seeded with an empty dose time, so the medicine alarm is started only by the time set
		// below.
		reminder(db, 1, 1, TODAY, LATER, "", "布洛芬");
		// The list screen takes the person's id as the first entry of a String array extra.
		MedicineListActivity daily = start(MedicineListActivity.class,
				new Intent(app(), MedicineListActivity.class).putExtra("id", new String[] { "1" }));
		press((ListView) daily.findViewById(R.id.medicine_times_listview1), 0);
		((TimePickerFragment) picker(daily, "timePicker")).onTimeSet(null, 8, 5);

		MedicineRemindActivity reminders = start(MedicineRemindActivity.class);
		// Switches the list in the same activity from reminders to the kit, whose title button
		// opens the kit form.
		click(reminders, R.id.family_kit);
		titleRight(reminders);
		FamilyKitAddActivity add = start(FamilyKitAddActivity.class, waitForStart(FamilyKitAddActivity.class));
		click(add, R.id.family_add_submit);
		assertEquals("请填写完整药品信息！", toast());
		type(add, R.id.family_med_name, "阿莫西林胶囊");
		pickDate(add, R.id.family_startdate, TODAY);
		pickDate(add, R.id.family_enddate, LATER);
		type(add, R.id.family_num, "2");
		type(add, R.id.family_store, "客厅药箱");
		type(add, R.id.familykit_factroy, "某制药厂");
		type(add, R.id.familykit_demo, "饭后服用");
		click(add, R.id.family_add_submit);
		assertEquals("添加药品成功！", toast());
		// 3600000 ms, an hourly repeat for the kit; the medicine alarm keeps its one-minute repeat
		// beside it.
		assertEquals(3600000, alarm(add, "android.alarm.familykit.actoin"));
		assertEquals(60000, alarm(add, "android.alarm.first.actoin"));

		reminders = start(MedicineRemindActivity.class, waitForStart(MedicineRemindActivity.class));
		click(reminders, R.id.family_kit);
		assertTrue(texts(reminders).contains("阿莫西林胶囊"));
		ListView kit = (ListView) reminders.findViewById(R.id.medicine_reminder_listview);
		// Tapping a kit row opens the same form filled with the stored item, so the submit edits
		// it instead of adding one.
		tap(kit, 0);
		FamilyKitAddActivity edit = start(FamilyKitAddActivity.class, waitForStart(FamilyKitAddActivity.class));
		assertEquals("客厅药箱", ((EditText) edit.findViewById(R.id.family_store)).getText().toString());
		type(edit, R.id.family_num, "3");
		click(edit, R.id.family_add_submit);
		assertEquals("修改药品成功！", toast());
		assertEquals(3, db.getAllFamilyKit().get(0).getNum());

		reminders = start(MedicineRemindActivity.class, waitForStart(MedicineRemindActivity.class));
		click(reminders, R.id.family_kit);
		// A long press on a kit row asks to delete it; the positive answer removes the row from
		// the database.
		press((ListView) reminders.findViewById(R.id.medicine_reminder_listview), 0);
		button(AlertDialog.BUTTON_POSITIVE);
		assertEquals("删除成功！", toast());
		assertTrue(db.getAllFamilyKit().isEmpty());
	}

	@Test
	public void eachAlarmShowsItsOwnDueReminders() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Read once so the zone offset and today agree. Offset = 8 h − (now mod 1 day): at 13:30
		// UTC that is 28,800,000 − 48,600,000 = −19,800,000 ms, and 13:30 − 5:30 reads 08:00.
		long now = System.currentTimeMillis();
		// The device clock reads 08:00 now (and for the next minute): doses and visits due at 08:00,
		// kit items that expire are announced at 8 o'clock.
		TimeZone.setDefault(new SimpleTimeZone((int) (8 * 3600000L - now % 86400000L), "08:00"));
		try {
			// Formatted in the shifted zone, so this is the day on which it is 08:00, which can
			// differ from TODAY.
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(now));
			DataIUDS db = new DataIUDS(app());
			reminder(db, 1, 1, today, today, "08:00", "布洛芬", "板蓝根");
			// This person's reminder is off (use 0), so the medicine dialog lists only the first
			// person's two doses.
			reminder(db, 2, 0, today, today, "08:00", "布洛芬");
			// One item ends today and is announced as expired; the other ends 30 days on and is
			// left out.
			for (String end : new String[] { today, LATER }) {
				FamilyKit item = new FamilyKit();
				item.setName(end.equals(today) ? "阿莫西林胶囊" : "板蓝根颗粒");
				item.setStartDate(today);
				item.setEndDate(end);
				item.setNum(2);
				item.setNumDw("盒");
				item.setStore("客厅");
				item.setUse(1);
				db.saveFamilyKit(item);
			}
			NewOrderBean order = new NewOrderBean();
			order.setExpert("王建国");
			order.setContent("带上病历");
			// The visit reminder is kept under the phone number, due today at 08:00.
			db.insertJiuzhRemind(order, 13800138000L, today + " 08:00");
			// Gives the media player, which the "music" extra asks for, media info for the default
			// alarm ringtone.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
					new ShadowMediaPlayer.MediaInfo());

			AlertDialog medicine = fire("android.alarm.first.actoin");
			assertEquals("用药提醒\n", shadowOf(medicine).getTitle().toString());
			assertEquals("张三 : 布洛芬 饭后 1袋\n张三 : 板蓝根 饭后 1袋\n", shadowOf(medicine).getMessage().toString());
			// The positive button dismisses the dialog, so the next alarm has to show a dialog of
			// its own.
			medicine.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			assertFalse(medicine.isShowing());

			AlertDialog kit = fire("android.alarm.familykit.actoin");
			assertNotSame(medicine, kit);
			assertEquals("家庭药箱过期药品\n", shadowOf(kit).getTitle().toString());
			assertTrue(shadowOf(kit).getMessage().toString().startsWith("阿莫西林胶囊 2盒"));
			assertFalse(shadowOf(kit).getMessage().toString().contains("板蓝根"));

			AlertDialog visit = fire("android.alarm.yuyue.action");
			assertEquals("就诊提醒\n", shadowOf(visit).getTitle().toString());
			String msg = shadowOf(visit).getMessage().toString();
			assertTrue(msg, msg.contains("预约专家：王建国") && msg.contains("提醒内容：带上病历"));
		} finally {
			// Restores the zone so that later tests read the real clock.
			TimeZone.setDefault(zone);
		}
	}

	/** Delivers the alarm's broadcast, as AlarmManager does, and returns the dialog it shows. */
	private AlertDialog fire(String action) {
		// Kept so that a dialog left over from an earlier step is not taken for this alarm's.
		AlertDialog before = dialog();
		// Addressed to AlarmReceiver by class, with the "music" extra that the alarms set.
		app().sendBroadcast(new Intent(action).setClass(app(), AlarmReceiver.class).putExtra("music", true));
		// Runs the receiver and whatever it posts on the main looper, so the dialog is shown
		// before it is read.
		idle();
		AlertDialog shown = dialog();
		assertTrue("no dialog for " + action, shown != null && shown != before && shown.isShowing());
		return shown;
	}
}
