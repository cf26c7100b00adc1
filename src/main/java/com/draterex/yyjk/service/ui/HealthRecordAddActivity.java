/*
 * A form for one medical record. onCreate binds the views and sets a plain back-only title.
 * setInitData then picks the patient and, in the consult case, adds a skip button. On save, the
 * click checks three required fields, builds an MdtSelfrecord and posts it from a worker thread.
 * mHandler reads the reply on the UI thread and reports the error, finishes, or goes on to
 * booking. The md field set in setInitData decides both whether the skip button appears and where
 * a successful save leads.
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.MdtDept;
import com.draterex.yyjk.beans.MdtSelfrecord;
import com.draterex.yyjk.dialog.DatePickerFragment;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 新建病历。两种打开方式：
 * 病历列表传入 userid、username、isSelf，保存后回到列表；
 * 会诊科室(BookConsultDeptActivity)传入科室 "mdt"(MdtDept)，病历记在登录用户名下，
 * 保存后(或点"跳过")进入预约会诊 BookConsultNowActivity，并把 "mdt" 传过去。
 * 保存：POST mdtwebindex.gl?op=4，key 为病历的 JSON(另加 isself)；回复以 '0' 开头为失败，后面是原因。
 */
public class HealthRecordAddActivity extends SuperActivity {

	private TitleBarView titleBar;
	private TextView person;
	private EditText jztime, jzhospital, jzdept, jzdoctor, illdesc, checkitems, checkresult, remark;
	private Button save;
	private MyApp myApp;
	private BaseMethods mBaseMethods = new BaseMethods();
	private RequestRunnable mRequestRunnable;
	private MdtDept md;
	private String userid, username, isSelf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_record_add_view);
		initCompant();
		// Must run before setInitData, which in the consult case replaces this title layout to
		// show the right button.
		initTitleView();
		setInitData();
		responseClick();
	}

	private void initCompant() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		person = (TextView) findViewById(R.id.bl_add_person);
		jztime = (EditText) findViewById(R.id.bl_add_jztime);
		jzhospital = (EditText) findViewById(R.id.bl_add_jzhospital);
		jzdept = (EditText) findViewById(R.id.bl_add_jzdept);
		jzdoctor = (EditText) findViewById(R.id.bl_add_jzdoctor);
		illdesc = (EditText) findViewById(R.id.bl_add_illdesc);
		checkitems = (EditText) findViewById(R.id.bl_add_checkitems);
		checkresult = (EditText) findViewById(R.id.bl_add_checkresult);
		remark = (EditText) findViewById(R.id.bl_add_remark);
		save = (Button) findViewById(R.id.bl_add_save);
		// 日期只能从日期框选择
		jztime.setInputType(InputType.TYPE_NULL);
		myApp = (MyApp) getApplicationContext();
	}

	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleStringText("新建病历");
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private void setInitData() {
		Bundle mBundle = getIntent().getExtras();
		md = (MdtDept) mBundle.getSerializable("mdt");
		if (md != null) {
			// 从会诊科室进入：病历记在登录用户名下，可跳过直接预约
			userid = myApp.getUserInfo().getId();
			username = myApp.getUserInfo().getName();
			// Forced to "1" because in this case the record belongs to the logged-in user.
			isSelf = "1";
			titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
			titleBar.setBtnRightText("跳过");
			titleBar.setBtnRightOnclickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toBookConsult();
				}
			});
		} else {
			// These are the list caller's extras; isSelf may be absent, and then startRunnable
			// sends "1".
			userid = mBundle.getString("userid");
			username = mBundle.getString("username");
			isSelf = mBundle.getString("isSelf");
		}
		person.setText("就诊人：" + username);
	}

	private void responseClick() {
		// The focus listener covers the first tap, which only gives the field focus and does not
		// fire onClick; later taps on the focused field go to the click listener.
		jztime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) showDatePickerDialog(jztime);
			}
		});
		jztime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePickerDialog(jztime);
			}
		});
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the date, hospital and diagnosis are required; the other fields may go out
				// as empty strings.
				if ("".equals(jztime.getText().toString()) || "".equals(jzhospital.getText().toString())
						|| "".equals(checkresult.getText().toString())) {
					Toast.makeText(HealthRecordAddActivity.this, "请填写就诊时间、就诊医院和诊断结果", Toast.LENGTH_SHORT).show();
					return;
				}
				// The progress bar stays up until mHandler gets a reply of any kind, success or
				// timeout.
				mBaseMethods.showProgressBar(HealthRecordAddActivity.this, "正在保存病历，请稍后...");
				startRunnable();
			}
		});
	}

	private void startRunnable() {
		MdtSelfrecord record = new MdtSelfrecord();
		record.setUserid(userid);
		record.setJztime(jztime.getText().toString());
		record.setJzhospital(jzhospital.getText().toString());
		record.setJzdept(jzdept.getText().toString());
		record.setJzdoctor(jzdoctor.getText().toString());
		record.setIlldesc(illdesc.getText().toString());
		record.setCheckitems(checkitems.getText().toString());
		record.setCheckresult(checkresult.getText().toString());
		record.setRemark(remark.getText().toString());
		// fastjson turns the bean's properties into a JSONObject, so isself can be added beside
		// them before the whole object is serialised into the single form field "key".
		JSONObject key = (JSONObject) JSON.toJSON(record);
		key.put("isself", isSelf == null ? "1" : isSelf);
		Map<String, String> map = new HashMap<String, String>();
		map.put("key", key.toJSONString());
		mRequestRunnable = new RequestRunnable(AppConstants.IP + "mdtwebindex.gl?op=4", map, myApp, mHandler);
		Thread mThread = new Thread(mRequestRunnable);
		mThread.start();
	}

	/**
	 * Built while the activity is constructed on the main thread, so messages from the worker are
	 * handled here on the UI thread; 0x80 carries the reply text and 0x100 means the request timed
	 * out.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mBaseMethods.closeProgressBar();
			switch (msg.what) {
			case 0x80:
				String res = (String) msg.obj;
				// A reply of "0" plus a reason shows only the reason, e.g. "0重复" shows "重复"; an
				// empty reply or a bare "0" shows 保存失败.
				if (res.length() == 0 || res.charAt(0) == '0') {
					Toast.makeText(HealthRecordAddActivity.this, res.length() > 1 ? res.substring(1) : "保存失败", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(HealthRecordAddActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					// Consult callers go on to booking with the same department; list callers go
					// back to their list.
					if (md != null) {
						toBookConsult();
					} else {
						finish();
					}
				}
				break;
			case 0x100:
				Toast.makeText(HealthRecordAddActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 带着会诊科室进入预约会诊
	 */
	private void toBookConsult() {
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("mdt", md);
		openActivity(BookConsultNowActivity.class, mBundle);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		// Finishing takes the form off the back stack, so pressing back from booking does not
		// reopen it.
		finish();
	}

	/**
	 * The passed view is not used; the picker writes into jztime whatever view is given.
	 */
	public void showDatePickerDialog(View v) {
		DialogFragment newFragment = new DatePickerFragment();
		((DatePickerFragment) newFragment).setmDate(jztime);
		newFragment.show(getSupportFragmentManager(), "datePicker");
	}

	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
