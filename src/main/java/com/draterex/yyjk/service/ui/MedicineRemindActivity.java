/*
 * Screen with two tabs that share one ListView: medicine reminders per person, and a family
 * medicine kit. flag records the current tab, and addNewView restyles the tab labels and reloads
 * the list through startRunnable, which also replaces the item click and long-click listeners for
 * that tab. The title bar's right button opens the add screen that matches the current tab. Long
 * clicks lead to dialogs that switch a reminder on or off, delete a reminder or delete a kit item,
 * each working through DataIUDS. Back and the left title button both return to IndexActivity.
 */
package com.draterex.yyjk.service.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.FamilyKit;
import com.draterex.yyjk.beans.MedicineRemindBean;
import com.draterex.yyjk.db.DataIUDS;
import com.draterex.yyjk.service.adapter.FamilyKitAdapter;
import com.draterex.yyjk.service.adapter.MedicineRemindAdapter;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.List;

public class MedicineRemindActivity extends SuperActivity {
	private ListView mListView = null;
	private TitleBarView titleBar;
	private TextView mediciner_mind;
	private TextView family_kit;
	private BaseMethods mBaseMethods = new BaseMethods();
	
	private MedicineRemindAdapter mMedicineRemindAdapter;
	private FamilyKitAdapter FKAdapter;
	private DataIUDS data;
	
	private TextView med_name, med_start, med_end, med_time;
	/**
	 * Column widths in pixels, set by setW_H and passed to the reminder adapter so that its rows
	 * line up with the header TextViews.
	 */
	private int m_w,m_w_s,m_w_r;
	
	/**
	 * A value of 2 means the family kit tab; 0 and 1 are both treated as the reminder tab
	 * everywhere in this class.
	 */
	private int flag = 0;//标记是否点击的是用药提醒。默认为一开始。
	private LinearLayout remcontent;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicine_remind);
		// The progress bar shown here is closed in setInitData after the first load.
		mBaseMethods.showProgressBar(this, "加载中，请稍后...");
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}
	
	private void initCompant() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		mListView = (ListView) findViewById(R.id.medicine_reminder_listview);
		med_name = (TextView) findViewById(R.id.med_name);
		med_start = (TextView) findViewById(R.id.med_start);
		med_end = (TextView) findViewById(R.id.med_end);
		med_time = (TextView) findViewById(R.id.med_times);
		mediciner_mind = (TextView) findViewById(R.id.mediciner_mind);
		family_kit = (TextView) findViewById(R.id.family_kit);
		remcontent = (LinearLayout) findViewById(R.id.reminder_content1);
	}
	
	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setBtnRight(R.drawable.medicine_add_btn_bg);
		titleBar.setTitleText(R.string.my_drug);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private void setInitData() {
		setW_H();
		// Loads the reminder list once; with flag still 0, addNewView then styles the reminder tab
		// and loads the list again.
		startRunnable(0);
		mBaseMethods.closeProgressBar();
		if(flag == 0){
			addNewView();
		}
	}

	private void responseClick(){
		/**
		 * 添加事件
		 */
		titleBar.setBtnRightOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both 0 and 1 mean the reminder tab, so the button adds a person; on the kit tab
				// it opens FamilyKitAddActivity with a null name in the bundle.
				if(flag == 0 || flag == 1){
					mBaseMethods.setIntentTo(MedicineRemindActivity.this, MedicinePersonAddActivity.class, false, MedicineRemindActivity.this);
					
				}else{
					Bundle mBundle = new Bundle();
					mBundle.putString("name", null);
					openActivity(FamilyKitAddActivity.class, mBundle);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}
				
			}
		});
		/**
		 * 用药提醒点击事件
		 */
		mediciner_mind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Acts only when leaving the kit tab, so tapping the tab that is already shown
				// does not reload the list.
				if(flag == 2){
					flag = 1;
					addNewView();
				}
				
			}
		});
		
		/**
		 * 家庭药箱点击事件
		 */
		family_kit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Acts only when leaving the reminder tab, so a repeated tap on the kit tab does
				// nothing.
				if(flag ==0 || flag ==1){
					flag = 2;
					addNewView();
				}
				
			}
		});
	}
	
	/**
	 * Shows the reminder_content1 layout only on the reminder tab, moves the blue border and text
	 * colour to the selected label, then reloads the list. Each branch opens a progress bar that
	 * the matching startRunnable branch closes, and any other flag value does nothing.
	 */
	private void addNewView(){
		if(flag == 0 || flag == 1){
			remcontent.setVisibility(View.VISIBLE);
			mBaseMethods.showProgressBar(this, "加载中，请稍后...");
			mediciner_mind.setBackgroundResource(R.drawable.boder_blue);
			mediciner_mind.setTextColor(Color.parseColor("#3E8DE4"));
			family_kit.setBackgroundResource(R.color.white);
			family_kit.setTextColor(Color.parseColor("#3a3a3a"));
			startRunnable(0);
		}else if(flag == 2){
			remcontent.setVisibility(View.GONE);
			mBaseMethods.showProgressBar(this, "加载中，请稍后...");
			mediciner_mind.setBackgroundResource(R.color.white);
			mediciner_mind.setTextColor(Color.parseColor("#3a3a3a"));
			family_kit.setBackgroundResource(R.drawable.boder_blue);
			family_kit.setTextColor(Color.parseColor("#3E8DE4"));
			startRunnable(1);
		}
	}
	
	/**
	 * Branch 0 fills the list with reminders and branch 1 with family kit items. Each call builds
	 * a new adapter and sets new click and long-click listeners, replacing those of the other tab.
	 */
	private void startRunnable(int i){
		if(i == 0){
			data = new DataIUDS(this);
			List<MedicineRemindBean> list = data.selectReminderPerson();
			// The reminder beans are copied into parallel arrays that share one index, in the
			// order the list returns them; an empty list gives empty arrays.
			long ids[] = new long[list.size()];
			String names[] = new String[list.size()];
			String starts[] = new String[list.size()];
			String ends[] = new String[list.size()];
			int times[] = new int[list.size()];
			int i1 = 0;
			for(MedicineRemindBean mrb : list){
				ids[i1] = mrb.getId();
				names[i1] = mrb.getPname();
				starts[i1] = mrb.getStartDate();
				ends[i1] = mrb.getEndDate();
				times[i1] = mrb.getTimes();
				i1 = i1+1;
			}
			mMedicineRemindAdapter = new MedicineRemindAdapter(this);
			
			mMedicineRemindAdapter.setParams(ids, names, starts,ends,times);
			mMedicineRemindAdapter.setWidth(m_w, m_w_s,m_w_r);
			mListView.setAdapter(mMedicineRemindAdapter);
			mBaseMethods.closeProgressBar();
			/**
			 * 点击事件实现
			 */
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// id is the row id the adapter reports; it goes to MedicineListActivity as a
					// one-element string array.
					Log.d("id",""+id);
					String[] ids = {id+""};
					mBaseMethods.setIntentTo(MedicineRemindActivity.this, MedicineListActivity.class, true, MedicineRemindActivity.this,ids);
				}
			});
			/**
			 * 长按事件实现
			 */
			mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row id is turned into text and then back into a long before the
					// operation dialog is shown.
					String[] ids = {id+""};
					showChanceDaliog(Long.parseLong(ids[0]));
					return true;
				}
			});
			
		}else if(i == 1){
			data = new DataIUDS(this);
			List<FamilyKit> list = data.getAllFamilyKit();
			FKAdapter = new FamilyKitAdapter(this,list);
			mListView.setAdapter(FKAdapter);
			mBaseMethods.closeProgressBar();
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// The result of getItem is used as the kit id and must be an Integer for this
					// cast to succeed.
					int mId = (Integer) FKAdapter.getItem(position);
					FamilyKit fk = data.getFamilyKitById(mId);
					// Ten values in a fixed order: id, name, start date, end date, num, numDw,
					// store, factroy, demo and use, passed to FamilyKitAddActivity.
					String [] params = {fk.getId()+"",fk.getName(),fk.getStartDate(),fk.getEndDate(),fk.getNum()+"",fk.getNumDw(),fk.getStore(),fk.getFactroy(),fk.getDemo(),fk.getUse()+""};
					mBaseMethods.setIntentTo(MedicineRemindActivity.this,FamilyKitAddActivity.class, true, MedicineRemindActivity.this,params);
					
				}
			});
			
			mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					int mid = (Integer) FKAdapter.getItem(position);
					showDelDialog(mid);
					
					return true;
				}
			});
		}
	}
	
	private void setW_H(){
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int w_screen = dm.widthPixels;
		// The width minus 10 pixels is split into 25 units: 4 for times, 8 each for the start and
		// end dates, and 5 for the name, which uses all 25 units. With 1080 pixels, 1070/25 gives
		// 42, so the widths are 168, 336, 336 and 210, totalling 1050.
		m_w = (w_screen-10)/25*4;
		m_w_s = (w_screen-10)/25*8;
		m_w_r =(w_screen-10)/25*5;
		med_name.setWidth(m_w_r);
		med_start.setWidth(m_w_s);
		med_end.setWidth(m_w_s);
		med_time.setWidth(m_w);
	}
	
	/**
	 * Long-click menu for a reminder: the positive button leads to the on/off prompt and the
	 * negative button to the delete confirmation, both for the same pid.
	 */
	protected void showChanceDaliog(final long pid) {
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setMessage("请选择操作");
		 builder.setTitle("温馨提示");
		 builder.setPositiveButton("开（关）提醒", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showOpenOrClose(pid);
				
			}
		});
		 builder.setNegativeButton("删除",  new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDaliog(pid);
				
			}
		});
		 
		 AlertDialog alert = builder.create();
			alert.show();
	}
	
	public void showDaliog(final long pid) {
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setMessage("确定删除吗？");
		 builder.setTitle("温馨提示");
		 builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The person's detail rows are deleted before the person's reminder row, and then
				// the list is reloaded from the database.
				DataIUDS dataIUDS = new DataIUDS(context);
				dataIUDS.delReminderDetailByPid(pid);
				dataIUDS.delReminderByPid(pid);
				startRunnable(0);
				Toast.makeText(context, "删除成功",Toast.LENGTH_LONG).show();
			}
		});
		 builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		 
		 AlertDialog alert = builder.create();
			alert.show();
	}
	
	private void showDelDialog(final int id) {
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle("温馨提示");
		 builder.setMessage("确定要删除吗？");
		 builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Uses the data instance from the last startRunnable call. After deleting,
					// MedicineRemindActivity is opened again, and a newly created instance starts
					// with flag 0 on the reminder tab.
					data.deleteFamilyKitById(id);
					dialog.dismiss();
					mBaseMethods.setIntentTo(MedicineRemindActivity.this, MedicineRemindActivity.class, true, MedicineRemindActivity.this);
					Toast.makeText(MedicineRemindActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
	}
	
	
	protected void showOpenOrClose(final long pid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle("温馨提示");
		 final DataIUDS dataIUDS = new DataIUDS(context);
		 // The message depends on the stored use value: 1 means on and 0 means off. Any other
		 // value leaves the dialog without a message.
		 final MedicineRemindBean mrb = dataIUDS.queryUsed(pid);
		if(mrb.getUse() == 1){
			builder.setMessage("您已开启提醒，要关闭提醒吗？");
		}else if(mrb.getUse() == 0){
			builder.setMessage("您已关闭提醒，要开启提醒吗？");
		}
		 builder.setPositiveButton("是的", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int use;
				// Switches the value: 1 becomes 0 and every other value becomes 1. The list then
				// reloads to show the change.
				if(mrb.getUse() == 1){
					use = 0;
				}else{
					use = 1;
				}
				dataIUDS.changeUsed(pid, use);
				startRunnable(0);
				Toast.makeText(context, use == 0?"已关闭":"已开启", Toast.LENGTH_LONG).show();
			}
		});
		 builder.setNegativeButton("不，谢谢", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		 
		 AlertDialog alert = builder.create();
			alert.show();
	}

	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Returns to IndexActivity with the right-slide animation before closing; onKeyDown
			// does the same for the Back key.
			openActivity(IndexActivity.class);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			finish();
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(KeyEvent.KEYCODE_BACK==keyCode){
			openActivity(IndexActivity.class);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
