/*
 * Shows a single system reply as list rows, taking its nine fields either from a string array in
 * the intent extras or from a background GET request whose JSON reply comes back through
 * systemHanlder. onCreate finds the views and sets up the title bar. setInitData then chooses
 * between the passed array and a request, and responseClick hooks up the right title button.
 * systemAnswer is shared state: the handler overwrites it through toStrings, and the right button
 * forwards whatever it holds at click time to SystemAnsListActivity.
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.AppAdvise;
import com.draterex.yyjk.service.PullService;
import com.draterex.yyjk.service.adapter.SystemAnswerAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.LoadingView;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

/**
 * 功能说明：系统回复list页面 <br/>
 *
 */
public class SystemAnswerActivity extends SuperActivity {
    private BaseMethods mBaseMethods = new BaseMethods();// 功能类
    private SystemAnswerAdapter mAdapter;// 自定义adapter
    private ListView mListView;// 控件
    private MyApp myApp;// 公用类
    private TitleBarView titleBar;// 自定义控件
    private LoadingView load_view;// 自定义控件
    /**
     * Nine slots, one per AppAdvise field in the order toStrings writes them; the array passed in
     * the intent can replace it wholesale.
     */
    private String[] systemAnswer = new String[9];// 封装数据
    private RequestGetRunnable mRequestGetRunnable;// 异步IO请求

    /**
     * 自定义handler.用于接收handler消息.返回显示在list
     */
    final Handler systemHanlder = new Handler() {
        public void handleMessage(Message msg) {
            // Closed before the switch, so the progress bar goes away whatever code arrives.
            mBaseMethods.closeProgressBar();// 关闭进度条
            switch (msg.what) {
                case 128:
                    String str = msg.obj.toString();
                    // A reply starting with '0' is treated as having no replies; anything else is
                    // parsed as one AppAdvise object, not a list, and its fields become the rows.
                    if (str.charAt(0) == '0') {
                        load_view.nothing("您还没有系统回复");
                    } else {
                        load_view.gone();
                        PullService.a = 0;
                        AppAdvise appAdvise = JSONArray.parseObject(str, AppAdvise.class);
                        systemAnswer = toStrings(appAdvise);
                        mAdapter = new SystemAnswerAdapter(SystemAnswerActivity.this, systemAnswer);
                        mListView.setAdapter(mAdapter);
                    }
                    break;
                case 256:
                    load_view.nothing("请求超时");
                    break;
            }
        }
    };

    /**
     * (non-Javadoc)<br/>
     * 功能说明：这里做一些初始化的工作等.<br/>
     * 
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_answer_list);
        initCompant();
        initTitleView();
        setInitData();
        responseClick();
    }

    /***
     * 初始化组件
     */
    private void initCompant() {
        load_view = (LoadingView) findViewById(R.id.loading_view);
        mListView = (ListView) findViewById(R.id.sys_list);
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        myApp = (MyApp) getApplication();
    }

    /**
     * TitleBarView（标题栏）初始化
     */
    private void initTitleView() {
        titleBar.setCommonTitle(0, 0, 8, 0);
        titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
        titleBar.setBtnRight(R.drawable.change_btn);
        titleBar.setTitleText(R.string.sys_answer);
        titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
    }

    /**
     * 设置元素初始化值.
     */
    private void setInitData() {
        // Three cases: no flag with a params array shows that array at once with no request; no
        // flag and no array, or flag "0", fetches from the server; any other flag leaves the
        // loading view up and sends nothing.
        Bundle bundle = this.getIntent().getExtras();
        String flag = bundle.getString("flag");
        String[] param = bundle.getStringArray("params");
        load_view.loading();
        if (flag == null) {
            if (param != null) {
                systemAnswer = param;
                load_view.gone();
                mAdapter = new SystemAnswerAdapter(SystemAnswerActivity.this, systemAnswer);
                mListView.setAdapter(mAdapter);
            } else {
                startRunnable(0);
            }
        } else if (flag.equals("0")) {
            startRunnable(0);
        }
    }

    /**
     * 点击事件.
     */
    private void responseClick() {
        titleBar.setBtnRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaseMethods.setIntentTo(SystemAnswerActivity.this, SystemAnsListActivity.class, true,
                        SystemAnswerActivity.this, systemAnswer);
            }
        });
    }

    /**
     * 多线程事件.
     */
    private void startRunnable(int type) {
        if (type == 0) {
            // Requests zxindex.gl with op=a; the result reaches systemHanlder as message 128 or
            // 256.
            mRequestGetRunnable = new RequestGetRunnable(AppConstants.IP + "zxindex.gl", "op=a", myApp, systemHanlder);
        }
        Thread mThread = new Thread(mRequestGetRunnable);
        mThread.start(); // 线程启动
    }

    /**
     * bean转换为array
     * 
     * @param aa
     *            AppAdvise对象
     * @return String[] string数组
     */
    private String[] toStrings(AppAdvise aa) {
        // Writes into the shared systemAnswer array and returns that same array, so the index
        // order here fixes which row shows each field; the numeric state becomes text by string
        // concatenation.
        systemAnswer[0] = aa.getId();
        systemAnswer[1] = aa.getAppid();
        systemAnswer[2] = aa.getTitle();
        systemAnswer[3] = aa.getAdvise();
        systemAnswer[4] = aa.getAnswer();
        systemAnswer[5] = aa.getUserid();
        systemAnswer[6] = aa.getState() + "";
        systemAnswer[7] = aa.getTs();
        systemAnswer[8] = aa.getSts();
        return systemAnswer;
    }

    /**
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     * @param keyCode
     *            int键盘输入
     * @param event
     *            KeyEvent事件
     * @return boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen and the event still goes on to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /** TitleBarView左按钮事件 **/
    private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
