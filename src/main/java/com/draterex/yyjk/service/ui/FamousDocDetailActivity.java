/*
 * Shows one doctor's details fetched from the server, lets the user add or remove the doctor as a
 * favourite in a local CollectDB, and opens a text consultation screen. onCreate binds the views
 * and sets up the title bar. It then reads the doctor id from the intent, sets the favourite icon
 * from the database, starts the request and finally attaches the listeners. RequestGetRunnable
 * runs on its own thread and posts its reply to mHandler, which fills the views and keeps the name
 * and hospital used as the favourite's label. flag mirrors whether expertId is stored, and the
 * right title button switches both the database entry and the flag.
 */
package com.draterex.yyjk.service.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.FamousDocDetailBean;
import com.draterex.yyjk.db.CollectDB;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.ImageDownloader;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.Date;

public class FamousDocDetailActivity extends SuperActivity {

	private TitleBarView titleBar;
	private TextView docName, depart, hospital, hosDept, online_time, begood,docDetail;
	private Button msg_zx,phone_zx;
	private ImageView docImg;
	private BaseMethods mBaseMethods = new BaseMethods();
	private ImageDownloader imageDownloader = null;
	private RequestGetRunnable mRequestGetRunnable;
	/**
	 * The last parsed bean is kept in a static field, so it outlives this activity and is shared
	 * by all instances until the next successful load replaces it.
	 */
	public static FamousDocDetailBean mBean;
	private MyApp myApp;
	/**
	 * Replaced by the intent's "id" array in setInitData; only element 0 is read.
	 */
	private String[] doc = new String[1];//存放传过来的医生id
	private CollectDB data = new CollectDB(this);
	/**
	 * True when CollectDB holds expertId under the "3" argument that is used for every call here;
	 * it decides whether the right button saves or deletes.
	 */
	private boolean flag = false;
	/**
	 * The doctor id prefixed with "&", used as the key in every CollectDB call.
	 */
	private String expertId = null;
	private String expertName = null;
	private String hosName;

	/**
	 * A message with what 128 carries the reply in obj. A leading '0' shows the rest in an alert,
	 * and a leading '-' shows it from the third character, so "-1abc" shows "abc". In both cases
	 * the four main fields are set to "无". The reply "[]" means there is no such doctor. Any other
	 * reply is parsed by Gson as a single FamousDocDetailBean object. Code 256 shows a timeout
	 * toast.
	 */
	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 128:
				mBaseMethods.closeProgressBar();
				String res1 = msg.obj.toString();
				if (res1.charAt(0) == '0' || res1.charAt(0) == '-') {
					mBaseMethods.showSystemAlertDialog(FamousDocDetailActivity.this, "温馨提示",
							res1.charAt(0) == '0' ? res1.substring(1) : res1.substring(2));
					docName.setText("无");
					depart.setText("无");
					hospital.setText("无");
					hosDept.setText("无");
					
				} else {
					if(res1.equals("[]")){
						docName.setText("无");
						depart.setText("无");
						hospital.setText("无");
						hosDept.setText("无");
						Toast.makeText(FamousDocDetailActivity.this, "无该医生信息", Toast.LENGTH_SHORT).show();
					}else{
						// The picture is fetched separately from the picture URL with eid set to
						// the parsed id, and ImageDownloader puts it into docImg.
						mBean = new Gson().fromJson(res1, FamousDocDetailBean.class);
						imageDownloader = new ImageDownloader(FamousDocDetailActivity.this);
						String url = AppConstants.URL_NY_GETDOCTORPICTURE + "&eid="+ mBean.getId();
						imageDownloader.download(url, docImg);
						
						// These two values become the favourite's label when the right button
						// saves it.
						expertName = mBean.getName();
						hosName = mBean.getHospital();
						
						docName.setText(expertName);
						depart.setText(mBean.getZhichName());
						hospital.setText(hosName);
						hosDept.setText(mBean.getHosdept());
						// Text that is blank after trimming falls back to "无"; these getters must
						// not return null, because trim is called on them.
						online_time.setText(!"".equals(mBean.getZxtime().trim()) ? mBean.getZxtime() : "无");
						begood.setText(!"".equals(mBean.getGoodat().trim()) ? mBean.getGoodat() : "无");
						docDetail.setText(!"".equals(mBean.getIntroduce().trim()) ? mBean.getIntroduce() : "无");
					}
				}
				break;
			case 256:
				mBaseMethods.closeProgressBar();
				Toast.makeText(FamousDocDetailActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.famous_doc_detail_view);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	private void initCompant() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		docName = (TextView) findViewById(R.id.doctor_name_textView1);
		depart = (TextView) findViewById(R.id.doctor_bigname_textView2);
		hospital = (TextView) findViewById(R.id.hospital_name_textView3);
		hosDept = (TextView) findViewById(R.id.department_name_textView4);
		online_time = (TextView) findViewById(R.id.work_years_textView9);
		begood = (TextView) findViewById(R.id.doctor_begood_textView2);
		docDetail = (TextView) findViewById(R.id.doctor_details_jie);
		msg_zx = (Button) findViewById(R.id.message_ask_button1);
		phone_zx = (Button) findViewById(R.id.phone_ask_button1);
		docImg = (ImageView) findViewById(R.id.doctor_img_imageView1);
		myApp=(MyApp) getApplication();
	}

	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.VISIBLE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.famous_doc);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
		// The phone consultation button is hidden, so the message button is the only consultation
		// entry.
		phone_zx.setVisibility(View.GONE);
	}

	private void setInitData() {
		mBaseMethods.showProgressBar(FamousDocDetailActivity.this, "努力加载中，请稍后...");
		// The starting intent must carry a non-empty string array under "id", or doc[0] fails
		// here.
		doc=getIntent().getStringArrayExtra("id");
		expertId = "&"+doc[0];
		flag = data.get(expertId, "3");
		if (!flag) {// false为没有收藏
			titleBar.setBtnRightSize(R.drawable.collect_false, 24);
		} else {
			titleBar.setBtnRightSize(R.drawable.collect_true, 24);
		}
		// The request starts only after the favourite icon is set, so the icon does not wait for
		// the network.
		startRunnable(0, doc[0]);
	}

	private void responseClick() {
		msg_zx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FamousDocDetailActivity.this,
						TxtZixunActivityNew.class);
				// Sends the id from the intent and whatever name is shown, which is "无" if the
				// load failed.
				intent.putExtra("docId", doc[0]);
				intent.putExtra("docName", docName.getText());
				startActivity(intent);
			}
		});
		
		titleBar.setBtnRightOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When not yet a favourite, the entry is saved with the current date and hosName +
				// expertName as its label. The icon and flag change only after the save returns
				// without an exception, so a failure leaves both as they were.
				if(!flag){
					try {
						Date date = new Date();
						data.save(expertId, hosName + expertName, "3", date, "");
						Toast.makeText(FamousDocDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
						titleBar.setBtnRightSize(R.drawable.collect_true, 24);
						flag = true;
					} catch (Exception e) {
						e.getStackTrace();
						Toast.makeText(FamousDocDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
					}
				} else if(flag){
					try {
						// Removes the stored entry; the flag and icon are reset only if this call
						// does not throw.
						data.delect(expertId, "3");
						Toast.makeText(FamousDocDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
						titleBar.setBtnRightSize(R.drawable.collect_false, 24);
						flag = false;

					} catch (Exception e) {
						e.getStackTrace();
						Toast.makeText(FamousDocDetailActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * Only status 0 builds a request: it posts "op=10&eid=" plus the id to fmsindex.gl and replies
	 * to mHandler. Any other status restarts the previous runnable.
	 */
	private void startRunnable(int status,String id) {
		if (status == 0) {
			mRequestGetRunnable = new RequestGetRunnable(AppConstants.IP + "fmsindex.gl",
					"op=10&eid="+id, myApp, mHandler);
		}
		Thread mThread = new Thread(mRequestGetRunnable);
		mThread.start();
	}
	
	/**
	 * The back key finishes the activity and still passes the event to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
