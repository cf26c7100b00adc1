/*
 * Shows a doctor's appointment schedules and takes the user from choosing a slot to a submitted
 * booking. onCreate requests the schedule list, and mHandler fills the list. Tapping an open slot
 * requests its queue numbers; tHandler either lets the user pick one or goes straight to
 * register(). register() opens a confirmation dialog, loads family members and the doctor's photo,
 * and handles favouriting. submit() encrypts the order and posts it, and handler reports the
 * outcome. Each network call runs on its own Thread and sends back a Message: what=128 carries the
 * response in obj, and what=256 is reported as a network timeout.
 */
package com.draterex.yyjk.service.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.PSchedule;
import com.draterex.yyjk.beans.Person;
import com.draterex.yyjk.db.CollectDB;
import com.draterex.yyjk.service.adapter.ScheduleAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.ImageRunnable;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.runnable.RequestRunnable;
import com.draterex.yyjk.service.utils.ClickFilter;
import com.draterex.yyjk.service.view.LoadingView;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;
import com.draterex.yyjk.util.DesUtil;
import com.draterex.yyjk.util.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class OrderSelectScheduleActivity extends SuperActivity {
	private ListView mListView;
	private ImageView phoneView, img;
	private Button cancle_bn, register_bn, collect_bn;
	private TextView name_tv, zhich_tv, date_tv, depart_tv, time_tv, guahaofei_tv;
	// Schedule rows for this doctor. They are replaced whenever mHandler parses a response, and
	// pos indexes into them.
	private List<PSchedule> list = new ArrayList<PSchedule>();
	private ScheduleAdapter mAdapter;
	private TitleBarView titleBar;
	private MyApp myApp;
	private BaseMethods mBaseMethods = new BaseMethods();
	// str holds the "eid=<expertId>" query fragment, which is reused by the schedule, sort and
	// photo requests.
	private String expertId, expertName, expertDepart, expertZhich, scheduleId,str;
	private int pos;
	private RequestGetRunnable mRequestGetRunnable;
	private Bitmap mBitmap;
	private ImageRunnable mImageRunnable;
	// reStory stores the answer typed into the verification dialog. sort is either null or
	// "<id>,<time>" from the queue-number picker.
	private String reStory = "", sort,hosName;
	private Spinner user_spinner;
	private ArrayAdapter<String> adapter;
	// strs holds the spinner labels, with index 0 always the self entry and the rest taken from
	// plist. sortIds and sortTimes are parallel arrays filled by tHandler.
	private String[] strs = { "本人" }, sortIds, sortTimes;
	// Patient id placed in the order string; "0" means the account holder.
	private String userId = "0";
	private List<Person> plist;
	private CollectDB data = new CollectDB(this);
	// flag stores the scheduleId of the last submission so submit() can block a repeat booking. It
	// is cleared whenever that submission fails.
	private String flag, orderSubmit;
	// flag1 tracks whether this doctor is in favourites. valicode_flag and img_flag stop a second
	// verification-image request while one is still in flight.
	private boolean flag1 = false, valicode_flag = false, img_flag = false;
	private LoadingView load_view;
	private Dialog mDialog;
	private View dialogView;
	private Context mContext;
	private RequestRunnable mRequestRunnable;
	// Handles the order POST result. "1" means success, "0" sends the user to log in, and any
	// other text is shown with every '0' character removed.
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 128:
				String res = (String) msg.obj;
				if (res.equals("1")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(OrderSelectScheduleActivity.this);
					builder.setTitle("预约成功");
					builder.setMessage("您的订单已提交，请及时查看订单状态和就诊提示，根据就诊提示的取号时间携带有效身份证件到医院取号就诊。切勿爽约！祝一切顺利！");
					builder.setPositiveButton("完成", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Dismisses the confirmation dialog as well, so the activity's dialog
							// is not left open when the order list opens.
							mDialog.dismiss();
							Intent intent = new Intent(OrderSelectScheduleActivity.this, RecentOrderActivity.class);
							intent.putExtra("fl", "0");
							mContext.startActivity(intent);
						}
					});
					builder.create().show();
				} else {
					if (res.equals("0")) {
						// Clearing flag lets the same schedule be submitted again after a failure.
						flag="";
						Intent intent = new Intent(OrderSelectScheduleActivity.this, LoginActivity.class);						
						startActivity(intent);
					}
					else {
						flag="";
						Toast.makeText(OrderSelectScheduleActivity.this, res.replace("0", ""), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 256:
				Toast.makeText(OrderSelectScheduleActivity.this, "网络超时", Toast.LENGTH_SHORT).show();
				flag="";
				break;

			}
		};
	};
	// Receives the doctor photo for the confirmation dialog. It writes to phoneView, so it depends
	// on register() having inflated that view first.
	private Handler nHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 128:
				if (msg.obj != null) {
					mBitmap = (Bitmap) msg.obj;
					phoneView.setImageBitmap(mBitmap);
				}

				break;
			case 256:
				Toast.makeText(OrderSelectScheduleActivity.this, "网络超时", Toast.LENGTH_SHORT).show();
				break;

			}
		};
	};
	// Handles the schedule list response. "-1" and "[]" both show the empty state, and anything
	// else is parsed with Gson as a JSON array of PSchedule.
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 128:
				String res = (String) msg.obj;
				if (res.equals("-1")) {
					load_view.nothing("暂无排班");
				} else if ("[]".equals(res)) {
					load_view.nothing("暂无排班");
				} else {
					load_view.gone();
					// Replaces list with a new object instead of updating it, so a new adapter is
					// built to match.
					list = new Gson().fromJson(res, new TypeToken<List<PSchedule>>() {
					}.getType());
					mAdapter = new ScheduleAdapter(OrderSelectScheduleActivity.this, list);
					mListView.setAdapter(mAdapter);
				}
				break;
			case 256:
				load_view.nothing("请求超时，请查看网络");
				break;
			}
		};
	};
	// Fills the patient spinner. When the response is not a JSON array, strs keeps its previous
	// contents, which is just the self entry on the first load.
	private Handler sHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 128) {
				String res = (String) msg.obj;
				Log.i("11111111", res);
				if (res.startsWith("[")) {
					plist = new Gson().fromJson(res, new TypeToken<List<Person>>() {
					}.getType());

					// One extra slot for "本人". For example, two family members give {"本人", name1,
					// name2}, and SpinnerSelectedListener maps position 2 to plist index 1.
					strs = new String[plist.size() + 1];
					strs[0] = "本人";
					for (int i = 0; i < plist.size(); i++) {
						strs[i + 1] = plist.get(i).getName();
						System.out.println(strs[i + 1]);
					}
				}
				adapter = new ArrayAdapter<String>(OrderSelectScheduleActivity.this,
						android.R.layout.simple_spinner_item, strs);
				// 绑定 Adapter到控件
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				user_spinner.setAdapter(adapter);
			} else if (msg.what == 256) {
				Toast.makeText(OrderSelectScheduleActivity.this, "网络超时", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(OrderSelectScheduleActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
			}

		};
	};
	// Handles the queue-number response for the tapped schedule. The progress bar shown in
	// responseClick is closed here first, whatever the outcome.
	private Handler tHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			mBaseMethods.closeProgressBar();

			if (msg.what == 128) {
				String res = (String) msg.obj;
				JSONObject json = JSON.parseObject(res);
				String result = json.getString("result");
				// A missing "result" field is treated like "-1", so the booking goes ahead without
				// choosing a number.
				if (result==null) {
					result = "-1";
				}
				if (result.equals("-1")) {

					register();
				}else if(result.equals("0")){
					Toast.makeText(OrderSelectScheduleActivity.this, "该时间段已约满", Toast.LENGTH_SHORT).show();
				}
				else {

					// For any other result, the "list" array of {id,time} objects becomes parallel
					// arrays, and the times are shown as single-choice items.
					JSONArray sorts = json.getJSONArray("list");
					sortIds = new String[sorts.size()];
					sortTimes = new String[sorts.size()];
					for (int i = 0; i < sorts.size(); i++) {
						JSONObject jsonObject = sorts.getJSONObject(i);
						sortIds[i] = jsonObject.getString("id");
						sortTimes[i] = jsonObject.getString("time");
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("请选择");
					builder.setSingleChoiceItems(sortTimes, -1, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// Picking a time sets sort, for example "5,08:30", and then opens the
							// confirmation dialog. Cancelling leaves sort null and opens nothing.
							sort = sortIds[which] + "," + sortTimes[which];
							Log.i("1111111", "sort:" + sort);
							dialog.dismiss();
							register();
						}
					});
					builder.setNegativeButton("取消", null);
					builder.show();
				}
			} else if (msg.what == 256) {
				Toast.makeText(OrderSelectScheduleActivity.this, "网络超时", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(OrderSelectScheduleActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
			}
		};
	};
	// Builds the verification dialog once the verification image arrives. It is reached only from
	// the register button when the slot's islack is "1".
	private Handler rHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 128) {

				if (msg.obj != null) {
					mBitmap = (Bitmap) msg.obj;
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("问题验证");
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					final LinearLayout view = new LinearLayout(mContext);
					view.setLayoutParams(lp);
					view.setOrientation(LinearLayout.VERTICAL);
					// img is stored in a field so qHandler can swap in a refreshed image when the
					// user taps it.
					img = new ImageView(mContext);
					img.setLayoutParams(new ViewGroup.LayoutParams(800, 70));
					img.setImageBitmap(mBitmap);
					img.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							// ClickFilter plus img_flag allow only one refresh request at a time;
							// qHandler resets img_flag on every outcome.
							if (!ClickFilter.filter() && !img_flag) {
								img_flag = true;
								mImageRunnable = new ImageRunnable(qHandler, getValUrl(), "", myApp);
								Thread thread = new Thread(mImageRunnable);
								thread.start();
							}
						}
					});
					view.addView(img);
					final EditText et = new EditText(mContext);
					et.setMinLines(2);
					view.addView(et);
					builder.setView(view);
					// An empty answer shows a toast and nothing is submitted.
					builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							String str = et.getText().toString().trim();
							if ("".equals(str)) {
								Toast.makeText(OrderSelectScheduleActivity.this, "请填写问题答案", Toast.LENGTH_SHORT).show();
							} else {
								reStory = et.getText().toString().trim();
								submit();
							}

						}
					});
					builder.create().show();
					// Resetting valicode_flag after the dialog appears allows the register button
					// to request a new image later.
					valicode_flag = false;

				}
			} else if (msg.what == 256) {
				Toast.makeText(OrderSelectScheduleActivity.this, "网络超时", Toast.LENGTH_SHORT).show();
				valicode_flag = false;
			} else {
				valicode_flag = false;
				Toast.makeText(OrderSelectScheduleActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
			}
		};
	};

	// 动态验证码获取
	private Handler qHandler = new Handler() {

		// Refreshes the image inside the open verification dialog. Every branch clears img_flag so
		// the image can be tapped again.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 128) {

				if (msg.obj != null) {
					mBitmap = (Bitmap) msg.obj;
					img.setImageBitmap(mBitmap);
					img_flag = false;
				}
			} else if (msg.what == 256) {
				Toast.makeText(OrderSelectScheduleActivity.this, "网络超时", Toast.LENGTH_SHORT).show();
				img_flag = false;
			} else {
				img_flag = false;
				Toast.makeText(OrderSelectScheduleActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
			}
		};
	};

	// 提供 getValUrl() 的本地库
	static {
		// The library must be loaded before getValUrl() is called. The static block loads it when
		// the class is initialised.
		System.loadLibrary("yyjk");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_body_view);
		mContext = this;
		// initCompant must run before setInitData, because setInitData uses load_view and myApp.
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	private void initCompant() {
		mListView = (ListView) findViewById(R.id.disease_list__lisview);
		load_view = (LoadingView) findViewById(R.id.loading_view);
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		myApp = (MyApp) getApplication();
	}

	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.docs_list);

		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	// Reads the doctor details passed in the launching Intent and starts the schedule request. The
	// extras bundle must be present.
	private void setInitData() {
		Bundle bundle = getIntent().getExtras();
		expertId = bundle.getString("expertId");
		expertName = bundle.getString("expertName");
		expertDepart = bundle.getString("depart");
		expertZhich = bundle.getString("zhich");
		hosName = bundle.getString("hosName");
		str="eid="+expertId;

		titleBar.setTitleStringText(expertName);

		load_view.loading();
		mRequestGetRunnable = new RequestGetRunnable(AppConstants.URL_NY_SELECT_SCHEDULE, str, myApp, mHandler);
		Thread mThread = new Thread(mRequestGetRunnable);
		mThread.start();
	}

	private void responseClick() {
		// A slot can only be booked when its state is "0" and its ptrem is not "0". Otherwise a
		// toast explains why.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pos = position;
				if (!"0".equals(list.get(position).getState())) {
					Toast.makeText(OrderSelectScheduleActivity.this, "该排班状态为：" + list.get(position).stateName(), Toast.LENGTH_SHORT).show();
				} else if ("0".equals(list.get(position).getPtrem())) {
					Toast.makeText(OrderSelectScheduleActivity.this, "该排班已约满", Toast.LENGTH_SHORT).show();
				} else {
					scheduleId=list.get(position).getId();
					// Clears any queue number chosen for a previously tapped slot.
					sort = null;
					mBaseMethods.showProgressBar(OrderSelectScheduleActivity.this, "正在加载，请耐心等待...");
					mRequestGetRunnable = new RequestGetRunnable(AppConstants.URL_NY_SORT, "&schid=" + scheduleId+"&"+str, myApp, tHandler);
					Thread nThread = new Thread(mRequestGetRunnable);
					nThread.start();
				}

			}
		});

	}

	// Builds a new confirmation dialog on every call, so the view fields always point at the
	// latest dialog. The family-member and photo requests start before the dialog is shown, and
	// their handlers fill it in when they return.
	private void register() {
		mDialog = new Dialog(this);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogView = LayoutInflater.from(this).inflate(R.layout.order_ensure_view, null);
		phoneView = (ImageView) dialogView.findViewById(R.id.order_ensure_phone);
		name_tv = (TextView) dialogView.findViewById(R.id.order_ensure_name);
		zhich_tv = (TextView) dialogView.findViewById(R.id.order_ensure_zhich);
		time_tv = (TextView) dialogView.findViewById(R.id.order_ensure_expert_time);
		depart_tv = (TextView) dialogView.findViewById(R.id.order_ensure_depart);
		guahaofei_tv = (TextView) dialogView.findViewById(R.id.order_ensure_guahaofei);
		date_tv = (TextView) dialogView.findViewById(R.id.order_ensure_visitingdate);
		cancle_bn = (Button) dialogView.findViewById(R.id.order_ensure_button_cancle);
		register_bn = (Button) dialogView.findViewById(R.id.order_ensure_button_register);
		collect_bn = (Button) dialogView.findViewById(R.id.order_ensure_collect_button);
		user_spinner = (Spinner) dialogView.findViewById(R.id.order_ensure_user);
		mRequestGetRunnable = new RequestGetRunnable(AppConstants.URL_NY_FAMILY_MEM_QUERY, "", myApp, sHandler);
		Thread nThread = new Thread(mRequestGetRunnable);
		nThread.start();
		name_tv.setText(expertName);
		// Reads the slot fixed by pos, which was set when the list item was tapped.
		date_tv.setText(list.get(pos).getThedate() + "　" + list.get(pos).getWeek());
		depart_tv.setText(expertDepart);
		guahaofei_tv.setText(list.get(pos).getFee());
		time_tv.setText(list.get(pos).getStime() + "--" + list.get(pos).getEtime());
		zhich_tv.setText(expertZhich);
		user_spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
		// Sets up the favourite toggle from CollectDB using category "3". A failed save or delete
		// leaves flag1 as it was.
		flag1 = data.get(expertId, "3");
		if (!flag1)
			collect_bn.setBackgroundResource(R.drawable.collect_false);
		mImageRunnable = new ImageRunnable(nHandler, AppConstants.URL_NY_GETDOCTORPICTURE, str, myApp);
		Thread thread = new Thread(mImageRunnable);
		thread.start();

		collect_bn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (flag1 == false) {

					try {
						Date date = new Date();
						data.save(expertId, expertName, "3", date, hosName);
						Toast.makeText(OrderSelectScheduleActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
						collect_bn.setBackgroundResource(R.drawable.collect_true);
						flag1 = true;

					} catch (Exception e) {
						e.getStackTrace();
						Toast.makeText(OrderSelectScheduleActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
					}
				} else if (flag1 == true) {
					try {
						data.delect(expertId, "3");
						Toast.makeText(OrderSelectScheduleActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
						collect_bn.setBackgroundResource(R.drawable.collect_false);
						flag1 = false;

					} catch (Exception e) {
						e.getStackTrace();
						Toast.makeText(OrderSelectScheduleActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
					}
				}

			}
		});
		cancle_bn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		register_bn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Slots with islack "1" need the verification step before submit(). Other slots
				// submit straight away.
				if ("1".equals(list.get(pos).getIslack())) {
					if (!ClickFilter.filter() && !valicode_flag) {
						valicode_flag = true;
						mImageRunnable = new ImageRunnable(rHandler, getValUrl(), "", myApp);
						Thread thread = new Thread(mImageRunnable);
						thread.start();
					}
				} else
					submit();

			}
		});

		mDialog.setContentView(dialogView);
		mDialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// Widens the dialog to the full display width. This is done after show(), which is when
		// the window's attributes are changed here.
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		mDialog.getWindow().setAttributes(lp);
	}

	// Back finishes the activity, and the key event is still passed to the superclass.
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// Guards against rapid repeat taps and a repeat booking of the same schedule. It then encrypts
	// the order and posts it on a background thread.
	private void submit() {
		if (!ClickFilter.filter()) {
			if (scheduleId.equals(flag)) {
				Toast.makeText(this, "该排班您已经预约过了", Toast.LENGTH_SHORT).show();
			} else {
				// flag is set before the request is sent, so a second tap during the request is
				// also rejected.
				flag = scheduleId;

				// The order is one comma-joined string. For example, expertId 12, scheduleId 34,
				// userId 0 and sort "5,08:30" give "12,34,1,0,5,08:30".
				String data = expertId + "," + scheduleId + ",1," + userId + "," + sort;
				Log.i("order", data);
				try {
					// The string is DES-encrypted with the app's key before being sent as "paras"
					// with op=3.
					String encd = DesUtil.encryptStr(data, myApp.getKey());
					Log.i("order", encd);

					 orderSubmit = encd;
					Runnable run = new Runnable() {

						@Override
						public void run() {
							Map<String, String> map = new HashMap<String, String>();
							map.put("op", "3");
							map.put("paras", orderSubmit);
							String url = AppConstants.IP + "health/cellindex.gl";
							try {

								String str = HttpUtil.httpPost(url, map, myApp);
								Log.i("ss", str);
								Message msg = new Message();
								msg.obj = str;
								msg.what = 128;
								handler.sendMessage(msg);
							} catch (IOException e) {
								e.printStackTrace();
								// An IOException is reported with what=256, which clears flag and
								// shows the timeout toast.
								handler.sendEmptyMessage(256);
							}
						}
					};
					Thread mThread = new Thread(run);
					mThread.start();
				} catch (Exception e) {

					// An encryption failure uses the same 256 path, so flag is cleared here too.
					Message msg = new Message();
					msg.what = 256;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}
	}

	// Implemented in the native library loaded above. Its return value is used as the URL for the
	// verification image.
	public native String getValUrl();

	// Maps the spinner position to userId. Position 0 is the account holder, and position n is
	// family member n-1. While plist is null, userId stays unchanged.
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			System.out.println("" + position);
			if (plist!=null) {
				if (position == 0) {
					userId = "0";
				} else {
					userId = plist.get(position - 1).getId();
				}
					
			}
		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	// The title bar's back button closes the activity.
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

}
