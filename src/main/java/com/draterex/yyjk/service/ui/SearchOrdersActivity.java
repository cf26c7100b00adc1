/*
 * Shows three tabs of orders: registration, voice and consultation. Selecting a tab shows that
 * tab's loading view and starts a request on a new thread. Each request posts its result to its
 * own Handler. The Handler then either fills the tab's ListView through a new adapter or shows a
 * message in the loading view. The three Handlers are created on the UI thread with the default
 * constructor, so their handleMessage bodies run there and may touch views.
 */
package com.draterex.yyjk.service.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draterex.yyjk.base.SystemMethods;
import com.draterex.yyjk.beans.FmsOrderBean;
import com.draterex.yyjk.beans.GetOrder;
import com.draterex.yyjk.beans.JsonToBean;
import com.draterex.yyjk.beans.MdtOrder;
import com.draterex.yyjk.service.adapter.BookConsultsOrderAdpter;
import com.draterex.yyjk.service.adapter.HealthPhoneOrderAdapter;
import com.draterex.yyjk.service.adapter.OrderAdpter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.runnable.RequestRunnable;
import com.draterex.yyjk.service.view.LoadingView;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索订单
 *
 */

public class SearchOrdersActivity extends SuperActivity {
    /**
     * Kept so the tab-setup helper and adapters get this activity as their Context.
     */
    private Context mContext;

    private TabWidget mTabWidget;// TAB切换
    private TabHost mTabHost;
    private ListView mListView = null;
    private LoadingView load_view1;// 语音
    private ListView fmsListView = null;

    private LoadingView load_view2;// 会诊订单
    private ListView hzListView = null;

    private LoadingView load_view;//挂号订单
    private OrderAdpter mAdapter;
    private TitleBarView bv_title;

    /**
     * These three lists are replaced, not appended to, by their Handlers on every successful
     * response, so reselecting a tab rebuilds its list from scratch.
     */
    private List<GetOrder> list = new ArrayList<GetOrder>();
    private List<FmsOrderBean> fmsList = new ArrayList<FmsOrderBean>();
    private List<MdtOrder> hzList = new ArrayList<MdtOrder>();


    private MyApp myApp;

    private HealthPhoneOrderAdapter mOrderAdapter;
    private BookConsultsOrderAdpter bOrderAdapter;


    /**
     * Shared by tabs 0 and 1; each call to startRunnable overwrites it before starting a thread.
     */
    private RequestGetRunnable mRequestGetRunnable;
    private RequestRunnable mRequestRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_orders);
        mContext = this;
        // The views must be looked up first, because the later init steps dereference them.
        initCompant();
        initTitleView();
        setInitData();
        // The tab listener is set only after the tabs are added, so the automatic selection of the
        // first tab does not fire it, and setInitData's startRunnable(0) stays the only initial
        // request.
        responseClick();

    }

    private void initCompant() {
        mTabHost = (TabHost) findViewById(R.id.tabhost);
        bv_title = (TitleBarView) findViewById(R.id.title_bar);
        mListView = (ListView) findViewById(R.id.order_lisview);//挂号订单
        fmsListView = (ListView) findViewById(R.id.order_fms_lisview);// 语音订单
        hzListView = (ListView) findViewById(R.id.order_yyhz_lisview);//会诊订单
        load_view = (LoadingView) findViewById(R.id.loading_view);
        load_view1 = (LoadingView) findViewById(R.id.loading_view1);
        load_view2 = (LoadingView) findViewById(R.id.loading_view2);
        myApp = (MyApp) getApplication();

    }

    private void initTitleView() {
        bv_title.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        bv_title.setBtnLeftIcon(R.drawable.sub_title_back_bg);
        bv_title.setTitleText(R.string.my_orders);
        bv_title.setBtnLeftOnclickListener(OnBtnLeftClick);
    }

    private void setInitData() {
        mTabHost.setup();
        mTabWidget = mTabHost.getTabWidget();
        // Tab ids "a", "b" and "c" are the keys that responseClick matches to request types 0, 1
        // and 2.
        mTabHost.addTab(mTabHost.newTabSpec("a").setIndicator("挂号订单").setContent(R.id.first_tab));
        mTabHost.addTab(mTabHost.newTabSpec("b").setIndicator("语音订单").setContent(R.id.fms_tab));
        mTabHost.addTab(mTabHost.newTabSpec("c").setIndicator("会诊订单").setContent(R.id.second_tab));
        SystemMethods.changeTabTextStyle(mContext, mTabWidget, 0, 50, 16, R.color.tab_3a3a3a);
        load_view.loading();//进入后直接挂号订单

        //默认进入之后开启线程
        startRunnable(0);

    }

    /**
     * Each tab switch reissues that tab's request and shows its loading view again, even if the
     * tab was loaded before.
     */
    private void responseClick() {

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            public void onTabChanged(String tabId) {
                if ("c".equals(tabId)) {
                    load_view2.loading();
                    startRunnable(2);
                }
                if ("a".equals(tabId)) {
                    load_view.loading();
                    startRunnable(0);
                }
                if ("b".equals(tabId)) {
                    load_view1.loading();
                    startRunnable(1);
                }
            }
        });
    }


    //线程
    private void startRunnable(int i) {
        // 0 sends the user's login name to the recent-order URL and reports to mHandler; 1 sends
        // "op=b" to fmsindex.gl and reports to nHandler; 2 posts a map with key "key" set to "{}"
        // and reports to hHandler.
        if (i == 0) {
            mRequestGetRunnable = new RequestGetRunnable(AppConstants.URL_NY_RECENT_ORDER, "" + myApp.getUserInfo().getLogname(), myApp, mHandler);

        } else if (i == 1) {
            mRequestGetRunnable = new RequestGetRunnable(AppConstants.IP + "fmsindex.gl", "op=b", myApp, nHandler);
        } else if (i == 2) {
            Map<String, String> map = new HashMap();
            map.put("key", "{}");
            mRequestRunnable = new RequestRunnable(AppConstants.IP + "mdtwebindex.gl?op=10", map, myApp, hHandler);
            Thread mThread = new Thread(mRequestRunnable);
            mThread.start();

            // The early return keeps the shared thread start below from running
            // mRequestGetRunnable again for type 2.
            return;
        }

        // For any other i, the last assigned mRequestGetRunnable is started again; if none was
        // assigned yet, the thread has no target and does nothing.
        Thread mThread = new Thread(mRequestGetRunnable);
        mThread.start();
    }


    //语音Handler
    final Handler nHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The Handlers treat what 128 as a response body and 256 as a timeout.
                case 128:

                    String str = msg.obj.toString();

                    // A body starting with '0' or '-' is a message for the user, shown without its
                    // first character, e.g. "0暂无订单" shows "暂无订单". An empty body shows an empty message.
                    if (str.length() == 0 || str.charAt(0) == '0' || str.charAt(0) == '-') {
                        load_view1.setErrorImage(R.drawable.icon_empty_order);
                        load_view1.nothing(str.length() == 0 ? str : str.substring(1));
                    } else {
                        // An empty JSON array gets a fixed no-voice-orders message instead of an
                        // empty list.
                        if (str.equals("[]")) {
                            load_view1.setErrorImage(R.drawable.icon_empty_order);
                            load_view1.nothing("无语音咨询订单");
                        } else {
                            load_view1.gone();
                            // Gson needs the TypeToken to keep the element type, so the result is
                            // a List<FmsOrderBean> rather than a list of maps.
                            fmsList = new Gson().fromJson(str, new TypeToken<List<FmsOrderBean>>() {
                            }.getType());
                            mOrderAdapter = new HealthPhoneOrderAdapter(SearchOrdersActivity.this, fmsList, myApp);
                            fmsListView.setAdapter(mOrderAdapter);
                        }
                    }

                    break;
                case 256:
                    load_view1.nothing("请求超时");
                    break;
                default:
                    break;
            }
        }

    };

    //会诊handler
    final Handler hHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 128:


                    String str = msg.obj.toString();

                    // A leading '0' marks a message, shown without the flag: "0abc" shows "abc".
                    // Any other body is parsed whole as a JSON array of MdtOrder.
                    if (str.charAt(0) == '0') {
                        load_view2.setErrorImage(R.drawable.icon_empty_order);
                        load_view2.nothing(str.substring(1));
                    } else {
                        load_view2.gone();
                        hzList = new Gson().fromJson(str, new TypeToken<List<MdtOrder>>() {
                        }.getType());
                        bOrderAdapter = new BookConsultsOrderAdpter(SearchOrdersActivity.this, hzList, myApp);
                        hzListView.setAdapter(bOrderAdapter);
                    }

                    break;
                case 256:
                    load_view2.nothing("请求超时");
                    break;
                default:
                    break;
            }
        }

    };

    //挂号Handler
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 128) {
                // The body is cast straight to String here, so msg.obj must be a String.
                String str = (String) msg.obj;
                if (str.charAt(0) == '0') {
                    load_view.setErrorImage(R.drawable.icon_empty_order);
                    // replace removes every '0' character, not only the flag: "0abc0" shows "abc".
                    load_view.nothing(str.replace("0", ""));
                } else {
                    load_view.gone();
                    // The first character picks the parser and the adapter mode. For '1' the rest
                    // is parsed with Gson and mode "1"; any other character sends the rest to
                    // JsonToBean with mode "2". Both cases drop the first character.
                    if (str.charAt(0) == '1') {
                        list = new Gson().fromJson(str.substring(1), new TypeToken<List<GetOrder>>() {
                        }.getType());
                        mAdapter = new OrderAdpter(SearchOrdersActivity.this, list, "1");
                        mListView.setAdapter(mAdapter);
                    } else {
                        list = JsonToBean.getListBean(str.substring(1), GetOrder.class);
                        mAdapter = new OrderAdpter(SearchOrdersActivity.this, list, "2");
                        mListView.setAdapter(mAdapter);
                    }
                }

            } else if (msg.what == 256) {
                load_view.nothing("网络超时");
            } else {
                // Any what other than 128 or 256 is reported as an unknown error.
                load_view.nothing("未知错误");
            }
        }
    };

    // 返回
    private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };


    /**
     * 监听返回按钮消息
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the key is still passed to the superclass so default
        // handling runs.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


}
