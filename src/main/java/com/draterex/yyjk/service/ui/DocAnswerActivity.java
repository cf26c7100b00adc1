/*
 * Shows a doctor-reminder screen with three tabs (alerts, consultation answers and follow-up
 * visits) that share one content panel. Each tab switch removes the previous inflated list from
 * the panel and adds a new one. The alert and visit tabs fetch JSON on a background thread and
 * hand the reply to a Handler on the main thread, which parses it with Gson and fills the list.
 * The answer tab reads consultation records from the local database instead. Long-pressing an
 * answer row asks for confirmation and posts a delete request; only after the server accepts it is
 * the local record removed and the list reloaded.
 */
package com.draterex.yyjk.service.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.DocAlertBean;
import com.draterex.yyjk.beans.DocVisitBean;
import com.draterex.yyjk.beans.Txtzixun;
import com.draterex.yyjk.beans.Zixun;
import com.draterex.yyjk.db.ZixunIUDS;
import com.draterex.yyjk.service.PullService;
import com.draterex.yyjk.service.adapter.DocAlertAdapter;
import com.draterex.yyjk.service.adapter.DocAnswerListAdapter;
import com.draterex.yyjk.service.adapter.DocVisitAdapter;
import com.draterex.yyjk.service.adapter.TxtHisAdapter;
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

public class DocAnswerActivity extends SuperActivity {
    private static final String TAG = "DocAnswerActivity";
    private TitleBarView titleBar;
    private TextView alert,answer,visit;
    private ListView alertList,answerList,visitList;
    private LinearLayout mLinearLayout;
    private BaseMethods mBaseMethods = new BaseMethods();
    /**
     * Local consultation store: read for the answer tab, and written to only after the server
     * confirms a delete.
     */
    private ZixunIUDS zi=new ZixunIUDS(this);
    /**
     * Rows of the answer tab, replaced on each load; positions from the answer list's click
     * listeners index into this list.
     */
    private List<Zixun> list = new ArrayList<Zixun>();
    private TxtHisAdapter txtAdapter;
    /**
     * Content of the tab now shown, kept so the next tab switch can remove it from mLinearLayout
     * before adding the new one.
     */
    private View view = null;
    private List<Txtzixun> asList = new ArrayList<Txtzixun>();
    private List<DocVisitBean> vList = new ArrayList<DocVisitBean>();
    private List<DocAlertBean> atList = new ArrayList<DocAlertBean>();
    private DocVisitAdapter mVisitAdapter;
    private DocAlertAdapter mAlertAdapter;
    private DocAnswerListAdapter mDocAnswerList;
    private LoadingView load_view;
    private RequestRunnable mRequestRunnable;
    private RequestGetRunnable mRequestGetRunnable;
    /**
     * Body of the delete request, built when the dialog is confirmed and read by startRunnable(1).
     */
    private Map<String,String> map;
    private MyApp myApp;
    /**
     * Current tab: 0 before any tab is chosen, then 1 alerts, 2 answers, 3 visits. Starting at 0
     * makes onCreate open the alert tab.
     */
    private int flag = 0;
    /**
     * Id of the long-pressed answer row, kept until the delete reply arrives so mHandler removes
     * the same record locally.
     */
    private String zxId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doc_new_answer_view);
        // Views must be looked up first, because the title, data and listener setup below all use
        // these fields.
        initCompant();
        initTitleView();
        setInitData();
        responseClick();
    }

    private void initCompant() {
        mLinearLayout = (LinearLayout) findViewById(R.id.doc_alert_index_view);
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        alert = (TextView) findViewById(R.id.doc_alert);
        answer = (TextView) findViewById(R.id.doc_answer);
        visit = (TextView) findViewById(R.id.doc_visit);
        load_view = (LoadingView) findViewById(R.id.loading_view);
        myApp = (MyApp) getApplication();
    }

    private void initTitleView() {
        titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
                View.GONE);
        titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
        titleBar.setTitleText(R.string.doc_remind);
        titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);

    }

    private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private void setInitData() {
        // Loads content only on first creation, while no tab has been chosen.
        if(flag == 0){
            addNewView();
        }
    }
    /**
     * Rebuilds the panel for the tab in flag: restyles the three tab labels, inflates a fresh list
     * view, starts loading its data and attaches it to mLinearLayout.
     */
    private void addNewView(){
        load_view.loading();
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        // Flag 0 is the first display, when no view has been added yet, so only a switch back from
        // another tab (flag 1) has one to remove.
        if(flag == 0 || flag == 1){
            if(flag == 1){
                mLinearLayout.removeView(view);
            }

            // The selected tab gets the blue border and blue text; the other two are reset to
            // white with dark text.
            alert.setBackgroundResource(R.drawable.boder_blue);
            alert.setTextColor(Color.parseColor("#3E8DE4"));
            answer.setBackgroundResource(R.color.white);
            answer.setTextColor(Color.parseColor("#3a3a3a"));
            visit.setBackgroundResource(R.color.white);
            visit.setTextColor(Color.parseColor("#3a3a3a"));

            // Inflated without a parent; it is attached by the addView at the end of this method.
            view = mLayoutInflater.inflate(R.layout.health_medicine_record_view, null);
            alertList = (ListView) view
                    .findViewById(R.id.health_record_list);
            // The list stays empty until nHandler receives the reply, so atList is only filled
            // after the request returns.
            startRunnable(0);
            alertList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The detail screen receives expert, content and timestamp in this array
                    // order.
                    String [] param = new String[]{atList.get(position).getExpert(),
                            atList.get(position).getContent(),
                            atList.get(position).getTs()};
                    mBaseMethods.setIntentTo(DocAnswerActivity.this, DocAlertDetailsActivity.class, false, DocAnswerActivity.this, param);
                }
            });
        }else if(flag == 2){
            mLinearLayout.removeView(view);
            alert.setBackgroundResource(R.color.white);
            alert.setTextColor(Color.parseColor("#3a3a3a"));
            answer.setBackgroundResource(R.drawable.boder_blue);
            answer.setTextColor(Color.parseColor("#3E8DE4"));
            visit.setBackgroundResource(R.color.white);
            visit.setTextColor(Color.parseColor("#3a3a3a"));

            view = mLayoutInflater.inflate(R.layout.health_medicine_record_view, null);
            answerList = (ListView) view
                    .findViewById(R.id.health_record_list);
            // Read synchronously on the main thread from the local database, using the logged-in
            // user's id.
            list = zi.loadZixunByUid(myApp.getUserInfo().getId());
            // With no records it returns before addView, so the panel stays empty and only the
            // loading view's message shows.
            if(list == null || list.size() == 0){
                load_view.nothing("您还没有咨询记录！");
                return;
            }
            else
                load_view.gone();
            txtAdapter = new TxtHisAdapter(this, list);
            answerList.setAdapter(txtAdapter);

            answerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    Intent intent = new Intent(DocAnswerActivity.this, TxtZixunActivityNew.class);
                    // The chat screen is opened with flag "1" and the record's doctor id, name and
                    // consultation id.
                    intent.putExtra("docId", list.get(position).getEid());
                    intent.putExtra("docName", list.get(position).getUname());
                    intent.putExtra("flag", "1");
                    intent.putExtra("id", list.get(position).getId());
                    startActivity(intent);
                }
            });

            answerList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    zxId = list.get(position).getId();
                    showAlertLog();
                    // The long press is consumed, so releasing it does not also open the chat.
                    return true;
                }
            });
        }else if(flag == 3){
            mLinearLayout.removeView(view);
            alert.setBackgroundResource(R.color.white);
            alert.setTextColor(Color.parseColor("#3a3a3a"));
            answer.setBackgroundResource(R.color.white);
            answer.setTextColor(Color.parseColor("#3a3a3a"));
            visit.setBackgroundResource(R.drawable.boder_blue);
            visit.setTextColor(Color.parseColor("#3E8DE4"));
            view = mLayoutInflater.inflate(R.layout.health_medicine_record_view, null);
            visitList = (ListView) view
                    .findViewById(R.id.health_record_list);
            startRunnable(2);
            visitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Eight fields are passed in this fixed order: answer, ets, expert, id,
                    // problem, state, ts, userid.
                    String [] param = new String[]{vList.get(position).getAnswer(),
                            vList.get(position).getEts(),
                            vList.get(position).getExpert(),
                            vList.get(position).getId(),
                            vList.get(position).getProblem(),
                            vList.get(position).getState(),
                            vList.get(position).getTs(),
                            vList.get(position).getUserid()};
                    mBaseMethods.setIntentTo(DocAnswerActivity.this, DocVisitDetailsActivity.class, false, DocAnswerActivity.this, param);
                }
            });

        }
        mLinearLayout.addView(view);
    }

    /**
     * Reloads the answer list after a local delete; txtAdapter exists here because a delete can
     * only start from a row of the answer tab.
     */
    private void reset(){
        list = zi.loadZixunByUid(myApp.getUserInfo().getId());
        txtAdapter.setList(list);
        txtAdapter.notifyDataSetChanged();
    }

    private void responseClick() {
        alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While flag is 0 the alert tab is already showing, so a tap on it then does
                // nothing. From flag 2 or 3 a tap sets flag to 1 and rebuilds the panel.
                if (flag != 1 && flag != 0) {
                    flag = 1;
                    addNewView();
                }
            }
        });

        answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab already shown does nothing, so repeated taps do not restart a
                // request or reload the list.
                if (flag != 2) {
                    flag = 2;
                    addNewView();
                }
            }
        });

        visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag != 3) {
                    flag = 3;
                    addNewView();
                }
            }
        });

    }

    /**
     * The dialog cannot be dismissed by back or an outside tap; only its two buttons close it.
     */
    private void showAlertLog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false).setMessage("确定删除吗？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // A fresh map per delete, holding only the id of the long-pressed
                                // record.
                                map = new HashMap<String, String>();
                                map.put("id", zxId);
                                // The progress bar stays up until mHandler closes it, whatever
                                // reply arrives.
                                mBaseMethods.showProgressBar(DocAnswerActivity.this, "删除中，请稍后...");
                                startRunnable(1);
                            }
                        }).setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Receives alert-tab replies: what 128 carries the response text and 256 a timeout. The
     * Handler is created during activity construction on the main thread, so it can update views
     * directly.
     */
    final Handler nHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 128:
                    PullService.d = 0;
                    String str1 = msg.obj.toString();
                    // a reply starting with '0' or '-' carries a message to show instead of data
                    if(str1.charAt(0) == '0' || str1.charAt(0) == '-'){
                        // For example, "0abc" shows "abc" and "-1abc" also shows "abc", because a
                        // '-' prefix drops two characters.
                        load_view.nothing(str1.charAt(0) == '0'? str1.substring(1) : str1.substring(2));
                    }else if(!"[]".equals(str1)){
                        load_view.gone();
                        // The TypeToken carries the generic list type so Gson builds DocAlertBean
                        // elements.
                        atList = new Gson().fromJson(str1, new TypeToken<List<DocAlertBean>>() {
                        }.getType());
                        mAlertAdapter = new DocAlertAdapter(DocAnswerActivity.this, atList);
                        alertList.setAdapter(mAlertAdapter);
                    }else{
                        load_view.nothing("您还没有提醒记录！");
                    }
                    break;
                case 256:
                    load_view.nothing("请求超时");
                    break;
            }
        }
    };

    /**
     * Same reply handling as nHandler, but for the visit tab, filling vList and visitList.
     */
    final Handler lHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 128:
                    PullService.c = 0;
                    String str1 = msg.obj.toString();
                    // a reply starting with '0' or '-' carries a message to show instead of data
                    if(str1.charAt(0) == '0' || str1.charAt(0) == '-'){
                        load_view.nothing(str1.charAt(0) == '0'? str1.substring(1) : str1.substring(2));
                    }else if(!"[]".equals(str1)){
                        load_view.gone();
                        vList = new Gson().fromJson(str1, new TypeToken<List<DocVisitBean>>() {
                        }.getType());
                        mVisitAdapter = new DocVisitAdapter(DocAnswerActivity.this, vList);
                        visitList.setAdapter(mVisitAdapter);
                    }else{
                        load_view.nothing("您还没有回访记录！");
                    }
                    break;
                case 256:
                    load_view.nothing("请求超时");
                    break;
            }
        }
    };

    /**
     * Handles the reply to the delete request started from the confirmation dialog.
     */
    final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Closes the progress bar before checking what, so it goes away on both success and
            // timeout.
            mBaseMethods.closeProgressBar();
            switch (msg.what) {
                case 128:
                    String str1 = msg.obj.toString();
                    JSONObject jsonObj = JSONObject.parseObject(str1);
                    // A result of "0" means the server refused the delete; its msg is shown and
                    // the local record is kept.
                    if (jsonObj.getString("result").equals("0")) {
                        Toast.makeText(DocAnswerActivity.this,
                                jsonObj.getString("msg"), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // The local record is removed only after the server accepts the delete,
                        // then the list is reloaded from the database.
                        zi.deleteZixun(zxId);
                        reset();
                    }
                    break;
                case 256:
                    Toast.makeText(DocAnswerActivity.this, "网络连接超时",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * The parameter hides the field flag and uses its own codes: 0 fetches alerts (op=b), 1 sends
     * the delete, 2 fetches visits (op=c). Tab 3 therefore calls it with 2.
     */
    private void startRunnable(int flag) {
        if (flag == 0) {
            mRequestGetRunnable = new RequestGetRunnable(
                    AppConstants.IP + "zxindex.gl",
                    "op=b", myApp, nHandler);
            Thread mThread = new Thread(mRequestGetRunnable);
            mThread.start();
        }else if(flag == 1) {
            // Unlike the GET requests, the operation is in the URL and the record id travels in
            // map.
            mRequestRunnable = new RequestRunnable(
                    AppConstants.IP + "zindex.gl?op=6",
                    map, myApp, mHandler);
            Thread mThread = new Thread(mRequestRunnable);
            mThread.start();
        }else if(flag == 2){
            mRequestGetRunnable = new RequestGetRunnable(
                    AppConstants.IP + "zxindex.gl",
                    "op=c", myApp, lHandler);
            Thread mThread = new Thread(mRequestGetRunnable);
            mThread.start();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back the activity is finished here, and the event is still passed to the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
