/*
 * Runs a two-tab screen for one booked visit: one tab shows the visit details with a reminder
 * switch, date, time and text, and the other lists five health readings and two checkboxes. Both
 * tabs are inflated into the same container, and addLinearView swaps them according to the flag
 * field while orderBean keeps the entered values across switches. The visit fields come from the
 * string array passed under the intent extra "id". Submitting copies orderBean into a form map,
 * updates the local reminder row and alarm, and posts the map on a background thread whose reply
 * returns through mHandler to close the screen or report failure.
 */
package com.draterex.yyjk.service.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.NewOrderBean;
import com.draterex.yyjk.db.DataIUDS;
import com.draterex.yyjk.dialog.AlarmReceiver;
import com.draterex.yyjk.dialog.DatePickerFragment2;
import com.draterex.yyjk.dialog.TimePickerFragment2;
import com.draterex.yyjk.service.adapter.SeeDocRemindAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;
import com.draterex.yyjk.util.AlertUtil;

import java.util.HashMap;
import java.util.Map;

public class SeeDocHintActivity extends SuperActivity{
	private TitleBarView titleBar;
	private TextView newOrder,seeDocRemind;
	private ImageView submit,cancel;
	private LinearLayout mLinearLayout;
	/**
	 * Holds the form values across tab switches: filled from params on the first build, changed by
	 * the radio group, checkboxes and edit dialogs, and read when submitting.
	 */
	private NewOrderBean orderBean = new NewOrderBean();
	private MyApp myApp;
	private RequestRunnable mRequestRunnable;
	private BaseMethods mBaseMethods = new BaseMethods();
	/**
	 * Selects what addLinearView builds: 0 is the first build of the visit tab, 1 a rebuild of it
	 * after visiting the other tab, 2 the health tab. The tab listeners act only when switching to
	 * the other tab, so tapping the current tab does nothing.
	 */
	private int flag = 0;
	/**
	 * The tab content currently attached; it is removed from mLinearLayout before the next one is
	 * added.
	 */
	private View view = null;
	private ListView remListView;
	private SeeDocRemindAdapter mSeeDocRemindAdapter;
	private CheckBox save_health,upload;
	private TextView orderid,jzTime,yyDoc,yyHospital,yyHosDept,ddState,qhTime,qhPlace;
	private RadioGroup remindGroup;
	private RadioButton openBtn,closeBtn;
	private EditText remindCons,remindDate,remindTime;
	/**
	 * Visit fields by index: 0 id, 1 to 8 the shown visit details with 8 as the visit number, 9
	 * the reminder switch ("0" means off), 10 the reminder text, 11 to 15 the five health
	 * readings, 16 the checkbox flag. addLinearView reads up to index 16, so the array must have
	 * at least 17 entries.
	 */
	private String[] params;
	private DataIUDS dataIUDS = new DataIUDS(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_new_view);
		
		// initCompant must run first to find the views, and responseClick must follow setInitData
		// because it sets listeners on remindDate and remindTime, which exist only after
		// addLinearView has built the visit tab.
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}
	
	private void initCompant(){
		titleBar = (TitleBarView)findViewById(R.id.title_bar);
		newOrder = (TextView)findViewById(R.id.neworder);
		seeDocRemind = (TextView)findViewById(R.id.seeDocRemind);
		submit = (ImageView)findViewById(R.id.family_add_submit);
		cancel = (ImageView)findViewById(R.id.family_add_cancel);
		mLinearLayout = (LinearLayout)findViewById(R.id.order_new_index_view);
		myApp = (MyApp)getApplication();
	}
	
	private void initTitleView(){
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE,View.GONE,View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.jiuzhenremind);  
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}
	
	@SuppressWarnings("static-access")
	private void setInitData(){
		// Read before the first build because addLinearView fills the visit tab from this array.
		params = getIntent().getStringArrayExtra("id");
		Log.d("params", ""+params);
		addLinearView();
	}
	@SuppressWarnings("static-access")
	private void responseClick(){
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaseMethods.setIntentTo(SeeDocHintActivity.this, IndexActivity.class, true,SeeDocHintActivity.this);
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress bar shown here is closed by mHandler on either reply message.
				mBaseMethods.showProgressBar(SeeDocHintActivity.this, "提交中，请稍后...");
				startRunnable(0);
			}
		});
		newOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only switches back from the health tab; flag 1 makes addLinearView restore
				// values from orderBean and myApp instead of params.
				if(flag == 2){
					flag = 1;
					addLinearView();
				}
			}
		});
		seeDocRemind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(flag == 0 || flag == 1){
					flag = 2;
					// The reminder text is saved before the visit tab is removed, so a later
					// rebuild can restore it from orderBean.
					String content = remindCons.getText().toString();
					Log.d("content", content);
					orderBean.setContent(content);
					addLinearView();
				}
			}
		});
		// Both focus and click open the picker: the first tap gives focus, and later taps come
		// while focus is already held. addLinearView sets the input type to none, so no keyboard
		// appears.
		remindDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) showDatePickerDialog(remindDate);
			}
		});
		remindDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePickerDialog(remindDate);
			}
		});
		remindTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) showTimePickerDialog(remindTime);
			}
		});
		remindTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePickerDialog(remindTime);
			}
		});
	}

	/**
	 * Builds the tab chosen by flag and adds it to mLinearLayout, restyling the two tab labels so
	 * the active one gets the blue border. Each branch reassigns only the view fields of its own
	 * tab.
	 */
	private void addLinearView(){
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		Log.d("flag", ""+flag);
		if(flag == 0 || flag == 1){
			// On flag 0 nothing is attached yet, so removal is needed only on a rebuild.
			if(flag == 1) mLinearLayout.removeView(view);
			seeDocRemind.setBackgroundResource(R.color.white);
			seeDocRemind.setTextColor(Color.parseColor("#3a3a3a"));
			newOrder.setTextColor(Color.parseColor("#3E8DE4"));
			newOrder.setBackgroundResource(R.drawable.boder_blue);
			view = mLayoutInflater.inflate(R.layout.order_new_index_order_view, null);
			orderid = (TextView)view.findViewById(R.id.orderid);
			jzTime = (TextView)view.findViewById(R.id.jzhsj);
			yyDoc = (TextView)view.findViewById(R.id.yyzhj);
			yyHospital = (TextView)view.findViewById(R.id.yyyy);
			yyHosDept = (TextView)view.findViewById(R.id.yyksh);
			ddState = (TextView)view.findViewById(R.id.ddzht);
			qhTime = (TextView)view.findViewById(R.id.qhshj);
			qhPlace = (TextView)view.findViewById(R.id.qhdzh);
			remindGroup = (RadioGroup)view.findViewById(R.id.kqtx);
			openBtn = (RadioButton)view.findViewById(R.id.kqtx_open);
			closeBtn = (RadioButton)view.findViewById(R.id.kqtx_close);
			remindCons = (EditText)view.findViewById(R.id.txnr);
			remindDate = (EditText)view.findViewById(R.id.txsj_date);
			remindTime = (EditText)view.findViewById(R.id.txsj_time);
			remindDate.setInputType(InputType.TYPE_NULL);
			remindTime.setInputType(InputType.TYPE_NULL);
			// A rebuild creates new remindDate and remindTime fields, so the listeners are
			// attached again; responseClick also re-sets the other listeners, replacing the
			// earlier ones.
			if(flag == 1) responseClick();
			
			Log.d("params", params.toString());
			if(flag == 0){
				// The stored reminder time is looked up by the user's phone parsed as a long, the
				// same key startRunnable writes under. A non-empty result is split at its last
				// space: the text before it goes to the date field, the text after it to the time
				// field, and both are cached in myApp for later rebuilds.
				String time = dataIUDS.queryTimeByPhone(Long.parseLong(myApp.getUserInfo().getPhone()));
				if(!"".equals(time)){
					remindDate.setText(time.substring(0, time.lastIndexOf(" ")));
					remindTime.setText(time.substring(time.lastIndexOf(" ")+1));
					myApp.setRemindDate(time.substring(0, time.lastIndexOf(" ")));
					myApp.setRemindTime(time.substring(time.lastIndexOf(" ")+1));
				}
			}else{
				// On a rebuild the values come from myApp, which the pickers are also given.
				remindDate.setText(myApp.getRemindDate());
				remindTime.setText(myApp.getRemindTime());
			}
			orderid.setText(params[8]);// 设置就诊号
			jzTime.setText(params[1]);// 设置就诊时间
			yyDoc.setText(params[2]);// 设置预约专家
			yyHospital.setText(params[3]);// 预约医院
			yyHosDept.setText(params[4]);// 预约科室
			ddState.setText(params[5]);// 就诊状态
			qhTime.setText(params[6]);// 签合时间
			qhPlace.setText(params[7]);// 签合地点
				// Only the first build copies the id, health readings and flag from params;
				// rebuilds keep whatever the dialogs and checkboxes have since changed in
				// orderBean.
				if(flag == 0){
					orderBean.setId(params[0]);
					orderBean.setIllinfo(params[11]);
					orderBean.setPress(params[12]);
					orderBean.setSugar(params[13]);
					orderBean.setTemper(params[14]);
					orderBean.setHighw(params[15]);
					orderBean.setFlag(params[16]);
				}
				Log.d("content_2", params[9]+" "+ params[10]);
				if(flag == 0){
					// A "0" at index 9 means the reminder is off, so the visit detail values in
					// orderBean are blanked. Any other value fills them from params and checks the
					// open button.
					if("0".equals(params[9])){
						orderBean.setRemind("0");
						orderBean.setJzhsj("");
						orderBean.setExpert("");
						orderBean.setHospital("");
						orderBean.setHosdept("");
						orderBean.setTime("");
						orderBean.setPlace("");
						closeBtn.setChecked(true);
					}else{
						orderBean.setRemind("1");
						orderBean.setJzhsj(params[1]);
						orderBean.setExpert(params[2]);
						orderBean.setHospital(params[3]);
						orderBean.setHosdept(params[4]);
						orderBean.setTime(params[6]);
						orderBean.setPlace(params[7]);
						openBtn.setChecked(true);
					}
					remindCons.setText(params[10]);
				}else{

					// On a rebuild the radio state comes from orderBean's remind value, which the
					// group listener keeps current.
					if("0".equals(orderBean.getRemind())){
						closeBtn.setChecked(true);
					}else{
						openBtn.setChecked(true);
					}
					remindCons.setText(orderBean.getContent());
				}
			// Saves the text when the field loses focus; the tab switch and submit also read the
			// field directly, so text typed without a focus change is still kept.
			remindCons.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus){
						String contnent = remindCons.getText().toString();
						Log.d("content", contnent);
						orderBean.setContent(contnent);
					}
				}
			});
			// Attached only after the buttons are restored above, so only user changes reach it.
			// Turning on copies the visit details from the same params indices used on the first
			// build; turning off blanks them, matching the "0" case there.
			remindGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if(openBtn.getId() == checkedId){
						openBtn.setChecked(true);
						orderBean.setRemind("1");
						orderBean.setJzhsj(params[1]);// 设置就诊时间
						orderBean.setExpert(params[2]);// 设置预约专家
						orderBean.setHospital(params[3]);// 预约医院
						orderBean.setHosdept(params[4]);// 预约科室
						orderBean.setTime(params[6]);// 签合时间
						orderBean.setPlace(params[7]);// 签合地点
					}else{
						closeBtn.setChecked(true);
						orderBean.setRemind("0");
						orderBean.setJzhsj("");// 设置就诊时间
						orderBean.setExpert("");// 设置预约专家
						orderBean.setHospital("");// 预约医院
						orderBean.setHosdept("");// 预约科室
						orderBean.setTime("");// 签合时间
						orderBean.setPlace("");// 签合地点
					}
				}
			});
		}else{
			mLinearLayout.removeView(view);
			newOrder.setBackgroundResource(R.color.white);
			newOrder.setTextColor(Color.parseColor("#3a3a3a"));
			seeDocRemind.setTextColor(Color.parseColor("#3E8DE4"));
			seeDocRemind.setBackgroundResource(R.drawable.boder_blue);
			view = mLayoutInflater.inflate(R.layout.order_new_index_remind_view, null);
			remListView = (ListView)view.findViewById(R.id.order_remind_listview);
			save_health = (CheckBox)view.findViewById(R.id.save_health);
			upload = (CheckBox)view.findViewById(R.id.upload_doc);
			// The flag works like two bits: 1 means upload is checked, 2 means save health is
			// checked, 3 means both. Any other value, including null, is reset to "0" with both
			// boxes left unchecked.
			if("1".equals(orderBean.getFlag()) || "2".equals(orderBean.getFlag()) || "3".equals(orderBean.getFlag())){
				if("3".equals(orderBean.getFlag())){
					save_health.setChecked(true);
					upload.setChecked(true);
				}else if("2".equals(orderBean.getFlag())){
					save_health.setChecked(true);
				}else if("1".equals(orderBean.getFlag())){
					upload.setChecked(true);
				}
			}else orderBean.setFlag("0");
			// The order of texts matches the list positions handled in onItemClick and
			// showAddDialog: 0 illness description, 1 pressure/pulse, 2 sugar, 3 temperature, 4
			// height/weight.
			String[] texts = {orderBean.getIllinfo(),orderBean.getPress(),orderBean.getSugar(),orderBean.getTemper(),orderBean.getHighw()};
			mSeeDocRemindAdapter = new SeeDocRemindAdapter(this);
			mSeeDocRemindAdapter.setTexts(texts);
			remListView.setAdapter(mSeeDocRemindAdapter);
			remListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					View mView;
					EditText mEditText;
					EditText mEditText2;
					TextView mTextView;
					LayoutInflater mInfalter = LayoutInflater.from(SeeDocHintActivity.this);
					mInfalter.inflate(R.layout.order_new_index_remind_add_view, null);
					// Positions 1 and 4 share the two-field pressure layout, relabelled for height
					// and weight in case 4. Positions 2 and 3 share the single-field sugar layout,
					// relabelled with a different unit in case 3.
					switch(position){
					case 0:
						mView = mInfalter.inflate(R.layout.order_new_index_remind_add_view, null);
						mEditText = (EditText)mView.findViewById(R.id.add_order_details);
						showAddDialog("病情描述",0,orderBean.getIllinfo(),mEditText,null,mView);
						break;
					case 1:
						mView = mInfalter.inflate(R.layout.order_new_remind_press_view, null);
						mEditText = (EditText)mView.findViewById(R.id.press_text);
						mEditText2 = (EditText)mView.findViewById(R.id.maobo_text);
						showAddDialog("血压/脉搏",1,orderBean.getPress(),mEditText,mEditText2,mView);
						break;
					case 2:
						mView = mInfalter.inflate(R.layout.order_new_remind_suger_view, null);
						mEditText = (EditText)mView.findViewById(R.id.suger_text);
						showAddDialog("血糖",2,orderBean.getSugar(),mEditText,null,mView);
						break;
					case 3:
						mView = mInfalter.inflate(R.layout.order_new_remind_suger_view, null);
						mTextView = (TextView)mView.findViewById(R.id.suger_1);
						mTextView.setText(R.string.tiwendw);
						mEditText = (EditText)mView.findViewById(R.id.suger_text);
						showAddDialog("体温",3,orderBean.getTemper(),mEditText,null,mView);
						break;
					case 4:
						mView = mInfalter.inflate(R.layout.order_new_remind_press_view, null);
						mTextView = (TextView)mView.findViewById(R.id.press_1);
						mTextView.setText(R.string.bodyhight);
						mTextView = (TextView)mView.findViewById(R.id.press_2);
						mTextView.setText(R.string.bodyhdw);
						mTextView = (TextView)mView.findViewById(R.id.maobo_1);
						mTextView.setText(R.string.tizhong);
						mTextView = (TextView)mView.findViewById(R.id.maobo_2);
						mTextView.setText(R.string.bodytzdw);
						mEditText = (EditText)mView.findViewById(R.id.press_text);
						mEditText2 = (EditText)mView.findViewById(R.id.maobo_text);
						showAddDialog("身高/体重",4,orderBean.getHighw(),mEditText,mEditText2,mView);
						break;
					}
				}
			});
			// Moves the flag by the save health bit of 2: checking turns "0" into "2" and "1" into
			// "3", and unchecking reverses it. Trace: "0", check this box → "2", check upload →
			// "3", uncheck this box → "1". Attached after the boxes are restored above, so
			// restoring does not change the flag.
			save_health.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						if("0".equals(orderBean.getFlag())){
							orderBean.setFlag("2");
						}else if("1".equals(orderBean.getFlag())){
							orderBean.setFlag("3");
						}
					}else{
						
						if("3".equals(orderBean.getFlag())){
							orderBean.setFlag("1");
						}else if("2".equals(orderBean.getFlag())){
							orderBean.setFlag("0");
						}
					}
				}
			});
			
			// Same as save health but with the upload bit of 1: "0" becomes "1", "2" becomes "3",
			// and unchecking reverses it.
			upload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						if("0".equals(orderBean.getFlag())){
							orderBean.setFlag("1");
						}else if("2".equals(orderBean.getFlag())){
							orderBean.setFlag("3");
						}
					}else{
						if("3".equals(orderBean.getFlag())){
							orderBean.setFlag("2");
						}else if("1".equals(orderBean.getFlag())){
							orderBean.setFlag("0");
						}
					}
				}
			});
		}
		mLinearLayout.addView(view);
	}
	
	/**
	 * Shows an edit dialog for one health reading; position decides how content is loaded into the
	 * fields and which orderBean value the OK button writes. Two-field readings (1 and 4) are
	 * stored as "a/b" and split at the last slash, so "120/80" loads as "120" and "80"; empty
	 * content leaves both fields blank.
	 */
	private void showAddDialog(String msg,final int position,String content,final EditText mEditText,final EditText mEditText2,View mView){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(msg);
		if(position == 0) mEditText.setText(content);
		else if(position == 1){
			if(!"".equals(content)){
				mEditText.setText(content.substring(0, content.lastIndexOf("/")));
				mEditText2.setText(content.substring(content.lastIndexOf("/")+1));
			}
		}else if(position == 2){
			mEditText.setText(content);
		}else if(position == 3){
			mEditText.setText(content);
		}else if(position == 4){
			if(!"".equals(content)){
				mEditText.setText(content.substring(0, content.lastIndexOf("/")));
				mEditText2.setText(content.substring(content.lastIndexOf("/")+1));
			}
		}
		builder.setView(mView);
		// OK joins two-field readings with "/", so leaving both fields empty stores "/", which a
		// later open splits into two empty fields. The adapter text is updated at the same time,
		// so the list shows the new value without a rebuild.
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String text1 = "";
				String text2 = "";
				if(mEditText != null){
					text1 = mEditText.getText().toString();
					if(mEditText2 != null){
						text2 = mEditText2.getText().toString();
					}
				}
				Log.d("text", text1+"/"+text2);
				switch(position){
					case 0:
						orderBean.setIllinfo(text1);
						mSeeDocRemindAdapter.setText(position, text1);
						mSeeDocRemindAdapter.notifyDataSetChanged();
						break;
					case 1:
						orderBean.setPress(text1+"/"+text2);
						mSeeDocRemindAdapter.setText(position, text1+"/"+text2);
						mSeeDocRemindAdapter.notifyDataSetChanged();
						break;
					case 2:
						orderBean.setSugar(text1);
						mSeeDocRemindAdapter.setText(position, text1);
						mSeeDocRemindAdapter.notifyDataSetChanged();
						break;
					case 3:
						orderBean.setTemper(text1);
						mSeeDocRemindAdapter.setText(position, text1);
						mSeeDocRemindAdapter.notifyDataSetChanged();
						break;
					case 4:
						orderBean.setHighw(text1+"/"+text2);
						mSeeDocRemindAdapter.setText(position, text1+"/"+text2);
						mSeeDocRemindAdapter.notifyDataSetChanged();
						break;
				}
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Only type 0 builds a request; the thread then runs whatever mRequestRunnable holds.
	 */
	private void startRunnable(int type){
		if(type == 0){
			Map<String, String> map = new HashMap<String, String>();
			// The text is read from the field again so an edit made without a focus change is
			// still sent.
			String content = remindCons.getText().toString();
			Log.d("content", content);
			orderBean.setContent(content);
			// Keys are the form field names sent with the request; isprompt carries the remind
			// value "0" or "1", and flag carries the checkbox state.
			map.put("id", orderBean.getId());
			map.put("illinfo", orderBean.getIllinfo());
			map.put("press", orderBean.getPress());
			map.put("sugar", orderBean.getSugar());
			map.put("temper", orderBean.getTemper());
			map.put("highw", orderBean.getHighw());
			map.put("prompt", orderBean.getContent());
			map.put("isprompt", orderBean.getRemind());
			map.put("flag", orderBean.getFlag());
			// Turning the reminder off cancels the visit alarm (its action must match the one
			// openOneRemind schedules) and clears its flag, so turning it on again restarts it.
			// Turning it on stores or updates the local row keyed by the phone number, the key the
			// first build reads it back under, with the date and time joined by a space.
			SharedPreferences alarmFlag = getSharedPreferences("alarm_flag", 0);
			if("0".equals(orderBean.getRemind())){
				AlertUtil.closeRemind(SeeDocHintActivity.this, AlarmReceiver.class, "android.alarm.yuyue.action");
				alarmFlag.edit().remove("yuyue").commit();
			}else{
				// The query result chooses between updating the existing row for this phone and
				// inserting a new one.
				if(dataIUDS.queryJiuzhRemind(Long.parseLong(myApp.getUserInfo().getPhone()))){
					dataIUDS.updateJiuzhRemind(orderBean, Long.parseLong(myApp.getUserInfo().getPhone()), remindDate.getText()+" "+remindTime.getText());
				}else{
					dataIUDS.insertJiuzhRemind(orderBean, Long.parseLong(myApp.getUserInfo().getPhone()), remindDate.getText()+" "+remindTime.getText());
				}
				// The "yuyue" preference marks that the visit alarm has already been started (the
				// medicine and kit alarms keep flags of their own). The alarm is opened only the
				// first time, and later submits update only the database row.
				if("".equals(alarmFlag.getString("yuyue", ""))){
					SharedPreferences.Editor alarmFlagEdit = alarmFlag.edit();
					alarmFlagEdit.putString("yuyue", "remind");
					alarmFlagEdit.commit();
					AlertUtil.openOneRemind(SeeDocHintActivity.this, AlarmReceiver.class, "short");
				}
			}
			// RequestRunnable receives mHandler and runs on a new thread, so the network call
			// stays off the UI thread and its reply comes back as the 0X80 or 0X100 message.
			mRequestRunnable = new RequestRunnable(AppConstants.IP+"cellindex.gl?op=9",
													map,
													myApp,
													mHandler);
		}
		Thread mThread = new Thread(mRequestRunnable);
		mThread.start();
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views. Message codes other than 0X80 and 0X100 are ignored and leave the
	 * progress bar showing.
	 */
	final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0X80:
				mBaseMethods.closeProgressBar();
				// Success leaves for the index screen; on failure the screen stays so the user can
				// submit again.
				mBaseMethods.setIntentTo(SeeDocHintActivity.this, IndexActivity.class, true,SeeDocHintActivity.this);
				Toast.makeText(SeeDocHintActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				break;
			case 0X100:
				mBaseMethods.closeProgressBar();
				Toast.makeText(SeeDocHintActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * The picker is always bound to remindDate and myApp; the view passed in is not used.
	 */
	public void showDatePickerDialog(View v) {
	    DialogFragment newFragment = new DatePickerFragment2();
	    ((DatePickerFragment2)newFragment).setmDate(myApp,remindDate);
	    newFragment.show(getSupportFragmentManager(), "datePicker");
	}

	public void showTimePickerDialog(View v) {
	    DialogFragment newFragment = new TimePickerFragment2();
	    ((TimePickerFragment2)newFragment).setmText(myApp,remindTime);
	    // Like the date picker, bound to remindTime and myApp rather than to v.
	    newFragment.show(context.getSupportFragmentManager(), "timePicker");
	}
	
	/**
	 * The title bar back button leaves for the index screen without submitting, the same as
	 * cancel.
	 */
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mBaseMethods.setIntentTo(SeeDocHintActivity.this, IndexActivity.class, true,SeeDocHintActivity.this);
		}
	};
	
	@SuppressWarnings("static-access")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the index screen and then still calls super, so the default back handling
		// also runs.
		if(KeyEvent.KEYCODE_BACK == keyCode){
			mBaseMethods.setIntentTo(SeeDocHintActivity.this, IndexActivity.class, true,SeeDocHintActivity.this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
