/*
 * Walks the user through a yes/no question guide read from DiseaseDB for the "painid" extra.
 * setInitData loads every step for that id on a worker thread and posts the list to nHandler,
 * which shows the first question. Each Yes or No tap runs its own worker thread that finds the
 * next step in the shared list and acts on that step's flag. Flag 0 posts the step to mHandler for
 * display, flag 1 opens the body-part screen or a new guide group, and flag 2 opens the result
 * screen. The fields list and guideStep are written by worker threads and read on the main thread.
 */
package com.draterex.yyjk.service.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.GuideStep;
import com.draterex.yyjk.db.DiseaseDB;
import com.draterex.yyjk.service.adapter.HomeMenuAdapter;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.List;

public class GuideStepActivity extends SuperActivity {

	private TitleBarView titleBar;
	
	private HomeMenuAdapter mHomeMenuAdapter = null;

	/** 工具方法类 */
	private BaseMethods baseMethods = new BaseMethods();

	/*** 文本 */
	private TextView mText = null;

	/** 反馈页面按钮 */
	private Button yesButton = null;
	
	/** 反馈页面按钮 */
	private Button noButton = null;

	/** 步骤对象 */
	private GuideStep guideStep = null;

	/*** 步骤的list */
	private List<GuideStep> list = null;

	/** 导航菜单 */
	private GridView menu_grid = null;

	/** 问题文本布局 */
	private View mLayout = null;

	/** 传过来的id */
	private String id = null;

	/**
	 * Runs on the main thread with the load result. what 2 means the query threw, so a toast is
	 * shown and the screen closes; what 1 carries the step list.
	 */
	private Handler nHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 2) {
				Toast.makeText(GuideStepActivity.this, "数据库信息不全", Toast.LENGTH_LONG).show();
				GuideStepActivity.this.finish();
			} else if (msg.what == 1) {
				// This local list shadows the field, which the worker thread has already set
				// before sending.
				List<GuideStep> list = (List<GuideStep>) msg.obj;
				// 将list中的信息遍历
				for (GuideStep gs : list) {
					// The first question's id is the group id plus "01", so id "A" picks step
					// "A01". If several ids match, the last one wins.
					if (gs.getId().equals(id.concat("01"))) {
						guideStep = gs;
						mText.setText(gs.getContent());
					}
				}
			} else {
				Toast.makeText(GuideStepActivity.this, "未知错误", Toast.LENGTH_LONG).show();
			}

		}

	};

	/**
	 * 在主线程显示下一个问题
	 */
	private Handler mHandler = new Handler() {
		// Replacing guideStep here means the next Yes or No tap follows from the question now on
		// screen.
		@Override
		public void handleMessage(Message msg) {
			// 取出msg返回的对象
			guideStep = (GuideStep) msg.obj;
			mText.setText(guideStep.getContent());
			mLayout.invalidate();
		}
	};

	/** 点击事件 */
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.guide_step_view);
		
		// initCompant must run first, because the later steps and both handlers use the views it
		// finds.
		initCompant();//初始化组件
		initTitleView();//初始化特殊处理的Titie
		setInitData();//设置初始化数据
		responseClick();// 相应点击事件
	}
	/**初始化组件*/
	private void initCompant(){
		mLayout = findViewById(R.id.guide_step_texts);
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		mText = (TextView) findViewById(R.id.guide_step_text1);
		yesButton = (Button) this.findViewById(R.id.step_left_button);
		noButton = (Button) this.findViewById(R.id.step_right_button);
		menu_grid = (GridView) findViewById(R.id.home_view_gridView1);
	}
	
	
	
	/** 初始化标题 */
	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.docs_list);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}
	
	/** 设置初始化数据 */
	private void setInitData() {
		mHomeMenuAdapter = new HomeMenuAdapter(GuideStepActivity.this);
		menu_grid.setAdapter(mHomeMenuAdapter);
		
		// id is read before the worker thread starts, because both the thread and nHandler use it.
		id = this.getIntent().getExtras().getString("painid");
		// 开一个子线程,读取数据,发送给主线程,主线程显示问题
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// A fresh Message is needed for each send, since a Message can be sent only once.
				Message msg = new Message();
				DiseaseDB db = new DiseaseDB(GuideStepActivity.this);
				try {
					// 通过id获取到数据库中,该条id的list
					list = db.getGuideStep(id);
					msg.what = 1;
					msg.obj = list;
					nHandler.sendMessage(msg);
				} catch (Exception e) {
					e.getStackTrace();
					msg.what = 2;
					nHandler.sendMessage(msg);
				}
			}
		});
		thread.start();
	}
	/**响应点击事件*/
	private void responseClick(){
		// yesButton添加按钮监听
				yesButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each tap starts a new thread that reads list and guideStep; a tap is
						// ignored while either of them is still null.
						if (list == null || guideStep == null) {
							return;
						}
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								// If no id in the list matches, this newly built step is the one
								// whose flag the switch reads.
								GuideStep gStep = new GuideStep();// 定义一个步骤对象
								Message message = new Message();
								// 遍历list查找出下一步骤
								for (GuideStep gs : list) {
									// The step is matched on the current question's yes-step id;
									// if several match, the last one wins.
									if (guideStep.getYesStep().equals(gs.getId())) {
										gStep = gs;
									}
								}
								// Flags other than 0, 1 and 2 fall through the switch, so the tap
								// does nothing.
								switch (gStep.getFlag()) {
								// 如果下一个gStep还是问题,则直接读取下一个GStep
								case 0:
									message.what = 1;
									message.obj = gStep;
									mHandler.sendMessage(message);
									break;
								// 跳转到部位选择或下一组问题
								case 1:
									// A flag-1 step with no yes step ends the question groups and
									// leads to body-part selection.
									if (gStep.getYesStep() == null) {
										Intent intent = new Intent(GuideStepActivity.this,
												FZDYBodyActivity.class);
										startActivity(intent);
									} else {
										Intent intent = new Intent(GuideStepActivity.this,
												GuideStepActivity.class);
										// 在intent中加一个标记
										intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										// The yes-step id becomes the new painid. For example, "B"
										// makes the new screen open on question "B01".
										intent.putExtra("painid", gStep.getYesStep());
										startActivity(intent);
									}
									break;
								// 如果是诊断,则跳转到诊断结果界面
								case 2:
									Intent intent = new Intent(GuideStepActivity.this,
											GuideResultActivity.class);
									intent.putExtra("content", gStep.getContent());
									if (gStep.getDepart() != null) {
										intent.putExtra("depart", gStep.getDepart());
									}
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									break;
								}
							}
						});
						thread.start();
					}
				});

				// noButoon添加按钮监听
				noButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (list == null || guideStep == null) {
							return;
						}
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								GuideStep gStep = new GuideStep();// 定义一个步骤对象
								Message message = new Message();
								// 遍历list查找出下一步骤
								for (GuideStep gs : list) {
									// This mirrors the Yes handler, but the next step is chosen by
									// the no-step id.
									if (guideStep.getNoStep().equals(gs.getId())) {
										gStep = gs;
									}
								}
								switch (gStep.getFlag()) {
								// 如果下一个gStep还是问题,则直接读取下一个GStep
								case 0:
									message.obj = gStep;
									mHandler.sendMessage(message);
									break;
								// 跳转到部位选择或下一组问题
								case 1:
									// On this path too, a flag-1 step's yes step decides between
									// body-part selection and the next group. Here the current
									// screen is also finished.
									if (gStep.getYesStep() == null) {
										finish();
										Intent intent = new Intent(GuideStepActivity.this,
												FZDYBodyActivity.class);
										startActivity(intent);
									} else {
										Intent intent = new Intent(GuideStepActivity.this,
												GuideStepActivity.class);
										intent.putExtra("painid", gStep.getYesStep());
										startActivity(intent);
										finish();
									}
	
									break;
								// 如果是诊断,则跳转到诊断结果界面
								case 2:
									Intent intent = new Intent(GuideStepActivity.this,
											GuideResultActivity.class);
									intent.putExtra("content", gStep.getContent());
									if (gStep.getDepart() != null) {
										intent.putExtra("depart", gStep.getDepart());
									}
									startActivity(intent);
									finish();
									break;
								}
							}
						});
						thread.start();
					}
				});
				// 导航类监听事件
				menu_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						// arg2 is the grid position. Positions 0 to 4 open the five menu screens,
						// and any other position is ignored.
						switch (arg2) {
						case 0:
							// 首页
							baseMethods.setIntentTo(GuideStepActivity.this, IndexActivity.class, false,
									GuideStepActivity.this);
							break;
						case 1:
							baseMethods.setIntentTo(GuideStepActivity.this, GuideDocActivity.class, false,
									GuideStepActivity.this);
							break;
						case 2:
							baseMethods.setIntentTo(GuideStepActivity.this, MakeOrderActivity.class, false,
									GuideStepActivity.this);
							break;
						case 3:
							baseMethods.setIntentTo(GuideStepActivity.this, AskMainActivity.class,false,
									GuideStepActivity.this);
							break;
						case 4:
							baseMethods.setIntentTo(GuideStepActivity.this, ManagerActivity.class, false,
									GuideStepActivity.this);
							break;
						}
					}
				});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The screen is finished, and the key is still passed on to the superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode) {

			finish();

		}
		return super.onKeyDown(keyCode, event);
	}
}
