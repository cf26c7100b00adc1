/*
 * Login tests that drive the personal centre and the login screen, then check both the app's MyApp
 * state and the rows held in the test server's store. A successful login must set the logged-in
 * flag, the user info, a key and a session cookie known to the server, and must start PullService.
 * Refused attempts must leave the user logged out and the login screen open. Logging out and
 * exiting both return the logged-in flag to 0.
 */
package com.draterex.yyjk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.draterex.yyjk.service.PullService;
import com.draterex.yyjk.service.ui.LoginActivity;
import com.draterex.yyjk.service.ui.ManagerActivity;
import com.draterex.yyjk.service.ui.MyApp;
import com.draterex.yyjk.ui.R;

import org.junit.Test;

import java.util.concurrent.Callable;

/** Log in from the personal centre, its refusals, and log out / exit. */
public class LoginTest extends AppCase {

	@Test
	public void loginFromPersonalCentreShowsTheUser() throws Exception {
		// Before any login the centre shows the login prompt, and tapping the member name must
		// open LoginActivity.
		ManagerActivity manager = start(ManagerActivity.class);
		assertTrue(texts(manager).contains("请登录"));
		click(manager, R.id.member_name);
		Intent toLogin = nextStarted();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

		LoginActivity login = login(toLogin, "13800138000", "123456");
		MyApp app = app();
		assertEquals(1, app.getOn());
		assertEquals("张三", app.getUserInfo().getName());
		assertEquals("0", app.getUserInfo().getPack());
		assertNotNull(app.getKey());
		// The session cookie the app keeps is the key under which the server stored the session.
		assertTrue(server.store.sessions.containsKey(app.getCookies()));
		assertEquals(PullService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The push channel id reaches the server's user row only after the login returns, so the
		// test polls for it instead of asserting at once.
		waitFor("push bound", new Callable<Boolean>() {
			public Boolean call() {
				return server.store.users.get("13800138000").get("channelId") != null;
			}
		});

		// RESULT_FIRST_USER - 1 is 0, the value of RESULT_CANCELED; even with that code, the
		// centre must show the user's name from the intent the login activity set.
		shadowOf(manager).receiveResult(toLogin, Activity.RESULT_FIRST_USER - 1, shadowOf(login).getResultIntent());
		assertTrue(texts(manager).contains("张三"));
	}

	@Test
	public void wrongPasswordAndEmptyFieldsAreRefused() throws Exception {
		// An empty password is refused locally with a toast, while a wrong one brings a server
		// refusal shown in a dialog.
		final LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_name, "13800138000");
		type(login, R.id.login_pwd, "");
		click(login, R.id.login_submit);
		assertEquals("用户名或密码不能为空！", toast());

		type(login, R.id.login_pwd, "999999");
		click(login, R.id.login_submit);
		waitFor("refusal", new Callable<Boolean>() {
			public Boolean call() {
				// Until the server answers there may be no dialog, so both its presence and its
				// title are checked on each poll.
				return dialog() != null && "登录失败".equals(String.valueOf(shadowOf(dialog()).getTitle()));
			}
		});
		assertEquals("登录失败", shadowOf(dialog()).getTitle().toString());
		assertEquals("用户名或密码错误", shadowOf(dialog()).getMessage().toString());
		assertEquals(0, app().getOn());
		// After the refusal the user stays logged out and the login screen stays open for another
		// try.
		assertFalse(login.isFinishing());
	}

	@Test
	public void logoutEndsTheSessionAndOpensLogin() throws Exception {
		// The session id is taken while still logged in so it can be looked up in the store after
		// the logout.
		final String session = login("13800138000", "123456").getCookies();
		// Row 3 of the centre's menu is the logout entry; row 4, used below, is exit.
		menuRow(3);
		waitFor("logout", new Callable<Boolean>() {
			public Boolean call() {
				return app().getOn() == 0;
			}
		});
		assertFalse(server.store.sessions.containsKey(session));
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void exitClosesTheApp() throws Exception {
		login("13800138000", "123456");
		// Exiting must finish the centre and also clear the logged-in flag.
		final ManagerActivity manager = menuRow(4);
		waitForFinish(manager);
		assertEquals(0, app().getOn());
	}
}
