/*
 * Each subclass's onCreate adds the screen to a static list and refreshes the shared static screen
 * size. onCreate and onResume both set context to the latest screen. onDestroy takes the screen
 * off the list, so the list holds only screens that are not yet destroyed.
 */
package com.draterex.yyjk.service.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import com.draterex.yyjk.service.utils.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: screen size, network state, the current screen, and the list of open
 * screens that BackActivity closes when the user leaves the app.
 */
public class SuperActivity extends FragmentActivity {
	/** 当前界面 */
	public static SuperActivity context;
	public static int screen_w;
	public static int screen_h;
	/** 标题栏、底部菜单栏占屏幕高度的比例 */
	public static double header_h = 0.1;
	public static double down_h = 0.1;
	private static List<SuperActivity> activities = new ArrayList<SuperActivity>();
	public boolean isHasNetWork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activities.add(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screen_w = dm.widthPixels;
		screen_h = dm.heightPixels;
		// Checked once at creation; the value is not updated if the connection changes later.
		isHasNetWork = Tool.isNetworkConnected(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		context = this;
	}

	@Override
	protected void onDestroy() {
		activities.remove(this);
		super.onDestroy();
	}

	public void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	public void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/** 退出应用：关闭所有打开的界面 */
	public void BackActivity() {
		// Loops over a copy, so removals made by onDestroy cannot disturb the iteration.
		for (SuperActivity activity : new ArrayList<SuperActivity>(activities)) {
			activity.finish();
		}
	}
}
