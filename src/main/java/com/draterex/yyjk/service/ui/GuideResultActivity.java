/*
 * Shows a triage result text and a recommended department taken from the intent extras, under the
 * same bottom menu grid as the main screens. The left button restarts the body-figure triage and
 * closes this screen. Each of the five grid positions opens a main screen through
 * BaseMethods.setIntentTo, with position 1 leading back to GuideDocActivity.
 */
package com.draterex.yyjk.service.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.service.adapter.HomeMenuAdapter;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

/**
 * 指导医师结果推荐科室
 */
public class GuideResultActivity extends SuperActivity {

	private TitleBarView titleBar;
	private HomeMenuAdapter mHomeMenuAdapter = null;
	private BaseMethods baseMethods = new BaseMethods();
	private TextView resultText = null;
	private TextView departText = null;
	private Button leftButton = null;
	private GridView menu_grid = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_result_view);
		
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	private void initCompant() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		resultText = (TextView) findViewById(R.id.guide_result_text1);
		departText = (TextView) findViewById(R.id.guide_result_text2);
		leftButton = (Button) findViewById(R.id.result_left_button);
		menu_grid = (GridView) findViewById(R.id.home_view_gridView1);
	}

	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.docs_list);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}

	};

	private void setInitData() {
		// Unlike GuideDocActivity, no setIcons or setScreen call is made on this adapter, so no
		// grid entry is marked as pressed here.
		mHomeMenuAdapter = new HomeMenuAdapter(this);
		menu_grid.setAdapter(mHomeMenuAdapter);
		// getExtras returns null when the intent carries no extras, so this screen has to be
		// started with at least the "content" extra.
		Bundle bundle = getIntent().getExtras();
		String content = bundle.getString("content");
		String depart = bundle.getString("depart");
		resultText.setText(content);
		// Without a "depart" extra the department line keeps its layout text and only the result
		// content changes.
		if (depart != null) {
			departText.setText("推荐科室：" + depart);
		}
	}

	private void responseClick() {

		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens a fresh body-figure screen and finishes this one, so pressing back there
				// does not return to this result.
				Intent intent = new Intent(GuideResultActivity.this,
						FZDYBodyActivity.class);
				startActivity(intent);
				finish();
			}
		});

		menu_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions 0 to 4 each open one screen; any other position does nothing.
				switch (arg2) {
				case 0:
					baseMethods.setIntentTo(GuideResultActivity.this,
							IndexActivity.class, false, GuideResultActivity.this);
					break;
				case 1:
					baseMethods.setIntentTo(GuideResultActivity.this,
							GuideDocActivity.class, false, GuideResultActivity.this);
					break;
				case 2:
					baseMethods.setIntentTo(GuideResultActivity.this,
							MakeOrderActivity.class, false, GuideResultActivity.this);
					break;
				case 3:
					baseMethods.setIntentTo(GuideResultActivity.this,
							AskMainActivity.class, false, GuideResultActivity.this);
					break;
				case 4:
					baseMethods.setIntentTo(GuideResultActivity.this,
							ManagerActivity.class, false, GuideResultActivity.this);
					break;
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back finishes the screen and the event still reaches super.onKeyDown.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
