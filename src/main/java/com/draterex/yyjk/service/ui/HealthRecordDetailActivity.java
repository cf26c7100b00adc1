/*
 * Shows one record, read-only. onCreate binds the text views and sets up a back-only title.
 * setInitData then reads the record and the flag from the extras and fills each labelled line,
 * passing every field through show so blank values read 未填写. Back, from the title button or the
 * key, just finishes.
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.draterex.yyjk.beans.MdtSelfrecord;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

/**
 * 病历详情：显示 "mdt" 中传入的一份病历(MdtSelfrecord)，只读。
 * "flag"("0" 浏览自己的病历，"1" 订单中编辑，"2" 订单中查看)只决定标题。
 */
public class HealthRecordDetailActivity extends SuperActivity {

	private TitleBarView titleBar;
	private TextView jztime, jzhospital, jzdept, jzdoctor, illdesc, checkitems, checkresult, ts, remark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_record_detail_view);
		initCompant();
		initTitleView();
		setInitData();
	}

	private void initCompant() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		jztime = (TextView) findViewById(R.id.bl_jztime);
		jzhospital = (TextView) findViewById(R.id.bl_jzhospital);
		jzdept = (TextView) findViewById(R.id.bl_jzdept);
		jzdoctor = (TextView) findViewById(R.id.bl_jzdoctor);
		illdesc = (TextView) findViewById(R.id.bl_illdesc);
		checkitems = (TextView) findViewById(R.id.bl_checkitems);
		checkresult = (TextView) findViewById(R.id.bl_checkresult);
		ts = (TextView) findViewById(R.id.bl_ts);
		remark = (TextView) findViewById(R.id.bl_remark);
	}

	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private void setInitData() {
		Bundle mBundle = getIntent().getExtras();
		// The caller must supply "mdt"; each line below reads from it directly.
		MdtSelfrecord md = (MdtSelfrecord) mBundle.getSerializable("mdt");
		String flag = mBundle.getString("flag");
		// A missing flag or "0" gives 病历详情; "1", "2" or any other value gives 会诊病历详情.
		titleBar.setTitleStringText("0".equals(flag) || flag == null ? "病历详情" : "会诊病历详情");
		jztime.setText("就诊时间：" + show(md.getJztime()));
		jzhospital.setText("就诊医院：" + show(md.getJzhospital()));
		jzdept.setText("就诊科室：" + show(md.getJzdept()));
		jzdoctor.setText("就诊医生：" + show(md.getJzdoctor()));
		illdesc.setText("病情描述：" + show(md.getIlldesc()));
		checkitems.setText("检查项目：" + show(md.getCheckitems()));
		checkresult.setText("诊断结果：" + show(md.getCheckresult()));
		ts.setText("创建时间：" + show(md.getTs()));
		remark.setText("备注：" + show(md.getRemark()));
	}

	/**
	 * 空值显示"未填写"
	 */
	private String show(String s) {
		// Treats null and "" alike, e.g. a null jzdept prints 就诊科室：未填写; whitespace-only text is
		// shown as it is.
		return s == null || "".equals(s) ? "未填写" : s;
	}

	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen itself before the key goes on to the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
