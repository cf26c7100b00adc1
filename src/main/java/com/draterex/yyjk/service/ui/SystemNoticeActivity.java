/*
 * Lists system notices fetched in one background request and opens a detail screen for the tapped
 * notice. onCreate finds the views, sizes the header, shows a progress bar and starts the request.
 * mHandler receives the JSON reply on the UI thread, splits it into parallel title, id and time
 * arrays, and hands them to a new adapter. A tap reads the same position from ids and texts, so
 * the arrays must stay aligned by index.
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.service.adapter.SystemNoticeAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.ui.R;
import com.draterex.yyjk.util.JSONUtil;

/**
 * 功能说明：系统公告列表页面 <br/>
 */
public class SystemNoticeActivity extends SuperActivity {
    private BaseMethods baseMethods = new BaseMethods();// 统一方法
    private SystemNoticeAdapter mSystemAdapter;// 自定义adapter
    private MyApp myApp;// 公用类
    private Button back_btn = null;
    private LinearLayout mHeader_H;
    private LinearLayout.LayoutParams params;
    private ListView mListView;
    /**
     * texts, ids and times are filled together from one reply; entry i of each belongs to the same
     * notice.
     */
    private String[] texts;// 标题数组
    private String[] ids;// id数组
    private String[] times;// ts数组
    private RequestGetRunnable mRequestGetRunnable;// 异步IO请求

    /**
     * 自定义handler.用于接收handler消息.请求解析成功消息数据返回显示在list
     */
    final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 128:
                    // The bar is closed inside each case, so only codes 128 and 256 dismiss it.
                    baseMethods.closeProgressBar();// 关闭进度条
                    // 请求解析--------------------------------------
                    String res = (String) msg.obj;
                    // Each call pulls one field out of every record in the reply, giving one array
                    // per field.
                    texts = JSONUtil.toJSONString(res, "title");
                    ids = JSONUtil.toJSONString(res, "id");
                    times = JSONUtil.toJSONString(res, "ts");
                    // adapter处理-----------------------------------
                    mSystemAdapter = new SystemNoticeAdapter(SystemNoticeActivity.this);
                    mSystemAdapter.setMessages(texts);
                    mSystemAdapter.setIds(ids);
                    mSystemAdapter.setTimes(times);
                    mListView.setAdapter(mSystemAdapter);
                    break;
                case 256:
                    baseMethods.closeProgressBar();// 关闭进度条
                    Toast.makeText(SystemNoticeActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    /**
     * (non-Javadoc)<br/>
     * 功能说明：这里做一些初始化的工作等.<br/>
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_notice_view);
        initCompant();
        setInitData();
        responseClick();
    }

    /**
     * 初始化元素.
     */
    private void initCompant() {
        back_btn = (Button) findViewById(R.id.system_notice_title_back_button1);
        mListView = (ListView) findViewById(R.id.system_notice_listview);
        mHeader_H = (LinearLayout) findViewById(R.id.system_notice_header);
        myApp = (MyApp) getApplication();
    }

    /**
     * 设置元素初始化值.
     */
    private void setInitData() {
        baseMethods.showProgressBar(SystemNoticeActivity.this, "加载中，请稍后...");// 显示进度条
        // Header height is screen_h scaled by header_h, both from SuperActivity; for example, a
        // 1280 px screen with a factor of 0.08 gives 102.4, which the int cast truncates to 102
        // px.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (screen_h * header_h));
        mHeader_H.setLayoutParams(params);// header设置高度
        startRunnable(0);
    }

    /**
     * 多线程事件.
     */
    private void startRunnable(int type) {
        if (type == 0) {
            // Asks URL_JK_ZX with op=1 and lm=10; the reply comes back to mHandler as 128 or 256.
            mRequestGetRunnable = new RequestGetRunnable(AppConstants.URL_JK_ZX, "op=1&lm=10", myApp, mHandler);
        }
        Thread mThread = new Thread(mRequestGetRunnable);
        mThread.start(); // 线程启动
    }

    /**
     * 绑定事件.
     */
    private void responseClick() {
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the id first and the title second; the detail screen reads index 0 as the
                // id and index 1 as the title.
                String[] params = new String[] { ids[position], texts[position] };
                baseMethods.setIntentTo(SystemNoticeActivity.this, SystemNoticeDetailActivity.class, false,
                        SystemNoticeActivity.this, params);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the list and the event still goes on to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
