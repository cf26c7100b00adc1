/*
 * Robolectric tests drive the home, personal-centre, about, loading and login screens against the
 * test server held by AppCase. They assert which activity each tap starts, which toast or dialog
 * appears, and what ends up in app state or the local database. The helper started reduces a
 * launched Intent to its simple class name, and resId reduces a drawable to the resource it came
 * from. loginFor runs the login screen and replays its result into the waiting caller. Work that
 * finishes later (the version check, the location fix, the push sync) is polled with waitFor
 * before any assertion.
 */
package com.draterex.yyjk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.draterex.yyjk.db.ZixunIUDS;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.ui.AppAboutActivity;
import com.draterex.yyjk.service.ui.AppIntroductActivity;
import com.draterex.yyjk.service.ui.IndexActivity;
import com.draterex.yyjk.service.ui.LoadingActivity;
import com.draterex.yyjk.service.ui.LoginActivity;
import com.draterex.yyjk.service.ui.ManagerActivity;
import com.draterex.yyjk.ui.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Home, personal centre, about, location and push sync. */
public class CoreTest extends AppCase {

	static String started(Intent i) {
		// The greedy regex strips everything up to the last dot, so
		// "com.draterex.yyjk.service.ui.LoginActivity" becomes "LoginActivity". A null intent
		// yields null, so tests can assert that nothing was started.
		return i == null ? null : i.getComponent().getClassName().replaceAll(".*\\.", "");
	}

	static int resId(android.graphics.drawable.Drawable d) {
		// Returns the R.drawable id the drawable was created from, which lets image checks compare
		// against resource constants.
		return shadowOf(d).getCreatedFromResId();
	}

	/** Logs in through the login screen the intent opens and hands its result back to the caller. */
	void loginFor(Activity caller, Intent toLogin, String name, String pwd) throws Exception {
		LoginActivity login = login(toLogin, name, pwd);
		// Consumes whatever the login screen itself launches, so the caller's next nextStarted()
		// sees only the caller's own follow-up.
		nextStarted();
		// Hands the login screen's result intent to the caller as the answer to the request that
		// opened login.
		shadowOf(caller).receiveResult(toLogin, 0, shadowOf(login).getResultIntent());
	}

	@Test
	public void homeTabsAndTilesOpenTheirScreensAndBackTwiceExits() throws Exception {
		IndexActivity home = start(IndexActivity.class);
		tap((AdapterView<?>) home.findViewById(R.id.remind_grids), 0);
		assertEquals("FZDYBodyActivity", started(nextStarted()));
		((ViewGroup) home.findViewById(R.id.nav_grids)).getChildAt(0).performClick();
		assertEquals("MakeOrderRegActivity", started(nextStarted()));
		tap((AdapterView<?>) home.findViewById(R.id.health_info_listview), 2);
		assertEquals("HealthTieshiActivity", started(nextStarted()));

		// The first back press only shows the exit warning; the second press finishes the
		// activity.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", toast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());

		// A fresh home screen is started because the previous instance is already finishing.
		home = start(IndexActivity.class);
		tap((AdapterView<?>) home.findViewById(R.id.home_view_gridView1), 4);
		assertEquals("ManagerActivity", started(nextStarted()));
		assertTrue("a tab replaces home", home.isFinishing());
	}

	@Test
	public void personalCentreLogsInFirstThenCarriesOnAndOpensEntries() throws Exception {
		server.store.setPack("13800138000", "3");
		ManagerActivity manager = start(ManagerActivity.class);
		click(manager, R.id.system_answer);
		Intent toLogin = nextStarted();
		assertEquals("LoginActivity", started(toLogin));
		loginFor(manager, toLogin, "13800138000", "123456");
		// After the login result arrives, the manager goes on to the entry first clicked without
		// another tap.
		Intent answer = nextStarted();
		assertEquals("SystemAnswerActivity", started(answer));
		assertEquals("0", answer.getStringExtra("flag"));
		assertTrue(texts(manager).contains("张三"));
		assertEquals(R.drawable.vip, resId(((ImageView) manager.findViewById(R.id.vip_photo)).getDrawable()));

		click(manager, R.id.health_file);
		assertEquals("HealthRecordActivity", started(nextStarted()));
		click(manager, R.id.my_collect);
		assertEquals("MyCollectActivity", started(nextStarted()));
		click(manager, R.id.member_info);
		assertEquals("UserInformationActivity", started(nextStarted()));
		click(manager, R.id.member_money);
		assertEquals("正在开发中，敬请期待!", toast());

		titleRight(manager);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// rows joins every row's text, each followed by a newline.
		assertEquals("注册\n登录\n更新密码\n注销\n退出\n", rows((ListView) popup.getContentView().findViewById(R.id.lv_dialog)));
	}

	private AppAboutActivity about() throws Exception {
		final AppAboutActivity about = start(AppAboutActivity.class);
		// An adapter appears on the list only once the version check has answered, so its presence
		// is the signal to proceed.
		waitFor("version check", new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) about.findViewById(R.id.about_listview)).getAdapter() != null;
			}
		});
		return about;
	}

	@Test
	public void aboutChecksVersionShowsIntroductionAndQrCode() throws Exception {
		AppAboutActivity about = about();
		ListView rows = (ListView) about.findViewById(R.id.about_listview);
		tap(rows, 0);
		assertEquals("版本1.0已是最新版本,不需要更新！", shadowOf(dialog()).getMessage().toString());
		tap(rows, 3);
		assertEquals("二维码", shadowOf(dialog()).getTitle().toString());
		tap(rows, 2);
		assertEquals("AppHelpActivity", started(nextStarted()));
		tap(rows, 1);
		AppIntroductActivity intro = start(AppIntroductActivity.class, nextStarted());
		String url = shadowOf((WebView) intro.findViewById(R.id.introduct_web)).getLastLoadedUrl();
		assertEquals(AppConstants.URL_RJ_JS, url);
		assertTrue(page(url).contains("预约健康：预约挂号、医生咨询"));

		// Raising the server's version from 1.0 to 1.2 makes the about screen offer an update.
		server.store.table("version").get(0).put("id", "1.2");
		rows = (ListView) about().findViewById(R.id.about_listview);
		// Row 3's view is fed back as the convertView for row 0, to show that row 0 still gets the
		// new-version icon on a reused view.
		View recycled = rows.getAdapter().getView(3, null, rows);
		View first = rows.getAdapter().getView(0, recycled, rows);
		assertEquals(R.drawable.about_new_icon, resId(((ImageView) first.findViewById(R.id.about_new_img)).getDrawable()));
		tap(rows, 0);
		assertEquals("更新(当前版本 1.0)", shadowOf(dialog()).getTitle().toString());
	}

	@Test
	public void locationFixBecomesTheCity() throws Exception {
		// Values are comma-separated in the order latitude, longitude, city, province, district;
		// the finally block clears them so other tests get no fix.
		System.setProperty("yyjk.location", "34.75,113.62,郑州市,河南省,金水区");
		try {
			start(LoadingActivity.class);
			waitFor("fix", new Callable<Boolean>() {
				public Boolean call() {
					return app().getCity() != null;
				}
			});
			assertTrue(ShadowToast.showedToast("位置定位到郑州"));
			// The city name drops its trailing 市, so "郑州市" is stored as "郑州".
			assertEquals("郑州", app().getCity());
			assertEquals("410100", app().getCityId());
			assertEquals("113.62", app().getSharedPreferences("Location", 0).getString("lontitude", null));
		} finally {
			System.clearProperty("yyjk.location");
		}
	}

	@Test
	public void pushBindingSyncsTheUsersConsultations() throws Exception {
		// Logging in is all that triggers the sync, which is done once two consultations are
		// stored locally and consultation 901 has one answer.
		login("13800138000", "123456");
		final ZixunIUDS local = new ZixunIUDS(app());
		waitFor("consultations and answers", new Callable<Boolean>() {
			public Boolean call() {
				return local.loadAllZixun().size() == 2 && local.loadDetail("901").size() == 1;
			}
		});
		assertEquals("建议低盐饮食，每天早晚各测一次血压。", local.loadDetail("901").get(0).getAnswer());
	}
}
