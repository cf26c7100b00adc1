/*
 * Gathers screen helpers for activities: one tracked progress dialog, screen switches, AlertDialog
 * prompts, a centred toast and an AChartEngine line chart. The progress dialog field is the only
 * changing state, and showProgressBar closes any earlier dialog before opening a new one, so at
 * most one is tracked at a time. Each setIntentTo overload builds an Intent, attaches its extras
 * and hands it to start, which launches the screen and then optionally finishes the current one.
 * showToastCenter uses the Activity given to the one-argument constructor; the no-argument
 * constructor leaves it null.
 */
package com.draterex.yyjk.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.io.Serializable;
import java.util.List;

/**
 * Shared screen helpers: the progress dialog, opening screens with their extras, alert and
 * choice dialogs, centred toasts and the line charts of the health file.
 */
public class BaseMethods {
	/**
	 * Context for toasts only; null when built with the no-argument constructor.
	 */
	private Activity activity;
	/**
	 * The one dialog this helper tracks; null whenever none has been opened or it was closed
	 * through closeProgressBar.
	 */
	private ProgressDialog progressDialog;

	public BaseMethods() {
	}

	public BaseMethods(Activity activity) {
		this.activity = activity;
	}

	public void showProgressBar(Context context, String msg) {
		// Closing first keeps a second call from leaving an earlier dialog on screen with nothing
		// pointing at it.
		closeProgressBar();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		// The back key can dismiss it while the field still points at it, which is why
		// checkProgressBar also asks isShowing.
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	public void closeProgressBar() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes repeated calls harmless and lets checkProgressBar report
			// false.
			progressDialog = null;
		}
	}

	public boolean checkProgressBar() {
		return progressDialog != null && progressDialog.isShowing();
	}

	public void setIntentTo(Context from, Class<?> to, boolean finish, Activity current) {
		start(from, new Intent(from, to), finish, current);
	}

	/** 字符串数组放在 "id" 中传给下一个界面 */
	public void setIntentTo(Context from, Class<?> to, boolean finish, Activity current, String[] params) {
		Intent intent = new Intent(from, to);
		intent.putExtra("id", params);
		start(from, intent, finish, current);
	}

	public void setIntentTo(Context from, Class<?> to, boolean finish, Activity current, Bundle bundle) {
		Intent intent = new Intent(from, to);
		intent.putExtras(bundle);
		start(from, intent, finish, current);
	}

	/** 列表放在 "list" 中传给下一个界面 */
	public void setIntentTo(Context from, Class<?> to, boolean finish, Activity current, List<String[]> list) {
		Intent intent = new Intent(from, to);
		// The cast needs the list to really be Serializable (an ArrayList is), otherwise it throws
		// ClassCastException here.
		intent.putExtra("list", (Serializable) list);
		start(from, intent, finish, current);
	}

	/**
	 * Common tail of every setIntentTo overload and of the select dialog's buttons.
	 */
	private void start(Context from, Intent intent, boolean finish, Activity current) {
		from.startActivity(intent);
		// The current screen is finished only after the new one is started; a null current just
		// skips finishing.
		if (finish && current != null) {
			current.finish();
		}
	}

	public void showSystemAlertDialog(Context context, String title, String msg) {
		// The button has no listener, so tapping it only closes the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", null).create().show();
	}

	/** 无标题的提示框 */
	public void showNotitleDialog(Context context, String msg) {
		new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", null).create().show();
	}

	public void showToastCenter(String msg, int duration) {
		Toast toast = Toast.makeText(activity, msg, duration);
		// Zero offsets place it in the middle of the screen instead of the default position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** 两个按钮的选择框：各自打开给定的界面（null 只关闭对话框），finish 为真时关闭当前界面 */
	public void showSelectDialog(String title, String msg, String negText, String posText,
			final Class<?> negTarget, final Class<?> posTarget, final boolean finish, final Activity current) {
		// current serves both as the dialog's context and as the screen the chosen target is
		// started from.
		new AlertDialog.Builder(current).setTitle(title).setMessage(msg)
				.setNegativeButton(negText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						go(negTarget, finish, current);
					}
				}).setPositiveButton(posText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						go(posTarget, finish, current);
					}
				}).create().show();
	}

	/**
	 * A null target skips everything, including finishing current, so that button only closes the
	 * dialog.
	 */
	private void go(Class<?> target, boolean finish, Activity current) {
		if (target != null) {
			setIntentTo(current, target, finish, current);
		}
	}

	/** 折线图：x 为横轴标签，y 为对应的值，纵轴最大为 yMax */
	public GraphicalView lineView(String title, String chartTitle, String xTitle, String yTitle,
			String[] x, double[] y, int yMax, Context context) {
		XYSeries series = new XYSeries(title);
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// Pairs stop at the shorter array; for example, 3 labels and 2 values draw 2 points.
		for (int i = 0; i < x.length && i < y.length; i++) {
			// X positions start at 1, so value i sits at x = i + 1 with label x[i]; the second
			// value goes at x = 2 under x[1].
			series.add(i + 1, y[i]);
			renderer.addXTextLabel(i + 1, x[i]);
		}
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(series);
		XYSeriesRenderer line = new XYSeriesRenderer();
		line.setColor(Color.BLUE);
		renderer.addSeriesRenderer(line);
		renderer.setChartTitle(chartTitle);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		// Only the upper bound of the y axis is set here.
		renderer.setYAxisMax(yMax);
		return ChartFactory.getLineChartView(context, dataset, renderer);
	}
}
