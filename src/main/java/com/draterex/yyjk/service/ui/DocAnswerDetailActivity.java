/*
 * Shows one consultation question and the doctor's answer, filled from a string array passed in
 * the launching Intent, then loads the attached report image in the background. onCreate finds the
 * views, sets up the title bar, writes the texts from the array and starts a thread that fetches
 * the image. mHandler sets the bitmap on the report view when the reply arrives on the main
 * thread.
 */
package com.draterex.yyjk.service.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.ImageRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;
import com.draterex.yyjk.util.ImageCircle;

public class DocAnswerDetailActivity extends SuperActivity {
    private TitleBarView titleBar;
    private TextView zixun_ts, zixun_text, zixun_sts, zixun_docname, zixun_answer;
    private ImageView image, user_photo, doc_photo;
    private BaseMethods mBaseMethods = new BaseMethods(this);
    private Bitmap mBitmap;
    private MyApp myApp;
    /**
     * Replaced by the Intent's array in setInitData, so the 15 slots allocated here are never
     * read.
     */
    private String[] params = new String[15];
    private ImageRunnable mImageRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doc_answer_details_view);
        initCompant();
        initTitleView();
        setInitData();
        responseClick();
    }

    private void initCompant() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        zixun_ts = (TextView) findViewById(R.id.zixun_ask_time);
        zixun_text = (TextView) findViewById(R.id.zixun_text);
        zixun_sts = (TextView) findViewById(R.id.zixun_ans_time);
        zixun_docname = (TextView) findViewById(R.id.zixun_doc_name);
        zixun_answer = (TextView) findViewById(R.id.zixun_answer);

        image = (ImageView) findViewById(R.id.sick_report);
        user_photo = (ImageView) findViewById(R.id.zixun_photo);
        doc_photo = (ImageView) findViewById(R.id.zixun_answer_photo);

        myApp = (MyApp) getApplicationContext();
    }

    private void initTitleView() {
        titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
                View.GONE);
        titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
        titleBar.setTitleText(R.string.doc_answer);
        titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);

    }

    private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private void setInitData() {
        // Reassigning params replaces the 15-slot default. The indexes used are 2 to 11, 13 and
        // 14, so the caller must pass at least 15 entries in this order.
        params = getIntent().getStringArrayExtra("id");
        zixun_ts.setText(params[13]);
        // params[3] is the title. In params[4], "0" shows female and any other value shows male.
        zixun_text.setText("《标题》：" + params[3] + "\n《问题》：" + params[10] + "\n---------------------\n性\t\t  别：" + ("0".equals(params[4]) ? "女" : "男") +
                "\n年\t\t  龄： " + params[5] + " 岁\n地\t\t  区： " + params[6] + "\n发病时间： " + params[7] + "\n曾  用  药： " + params[8] + "\n---------------------\n检查报告： ");
        zixun_sts.setText(params[14]);
        zixun_docname.setText(params[2]);
        zixun_answer.setText(params[11]);
        // Both avatars use the same bundled drawable at size 40, and no photo is loaded from the
        // server.
        ImageCircle.setImgView(context, user_photo, R.drawable.member_photo_male, 40);
        ImageCircle.setImgView(context, doc_photo, R.drawable.member_photo_male, 40);
        // Must run after params is assigned, because the request reads the report id from
        // params[9].
        startRunnable(0);
    }

    private void responseClick() {
    }

    /**
     * Only flag 0 builds a runnable, and this class calls it only with 0.
     */
    private void startRunnable(int flag){
        // The report is requested with op=g in the URL and the report id from params[9] in the
        // body.
        if(flag == 0) mImageRunnable = new ImageRunnable(mHandler, AppConstants.IP + "zxindex.gl?op=g", "report=" + params[9], myApp);
        Thread mThread = new Thread(mImageRunnable);
        mThread.start();
    }

    /**
     * Only what 128 is handled; a timeout or other code leaves the report view unchanged.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 128:
                    mBitmap = (Bitmap) msg.obj;
                    image.setImageBitmap(mBitmap);
                    break;

            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back the activity is finished here, and the event is still passed to the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
