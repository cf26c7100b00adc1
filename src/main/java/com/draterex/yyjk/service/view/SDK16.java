/*
 * Wraps the API 16 View.postOnAnimation; callers must check the SDK level before calling it.
 */
package com.draterex.yyjk.service.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * 内部类包装，避免下级SDK跳出异常
 * 
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

	// 在下一帧动画时执行
	public static void postOnAnimation(View v, Runnable r){
		v.postOnAnimation(r);
	}
}
