package com.draterex.yyjk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draterex.yyjk.service.ui.LoginActivity;
import com.draterex.yyjk.service.ui.ManagerActivity;
import com.draterex.yyjk.service.ui.MyApp;
import com.draterex.yyjk.ui.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.Server;

/**
 * Base of the app's tests: the server replacement runs in-process on a free loopback port and the
 * yyjk.server setting points the app at it; helpers drive screens and wait for the app's worker
 * threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	/**
	 * One server serves every test in the JVM. Port 0 lets the system pick a free port, and
	 * server.port() reports the port actually bound.
	 */
	protected static final Server server;

	static {
		try {
			server = new Server().start(0);
		} catch (Exception e) {
			// A static initializer cannot throw a checked exception, so a failed start is wrapped.
			// The class then fails to load and no test runs.
			throw new RuntimeException(e);
		}
		// This runs once, before any test starts a screen, so the app reads yyjk.server only after
		// it points at the in-process server.
		System.setProperty("yyjk.server", "http://127.0.0.1:" + server.port() + "/");
	}

	@Before
	public void resetServer() {
		// Rows, sessions and plans changed by one test would otherwise leak into the next, because
		// the server outlives each test.
		server.reset();
	}

	protected MyApp app() {
		return (MyApp) RuntimeEnvironment.getApplication();
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the main looper until the condition holds (the worker threads answer meanwhile). */
	protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// 15 s covers the slowest round trip to the server; past that the loop fails instead of
		// hanging.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling first runs the callbacks the worker threads posted, so the condition sees
			// their results.
			idle();
			if (condition.call()) {
				return;
			}
			// The deadline is checked only after the condition, so the condition always gets at
			// least one try, even if a slow call overran the 15 s.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			// The short sleep gives the worker threads time to answer before the looper is idled
			// again.
			Thread.sleep(20);
		}
	}

	/** The next screen the app started, or null. */
	protected Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits until the app starts a screen of the class and returns its intent. */
	protected Intent waitForStart(final Class<?> cls) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor("start of " + cls.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				// This drains the queue of started screens. Intents for other classes are taken
				// off and dropped, not kept for a later wait.
				for (Intent i; (i = nextStarted()) != null; ) {
					// An intent with no component cannot match and is skipped like any other.
					if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
						found[0] = i;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** Every text shown in the view tree, one per line. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	protected static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	private static void collect(View v, StringBuilder sb) {
		// A view that is not VISIBLE hides its whole subtree, so hidden children add no text.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out so the result has no blank lines. A match like "a\nb" then
		// means two adjacent non-empty texts.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Logs in through the app's login screen, as a user does (after 注销's setOn(0) when logged in). */
	protected MyApp login(String name, String pwd) throws Exception {
		app().setOn(0);
		login(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), name, pwd);
		return app();
	}

	/** Types the name and password on the login screen the intent opens, submits, and waits until the screen closes. */
	protected LoginActivity login(Intent toLogin, String name, String pwd) throws Exception {
		final LoginActivity login = start(LoginActivity.class, toLogin);
		type(login, R.id.login_name, name);
		type(login, R.id.login_pwd, pwd);
		click(login, R.id.login_submit);
		waitForFinish(login);
		return login;
	}

	/** The paid plan for 张三, set by the test's own call (the server never raises it), then a new login. */
	protected void pay() throws Exception {
		server.store.setPack("13800138000", "3");
		login("13800138000", "123456");
	}

	/** Taps a row of the personal centre's menu (注册, 登录, 更新密码, 注销, 退出). */
	protected ManagerActivity menuRow(int row) {
		ManagerActivity manager = start(ManagerActivity.class);
		titleRight(manager);
		// This is the popup that titleRight just opened on the personal centre.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		tap((ListView) popup.getContentView().findViewById(R.id.lv_dialog), row);
		return manager;
	}

	/** Logs out through the personal centre's menu (注销), as the login screen asks before a change of user, and logs in again. */
	protected void logoutAndLogin(String name, String pwd) throws Exception {
		// Rows count from 0 in the menu's order, so 3 is 注销.
		menuRow(3);
		waitFor("logout", new Callable<Boolean>() {
			public Boolean call() {
				return app().getOn() == 0;
			}
		});
		login(name, pwd);
		// One queued start is taken off so a later waitForStart cannot be satisfied by a screen
		// opened during this logout and login.
		nextStarted();
	}

	/** Runs what is due on the main looper. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the screen shows the text. */
	protected void waitForText(final Activity a, final String text) throws Exception {
		waitFor("\"" + text + "\" on " + a.getClass().getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				return texts(a).contains(text);
			}
		});
	}

	/** Waits until the latest toast says the text. */
	protected void waitForToast(final String text) throws Exception {
		waitFor("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	/** Waits until the screen finishes. */
	protected void waitForFinish(final Activity a) throws Exception {
		waitFor(a.getClass().getSimpleName() + " finished", new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/** Waits until a dialog shows the message. */
	protected void waitForDialog(final String message) throws Exception {
		waitFor("dialog " + message, new Callable<Boolean>() {
			public Boolean call() {
				// The message is compared through String.valueOf, so a dialog with no message
				// never equals a real text.
				return dialog() != null && dialog().isShowing() && message.equals(String.valueOf(shadowOf(dialog()).getMessage()));
			}
		});
	}

	/** Clicks the title bar's right button (the bar's fourth child). */
	protected static void titleRight(Activity a) {
		((ViewGroup) a.findViewById(R.id.title_bar)).getChildAt(3).performClick();
		idle();
	}

	/** The row's view on screen, or null when it is not laid out. */
	protected static View row(AdapterView<?> list, int pos) {
		idle();
		// Children are numbered from the first visible row. For example, with row 3 first on
		// screen, position 5 is child 2. An index outside the laid-out children gives null.
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	/** Taps a row of the list as a user does (its view on screen, or the adapter's view of it when it is not laid out). */
	protected static void tap(AdapterView<?> list, int pos) {
		View row = row(list, pos);
		// When the row is not laid out, a freshly built adapter view stands in, so the app's item
		// click listener still receives a view.
		list.performItemClick(row != null ? row : list.getAdapter().getView(pos, null, list), pos, list.getItemIdAtPosition(pos));
		idle();
	}

	/** The texts of every row the list's adapter holds, shown or scrolled away. */
	protected static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		// A list with no adapter yields an empty string rather than failing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Building each row with no recycled view covers rows that are scrolled away as well
			// as those on screen.
			sb.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	/** Scrolls the list to its end and lets it stop there, as a user does to load the next page. */
	protected static void scrollToEnd(ListView list) {
		// On an empty list this selects position -1.
		list.setSelection(list.getCount() - 1);
		// Idling lets the list lay out at its new position before the listener checks where it
		// stopped.
		idle();
		// This calls the app's own scroll listener with the idle state a stopped fling would
		// report.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The web page at the address, fetched from the server as the WebView would. */
	protected static String page(String url) throws Exception {
		// The page is decoded as GBK, so the Chinese assertions against it hold only if the server
		// sends that charset.
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "GBK")) {
			// The \A delimiter makes next() return the whole stream in one token. An empty body
			// would throw instead.
			return s.useDelimiter("\\A").next();
		}
	}
}
