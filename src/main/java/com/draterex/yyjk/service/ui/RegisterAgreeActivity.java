/*
 * Shows the membership agreement text, read line by line from the raw resource yyxz into a
 * TextView. If reading fails, the stack trace is printed and whatever text was read so far is
 * shown. The back button sets AppConstants.AGREE_NO_YES to 0 before closing.
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.ui.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/*
 * 功能：会员注册服务条款
 */
public class RegisterAgreeActivity extends SuperActivity {
	private Button back_btn = null;// 返回按钮
	private TextView content_tv = null;// 服务协议内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_agree_word_view);
		back_btn = (Button) this.findViewById(R.id.body_view_back_button1);
		content_tv = (TextView) this.findViewById(R.id.yyxz_word_textView2);

		BufferedReader bfreader = null;
		StringBuffer sb = new StringBuffer();
		try {
			// The resource is decoded as UTF-8; each line gets a trailing newline because readLine
			// strips the line breaks.
			bfreader = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.yyxz), "UTF-8"));
			String str = "";

			while ((str = bfreader.readLine()) != null) {
				// On Android the default charset is UTF-8, so this bytes round trip gives back the
				// same line.
				String strtest = new String(str.getBytes(), "UTF-8");
				sb.append(strtest).append("\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bfreader != null) {
				try {
					bfreader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		content_tv.setText(sb);

		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Shared static flag set before finishing, so screens that read it see 0 after
				// this exit.
				AppConstants.AGREE_NO_YES = 0;
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
