/*
 * Shows the per-day medicine list for one reminder pid and, when started with a "list" extra from
 * MedicineAddActivity, first stores those rows. Each row becomes a reminder detail, then one
 * medicine record is saved that combines the reminder person's dates and times with the first
 * row's medicine fields. searchData then loads the details for pid and posts the result to
 * mHandler, which closes the progress bar opened in onCreate and fills or clears the list. The add
 * button reopens MedicineAddActivity in mode "2", long presses set a time or delete a row, and
 * back navigation goes to MedicineRemindActivity.
 */
package com.draterex.yyjk.service.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.MedicineRecordBean;
import com.draterex.yyjk.beans.MedicineRemindBean;
import com.draterex.yyjk.beans.MedicineRemindDetailBean;
import com.draterex.yyjk.db.DataIUDS;
import com.draterex.yyjk.dialog.TimePickerFragment;
import com.draterex.yyjk.service.adapter.MedicineListAdapter;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.List;

public class MedicineListActivity extends SuperActivity
{
	private TitleBarView titleBar;
	private ListView mListView;
	private BaseMethods mBaseMethods = new BaseMethods();
	/**
	 * Created during field initialisation with this activity as its context, and shared by
	 * loading, the add button and scrolling.
	 */
	private DataIUDS dataIUDS = new DataIUDS(this);
	private List<String[]> list;
	/**
	 * Reminder id as text; set in setInitData from the rows or from the "id" extra, then read by
	 * searchData, the add button, scrolling and delete.
	 */
	private String pid;
	private MedicineListAdapter mMedicineListAdapter;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicine_use_listview);
		// Opened before loading; only mHandler closes it, and it does so for both results.
		mBaseMethods.showProgressBar(this, "加载中，请稍后...");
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
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		mListView = (ListView) findViewById(R.id.medicine_times_listview1);
	}

	// 初始化title
	private void initTitleView()
	{
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setBtnRight(R.drawable.medicine_add_btn_bg);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	/**
	 * 设置初始的数据
	 * @Title setInitData
	 */
	@SuppressWarnings("unchecked")
	private void setInitData()
	{
		Intent intent = getIntent();
		list = (List<String[]>) intent.getSerializableExtra("list");
		if (list != null && !"".equals(list))
		{
			// One bean is reused for every row, with each field overwritten before
			// saveReminderDetail; Integer.parseInt throws on a non-numeric count or dose number.
			MedicineRemindDetailBean mrdb = new MedicineRemindDetailBean();
			for (String[] strings : list)
			{
				mrdb.setPid(Long.parseLong(strings[0]));
				pid = strings[0];
				mrdb.setMname(strings[1]);
				mrdb.setCount(Integer.parseInt(strings[2]));
				mrdb.setUnitecount(strings[3]);
				mrdb.setHowuse(strings[4]);
				mrdb.setNum(Integer.parseInt(strings[5]));
				dataIUDS.saveReminderDetail(mrdb);
			}
			// 存储用药记录
			MedicineRecordBean mrb = new MedicineRecordBean();
			// Only one record is saved per add, taken from the first row however many dose slots
			// were chosen; the name, dates and times come from the reminder looked up by pid.
			MedicineRemindBean mrb2 = dataIUDS.queryPersonById(Long
					.parseLong(pid));
			mrb.setPname(mrb2.getPname());
			mrb.setStartDate(mrb2.getStartDate());
			mrb.setEndDate(mrb2.getEndDate());
			mrb.setTimes(mrb2.getTimes());
			mrb.setPid(Long.parseLong(list.get(0)[0]));
			mrb.setMname(list.get(0)[1]);
			mrb.setCount(Integer.parseInt(list.get(0)[2]));
			mrb.setUnitecount(list.get(0)[3]);
			mrb.setHowuse(list.get(0)[4]);
			dataIUDS.saveMedicineRecord(mrb);
		} else
		{
			// Without rows, element 0 of the "id" extra supplies the pid.
			String[] ids = intent.getStringArrayExtra("id");
			pid = ids[0];
			Log.d("pid", pid);
		}
		titleBar.setTitleStringText("每日用药列表");
		searchData(dataIUDS, Long.parseLong(pid));
	}

	public void searchData(DataIUDS dataIUDS, long pid)
	{
		List<MedicineRemindDetailBean> mrb = dataIUDS
				.selectPerReminderById(pid);
		// The query runs synchronously here, but the results go through mHandler, so the adapter
		// is set when the message is handled rather than within this call.
		Message msg = new Message();
		if (mrb.size() > 0)
		{
			Log.d("test_med", mrb.get(0).getMname());
			for (int i = 0; i < mrb.size(); i++)
			{
				Log.d("test_list", mrb.get(i).getNum() + "------"
						+ mrb.get(i).getMname());
			}
			msg.obj = mrb;
			msg.what = 0;
		} else
		{
			// A what value of 1 means no rows; handleMessage then clears the list and shows a
			// toast.
			msg.what = 1;
		}
		Log.d("msg", msg.what + "");
		mHandler.sendMessage(msg);
	}

	@SuppressWarnings("unchecked")
	final Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					mBaseMethods.closeProgressBar();
					List<MedicineRemindDetailBean> list1 = (List<MedicineRemindDetailBean>) msg.obj;
					Log.d("test_med", list1.get(0).getMname());
					mMedicineListAdapter = new MedicineListAdapter(
							MedicineListActivity.this, list1);
					mListView.setAdapter(mMedicineListAdapter);
					break;
				case 1:
					mBaseMethods.closeProgressBar();
					mListView.setAdapter(null);
					Toast.makeText(MedicineListActivity.this, "没有相关数据",
							Toast.LENGTH_LONG).show();
					break;
			}
		}
	};

	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			openActivity(MedicineRemindActivity.class);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			finish();
		}
	};

	private void responseClick()
	{
		titleBar.setBtnRightOnclickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 跳转到添加页面
				String[] param = new String[3];
				param[0] = pid;
				// Slot count for the reminder, which MedicineAddActivity passes to its adapter as
				// ids[1].
				param[1] = dataIUDS.getTimesByPersonId(Long.parseLong(param[0]))
						+ "";
				param[2] = "2"; // 表示加到已有的里面去
				mBaseMethods.setIntentTo(MedicineListActivity.this,
						MedicineAddActivity.class, true,
						MedicineListActivity.this, param);
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Rows come back as lists: when element 0 is empty or null, elements 1 and 2 are
				// parsed as the dose number and pid for the time picker; otherwise the row is
				// offered for deletion by its list id.
				List<?> ids = (List<?>) mMedicineListAdapter
						.getItem(position);
				if ("".equals(ids.get(0)) || ids.get(0) == null)
				{
					TextView tv = (TextView) view
							.findViewById(R.id.medicine_time_time_text_top);
					showTimePickerDialog(tv, Integer.parseInt(ids.get(1).toString()),
							Long.parseLong(ids.get(2).toString()));
				} else
				{
					deleteDialog(id);
				}
				// Returning true consumes the long press so no click follows it.
				return true;
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Each scroll state change re-queries the database and pushes the rows into the
				// adapter created when mHandler handled a what 0 message.
				List<MedicineRemindDetailBean> list1 = dataIUDS
						.selectPerReminderById(Long.parseLong(pid));
				mMedicineListAdapter.reFreshList(list1);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
			}
		});
	}

	// 执行删除操作
	protected void deleteDialog(long id)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 设置提示信息
		builder.setMessage("确定删除吗？");
		// 设置标题
		builder.setTitle("温馨提示");
		// 设置按钮
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				DataIUDS dataIUDS = new DataIUDS(context);
				// The adapter's long id is narrowed to int for delReminderDetailById; searchData
				// then reloads, and if no rows remain the list is cleared.
				dataIUDS.delReminderDetailById((int) id);
				searchData(dataIUDS, Long.parseLong(pid));
				Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 设置时间的对话框的触发
	 * @Title showTimePickerDialog
	 */
	public void showTimePickerDialog(View v, int num, long pid)
	{
		// The picker receives the row's top time TextView, the dose number and the pid before it
		// is shown under the tag "timePicker".
		DialogFragment newFragment = new TimePickerFragment();
		((TimePickerFragment) newFragment).setmText((TextView) v);
		((TimePickerFragment) newFragment).setNum(num);
		((TimePickerFragment) newFragment).setPid(pid);
		newFragment.show(context.getSupportFragmentManager(), "timePicker");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			// Back mirrors the title left button: it opens the reminder screen with a right-push
			// animation and finishes.
			openActivity(MedicineRemindActivity.class);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
