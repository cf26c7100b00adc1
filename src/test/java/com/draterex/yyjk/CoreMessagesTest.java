/*
 * Drives the app's feedback, system-reply, message-centre, notice and new-message notification
 * screens under Robolectric against the in-process test server, whose store tables (advise,
 * messages, orders) the assertions read back. Each test logs in where a session is needed, starts
 * a screen and waits for text or list adapters that load asynchronously. It then checks the next
 * started intent, the last toast or dialog, and the server rows. The notification test also starts
 * PullService, so it resets the static PullService.a first and stops the service's polling thread
 * in a finally block.
 */
package com.draterex.yyjk;

import static com.draterex.yyjk.CoreTest.resId;
import static com.draterex.yyjk.CoreTest.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.draterex.yyjk.db.CollectDB;
import com.draterex.yyjk.service.PullService;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.ui.AppHelpActivity;
import com.draterex.yyjk.service.ui.IndexActivity;
import com.draterex.yyjk.service.ui.MessageActivity;
import com.draterex.yyjk.service.ui.SystemAnsListActivity;
import com.draterex.yyjk.service.ui.SystemAnswerActivity;
import com.draterex.yyjk.service.ui.SystemNoticeActivity;
import com.draterex.yyjk.service.ui.SystemNoticeDetailActivity;
import com.draterex.yyjk.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.CoreApi;

/** Feedback, the system reply, the message centre, notices and the new-message notifications. */
public class CoreMessagesTest extends AppCase {

	/**
	 * Fills the help screen's title and advice fields and presses submit, then returns the screen
	 * without waiting. The caller picks what to wait for: a successful submit finishes the screen,
	 * a blank field shows a dialog, and a missing login starts LoginActivity.
	 */
	private AppHelpActivity feedback(String title, String advice) {
		AppHelpActivity help = start(AppHelpActivity.class);
		type(help, R.id.help_title, title);
		type(help, R.id.help_edittext, advice);
		click(help, R.id.help_submit);
		return help;
	}

	/**
	 * Starts the system-reply screen with the given extras and waits until its visible text
	 * contains the expected string. The reply loads asynchronously, so assertions made any earlier
	 * would see an empty screen.
	 */
	private SystemAnswerActivity answerScreen(Bundle extras, final String shows) throws Exception {
		final SystemAnswerActivity screen = start(SystemAnswerActivity.class,
				new Intent(app(), SystemAnswerActivity.class).putExtras(extras));
		waitFor(shows, new Callable<Boolean>() {
			public Boolean call() {
				return texts(screen).contains(shows);
			}
		});
		return screen;
	}

	/**
	 * Extras with flag "0", which the tests use to open the reply to the user's latest feedback
	 * rather than one chosen from the list.
	 */
	private static Bundle flag0() {
		Bundle b = new Bundle();
		b.putString("flag", "0");
		return b;
	}

	@Test
	public void feedbackIsStoredForTheUser() throws Exception {
		login("13800138000", "123456");
		final AppHelpActivity help = feedback("预约", "希望增加夜间门诊");
		waitForFinish(help);
		assertTrue(toast().startsWith("非常感谢您的宝贵建议"));
		// The test takes the newest feedback to be the last row of the advise table.
		List<Map<String, Object>> advise = server.store.table("advise");
		Map<String, Object> mine = advise.get(advise.size() - 1);
		assertEquals("希望增加夜间门诊", mine.get("advise"));
		// These are the user and app ids the server records for this login.
		assertEquals("1", mine.get("userid"));
		assertEquals("1001", mine.get("appid"));
	}

	@Test
	public void feedbackNeedsLoginTitleTextAndASession() throws Exception {
		feedback("预约", "夜间门诊");
		// Without a login, submitting leads to LoginActivity instead of the server.
		assertEquals("LoginActivity", started(nextStarted()));

		login("13800138000", "123456");
		// The count is taken after login so the refused submits below can be shown to add no row.
		int stored = server.store.table("advise").size();
		// Advice of a single space counts as empty.
		feedback("预约", " ");
		assertEquals("对不起，提交内容不能为空！我们很期待您的宝贵意见，谢谢！", shadowOf(dialog()).getMessage().toString());
		feedback("", "夜间门诊");
		assertEquals("对不起，标题不能为空！我们很期待您的宝贵意见，谢谢！", shadowOf(dialog()).getMessage().toString());

		// Clearing the server's sessions leaves the app holding a session the server no longer
		// knows. The submit then reaches the server and is refused with a toast, not a login
		// redirect.
		server.store.sessions.clear();
		feedback("预约", "夜间门诊");
		waitFor("refusal", new Callable<Boolean>() {
			public Boolean call() {
				return "请先登录".equals(toast());
			}
		});
		assertEquals(stored, server.store.table("advise").size());
	}

	@Test
	public void systemReplyShowsTheAnswerToTheLatestFeedbackAndTheList() throws Exception {
		login("13800138000", "123456");
		SystemAnswerActivity answer = answerScreen(flag0(), "已在新版本中支持提前一天提醒。");
		assertTrue(texts(answer).contains("《标题》：提醒\n《建议》：就诊提醒能否提前一天"));

		// The title-bar right button opens the feedback list, passes the latest feedback id 802 as
		// the first element of the "id" array, and finishes the reply screen.
		titleRight(answer);
		Intent toList = nextStarted();
		assertEquals("SystemAnsListActivity", started(toList));
		assertEquals("802", toList.getStringArrayExtra("id")[0]);
		assertTrue(answer.isFinishing());

		final SystemAnsListActivity list = start(SystemAnsListActivity.class, toList);
		final ListView rows = (ListView) list.findViewById(R.id.system_answer_listview);
		waitFor("list", new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter() != null;
			}
		});
		// The user has two feedback rows. Tapping row 1 passes the older id 801 under "params",
		// not "id".
		assertEquals(2, rows.getAdapter().getCount());
		assertTrue(rows(rows).contains("2026-12-05 09:30:00  已回复"));
		tap(rows, 1);
		Intent older = nextStarted();
		assertEquals("801", older.getStringArrayExtra("params")[0]);
		answer = answerScreen(older.getExtras(), "《标题》：挂号");
		// The older feedback has no answer, so the reply text is absent.
		assertFalse("not answered yet", texts(answer).contains("已在新版本"));
	}

	@Test
	public void userWithoutFeedbackHasNoSystemReply() throws Exception {
		login("13900139000", "654321");
		answerScreen(flag0(), "您还没有系统回复");
		// This user has no feedback, so even with an "id" extra of nine null entries the list
		// shows the no-reply dialog.
		start(SystemAnsListActivity.class, new Intent(app(), SystemAnsListActivity.class).putExtra("id", new String[9]));
		waitForDialog("您还没有系统回复");
	}

	@Test
	public void messageCentreShowsTheLatestItemsAndOpensThem() throws Exception {
		login("13800138000", "123456");
		MessageActivity centre = start(MessageActivity.class);
		final ListView rows = (ListView) centre.findViewById(R.id.message_lisview1);
		waitFor("rows", new Callable<Boolean>() {
			public Boolean call() {
				String shown = rows(rows);
				// The expected appointment row is built from the date stored on order 5001,
				// because the test does not fix that date.
				return shown.contains("『最新公告』医院门诊时间调整通知") && shown.contains("『问题回复』提醒")
						&& shown.contains("『最新预约』" + server.store.find("orders", "id", "5001").get("thedate") + " 08:00  郑州市第一人民医院");
			}
		});
		assertTrue(rows(rows).contains("『最新资讯』全市医院推行预约诊疗服务"));
		// Row 0 opens the notice list, row 6 the reply to feedback 802, and row 3 only shows the
		// "in development" toast.
		tap(rows, 0);
		assertEquals("SystemNoticeActivity", started(nextStarted()));
		tap(rows, 6);
		Intent answer = nextStarted();
		assertEquals("SystemAnswerActivity", started(answer));
		assertEquals("802", answer.getStringArrayExtra("id")[0]);
		tap(rows, 3);
		assertEquals("正在努力开发中，敬请期待！", toast());
	}

	@Test
	public void noticesListOpenThePageAndToggleTheFavourite() throws Exception {
		final SystemNoticeActivity notices = start(SystemNoticeActivity.class);
		final ListView rows = (ListView) notices.findViewById(R.id.system_notice_listview);
		waitFor("notices", new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter() != null;
			}
		});
		assertEquals(2, rows.getAdapter().getCount());
		assertTrue(rows(rows).contains("预约挂号系统升级公告"));
		tap(rows, 0);
		Intent toDetail = nextStarted();
		// The detail screen gets the notice id and its title as a two-element array.
		assertArrayEquals(new String[] { "4", "医院门诊时间调整通知" }, toDetail.getStringArrayExtra("id"));

		SystemNoticeDetailActivity detail = start(SystemNoticeDetailActivity.class, toDetail);
		assertTrue(texts(detail).contains("医院门诊时间调整通知"));
		String url = shadowOf((WebView) detail.findViewById(R.id.system_notice_details_web_source)).getLastLoadedUrl();
		// The page is requested with op=2 and the notice id 4.
		assertEquals(AppConstants.URL_JK_ZX + "?op=2&id=4", url);
		assertTrue(page(url).contains("元旦期间门诊时间调整"));

		CollectDB collect = new CollectDB(app());
		titleRight(detail);
		assertEquals("收藏成功", toast());
		// A favourite notice is looked up in CollectDB under key "0,4" with "1".
		assertTrue(collect.get("0,4", "1"));
		// The fourth child of the title bar switches its background to collect_true.
		assertEquals(R.drawable.collect_true, resId(((ViewGroup) detail.findViewById(R.id.title_bar)).getChildAt(3).getBackground()));
		titleRight(detail);
		assertEquals("取消收藏成功", toast());
		assertFalse(collect.get("0,4", "1"));
	}

	@Test
	public void answeredFeedbackBecomesANotificationThatOpensHome() throws Exception {
		// PullService.a is static, so a value left by an earlier test would carry over without
		// this reset.
		PullService.a = 0;
		login("13800138000", "123456");
		// Runs the service's onCreate and then onStartCommand with flags 0 and start id 1.
		ServiceController<PullService> service = Robolectric.buildService(PullService.class).create().startCommand(0, 1);
		try {
			final AppHelpActivity help = feedback("门诊", "希望开放周末专家号");
			waitForFinish(help);
			List<Map<String, Object>> advise = server.store.table("advise");
			// Answers the newest feedback on the server side, which the polling service is
			// expected to report.
			CoreApi.answerAdvise(server.store, (String) advise.get(advise.size() - 1).get("id"), "周末专家号已开放预约。");
			final NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
			// The service's poll marks the message row as sent ("1"). The label records the poll
			// period the wait has to cover.
			waitFor("poll (every 10 s)", new Callable<Boolean>() {
				public Boolean call() {
					return "1".equals(server.store.table("messages").get(0).get("sent"));
				}
			});
			waitFor("notification", new Callable<Boolean>() {
				public Boolean call() {
					// The notification is posted under id 4.
					return shadowOf(nm).getNotification(4) != null;
				}
			});
			Notification n = shadowOf(nm).getNotification(4);
			assertEquals("【预约健康】您有新消息", n.tickerText.toString());
			// Tapping the notification opens IndexActivity.
			assertEquals(IndexActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
			assertEquals(1, PullService.a);

			// Opening the reply is what brings PullService.a back to 0.
			answerScreen(flag0(), "周末专家号已开放预约。");
			assertEquals("read", 0, PullService.a);
		} finally {
			// the app never stops its polling thread; the test ends it (its loop flag, then a wake-up
			// for its last poll) so that it outlives no test
			java.lang.reflect.Field flag = PullService.class.getDeclaredField("flag");
			flag.setAccessible(true);
			flag.set(service.get(), false);
			// The test holds no reference to the polling thread, so it finds the thread by its
			// class-name suffix among all live threads, interrupts it and joins it for at most 5
			// seconds.
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.getClass().getName().endsWith("$UpdateNotificationThread")) {
					t.interrupt();
					t.join(5000);
				}
			}
		}
	}
}
