/*
 * Lists the body parts received from the previous screen and opens GuidePainActivity for the
 * tapped one. setInitData must run before responseClick's listener can fire, since the click
 * handler reads strs_body_part and daseData and forwards them along with the row position.
 */
package com.draterex.yyjk.service.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draterex.yyjk.service.adapter.BodyPartSelectAdapter;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

public class BodyPartSelectActivity extends SuperActivity {

	private ListView mListView = null;
	private BodyPartSelectAdapter mAdapter;
	private Intent intent = null;
	private TitleBarView titleBar;
	/**
	 * Value received under "dase" and forwarded unchanged on every item click.
	 */
	private String daseData;
	private String[] strs_body_part;
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_body_view);

		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	private void responseClick() {

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				intent = new Intent(BodyPartSelectActivity.this,
						GuidePainActivity.class);

				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				Bundle bundle = new Bundle();
				// Body ids are 1-based: the first row (position 0) sends "1" and the third sends
				// "3".
				bundle.putString("bodyid", "" + (position + 1));
				bundle.putString("dase", daseData);
				// The name comes from the same array the adapter shows, so the row position
				// indexes it directly.
				bundle.putString("bodyName", strs_body_part[position]);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
	}

	private void setInitData() {

		// Requires a "bundle" extra holding a "body" string array; without the bundle the reads
		// here fail with a null pointer.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		strs_body_part = bundle.getStringArray("body");
		daseData = bundle.getString("dase");
		mAdapter = new BodyPartSelectAdapter(this, strs_body_part);
		mListView.setAdapter(mAdapter);
	}

	private void initCompant() {

		mListView = (ListView) findViewById(R.id.disease_list__lisview);
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
	}

	private void initTitleView() {

		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.select_dease_list);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);

	}


	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
