package com.draterex.yyjk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draterex.yyjk.service.ui.LoginActivity;
import com.draterex.yyjk.service.ui.MyApp;
import com.draterex.yyjk.ui.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.Server;

/**
 * Base of the app's tests: the server replacement runs in-process on a free loopback port and the
 * yyjk.server setting points the app at it; helpers drive screens and wait for the app's worker
 * threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	protected static final Server server;

	static {
		try {
			server = new Server().start(0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		System.setProperty("yyjk.server", "http://127.0.0.1:" + server.port() + "/");
	}

	@Before
	public void resetServer() {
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
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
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
				for (Intent i; (i = nextStarted()) != null; ) {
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
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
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
		shadowOf(Looper.getMainLooper()).idle();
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
		final LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_name, name);
		type(login, R.id.login_pwd, pwd);
		click(login, R.id.login_submit);
		waitFor("login", new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		return app();
	}
}
