/*
 * Shows one system notice in a WebView and lets the user add it to or remove it from the local
 * favourites store. The intent supplies an [id, title] pair: the id builds both the page URL and
 * the favourites key, and the title fills the title bar. setInitData reads the saved state into
 * flag before the right button can toggle it. The WebChromeClient keeps a progress bar in step
 * with page loading. flag and the button icon change only after the database call returns without
 * throwing.
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.db.CollectDB;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.Date;

/**
 * 功能说明：系统公告详细内容页面 <br/>
 * 
 */
public class SystemNoticeDetailActivity extends SuperActivity {
    private WebView mWebView;// webView控件
    private BaseMethods baseMethods = new BaseMethods();// 统一方法
    private String[] ids;
    private TitleBarView titleBar;
    private String noticeId;
    private String noticeName;
    private CollectDB data = new CollectDB(SystemNoticeDetailActivity.this);// 数据库访问
    /**
     * Mirrors whether noticeId is stored under type "1"; the right button uses it to choose
     * between save and delete.
     */
    private boolean flag = false;

    /**
     * 自定义handler.用于接收handler消息
     */
    final Handler mHandler = new Handler() {
        // Only code 256, posted when setting up the load throws, produces a toast; the 128 posted
        // after loadUrl has no case here.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 256:
                    Toast.makeText(SystemNoticeDetailActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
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
        setContentView(R.layout.system_notice_details);
        initCompant();
        initTitleView();
        setInitData();
        responseClick();
    }

    /**
     * 初始化元素.
     */
    private void initCompant() {
        ids = (String[]) getIntent().getStringArrayExtra("id");
        // The favourites key is "0," followed by the notice id, so id "37" gives "0,37"; the same
        // key is used for lookup, save and delete.
        noticeId = 0 + "," + ids[0];
        noticeName = ids[1];
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        mWebView = (WebView) findViewById(R.id.system_notice_details_web_source);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);// 支持java script
        settings.setBuiltInZoomControls(true);// 启用内置缩放机制
        settings.setDefaultFontSize(16);// 文字大小
        settings.setAllowFileAccess(true);// 支持本地文件
    }

    /**
     * TitleBarView（标题栏）初始化
     */
    private void initTitleView() {
        titleBar.setCommonTitle(0, 0, 8, 0);
        titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
        titleBar.setBtnRightSize(R.drawable.mycollect_btn, 24);
        titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
    }

    /**
     * 设置元素初始化值.
     */
    private void setInitData() {
        titleBar.setTitleStringText(ids[1]);
        // 收藏查询--------------------------------------------------------
        flag = data.get(noticeId, "1");
        if (!flag) {
            titleBar.setBtnRightSize(R.drawable.collect_false, 24);
        }
        baseMethods.showProgressBar(SystemNoticeDetailActivity.this, "加载中，请稍后...");
        startRunnable(0);
    }

    /**
     * 多线程事件.
     */
    private void startRunnable(int type) {
        if (type == 0) {
            try {
                mWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int progress) {
                        Log.d("progress", progress + "");
                        // Called repeatedly while a page loads: at 100 the bar closes, and any
                        // lower value reopens it if it is not already showing.
                        if (progress == 100) {
                            Log.d("progress_1", progress + "");
                            baseMethods.closeProgressBar();// 关闭进度条

                        } else {
                            Log.d("progress_2", progress + "");
                            if (!baseMethods.checkProgressBar()) {// 检查进度条状态
                                baseMethods.showProgressBar(SystemNoticeDetailActivity.this, "努力加载中，请稍后...");
                            }
                        }
                    }
                });
                // A plain WebViewClient keeps navigation inside this WebView instead of handing
                // links to another app.
                mWebView.setWebViewClient(new WebViewClient());
                Log.d("Url", AppConstants.URL_JK_ZX + "?op=2&id=" + ids[0] + "----" + mWebView);
                // loadUrl returns before the page arrives, so the progress bar is driven by
                // onProgressChanged, not by the message sent below.
                mWebView.loadUrl(AppConstants.URL_JK_ZX + "?op=2&id=" + ids[0]);
                Message msg = new Message();
                msg.what = 128;
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = 256;
                mHandler.sendMessage(msg);
                Log.e("load错误", e + "");
            }
        }
    }

    /**
     * 响应点击事件.
     */
    private void responseClick() {
        titleBar.setBtnRightOnclickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Saves with the current time and an empty last argument; flag and icon change
                // only if save does not throw, so a failed save leaves the notice shown as not
                // collected.
                if (!flag) {// 未收藏，则进行收藏
                    try {
                        Date date = new Date();// 系统当前时间
                        data.save(noticeId, noticeName, "1", date, "");
                        Toast.makeText(SystemNoticeDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                        titleBar.setBtnRightSize(R.drawable.collect_true, 24);
                        flag = true;
                    } catch (Exception e) {
                        e.getStackTrace();
                        Toast.makeText(SystemNoticeDetailActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
                    }
                } else if (flag) {// 已经收藏，取消收藏
                    try {
                        // Removes by the same key and type used in the lookup; on failure flag
                        // stays true and the icon is unchanged.
                        data.delect(noticeId, "1");
                        Toast.makeText(SystemNoticeDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                        titleBar.setBtnRightSize(R.drawable.collect_false, 24);
                        flag = false;
                    } catch (Exception e) {
                        e.getStackTrace();
                        Toast.makeText(SystemNoticeDetailActivity.this, "取消收藏失败", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the notice and the event still goes on to the default handling.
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
