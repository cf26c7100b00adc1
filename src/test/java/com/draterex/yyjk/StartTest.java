/*
 * Covers app start under Robolectric: the splash with its version check, the guide shown on first
 * run only, home loading news from the server, and the visit tile that passes the open order on or
 * reports that there is none. splash starts the loading screen and moves the main looper two
 * seconds ahead so that its delayed step runs; homeWithNews waits until a known headline is shown.
 */
package com.draterex.yyjk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.draterex.yyjk.service.ui.IndexActivity;
import com.draterex.yyjk.service.ui.LoadingActivity;
import com.draterex.yyjk.service.ui.SeeDocHintActivity;
import com.draterex.yyjk.service.ui.ViewPagerActivity;
import com.draterex.yyjk.ui.R;

import org.junit.Test;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Start: splash and version check, the first-run guide, home with the server's news and the open order. */
public class StartTest extends AppCase {

	private void splash() {
		start(LoadingActivity.class);
		// Advances the main looper's clock two seconds, which runs the splash's delayed messages
		// without a real wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private IndexActivity homeWithNews(Intent intent) throws Exception {
		final IndexActivity home = start(IndexActivity.class, intent);
		waitFor("news", new Callable<Boolean>() {
			public Boolean call() {
				return texts(home).contains("全市医院推行预约诊疗服务");
			}
		});
		return home;
	}

	@Test
	public void firstRunShowsGuideOnceThenHome() throws Exception {
		splash();
		ViewPagerActivity guide = start(ViewPagerActivity.class, waitForStart(ViewPagerActivity.class));
		((ViewPager) guide.findViewById(R.id.guide_pager)).setCurrentItem(2);
		click(guide, R.id.guide_start);
		IndexActivity home = homeWithNews(waitForStart(IndexActivity.class));
		String shown = texts(home);
		assertTrue(shown.contains("冬季养生小贴士"));
		// This headline comes after the three shown, so its absence proves the list stops at
		// three.
		assertFalse("at most three articles", shown.contains("医院门诊时间调整通知"));

		// The second start skips the guide and goes straight home.
		splash();
		waitForStart(IndexActivity.class);
	}

	@Test
	public void newVersionOffersUpdateAndLaterOpensHome() throws Exception {
		// The server's version row now reads 1.1 against the app's 1.0, so the splash offers an
		// update.
		server.store.table("version").get(0).put("id", "1.1");
		splash();
		waitFor("update dialog", new Callable<Boolean>() {
			public Boolean call() {
				return dialog() != null;
			}
		});
		AlertDialog update = dialog();
		assertEquals("更新(当前版本 1.0)", shadowOf(update).getTitle().toString());
		// The negative button declines for now, and start goes on to home.
		update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitForStart(IndexActivity.class);
	}

	@Test
	public void homeHandsTheOpenOrderToTheVisitReminder() throws Exception {
		pay();
		IndexActivity home = homeWithNews(new Intent());
		final GridView remind = (GridView) home.findViewById(R.id.remind_grids);
		waitFor("open order", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				remind.performItemClick(remind.getChildAt(4), 4, 4);
				Intent next = nextStarted();
				if (next == null) {
					return false;
				}
				// The order reaches the hint screen as a String array: index 0 holds the order id
				// and index 3 the hospital.
				String[] order = next.getStringArrayExtra("id");
				assertEquals(SeeDocHintActivity.class.getName(), next.getComponent().getClassName());
				assertEquals("5001", order[0]);
				assertEquals("郑州市第一人民医院", order[3]);
				return true;
			}
		});
	}

	@Test
	public void homeWithoutOpenOrderSaysSo() throws Exception {
		// Pack "3" lifts the pack check, so the only reason to refuse is the missing order.
		server.store.setPack("13900139000", "3");
		login("13900139000", "654321");
		IndexActivity home = homeWithNews(new Intent());
		GridView remind = (GridView) home.findViewById(R.id.remind_grids);
		// Gives home's order lookup time to finish and runs its posted result before the tap, so
		// the toast reflects an empty lookup.
		Thread.sleep(300);
		idle();
		remind.performItemClick(remind.getChildAt(4), 4, 4);
		assertEquals("您还没有未完成的订单", toast());
		assertNull(nextStarted());
	}
}
