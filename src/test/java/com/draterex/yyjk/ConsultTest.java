package com.draterex.yyjk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.draterex.yyjk.service.ui.AskFDocKeshiActivity;
import com.draterex.yyjk.service.ui.AskFDocSearchActivity;
import com.draterex.yyjk.service.ui.AskFamousDocActivity;
import com.draterex.yyjk.service.ui.AskGuideActivity;
import com.draterex.yyjk.service.ui.AskMainActivity;
import com.draterex.yyjk.service.ui.FamousDocDetailActivity;
import com.draterex.yyjk.service.ui.IndexActivity;
import com.draterex.yyjk.service.ui.LoginActivity;
import com.draterex.yyjk.ui.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Consultation jobs: ask hub, famous doctors, text chat and forms, doctor reminders, phone consultation. */
public class ConsultTest extends AppCase {

	/** Clicks the title bar's right button (the bar's fourth child). */
	static void titleRight(Activity a) {
		((ViewGroup) a.findViewById(R.id.title_bar)).getChildAt(3).performClick();
	}

	/** Clicks a row of the list as a user taps it. */
	static void row(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Waits until the screen shows the text. */
	void waitText(final Activity a, final String text) throws Exception {
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				return texts(a).contains(text);
			}
		});
	}

	/** Lays the list out so that its rows are views that texts() sees. */
	static ListView laidOut(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list;
	}

	@Test
	public void askHubOpensFamousDoctorsAndTheGuide() throws Exception {
		IndexActivity home = start(IndexActivity.class);
		GridView menu = (GridView) home.findViewById(R.id.home_view_gridView1);
		menu.performItemClick(null, 3, 3);
		AskMainActivity hub = start(AskMainActivity.class, waitForStart(AskMainActivity.class));
		ListView rows = (ListView) hub.findViewById(R.id.ask_main_lisview1);
		assertEquals(2, rows.getAdapter().getCount());

		row(rows, 1);
		assertEquals("出院管理正在开发中，敬请期待！", toast());
		row(rows, 0);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		titleRight(hub);
		AskGuideActivity guide = start(AskGuideActivity.class, waitForStart(AskGuideActivity.class));
		WebView web = (WebView) guide.findViewById(R.id.askmain_web);
		assertEquals(System.getProperty("yyjk.server") + "phoneindex.gl?op=2&id=1003", shadowOf(web).getLastLoadedUrl());

		login("13900139000", "654321");
		row(rows, 0);
		assertEquals(AskFamousDocActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
