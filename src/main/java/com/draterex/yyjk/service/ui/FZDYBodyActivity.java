/*
 * Shows a tappable body figure in one of four views (male or female, front or back), finds which
 * body region a touch lands on, and opens the next screen with that region's id and name. onCreate
 * binds the views, loads the region drawables for the starting view, starts a background database
 * read, and then installs the listeners. A touch on img1 is tested against each region drawable by
 * pixel alpha. The first hit is highlighted in img2, the sex is written to AppConstants, and
 * setIntentTo is called. The sex and side buttons in onClick update isMF, isZF and currentType
 * together and swap img1 along with all eleven region drawables, so the hit tests use the masks of
 * the figure on screen.
 */
package com.draterex.yyjk.service.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;

import com.draterex.yyjk.db.DiseaseDB;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.ui.R;

/**
 * 部位疼痛点击功能实现
 */
public class FZDYBodyActivity extends SuperActivity implements OnClickListener{

	private Button male_btn;//男性按钮
	private Button fmale_btn;//女性按钮
	/**
	 * onClick uses this button only to select the front view (isZF=0) while keeping the current
	 * sex.
	 */
	private Button turn_btn;//前后翻转按钮
	/**
	 * Selects the back view (isZF=1) while keeping the current sex; it is the counterpart of
	 * turn_btn.
	 */
	private Button turn_f_btn;
	/**
	 * Opens the region list screen with the names for the current side.
	 */
	private Button word_list_btn;//菜单按钮
	private Button back_btn;//返回按钮
	/**
	 * img1 receives the touches and shows the figure; its image is swapped in onClick whenever
	 * currentType changes.
	 */
	private ImageView img1;//背景图片
	/**
	 * img2 shows the touched region as its background and is cleared again in onResume.
	 */
	private ImageView img2;//事件响应图片
	/**
	 * These four constants encode sex and side in one value; MALE_Z and FMALE_Z go with isZF 0,
	 * and MALE_F and FMALE_F go with isZF 1.
	 */
	private static final int MALE_Z =0;
	private static final int MALE_F =1;
	private static final int FMALE_Z=2;
	private static final int FMALE_F=3;
	/**
	 * Every onClick branch sets isZF, isMF and currentType together, so they stay consistent; for
	 * example, isMF=1 with isZF=1 corresponds to FMALE_F.
	 */
	private int isZF=0;//是否是正反面的标记 0:正面  1:反面
	private int isMF=0;//是否是男女的标记 0:男性  1:女性
	/**
	 * The touch handler switches on this value to choose the sex string and the name array.
	 */
	private int currentType=MALE_Z;//当前类型
	/**
	 * setIntentTo recomputes this on every navigation; the initial value matches the default
	 * flags, isMF 0 and isZF 0.
	 */
	private String dasedata="manfront";//数据库字段
	/**
	 * The region drawables serve both as hit masks for istouch and as highlight images for img2;
	 * onClick replaces them as a set whenever the view changes.
	 */
	private Drawable headDrawable;
	private Drawable neckDrawable;
	private Drawable shouldersDrawable;
	private Drawable armsDrawable;
	private Drawable handDrawable;
	private Drawable chestDrawable;
	private Drawable abdomenDrawable;
	private Drawable szqDrawable;
	private Drawable pelvisDrawable;
	private Drawable legsDrawable;
	private Drawable feetDrawable;
	/**
	 * Names for the front views. In the touch handler, index i is always sent together with bodyid
	 * i+1; for example, the neck region sends "2" with body_z[1].
	 */
	private String[] body_z={"头部","颈部","肩部","胸部","胳膊","手部","腹部","骨盆","臀部","腿部","足部"};
	/**
	 * Names for the back views. They differ from body_z only at indexes 3 and 6, so the chest and
	 * abdomen mask slots report back-side names when a back view is shown.
	 */
	private String[] body_f={"头部","颈部","肩部","背部","胳膊","手部","腰部","骨盆","臀部","腿部","足部"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: initCompant must run first, because setInitData and responseClick
		// both dereference the view fields it fills.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_body_view);
		initCompant();
		setInitData();
		responseClick();
	}

	/**
	 * 初始化控件
	 */
	private void initCompant(){
		// Each cast must match the widget type in person_body_view; a mismatch throws
		// ClassCastException at startup.
		img1=(ImageView)findViewById(R.id.person_body_imageView1);
		img2=(ImageView)findViewById(R.id.person_body_imageView2);
		male_btn=(Button)findViewById(R.id.body_male_button1);
		turn_btn=(Button)findViewById(R.id.body_turn_button1);
		fmale_btn=(Button)findViewById(R.id.body_fmale_button1);
		turn_f_btn=(Button)findViewById(R.id.body_turn_f_button1);
		word_list_btn=(Button)findViewById(R.id.body_view_word_list_button1);
		back_btn=(Button)findViewById(R.id.body_view_back_button1);
	}

	/**
	 * 完成初始化数据的赋值
	 */
	private void setInitData(){
		// The database read runs on its own thread, so drawable loading and listener setup do not
		// wait for it; nothing in this class joins the thread or checks its outcome.
		Thread thread=new Thread(new Runnable() {

			@Override
			public void run() {
				// The activity serves as the context for both the constructor and the read call.
				DiseaseDB db=new DiseaseDB(FZDYBodyActivity.this);
				db.readDiseaseDB(FZDYBodyActivity.this);
			}
		});
		thread.start();
		// The starting masks are the male front set, matching the defaults currentType MALE_Z,
		// isMF 0 and isZF 0.
		headDrawable=this.getResources().getDrawable(R.drawable.bodymalez_tou);
		neckDrawable=this.getResources().getDrawable(R.drawable.bodymalez_bozi);
		shouldersDrawable=this.getResources().getDrawable(R.drawable.bodymalez_jianbang);
		armsDrawable=this.getResources().getDrawable(R.drawable.bodymalez_gebo);
		handDrawable=this.getResources().getDrawable(R.drawable.bodymalez_shou);
		chestDrawable=this.getResources().getDrawable(R.drawable.bodymalez_xiong);
		abdomenDrawable=this.getResources().getDrawable(R.drawable.bodymalez_fubu);
		szqDrawable=this.getResources().getDrawable(R.drawable.bodymalez_shengzhiqi);
		pelvisDrawable=this.getResources().getDrawable(R.drawable.bodymalez_yao);
		legsDrawable=this.getResources().getDrawable(R.drawable.bodymalez_tui);
		feetDrawable=this.getResources().getDrawable(R.drawable.bodymalez_jiao);

		// The sex, side and list buttons share this activity's onClick, which dispatches on the
		// view id; the back button gets its own listener in responseClick.
		male_btn.setOnClickListener(this);
		turn_btn.setOnClickListener(this);
		fmale_btn.setOnClickListener(this);
		turn_f_btn.setOnClickListener(this);
		word_list_btn.setOnClickListener(this);
	}

	/**
	 * 响应点击事件
	 */
	private void responseClick(){
		// The back button only finishes this activity; it does not touch the shared activity list.
		back_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FZDYBodyActivity.this.finish();
			}
		});
		// Only ACTION_DOWN is examined; any other action skips the switch and reaches the final
		// return true.
		img1.setOnTouchListener(new OnTouchListener() {//图片触摸事件

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN://按下
					// The coordinates are relative to img1 and truncated to whole pixels before
					// the bounds check and the pixel lookup.
					int x=(int)event.getX();//X坐标
					int y=(int)event.getY();//Y坐标
					System.out.println("x="+x+",y="+y);
					System.out.println(img1.getWidth()+"-----img--"+img1.getHeight());
					// A press outside img1's measured size returns false, so the view does not
					// claim the gesture.
					if(x>=0&&x<img1.getWidth()&&y>=0&&y<img1.getHeight()){//触摸范围
						// Each press builds a fresh bundle; the chosen branch adds bodyid and
						// bodyName, and setIntentTo later adds "dase".
						Bundle bundle=new Bundle();
						// Regions are tried in a fixed order: head, abdomen, arms, chest, feet,
						// szq, hand, legs, neck, pelvis, shoulders. Where two masks are opaque at
						// the same point, the earlier one wins, and each test rasterizes a whole
						// bitmap, so a tap on the shoulders runs eleven conversions.
						if(FZDYBodyActivity.this.istouch(headDrawable, x, y)){//头部区域
							img2.setBackground(headDrawable);
							// The four cases differ only in the sex string ("男" for the male
							// types, "女" for the female types) and in the array read (body_z for
							// front types, body_f for back types).
							switch (currentType) {
							case MALE_Z:
								AppConstants.sex="男";
								bundle.putString("bodyid", "1");
								bundle.putString("bodyName", body_z[0]);
								// The activity adds itself to the shared FZDY_ACTIVITYS list
								// before every navigation; isFinish is false, so it stays alive
								// beneath the next screen.
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case MALE_F:
								AppConstants.sex="男";
								bundle.putString("bodyid", "1");
								bundle.putString("bodyName", body_f[0]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case FMALE_Z:
								AppConstants.sex="女";
								bundle.putString("bodyid", "1");
								bundle.putString("bodyName", body_z[0]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case FMALE_F:
								AppConstants.sex="女";
								bundle.putString("bodyid", "1");
								bundle.putString("bodyName", body_f[0]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							}
							// Returning true consumes the press once the next screen has been
							// started.
							return true;
						}else if(FZDYBodyActivity.this.istouch(abdomenDrawable, x, y)){//腹部
							img2.setBackground(abdomenDrawable);
							switch (currentType) {
							case MALE_Z:
								AppConstants.sex="男";
								bundle.putString("bodyid", "7");
								bundle.putString("bodyName", body_z[6]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case MALE_F:
								AppConstants.sex="男";
								bundle.putString("bodyid", "7");
								bundle.putString("bodyName", body_f[6]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case FMALE_Z:
								AppConstants.sex="女";
								bundle.putString("bodyid", "7");
								bundle.putString("bodyName", body_z[6]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case FMALE_F:
								AppConstants.sex="女";
								bundle.putString("bodyid", "7");
								bundle.putString("bodyName", body_f[6]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							}

							return true;
						}
						else if(FZDYBodyActivity.this.istouch(armsDrawable, x, y)){//胳膊区域
							img2.setBackground(armsDrawable);
							switch (currentType) {
							case MALE_Z:
								AppConstants.sex="男";
								bundle.putString("bodyid", "5");
								bundle.putString("bodyName", body_z[4]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case MALE_F:
								AppConstants.sex="男";
								bundle.putString("bodyid", "5");
								bundle.putString("bodyName", body_f[4]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case FMALE_Z:
								AppConstants.sex="女";
								bundle.putString("bodyid", "5");
								bundle.putString("bodyName", body_z[4]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case FMALE_F:
								AppConstants.sex="女";
								bundle.putString("bodyid", "5");
								bundle.putString("bodyName", body_f[4]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							}
							return true;
						}else if(FZDYBodyActivity.this.istouch(chestDrawable, x, y)){//胸部
							img2.setBackground(chestDrawable);
							switch (currentType) {
							case MALE_Z:
								AppConstants.sex="男";
								bundle.putString("bodyid", "4");
								bundle.putString("bodyName", body_z[3]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case MALE_F:
								AppConstants.sex="男";
								bundle.putString("bodyid", "4");
								bundle.putString("bodyName", body_f[3]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case FMALE_Z:
								AppConstants.sex="女";
								bundle.putString("bodyid", "4");
								bundle.putString("bodyName", body_z[3]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case FMALE_F:
								AppConstants.sex="女";
								bundle.putString("bodyid", "4");
								bundle.putString("bodyName", body_f[3]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							}
							return true;
						}
						else if(FZDYBodyActivity.this.istouch(feetDrawable, x, y)){//脚部
							img2.setBackground(feetDrawable);
							switch (currentType) {
							case MALE_Z:
								AppConstants.sex="男";
								bundle.putString("bodyid", "11");
								bundle.putString("bodyName", body_z[10]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case MALE_F:
								AppConstants.sex="男";
								bundle.putString("bodyid", "11");
								bundle.putString("bodyName", body_f[10]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case FMALE_Z:
								AppConstants.sex="女";
								bundle.putString("bodyid", "11");
								bundle.putString("bodyName", body_z[10]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case FMALE_F:
								AppConstants.sex="女";
								bundle.putString("bodyid", "11");
								bundle.putString("bodyName", body_f[10]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							}
							return true;
						}
						else if(FZDYBodyActivity.this.istouch(szqDrawable, x, y)){//生殖器区域
							img2.setBackground(szqDrawable);
							switch (currentType) {
							case MALE_Z:
								AppConstants.sex="男";
								bundle.putString("bodyid", "8");
								bundle.putString("bodyName", body_z[7]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case MALE_F:
								AppConstants.sex="男";
								bundle.putString("bodyid", "9");
								bundle.putString("bodyName", body_f[8]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case FMALE_Z:
								AppConstants.sex="女";
								bundle.putString("bodyid", "8");
								bundle.putString("bodyName", body_z[7]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case FMALE_F:
								AppConstants.sex="女";
								bundle.putString("bodyid", "9");
								bundle.putString("bodyName", body_f[8]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							}
							return true;
						}
						else if(FZDYBodyActivity.this.istouch(handDrawable, x, y)){//手部区域
							img2.setBackground(handDrawable);
							switch (currentType) {
							case MALE_Z:
								AppConstants.sex="男";
								bundle.putString("bodyid", "6");
								bundle.putString("bodyName", body_z[5]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case MALE_F:
								AppConstants.sex="男";
								bundle.putString("bodyid", "6");
								bundle.putString("bodyName", body_f[5]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case FMALE_Z:
								AppConstants.sex="女";
								bundle.putString("bodyid", "6");
								bundle.putString("bodyName", body_z[5]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case FMALE_F:
								AppConstants.sex="女";
								bundle.putString("bodyid", "6");
								bundle.putString("bodyName", body_f[5]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							}
							return true;
						}
						else if(FZDYBodyActivity.this.istouch(legsDrawable, x, y)){//腿部区域
							img2.setBackground(legsDrawable);
							switch (currentType) {
							case MALE_Z:
								AppConstants.sex="男";
								bundle.putString("bodyid", "10");
								bundle.putString("bodyName", body_z[9]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case MALE_F:
								AppConstants.sex="男";
								bundle.putString("bodyid", "10");
								bundle.putString("bodyName", body_f[9]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case FMALE_Z:
								AppConstants.sex="女";
								bundle.putString("bodyid", "10");
								bundle.putString("bodyName", body_z[9]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case FMALE_F:
								AppConstants.sex="女";
								bundle.putString("bodyid", "10");
								bundle.putString("bodyName", body_f[9]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							}
							return true;
						}
						else if(FZDYBodyActivity.this.istouch(neckDrawable, x, y)){//颈部区域
							img2.setBackground(neckDrawable);
							switch (currentType) {
							case MALE_Z:
								AppConstants.sex="男";
								bundle.putString("bodyid", "2");
								bundle.putString("bodyName", body_z[1]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case MALE_F:
								AppConstants.sex="男";
								bundle.putString("bodyid", "2");
								bundle.putString("bodyName", body_f[1]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case FMALE_Z:
								AppConstants.sex="女";
								bundle.putString("bodyid", "2");
								bundle.putString("bodyName", body_z[1]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case FMALE_F:
								AppConstants.sex="女";
								bundle.putString("bodyid", "2");
								bundle.putString("bodyName", body_f[1]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							}
							return true;
						}
						else if(FZDYBodyActivity.this.istouch(pelvisDrawable, x, y)){//骨盆区域
							img2.setBackground(pelvisDrawable);
							switch (currentType) {
							case MALE_Z:
								AppConstants.sex="男";
								bundle.putString("bodyid", "9");
								bundle.putString("bodyName", body_z[8]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case MALE_F:
								AppConstants.sex="男";
								bundle.putString("bodyid", "9");
								bundle.putString("bodyName", body_f[8]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case FMALE_Z:
								AppConstants.sex="女";
								bundle.putString("bodyid", "9");
								bundle.putString("bodyName", body_z[8]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case FMALE_F:
								AppConstants.sex="女";
								bundle.putString("bodyid", "9");
								bundle.putString("bodyName", body_f[8]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							}
							return true;
						}
						else if(FZDYBodyActivity.this.istouch(shouldersDrawable, x, y)){//肩部区域
							img2.setBackground(shouldersDrawable);
							switch (currentType) {
							case MALE_Z:
								AppConstants.sex="男";
								bundle.putString("bodyid", "3");
								bundle.putString("bodyName", body_z[2]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case MALE_F:
								AppConstants.sex="男";
								bundle.putString("bodyid", "3");
								bundle.putString("bodyName", body_f[2]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case FMALE_Z:
								AppConstants.sex="女";
								bundle.putString("bodyid", "3");
								bundle.putString("bodyName", body_z[2]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							case FMALE_F:
								AppConstants.sex="女";
								bundle.putString("bodyid", "3");
								bundle.putString("bodyName", body_f[2]);
								AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
								FZDYBodyActivity.this.setIntentTo(FZDYBodyActivity.this, GuidePainActivity.class, false, FZDYBodyActivity.this, bundle);
								break;
							}
							return true;
						}
						// No mask matched: break leaves the switch and control reaches the final
						// return true, so a tap on an empty area inside the figure is consumed,
						// but nothing is highlighted and nothing opens.
						break;
					}
					//超出图片范围时不消费事件
					return false;
				}
				return true;
			}
		});
	}

	/**
	 * 根据点的颜色判断是否连续点击到图片某个区域
	 * @param bm     Drawable对象
	 * @param x      X坐标
	 * @param y      Y坐标
	 * @return       布尔型
	 */
	private boolean istouch(Drawable bm,int x,int y){
		// The drawable is rasterized at its intrinsic size and the ARGB pixel at the touch point
		// is read; x and y index the bitmap directly, without scaling.
		boolean isTouch=false;
		Bitmap bitmap=drawableToBitmap(bm);
		// The pixel value is copied into a local before recycling, so freeing this per-call bitmap
		// does not affect the result.
		int pixel = bitmap.getPixel(x, y);
		if(!bitmap.isRecycled()){
			bitmap.recycle();
		}
		// Only the alpha byte decides a hit: 0x00FFFFFF masks to 0 and gives false, while
		// 0x80FF0000 masks to 0x80000000 and gives true, whatever the colour.
		if((0xFF000000&pixel)!=0){
			isTouch=true;
			Log.i("test", "-------true----");
		}else{
			isTouch=false;
			Log.i("test", "-------false----");
		}
		return isTouch;
	}

	/**
	 * Drawable转换为Bitmap
	 * @param drawable 某个Drawable对象
	 * @return Bitmap对象
	 */
	private static Bitmap drawableToBitmap(Drawable drawable) {
		// ARGB_8888 keeps the alpha channel that istouch tests; a format without alpha would make
		// every pixel count as opaque.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Setting the bounds to the intrinsic size makes the drawable fill the bitmap exactly, so
		// pixel (x, y) corresponds to the drawable's own coordinates.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		// The id identifies which button was pressed; ids not listed here fall through with no
		// effect.
		switch (v.getId()) {
		// The list screen receives names chosen by isZF alone; the sex does not change the array
		// passed.
		case R.id.body_view_word_list_button1:
			AppConstants.FZDY_ACTIVITYS.add(FZDYBodyActivity.this);
			Bundle bundle=new Bundle();
			if(isZF==0){
				bundle.putStringArray("body", body_z);
			}else{
				bundle.putStringArray("body", body_f);
			}
			setIntentTo(FZDYBodyActivity.this, BodyPartSelectActivity.class, false, FZDYBodyActivity.this, bundle);
			break;
		case R.id.body_male_button1:
			// The male button keeps the current side: isZF 0 leads to MALE_Z, otherwise to MALE_F.
			// The currentType guard skips reloading when the view is already shown, so a second
			// press changes nothing.
			if(isZF==0){
				isMF=0;
				if(currentType!=MALE_Z){
					currentType=MALE_Z;
					// img1 and the eleven masks must be switched together; otherwise touches would
					// be tested against a different figure than the one displayed.
					img1.setImageResource(R.drawable.male_z_body);
					headDrawable=this.getResources().getDrawable(R.drawable.bodymalez_tou);
					neckDrawable=this.getResources().getDrawable(R.drawable.bodymalez_bozi);
					shouldersDrawable=this.getResources().getDrawable(R.drawable.bodymalez_jianbang);
					armsDrawable=this.getResources().getDrawable(R.drawable.bodymalez_gebo);
					handDrawable=this.getResources().getDrawable(R.drawable.bodymalez_shou);
					chestDrawable=this.getResources().getDrawable(R.drawable.bodymalez_xiong);
					abdomenDrawable=this.getResources().getDrawable(R.drawable.bodymalez_fubu);
					szqDrawable=this.getResources().getDrawable(R.drawable.bodymalez_shengzhiqi);
					pelvisDrawable=this.getResources().getDrawable(R.drawable.bodymalez_yao);
					legsDrawable=this.getResources().getDrawable(R.drawable.bodymalez_tui);
					feetDrawable=this.getResources().getDrawable(R.drawable.bodymalez_jiao);
				}
			}else{
				isMF=0;
				if(currentType!=MALE_F){
					currentType=MALE_F;
					// In the back set the same field names hold back-view drawables, which is why
					// the touch handler pairs these slots with body_f.
					img1.setImageResource(R.drawable.male_f_body);
					headDrawable=this.getResources().getDrawable(R.drawable.bodymalef_tou);
					neckDrawable=this.getResources().getDrawable(R.drawable.bodymalef_boziu);
					shouldersDrawable=this.getResources().getDrawable(R.drawable.bodymalef_jianbang);
					armsDrawable=this.getResources().getDrawable(R.drawable.bodymalef_gebou);
					handDrawable=this.getResources().getDrawable(R.drawable.bodymalef_shou);
					chestDrawable=this.getResources().getDrawable(R.drawable.bodymalef_beibu);
					abdomenDrawable=this.getResources().getDrawable(R.drawable.bodymalef_xiabei);
					szqDrawable=this.getResources().getDrawable(R.drawable.bodymalef_tunbu);
					pelvisDrawable=this.getResources().getDrawable(R.drawable.bodymalef_yaobu);
					legsDrawable=this.getResources().getDrawable(R.drawable.bodymalef_tui);
					feetDrawable=this.getResources().getDrawable(R.drawable.bodymalef_jiao);
				}
			}
			break;
		case R.id.body_turn_button1:
			// The front button keeps the current sex: isMF 0 leads to MALE_Z, otherwise to
			// FMALE_Z.
			if(isMF==0){
				isZF=0;
				if(currentType!=MALE_Z){
					currentType=MALE_Z;
					img1.setImageResource(R.drawable.male_z_body);
					headDrawable=this.getResources().getDrawable(R.drawable.bodymalez_tou);
					neckDrawable=this.getResources().getDrawable(R.drawable.bodymalez_bozi);
					shouldersDrawable=this.getResources().getDrawable(R.drawable.bodymalez_jianbang);
					armsDrawable=this.getResources().getDrawable(R.drawable.bodymalez_gebo);
					handDrawable=this.getResources().getDrawable(R.drawable.bodymalez_shou);
					chestDrawable=this.getResources().getDrawable(R.drawable.bodymalez_xiong);
					abdomenDrawable=this.getResources().getDrawable(R.drawable.bodymalez_fubu);
					szqDrawable=this.getResources().getDrawable(R.drawable.bodymalez_shengzhiqi);
					pelvisDrawable=this.getResources().getDrawable(R.drawable.bodymalez_yao);
					legsDrawable=this.getResources().getDrawable(R.drawable.bodymalez_tui);
					feetDrawable=this.getResources().getDrawable(R.drawable.bodymalez_jiao);
				}
			}else{
				isZF=0;
				if(currentType!=FMALE_Z){
					currentType=FMALE_Z;
					img1.setImageResource(R.drawable.fmale_z_body);
					headDrawable=this.getResources().getDrawable(R.drawable.bodyfmalez_tou);
					neckDrawable=this.getResources().getDrawable(R.drawable.bodyfmalez_bozi);
					shouldersDrawable=this.getResources().getDrawable(R.drawable.bodyfmalez_jianbang);
					armsDrawable=this.getResources().getDrawable(R.drawable.bodyfmalez_gebo);
					handDrawable=this.getResources().getDrawable(R.drawable.bodyfmalez_shou);
					chestDrawable=this.getResources().getDrawable(R.drawable.bodyfmalez_xiong);
					abdomenDrawable=this.getResources().getDrawable(R.drawable.bodyfmalez_fubu);
					szqDrawable=this.getResources().getDrawable(R.drawable.bodyfmalez_shengzhiqi);
					pelvisDrawable=this.getResources().getDrawable(R.drawable.bodyfmalez_yao);
					legsDrawable=this.getResources().getDrawable(R.drawable.bodyfmalez_tui);
					feetDrawable=this.getResources().getDrawable(R.drawable.bodyfmalez_jiao);
				}
			}
			break;
		case R.id.body_turn_f_button1:
			// The back button keeps the current sex: isMF 0 leads to MALE_F, otherwise to FMALE_F.
			if(isMF==0){
				isZF=1;
				if(currentType!=MALE_F){
					currentType=MALE_F;
					img1.setImageResource(R.drawable.male_f_body);
					headDrawable=this.getResources().getDrawable(R.drawable.bodymalef_tou);
					neckDrawable=this.getResources().getDrawable(R.drawable.bodymalef_boziu);
					shouldersDrawable=this.getResources().getDrawable(R.drawable.bodymalef_jianbang);
					armsDrawable=this.getResources().getDrawable(R.drawable.bodymalef_gebou);
					handDrawable=this.getResources().getDrawable(R.drawable.bodymalef_shou);
					chestDrawable=this.getResources().getDrawable(R.drawable.bodymalef_beibu);
					abdomenDrawable=this.getResources().getDrawable(R.drawable.bodymalef_xiabei);
					szqDrawable=this.getResources().getDrawable(R.drawable.bodymalef_tunbu);
					pelvisDrawable=this.getResources().getDrawable(R.drawable.bodymalef_yaobu);
					legsDrawable=this.getResources().getDrawable(R.drawable.bodymalef_tui);
					feetDrawable=this.getResources().getDrawable(R.drawable.bodymalef_jiao);
				}
			}else{
				isZF=1;
				if(currentType!=FMALE_F){
					currentType=FMALE_F;
					img1.setImageResource(R.drawable.fmale_f_body);
					headDrawable=this.getResources().getDrawable(R.drawable.bodyfmalef_tou);
					neckDrawable=this.getResources().getDrawable(R.drawable.bodyfmalef_boziu);
					shouldersDrawable=this.getResources().getDrawable(R.drawable.bodyfmalef_jianbang);
					armsDrawable=this.getResources().getDrawable(R.drawable.bodyfmalef_gebou);
					handDrawable=this.getResources().getDrawable(R.drawable.bodyfmalef_shou);
					chestDrawable=this.getResources().getDrawable(R.drawable.bodyfmalef_beibu);
					abdomenDrawable=this.getResources().getDrawable(R.drawable.bodymalef_xiabei);
					szqDrawable=this.getResources().getDrawable(R.drawable.bodyfmalef_shengzhi);
					pelvisDrawable=this.getResources().getDrawable(R.drawable.bodyfmalef_yao);
					legsDrawable=this.getResources().getDrawable(R.drawable.bodyfmalef_tui);
					feetDrawable=this.getResources().getDrawable(R.drawable.bodyfmalef_jiao);
				}
			}
			break;
		case R.id.body_fmale_button1:
			// The female button keeps the current side: isZF 0 leads to FMALE_Z, otherwise to
			// FMALE_F.
			if(isZF==0){
				isMF=1;
				if(currentType!=FMALE_Z){
					currentType=FMALE_Z;
					img1.setImageResource(R.drawable.fmale_z_body);
					headDrawable=this.getResources().getDrawable(R.drawable.bodyfmalez_tou);
					neckDrawable=this.getResources().getDrawable(R.drawable.bodyfmalez_bozi);
					shouldersDrawable=this.getResources().getDrawable(R.drawable.bodyfmalez_jianbang);
					armsDrawable=this.getResources().getDrawable(R.drawable.bodyfmalez_gebo);
					handDrawable=this.getResources().getDrawable(R.drawable.bodyfmalez_shou);
					chestDrawable=this.getResources().getDrawable(R.drawable.bodyfmalez_xiong);
					abdomenDrawable=this.getResources().getDrawable(R.drawable.bodyfmalez_fubu);
					szqDrawable=this.getResources().getDrawable(R.drawable.bodyfmalez_shengzhiqi);
					pelvisDrawable=this.getResources().getDrawable(R.drawable.bodyfmalez_yao);
					legsDrawable=this.getResources().getDrawable(R.drawable.bodyfmalez_tui);
					feetDrawable=this.getResources().getDrawable(R.drawable.bodyfmalez_jiao);
				}
			}else{
				isMF=1;
				if(currentType!=FMALE_F){
					currentType=FMALE_F;
					img1.setImageResource(R.drawable.fmale_f_body);
					headDrawable=this.getResources().getDrawable(R.drawable.bodyfmalef_tou);
					neckDrawable=this.getResources().getDrawable(R.drawable.bodyfmalef_boziu);
					shouldersDrawable=this.getResources().getDrawable(R.drawable.bodyfmalef_jianbang);
					armsDrawable=this.getResources().getDrawable(R.drawable.bodyfmalef_gebou);
					handDrawable=this.getResources().getDrawable(R.drawable.bodyfmalef_shou);
					chestDrawable=this.getResources().getDrawable(R.drawable.bodyfmalef_beibu);
					abdomenDrawable=this.getResources().getDrawable(R.drawable.bodymalef_xiabei);
					szqDrawable=this.getResources().getDrawable(R.drawable.bodyfmalef_shengzhi);
					pelvisDrawable=this.getResources().getDrawable(R.drawable.bodyfmalef_yao);
					legsDrawable=this.getResources().getDrawable(R.drawable.bodyfmalef_tui);
					feetDrawable=this.getResources().getDrawable(R.drawable.bodyfmalef_jiao);
				}
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing img2 removes the highlight from the last tap, so returning from the next screen
		// shows no selected region.
		img2.setBackgroundDrawable(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and is still passed to the superclass, so both take
		// their default action.
		if(KeyEvent.KEYCODE_BACK==keyCode){
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * intent 管理
	 * @param context 当前活动
	 * @param class1  目标活动
	 * @param isFinish 是否结束本身
	 * @param activity Activity对象
	 * @param bundle   数据存储
	 */
	public void setIntentTo(Context context,Class<?> class1,boolean isFinish,Activity activity,Bundle bundle){

		// The caller's bundle is modified in place, and "dase" is added before it is attached.
		Intent intent=new Intent(context, class1);

		// The flags map to the database column name: for example, isMF=1 and isZF=0 give
		// "womanfront". The final else covers isMF=1 with isZF=1 and any other value pair.
		if(isMF==0&&isZF==0){
			dasedata="manfront";
		}else if(isMF==0&&isZF==1){
			dasedata="manback";
		}else if(isMF==1&&isZF==0){
			dasedata="womanfront";
		}else{
			dasedata="womanback";
		}
		bundle.putString("dase", dasedata);
		// The whole bundle travels as a single extra under the key "bundle", so the receiving
		// screen must read it back as a Bundle rather than as separate extras.
		intent.putExtra("bundle", bundle);
		System.out.println("跳转"+class1);
		context.startActivity(intent);
		// Only the activity argument is finished, which need not be the same object as context;
		// every call in this class passes false.
		if(isFinish){
			activity.finish();
		}
	}
}
