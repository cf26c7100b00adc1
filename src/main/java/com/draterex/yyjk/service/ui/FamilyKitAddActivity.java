/*
 * Collects one family medicine kit entry from a form and saves it, either as a new row or as an
 * update of an existing row when the launching intent carries an "id" string array. onCreate binds
 * the views, sets up the title bar, pre-fills the fields from the intent and then wires the
 * listeners, in that order, because the later steps use the bound views. The shared FamilyKit fk
 * gets its unit from the spinner listener and every other field from the submit handler. After a
 * valid save it starts the kit reminder once per install and hands off to MedicineRemindActivity.
 * Back, cancel and the title button just finish when a drug name was passed in.
 */
package com.draterex.yyjk.service.ui;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.FamilyKit;
import com.draterex.yyjk.db.DataIUDS;
import com.draterex.yyjk.dialog.DatePickerFragment;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;
import com.draterex.yyjk.util.AlertUtil;

public class FamilyKitAddActivity extends SuperActivity {
	private BaseMethods mBaseMethods = new BaseMethods();
	private TitleBarView titleBar;
	private ImageView img_submit, img_cancel;
	private EditText family_name, start_date, end_date, family_num, store,
			factory, demo;
	private Spinner family_numDw;
	private ArrayAdapter<String> adapter;
	/**
	 * Written by two listeners: the spinner listener sets its unit and submit sets everything
	 * else. The same object is reused across repeated submits.
	 */
	private FamilyKit fk = new FamilyKit();
	/**
	 * Tells showDatePickerDialog which field to fill: true means start date, false means end date.
	 * Each date listener sets it right before calling.
	 */
	private boolean flag = false;
	/**
	 * Non-null only when the caller passed a "name" extra. In that case cancel, back and the title
	 * button call finish() instead of opening MedicineRemindActivity.
	 */
	private String drugName = null;
	private RadioGroup mRadioGroup;
	private RadioButton open, close;
	private DataIUDS dataIUDS;
	/**
	 * Record passed in for editing, by index: 0 id, 1 name, 2 start, 3 end, 4 count, 5 unit, 6
	 * store, 7 factory, 8 demo, 9 use flag. It is null when adding a new kit.
	 */
	private String[] params;
	/**
	 * The adapter, the edit-mode lookup and the spinner listener all index this one array, so
	 * spinner positions and unit labels stay in step.
	 */
	private final static String[] unit = { "片", "粒", "袋", "丸", "支", "包" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.family_kit_add_list);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	private void initCompant() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		img_submit = (ImageView) findViewById(R.id.family_add_submit);
		img_cancel = (ImageView) findViewById(R.id.family_add_cancel);
		family_name = (EditText) findViewById(R.id.family_med_name);
		start_date = (EditText) findViewById(R.id.family_startdate);
		end_date = (EditText) findViewById(R.id.family_enddate);
		family_num = (EditText) findViewById(R.id.family_num);
		family_numDw = (Spinner) findViewById(R.id.family_num_dw);
		store = (EditText) findViewById(R.id.family_store);
		factory = (EditText) findViewById(R.id.familykit_factroy);
		demo = (EditText) findViewById(R.id.familykit_demo);
		mRadioGroup = (RadioGroup) findViewById(R.id.familygroup);
		open = (RadioButton) findViewById(R.id.familyopen);
		close = (RadioButton) findViewById(R.id.familyclose);
		dataIUDS = new DataIUDS(FamilyKitAddActivity.this);
	}

	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.addfamilykit);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private void setInitData() {
		// getExtras() is dereferenced without a check, so callers must always start this screen
		// with an extras bundle, even when no name is passed.
		drugName = FamilyKitAddActivity.this.getIntent().getExtras()
				.getString("name");
		if (drugName != null) {
			family_name.setText(drugName);
		}
		adapter = new ArrayAdapter<String>(FamilyKitAddActivity.this,
				android.R.layout.simple_spinner_item, unit);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		family_numDw.setAdapter(adapter);
		// param set
		params = getIntent().getStringArrayExtra("id");
		if (params != null) {
			family_name.setText(params[1]);
			start_date.setText(params[2]);
			end_date.setText(params[3]);
			family_num.setText(params[4]);
			// Selects the position whose label equals the stored unit. If none matches, the
			// spinner stays on position 0.
			for (int i = 0; i < unit.length; i++) {
				if (params[5].equals(unit[i]))
					family_numDw.setSelection(i);
			}
			store.setText(params[6]);
			factory.setText(params[7]);
			demo.setText(params[8]);
			// Only "0" checks the closed button; any other number, for example "2", checks the
			// open one.
			if (Integer.parseInt(params[9]) == 0) {
				close.setChecked(true);
			} else {
				open.setChecked(true);
			}
			titleBar.setTitleText(R.string.updatefamilykit);
		}
	}

	private void responseClick() {
		// Each date field opens the picker both on gaining focus and on click. The click handler
		// covers taps made while the field already has focus.
		start_date.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					flag = true;
					showDatePickerDialog(start_date); // 開始
				}
			}
		});
		start_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = true;
				showDatePickerDialog(start_date); // 開始

			}
		});
		end_date.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					flag = false;
					showDatePickerDialog(end_date);
				}
			}
		});
		end_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = false;
				showDatePickerDialog(end_date);

			}
		});
		img_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				fk.setName(family_name.getText().toString());
				fk.setStartDate(start_date.getText().toString());
				fk.setEndDate(end_date.getText().toString());
				// An empty count becomes 0, which checkParams then rejects. Non-digit or oversized
				// text is also treated as 0.
				try {
					fk.setNum(!(""
							.equals(family_num.getText().toString())) ?
						Integer.parseInt(family_num.getText().toString()): 0);
				} catch (NumberFormatException e) {
					fk.setNum(0);
				}
				fk.setStore(store.getText().toString());
				fk.setFactroy(factory.getText().toString());
				fk.setDemo(demo.getText().toString());
				// The checked button is looked up by id and its label compared with the "on"
				// label. Any other label stores 0.
				int rId = mRadioGroup.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) findViewById(rId);
				Log.d("rbtext",rb.getText().toString());
				if (rb.getText().equals("开启")) {
					fk.setUse(1);
				} else {
					fk.setUse(0);
				}
				// Besides the text fields and a non-zero count, checkParams also needs a unit.
				// Only the spinner listener sets the unit.
				if (checkParams(fk)) {
					if (params != null) {
						// Edit mode reuses the original row id from params[0], so the update
						// targets that row.
						fk.setId(Integer.parseInt(params[0]));
						dataIUDS.updateFamilyKitById(fk);
						Toast.makeText(FamilyKitAddActivity.this, "修改药品成功！",
								Toast.LENGTH_SHORT).show();
					} else {
						dataIUDS.saveFamilyKit(fk);
						Log.d("dataIuds", dataIUDS.getFamilyMaxId() + "");
						Toast.makeText(FamilyKitAddActivity.this, "添加药品成功！",
								Toast.LENGTH_SHORT).show();
					}
					SharedPreferences settings = getSharedPreferences(
							"alarm_flag", 0);
					// The hourly kit alarm is started only once per install. Its "familykit" key
					// (the medicine and visit alarms keep flags of their own) is written before
					// the alarm starts, so later saves skip it.
					if ("".equals(settings.getString("familykit", ""))) {
						Editor editor = settings.edit();
						editor.putString("familykit", "remind");
						editor.commit();
						AlertUtil.openRemind(FamilyKitAddActivity.this,null);
					}
					// Both the add and the update paths end by handing off to
					// MedicineRemindActivity, whether or not a drug name was passed in.
					mBaseMethods.setIntentTo(FamilyKitAddActivity.this,
							MedicineRemindActivity.class, true,
							FamilyKitAddActivity.this);
				} else {
					Toast.makeText(FamilyKitAddActivity.this, "请填写完整药品信息！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		img_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (drugName != null) {
					finish();
				} else {
					mBaseMethods.setIntentTo(FamilyKitAddActivity.this,
							MedicineRemindActivity.class, true,
							FamilyKitAddActivity.this);
				}
			}
		});
		family_numDw.setOnItemSelectedListener(new SpinnerSelectedListener());
		family_numDw.setVisibility(View.VISIBLE);
	}

	private boolean checkParams(FamilyKit fk) {
		// True only when every text field is non-empty and the count is non-zero. For example,
		// count "0" or a blank store both give false. Only the exact empty string is rejected, so
		// whitespace-only text passes.
		return !("".equals(fk.getName()) || "".equals(fk.getStartDate())
				|| "".equals(fk.getEndDate()) || 0 == fk.getNum() // 注意判断为0的情况
				|| "".equals(fk.getNumDw()) || "".equals(fk.getStore())
				|| "".equals(fk.getFactroy()) || "".equals(fk.getDemo()));
	}

	/**
	 * 显示日期选择控件
	 */
	public void showDatePickerDialog(View v) {
		DialogFragment newFragment = new DatePickerFragment();
		// The target field comes from flag, not from v, and is passed to the fragment before it is
		// shown.
		if (flag) { // 设置开始时间
			((DatePickerFragment) newFragment).setmDate(start_date);
		} else {
			((DatePickerFragment) newFragment).setmDate(end_date);
		}
		newFragment.show(getSupportFragmentManager(), "datePicker");
	}

	private OnClickListener OnBtnLeftClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (drugName != null) {
				finish();
			} else {
				mBaseMethods.setIntentTo(FamilyKitAddActivity.this,
						MedicineRemindActivity.class, true,
						FamilyKitAddActivity.this);
			}
		}
	};

	class SpinnerSelectedListener implements OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// pos indexes unit directly, because the adapter was built from the same array.
			fk.setNumDw(unit[pos]);
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (drugName != null) {
				finish();
			} else {
				mBaseMethods.setIntentTo(FamilyKitAddActivity.this,
						MedicineRemindActivity.class, true,
						FamilyKitAddActivity.this);
			}

			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
