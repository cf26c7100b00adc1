/*
 * Drives the app's start-up path under Robolectric and reports what the home screen shows. It
 * builds the loading activity and keeps idling the main looper until an activity other than the
 * loading one is started. If that is the guide pager, it moves to the pager's third page and
 * presses its start button to get the next intent. It then builds the home activity from that
 * intent, lets it idle for several seconds, prints every visible text of its window and renders
 * the window into a PNG file.
 */
package com.draterex.yyjk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draterex.yyjk.service.ui.IndexActivity;
import com.draterex.yyjk.service.ui.LoadingActivity;
import com.draterex.yyjk.service.ui.ViewPagerActivity;
import com.draterex.yyjk.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Not part of the test suite: starts the app from LoadingActivity against the server that the
 * yyjk.server property names (README), prints the home screen's texts and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreen {

	@Test
	public void show() throws Exception {
		Robolectric.buildActivity(LoadingActivity.class).setup();
		Intent next = null;
		// Polls for at most 500 rounds (about 10 s of real sleep and 50 s of looper time),
		// stopping once the newest started activity is not LoadingActivity, so a loading screen
		// that restarts itself keeps the loop waiting.
		for (int i = 0; i < 500 && (next == null || next.getComponent().getClassName().equals(LoadingActivity.class.getName())); i++) {
			// The real sleep gives work on other threads wall-clock time, while idleFor advances
			// the paused main looper's clock by 100 ms and runs whatever falls due in it.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		// The guide is shown only on some starts, so which screen comes next depends on the intent
		// that ended the loop.
		if (next.getComponent().getClassName().equals(ViewPagerActivity.class.getName())) {
			Activity guide = Robolectric.buildActivity(ViewPagerActivity.class, next).setup().get();
			((ViewPager) guide.findViewById(R.id.guide_pager)).setCurrentItem(2);
			// Page index 2 is set first because the start button is clicked on that page, and the
			// intent it starts replaces next.
			guide.findViewById(R.id.guide_start).performClick();
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		Activity home = Robolectric.buildActivity(IndexActivity.class, next).setup().get();
		// Fifty rounds of 100 ms give the home screen about 5 s of real time and 5 s of looper
		// time to finish its loading before it is read.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		View root = home.getWindow().getDecorView();
		System.out.println("---- home screen ----\n" + texts(root) + "---------------------");
		// The bitmap takes the decor view's laid-out size, and the NATIVE graphics mode set on the
		// class lets draw produce real pixels.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		// The relative path is resolved against the working directory, and the target directory
		// must already exist or the stream cannot be opened.
		FileOutputStream out = new FileOutputStream("target/home.png");
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("written target/home.png");
	}

	/**
	 * Walks the tree depth-first in child order, so the lines follow the layout. A view that is
	 * not VISIBLE contributes nothing, nor do its children; each TextView with non-empty text adds
	 * its text and a newline. For example, a visible group holding TextViews "A" and "" and a gone
	 * TextView "B" yields "A\n".
	 */
	private static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		String s = v instanceof TextView && ((TextView) v).length() > 0 ? ((TextView) v).getText() + "\n" : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += texts(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}
}
