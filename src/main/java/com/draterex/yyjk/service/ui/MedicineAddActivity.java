/*
 * Collects one medicine for a reminder: a name, a count with a unit picked from the spinner, a
 * usage text, and the daily dose slots ticked in the MedicineAddAdapter list. The "id" extra
 * drives everything: element 0 is the reminder pid, element 1 is the slot count given to the
 * adapter, and element 2 is a mode flag. On save, one row is built for each ticked slot and passed
 * to MedicineListActivity, which stores the rows. Cancel, the title back button and the Back key
 * share the same mode logic: mode "1" deletes the reminder under the pid and finishes, while mode
 * "2" returns to the list carrying only the pid.
 */
package com.draterex.yyjk.service.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.db.DataIUDS;
import com.draterex.yyjk.service.adapter.MedicineAddAdapter;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 此类为添加具体药数的Activity
 * @ClassName  MedicineAddActivity
 */
public class MedicineAddActivity extends SuperActivity
{
	private TitleBarView titleBar;
	private EditText medName;
	private EditText medNums;
	private EditText medUse;
	private BaseMethods mBaseMethods = new BaseMethods();
	private Spinner spinner;
	/**
	 * Display order of the spinner; the selected position indexes this array directly, so adding
	 * or reordering entries changes what params[3] receives.
	 */
	private static final String[] unit = { "片", "粒", "袋", "丸", "支", "包" };
	private Button mBt_save;
	private Button mBt_cancel;
	private LinearLayout.LayoutParams params2;
	/**
	 * Shared row template filled on save; slot 3 (the unit) is written only by
	 * SpinnerSelectedListener, so it holds the unit last selected. The dose number that ends each
	 * stored row is built per row rather than kept here.
	 */
	private String[] params = new String[6];// pid,medName,medNums,medUnit,medUse
	private MedicineAddAdapter mMedicineAddAdapter;
	private ListView mListView;
	private ArrayAdapter<String> adapter;
	private RelativeLayout mRelativeLayout;
	/**
	 * Copied from the "id" extra; every handler reads elements 0 to 2 without a length check, so
	 * the caller must pass at least three entries.
	 */
	private String[] ids;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicine_add);
		// initCompant must run first because it fills ids and the view fields that the later steps
		// use.
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	/**
	 * 组件初始化
	 * @Title initCompant
	 */
	private void initCompant()
	{
		Intent intent = getIntent();
		ids = intent.getStringArrayExtra("id");
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		medName = (EditText) findViewById(R.id.med_name_add);
		medNums = (EditText) findViewById(R.id.med_nums_add);
		medUse = (EditText) findViewById(R.id.med_use_add);
		mBt_save = (Button) findViewById(R.id.save_medicine);
		mBt_cancel = (Button) findViewById(R.id.cancel_medicine);
		mListView = (ListView) findViewById(R.id.med_times_listview);
		spinner = (Spinner) findViewById(R.id.med_nums_spinner);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.med_add_relative);
	}

	// 初始化title
	private void initTitleView()
	{
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.medicineadd);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	/**
	 * 设置初始的数据
	 * @Title setInitData
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void setInitData()
	{
		mMedicineAddAdapter = new MedicineAddAdapter(MedicineAddActivity.this);
		// ids[1] tells the adapter how many dose slots to list.
		mMedicineAddAdapter.setTimes(ids[1]);
		mListView.setAdapter(mMedicineAddAdapter);
		adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,
				unit);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Two thirds of screen_w as the width with one sixth as each margin; a width of 720 gives
		// 480 wide with 120 on both sides.
		params2 = new LinearLayout.LayoutParams(screen_w / 3 * 2,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.leftMargin = screen_w / 6;
		params2.rightMargin = screen_w / 6;
		mRelativeLayout.setLayoutParams(params2);
	}

	/**
	 * 对于点击事件的响应
	 * @Title responseClick
	 */
	@SuppressWarnings("unchecked")
	private void responseClick()
	{
		mBt_save.setOnClickListener(new View.OnClickListener()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v)
			{
				Log.d("medName", medName.getText() + "");
				Log.d("medUse", medUse.getText() + "");
				params[0] = ids[0]; // pid
				params[1] = medName.getText() + "";// medName
				params[2] = medNums.getText() + ""; // medNum
				// spinner
				params[4] = medUse.getText() + "";// use
				// Checks run in field order and stop at the first empty field, so one press shows
				// at most one toast.
				if ("".equals(params[1])) // 判断是不是空数据
				{
					Toast.makeText(MedicineAddActivity.this, "请填入药名",
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(params[2]))
				{
					Toast.makeText(MedicineAddActivity.this, "请填入数量",
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(params[4]))
				{
					Toast.makeText(MedicineAddActivity.this, "请填入用法",
							Toast.LENGTH_SHORT).show();
				} else
				{
					Map<Integer, Boolean> state = mMedicineAddAdapter.state;
					int count = mMedicineAddAdapter.getCount();
					List<String[]> list = new ArrayList<String[]>();
					int num = 0;
					// A slot counts as chosen when the adapter's state map holds any entry for its
					// index, whatever the Boolean value; each chosen slot yields a row whose last
					// field is the 1-based slot number. With 3 slots and entries at 0 and 2, two
					// rows result, numbered "1" and "3".
					for (int i = 0; i < count; i++)
					{
						if (state.get(i) != null)
						{
							String[] str = new String[] { params[0], params[1],
									params[2], params[3], params[4],
									(i + 1) + "" };
							num++; // 记录每天的选择次数
							list.add(str);
						}
					}
					// With no chosen slot nothing is passed on, so the screen stays open.
					if (num == 0)
					{
						Toast.makeText(MedicineAddActivity.this, "请选择次数",
								Toast.LENGTH_SHORT).show();
					} else
					{
						mBaseMethods
								.setIntentTo(MedicineAddActivity.this,
										MedicineListActivity.class, true,
										MedicineAddActivity.this, list);
					}
				}
			}
		});
		mBt_cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Mode "1": the reminder under pid ids[0] is deleted before the screen finishes;
				// Long.parseLong throws if ids[0] is not numeric.
				if (ids[2].equals("1"))
				{
					DataIUDS dataIUDS = new DataIUDS(MedicineAddActivity.this);
					Log.d("del", ids[0]);
					dataIUDS.delReminderByPid(Long.parseLong(ids[0]));
					finish();
				} else if (ids[2].equals("2"))
				{
					String[] param = new String[] { ids[0] };
					mBaseMethods.setIntentTo(MedicineAddActivity.this,
							MedicineListActivity.class, true,
							MedicineAddActivity.this, param);
				}
			}
		});
		spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
		spinner.setVisibility(View.VISIBLE);
	}

	/**
	 * Same mode handling as the cancel button, bound to the title bar's left button in
	 * initTitleView.
	 */
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (ids[2].equals("1"))
			{
				DataIUDS dataIUDS = new DataIUDS(MedicineAddActivity.this);
				Log.d("del", ids[0]);
				dataIUDS.delReminderByPid(Long.parseLong(ids[0]));
				finish();
			} else if (ids[2].equals("2"))
			{
				String[] param = new String[] { ids[0] };
				mBaseMethods.setIntentTo(MedicineAddActivity.this,
						MedicineListActivity.class, true,
						MedicineAddActivity.this, param);
			}
		}
	};

	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id)
		{
			// Keeps the chosen unit in params[3] so the save handler copies it into every row.
			params[3] = unit[position];
			Log.d("unit", unit[position]);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			// Repeats the cancel logic for the hardware Back key; the event is still passed to the
			// superclass afterwards.
			if (ids[2].equals("1"))
			{
				DataIUDS dataIUDS = new DataIUDS(this);
				Log.d("del", ids[0]);
				dataIUDS.delReminderByPid(Long.parseLong(ids[0]));
				finish();
			} else if (ids[2].equals("2"))
			{
				Log.d("del", ids[0]);
				String[] param = new String[] { ids[0] };
				mBaseMethods.setIntentTo(this, MedicineListActivity.class,
						true, this, param);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
