/*
 * Shows a user's health records in four tabs inside mLinearLayout: visit reminders with trend
 * charts, appointment records, text and voice consultations, and medication records. Tapping a tab
 * sets flag and calls addNewView. That method removes the previous content view, highlights the
 * tab, inflates the new layout and wires its click listeners. It then either starts background GET
 * requests through startRunnable or, for medications, reads the local database. Each request
 * thread reports to one of four Handlers, which parse the JSON reply with Gson into the shared
 * lists that the click listeners later index by row position. The consultation tab waits for both
 * of its replies, counted in times, before it fills its list.
 */
package com.draterex.yyjk.service.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.FmsOrderBean;
import com.draterex.yyjk.beans.GHRecord;
import com.draterex.yyjk.beans.Jiuzhentsh;
import com.draterex.yyjk.beans.MedicineRecordBean;
import com.draterex.yyjk.beans.Txtzixun;
import com.draterex.yyjk.db.DataIUDS;
import com.draterex.yyjk.service.adapter.HealthBaseExpandAdapter;
import com.draterex.yyjk.service.adapter.HealthRecordMedAdapter;
import com.draterex.yyjk.service.adapter.HealthZxExpandListAdapter;
import com.draterex.yyjk.service.adapter.YuyueRecordAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.LoadingView;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;

/**
 * The lists below are replaced wholesale by the handlers or the database query, and the click
 * listeners read them afterwards, so a row position is only meaningful against the list the
 * current adapter was built from.
 */
public class HealthRecordActivity extends SuperActivity {

    /**
     * Container for the current tab's content; addNewView removes the old view before adding a new
     * one, so it holds one tab view at a time.
     */
    private LinearLayout mLinearLayout;
    /**
     * Filled from the op=7 reply by mHandler; read by the child-click listener both for a single
     * reminder's details and for the three trend charts.
     */
    private List<Jiuzhentsh> list = new ArrayList<Jiuzhentsh>();        //就诊提示信息
    /**
     * Filled from the op=8 reply by nHandler; the appointment list's row positions index into it.
     */
    private List<GHRecord> list2 = new ArrayList<GHRecord>();            //挂号信息
    /**
     * Loaded from the local database when the medication tab opens and again after each deletion.
     */
    private List<MedicineRecordBean> medList = new ArrayList<MedicineRecordBean>();    //用药记录
    /**
     * Holds the adapter item for a tapped row, cast to a list and then indexed by the same row
     * position.
     */
    private List<MedicineRecordBean> medList2 = new ArrayList<MedicineRecordBean>();    //用药记录
    /**
     * Text consultations; shown as group 1 of the consultation list.
     */
    private List<Txtzixun> zxList = new ArrayList<Txtzixun>();    //文字咨询信息
    /**
     * Voice consultations; shown as group 0 of the consultation list.
     */
    private List<FmsOrderBean> fList = new ArrayList<FmsOrderBean>();    //名医语音咨询信息
    private HealthZxExpandListAdapter mZxExpandAdapter;
    private HealthBaseExpandAdapter mBaseAdapter;
    private HealthRecordMedAdapter mMedAdapter;
    private RequestGetRunnable mRequestGetRunnable;
    private MyApp myApp;
    /**
     * Used both to start detail activities with string parameters and to build the chart views.
     */
    private BaseMethods mBaseMethods = new BaseMethods();
    private YuyueRecordAdapter mYuyueRecordAdapter;
    private TitleBarView titleBar;
    private ExpandableListView mExpandListView;
    private ListView ghList, yyList;
    private LoadingView load_view;
    private TextView baseRecord, orderRecord, searchRecord, drugRecord;

    /**
     * Content view currently attached to mLinearLayout; it is still null during the first
     * addNewView call, which is why the flag 0 path removes nothing.
     */
    private View view = null;
    /**
     * Current tab: 0 is the base tab on first load, 1 the base tab when chosen again later, 2
     * appointments, 3 consultations, 4 medications.
     */
    private int flag = 0;
    /**
     * Reply counter for the consultation tab: 0 until one of its two replies has arrived, 1 after
     * the first. The second reply builds the list and resets it to 0.
     */
    private int times = 0;
    /**
     * Only the group-click listeners write this, so its value carries over when a tab's view is
     * rebuilt; -1 means no group is open.
     */
    private int sign = -1; // 用来记录用户点开列表的位置，便于在点开另一列表时让前者合上。

    /**
     * Local database access for medication records, used for the list and for deletions.
     */
    private DataIUDS dateIUDS;

    /**
     * Receives the visit-reminder request: what 128 carries the reply text in obj, and what 256 is
     * shown as a timeout.
     */
    final Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 128:
                    // Drops a late reply once the user is on tab 2, 3 or 4, so it cannot replace
                    // the consultation adapter that now sits on mExpandListView.
                    if (flag != 0 && flag != 1) {
                        break;
                    }
                    String str = msg.obj.toString();
                    // A leading '0' or '-' marks a message rather than JSON: "0msg" shows "msg",
                    // and "-1msg" drops two characters and also shows "msg".
                    if (str.charAt(0) == '0' || str.charAt(0) == '-') {
                        load_view.nothing(str.charAt(0) == '0' ? str.substring(1) : str.substring(2));
                    } else {
                        load_view.gone();
                        Gson gson = new Gson();
                        list = gson.fromJson(str, new TypeToken<List<Jiuzhentsh>>() {
                        }.getType());
                    }
                    // Runs in both branches, so after a message reply the list is built from
                    // whatever list already holds (empty on first load), and the statistics group
                    // still gets its three entries.
                    setBaseExpandList(list);
                    break;
                case 256:
                    load_view.nothing("请求超时");
                    break;
            }
        }

        ;
    };

    /**
     * Receives the appointment request; unlike mHandler it has no flag check.
     */
    final Handler nHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 128:
                    String str = msg.obj.toString();
                    if (str.charAt(0) == '0' || str.charAt(0) == '-') {
                        load_view.nothing(str.charAt(0) == '0' ? str.substring(1) : str.substring(2));
                    } else if (str.equals("[]")) {
                        load_view.nothing("还没有预约记录");
                    } else {
                        load_view.gone();
                        Gson gson = new Gson();
                        list2 = gson.fromJson(str, new TypeToken<List<GHRecord>>() {
                        }.getType());
                        // The adapter is rebuilt from the same list2 that the row-click listener
                        // indexes, keeping positions aligned.
                        mYuyueRecordAdapter = new YuyueRecordAdapter(HealthRecordActivity.this, list2);
                        ghList.setAdapter(mYuyueRecordAdapter);
                    }
                    break;
                case 256:
                    load_view.nothing("请求超时");
                    break;
            }
        }
    };

    /**
     * Receives the text-consultation request (op=e); fHandler handles the voice request, and the
     * two share zxList, fList and times.
     */
    final Handler lHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 128:
                    String res = msg.obj.toString();
                    if (res.charAt(0) == '0' || res.charAt(0) == '-') {
                        // The suffix tells which of the two consultation requests failed, since
                        // both write to the same load_view.
                        load_view.nothing(res.charAt(0) == '0' ? res.substring(1) + "(文字咨询)" : res.substring(2) + "(文字咨询)");
                    } else {
                        load_view.gone();
                        Gson gson = new Gson();
                        zxList = gson.fromJson(res, new TypeToken<List<Txtzixun>>() {
                        }.getType());
                    }

                    // Whichever of lHandler and fHandler runs second builds the list. Both
                    // handlers were created on the UI thread and run there one message at a time.
                    // A failed reply still counts, so the list is then built with the other list
                    // and the failed one's previous contents.
                    if (times == 1) {
                        setExpandListValues(zxList, fList);
                        times = 0;
                    } else {
                        times = 1;
                    }

                    break;
                case 256:
                    load_view.nothing("请求超时");
                    break;
            }
        }
    };

    /**
     * Receives the voice-consultation request (op=g) and mirrors lHandler.
     */
    final Handler fHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 128:
                    String res = msg.obj.toString();
                    if (res.charAt(0) == '0' || res.charAt(0) == '-') {
                        load_view.nothing(res.charAt(0) == '0' ? res.substring(1) + "(语音咨询)" : res.substring(2) + "(语音咨询)");
                    } else {
                        load_view.gone();
                        Gson gson = new Gson();
                        fList = gson.fromJson(res, new TypeToken<List<FmsOrderBean>>() {
                        }.getType());
                    }
                    // Same handshake as in lHandler; both checks must stay in step or the list is
                    // built after only one reply, or not at all.
                    if (times == 1) {
                        setExpandListValues(zxList, fList);
                        times = 0;
                    } else {
                        times = 1;
                    }
                    break;
                case 256:
                    load_view.nothing("请求超时");
                    break;
            }
        }
    };

    /**
     * Title-bar back button; closes the activity.
     */
    private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Builds the two-group consultation list. Group 0 holds one expert name per voice
     * consultation, and group 1 holds one "ts : title" row per text consultation. For example, 2
     * text and 1 voice entries give children[0] one row and children[1] two rows. This group order
     * must match the child-click listener's group checks.
     */
    private void setExpandListValues(List<Txtzixun> zxList, List<FmsOrderBean> fList) {
        String[] father = new String[]{"语音咨询（名医）", "文本咨询"};
        String[][] children = new String[2][];

        String[] child_wb = new String[zxList.size()];
        String[] child_yy = new String[fList.size()];

        for (int i = 0; i < zxList.size(); i++) {
            child_wb[i] = zxList.get(i).getTs() + " : " + zxList.get(i).getTitle();
        }

        for (int j = 0; j < fList.size(); j++) {
            child_yy[j] = fList.get(j).getExpert();
        }

        children[1] = child_wb;
        children[0] = child_yy;

        mZxExpandAdapter = new HealthZxExpandListAdapter(HealthRecordActivity.this, father, children);
        mExpandListView.setAdapter(mZxExpandAdapter);
    }

    /**
     * Builds the base tab's list. Group 0 has one row per visit reminder. Group 1 always has the
     * same three chart entries, whose order must match the switch cases 0, 1 and 2 in the
     * child-click listener.
     */
    private void setBaseExpandList(List<Jiuzhentsh> list) {
        String[] father = new String[]{"就诊提示", "统计分析"};
        String[][] children = new String[2][];

        String[] child_jzh = new String[list.size()];
        String[] child_tj = new String[3];

        for (int i = 0; i < list.size(); i++) {
            // Row text is name(ts):【病情描述】illinfo 【血压/脉搏】press.
            child_jzh[i] = list.get(i).getName() + "(" + list.get(i).getTs() + ")" + ":【病情描述】" + list.get(i).getIllinfo() + " 【血压/脉搏】" + list.get(i).getPress();
        }

        child_tj[0] = "血压变化趋势";
        child_tj[1] = "血糖变化趋势";
        child_tj[2] = "体重变化趋势";

        children[0] = child_jzh;
        children[1] = child_tj;

        mBaseAdapter = new HealthBaseExpandAdapter(HealthRecordActivity.this, father, children);
        mExpandListView.setAdapter(mBaseAdapter);
    }

    /**
     * The views must be bound before the title bar and tabs are set up; setInitData then loads the
     * base tab, because flag starts at 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_record_view);
        initCompant();
        initTitleView();
        setInitData();
        responseClick();
    }

    /**
     * myApp is passed to every request runnable.
     */
    private void initCompant() {
        mLinearLayout = (LinearLayout) findViewById(R.id.health_record_index_view);
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        baseRecord = (TextView) findViewById(R.id.baserecord);
        orderRecord = (TextView) findViewById(R.id.orderrecord);
        searchRecord = (TextView) findViewById(R.id.searchrecord);
        drugRecord = (TextView) findViewById(R.id.drugrecord);
        dateIUDS = new DataIUDS(this);
        load_view = (LoadingView) findViewById(R.id.loading_view);
        myApp = (MyApp) getApplication();
    }

    private void initTitleView() {
        titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
        titleBar.setTitleText(R.string.health_record);
        titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
    }

    /**
     * Loads the base tab only on first creation, while flag is still 0.
     */
    private void setInitData() {
        if (flag == 0) {
            addNewView();
        }
    }

    private void responseClick() {
        // Taps while the base tab is already shown (flag 0 or 1) do nothing. From another tab the
        // listener sets 1, so addNewView removes the old view first.
        baseRecord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (flag != 0 && flag != 1) {
                    flag = 1;
                    addNewView();
                }
            }
        });

        orderRecord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A repeat tap on the selected tab is ignored, so its request is not restarted.
                if (flag != 2) {
                    flag = 2;
                    addNewView();
                }
            }
        });

        searchRecord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (flag != 3) {
                    flag = 3;
                    addNewView();
                }
            }
        });

        drugRecord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (flag != 4) {
                    flag = 4;
                    addNewView();
                }
            }
        });
    }

    /**
     * Shows loading, then builds the content for the current flag and attaches it at the end. The
     * medication branch's early returns skip that final addView.
     */
    private void addNewView() {
        load_view.loading();
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        // Only flag 1 removes a view, because at flag 0 nothing has been attached yet.
        if (flag == 0 || flag == 1) {
            if (flag == 1) {
                mLinearLayout.removeView(view);
            }
            // The selected tab gets the boder_blue background and blue text, and the other three
            // get white backgrounds and dark text.
            baseRecord.setBackgroundResource(R.drawable.boder_blue);
            baseRecord.setTextColor(Color.parseColor("#3E8DE4"));
            orderRecord.setBackgroundResource(R.color.white);
            orderRecord.setTextColor(Color.parseColor("#3a3a3a"));
            searchRecord.setBackgroundResource(R.color.white);
            searchRecord.setTextColor(Color.parseColor("#3a3a3a"));
            drugRecord.setBackgroundResource(R.color.white);
            drugRecord.setTextColor(Color.parseColor("#3a3a3a"));
            // Inflated without a parent; it is attached by the addView at the end of the method.
            view = mLayoutInflater.inflate(R.layout.health_zx_record_view, null);
            mExpandListView = (ExpandableListView) view.findViewById(R.id.health_zx_txt_record_listview);
            // The reply is handled later on the UI thread through mHandler, after this method has
            // attached the view.
            startRunnable(0);

            // Returning true stops the list's own expand/collapse, so this listener keeps at most
            // one group open. With group 0 open (sign 0), tapping group 1 collapses 0, expands 1
            // and sets sign to 1; tapping group 1 again collapses it and sets sign to -1.
            mExpandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                    if (sign == -1) {
                        // 展开被选的group
                        mExpandListView.expandGroup(groupPosition);
                        // 设置被选中的group置于顶端
                        mExpandListView.setSelectedGroup(groupPosition);
                        sign = groupPosition;
                    } else if (sign == groupPosition) {
                        mExpandListView.collapseGroup(sign);
                        sign = -1;
                    } else {
                        // 收缩之前展开的group
                        mExpandListView.collapseGroup(sign);
                        // 展开被选的group
                        mExpandListView.expandGroup(groupPosition);
                        // 设置被选中的group置于顶端
                        mExpandListView.setSelectedGroup(groupPosition);
                        sign = groupPosition;
                    }
                    return true;
                }
            });

            // Group 0 opens one reminder's details, and group 1 draws a chart from every reminder
            // in list.
            mExpandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                            long id) {
                    // The reminder at the tapped row is passed as seven strings in this order:
                    // name, illinfo, press, sugar, temper, highw, ts.
                    if (groupPosition == 0) {
                        Jiuzhentsh jz = list.get(childPosition);
                        String[] params = new String[]{jz.getName(), jz.getIllinfo(), jz.getPress(), jz.getSugar(),
                                jz.getTemper(), jz.getHighw(), jz.getTs()};
                        mBaseMethods.setIntentTo(HealthRecordActivity.this, BaseRecordDetailsActivity.class, false,
                                HealthRecordActivity.this, params);
                    } else if (groupPosition == 1) {
                        // Every chart uses the whole list whatever row was tapped; an empty list
                        // gives empty data arrays.
                        GraphicalView gView;
                        int length = list.size();
                        String[] xDatas = new String[length];
                        double[] yDatas = new double[length];
                        switch (childPosition) {
                            case 0:
                                // Values are written from the end of the array, so the chart shows
                                // them in the reverse of list order. The date label keeps the text
                                // before the last space, e.g. "d t" gives "d". For blood pressure
                                // the leading number is plotted, e.g. "120/80" (pressure/pulse)
                                // and "120/80/72" give 120. An empty value is plotted as 0.
                                for (int i = 0; i < length; i++) {
                                    Jiuzhentsh jz = list.get(i);
                                    xDatas[length - i - 1] = jz.getTs().lastIndexOf(" ") != -1 ? jz.getTs().substring(0, jz.getTs().lastIndexOf(" ")) : jz.getTs();
                                    yDatas[length - i - 1] = num(jz.getPress());
                                }
                                gView = mBaseMethods.lineView("血压变化趋势", "血压变化趋势", "日期", "血压（mmHg）", xDatas, yDatas, 200, HealthRecordActivity.this);
                                showLineViewDialog("血压变化趋势", gView);
                                break;
                            // Blood-sugar chart with the same reversed order and date labels as
                            // case 0, plotting the leading number of getSugar.
                            case 1:
                                for (int i = 0; i < length; i++) {
                                    Jiuzhentsh jz = list.get(i);
                                    xDatas[length - i - 1] = jz.getTs().lastIndexOf(" ") != -1 ? jz.getTs().substring(0, jz.getTs().lastIndexOf(" ")) : jz.getTs();
                                    yDatas[length - i - 1] = num(jz.getSugar());
                                }
                                gView = mBaseMethods.lineView("血糖变化趋势", "血糖变化趋势", "日期", "血糖（mmol/L）", xDatas, yDatas, 15, HealthRecordActivity.this);
                                showLineViewDialog("血糖变化趋势", gView);
                                break;
                            case 2:
                                for (int i = 0; i < length; i++) {
                                    Jiuzhentsh jz = list.get(i);
                                    xDatas[length - i - 1] = jz.getTs().lastIndexOf(" ") != -1 ? jz.getTs().substring(0, jz.getTs().lastIndexOf(" ")) : jz.getTs();
                                    // Weight is the part after the last '/', e.g. "170/65" gives
                                    // 65, or the whole string if it has no '/'. An empty value
                                    // (also "170/") is plotted as 0.
                                    yDatas[length - i - 1] = num(jz.getHighw().substring(jz.getHighw().lastIndexOf("/") + 1));
                                }
                                gView = mBaseMethods.lineView("体重变化趋势", "体重变化趋势", "日\t期", "体    重（kg）", xDatas, yDatas, 150, HealthRecordActivity.this);
                                showLineViewDialog("体重变化趋势", gView);
                                break;
                        }
                    }
                    // Returning false leaves the click to the list's default handling.
                    return false;
                }

            });
        } else if (flag == 2) {
            // Removes the previous tab's content before this tab's view is inflated.
            mLinearLayout.removeView(view);
            baseRecord.setBackgroundResource(R.color.white);
            baseRecord.setTextColor(Color.parseColor("#3a3a3a"));
            orderRecord.setBackgroundResource(R.drawable.boder_blue);
            orderRecord.setTextColor(Color.parseColor("#3E8DE4"));
            searchRecord.setBackgroundResource(R.color.white);
            searchRecord.setTextColor(Color.parseColor("#3a3a3a"));
            drugRecord.setBackgroundResource(R.color.white);
            drugRecord.setTextColor(Color.parseColor("#3a3a3a"));
            // Appointments use a plain list, filled by nHandler once the reply arrives.
            view = mLayoutInflater.inflate(R.layout.health_yuyue_record_view, null);
            ghList = (ListView) view.findViewById(R.id.health_yuyue_listview);
            startRunnable(1);
            // The row position indexes list2; the six values are passed in this order: thedate,
            // expert, hospital, hosdept, name, jzlx.
            ghList.setOnItemClickListener(new ListView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    GHRecord gh = list2.get(position);
                    String[] param = new String[]{gh.getThedate(), gh.getExpert(), gh.getHospital(), gh.getHosdept(), gh.getName(), gh.getJzlx()};
                    mBaseMethods.setIntentTo(HealthRecordActivity.this, YuyueRecordDetailsActivity.class, false, HealthRecordActivity.this, param);
                }
            });
        } else if (flag == 3) {
            mLinearLayout.removeView(view);
            baseRecord.setBackgroundResource(R.color.white);
            baseRecord.setTextColor(Color.parseColor("#3a3a3a"));
            orderRecord.setBackgroundResource(R.color.white);
            orderRecord.setTextColor(Color.parseColor("#3a3a3a"));
            searchRecord.setBackgroundResource(R.drawable.boder_blue);
            searchRecord.setTextColor(Color.parseColor("#3E8DE4"));
            drugRecord.setBackgroundResource(R.color.white);
            drugRecord.setTextColor(Color.parseColor("#3a3a3a"));
            // Reuses the base tab's layout and reassigns mExpandListView, so the base tab's late
            // replies must not touch it (see mHandler's flag check).
            view = mLayoutInflater.inflate(R.layout.health_zx_record_view, null);
            mExpandListView = (ExpandableListView) view.findViewById(R.id.health_zx_txt_record_listview);
            // Reset before both requests start, so the handshake counts exactly this pair of
            // replies.
            times = 0;
            // The two requests run on separate threads, so either reply may arrive first.
            startRunnable(2);
            startRunnable(3);

            // Same single-open-group logic as the base tab, sharing the same sign field.
            mExpandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                    if (sign == -1) {
                        // 展开被选的group
                        mExpandListView.expandGroup(groupPosition);
                        // 设置被选中的group置于顶端
                        mExpandListView.setSelectedGroup(groupPosition);
                        sign = groupPosition;
                    } else if (sign == groupPosition) {
                        mExpandListView.collapseGroup(sign);
                        sign = -1;
                    } else {
                        // 收缩之前展开的group
                        mExpandListView.collapseGroup(sign);
                        // 展开被选的group
                        mExpandListView.expandGroup(groupPosition);
                        // 设置被选中的group置于顶端
                        mExpandListView.setSelectedGroup(groupPosition);
                        sign = groupPosition;
                    }
                    return true;
                }
            });

            mExpandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                            long id) {
                    // Group 1 rows index zxList; gender 1 is shown as 男 and any other value as 女,
                    // and the age gets the suffix " 岁".
                    if (groupPosition == 1) {
                        String[] params = new String[]{zxList.get(childPosition).getTitle(),
                                zxList.get(childPosition).getGender() == 1 ? "男" : "女",
                                zxList.get(childPosition).getAge() + " 岁", zxList.get(childPosition).getArea(),
                                zxList.get(childPosition).getSicktime(), zxList.get(childPosition).getDrugused(),
                                zxList.get(childPosition).getReport(), zxList.get(childPosition).getExpert(),
                                zxList.get(childPosition).getProblem(), zxList.get(childPosition).getEts()};
                        mBaseMethods.setIntentTo(HealthRecordActivity.this, HealthZxDetailsActivity.class, false,
                                HealthRecordActivity.this, params);
                    } else if (groupPosition == 0) {
                        // Group 0 rows index fList; fee and minutes are turned into strings by
                        // concatenating "".
                        String[] params = new String[]{fList.get(childPosition).getExpert(),
                                fList.get(childPosition).getFee() + "", fList.get(childPosition).getHosdept(),
                                fList.get(childPosition).getHospital(), fList.get(childPosition).getStateName(),
                                fList.get(childPosition).getPayts(), fList.get(childPosition).getTelts(),
                                fList.get(childPosition).getZxtime(), fList.get(childPosition).getUphone(),
                                fList.get(childPosition).getMinutes() + ""};
                        mBaseMethods.setIntentTo(HealthRecordActivity.this, HealthPhoneZxDetailsActivity.class, false,
                                HealthRecordActivity.this, params);
                    }
                    return false;
                }
            });
        } else if (flag == 4) {
            // Removes the previous tab's content before the medication view is built.
            mLinearLayout.removeView(view);
            baseRecord.setBackgroundResource(R.color.white);
            baseRecord.setTextColor(Color.parseColor("#3a3a3a"));
            orderRecord.setBackgroundResource(R.color.white);
            orderRecord.setTextColor(Color.parseColor("#3a3a3a"));
            searchRecord.setBackgroundResource(R.color.white);
            searchRecord.setTextColor(Color.parseColor("#3a3a3a"));
            drugRecord.setBackgroundResource(R.drawable.boder_blue);
            drugRecord.setTextColor(Color.parseColor("#3E8DE4"));
            view = mLayoutInflater.inflate(R.layout.health_medicine_record_view, null);
            yyList = (ListView) view.findViewById(R.id.health_record_list);
            // Reads records from the local database on the UI thread with no request, so load_view
            // is settled right here.
            medList = dateIUDS.queryAllMedicines();
            // A null or empty result returns before the final addView, so after the old view's
            // removal only the load_view message is shown.
            if (medList == null) {
                load_view.nothing("还没有用药记录");
                return;
            } else if (medList.size() == 0) {
                load_view.nothing("还没有用药记录");
                return;
            } else {
                load_view.gone();
                mMedAdapter = new HealthRecordMedAdapter(this, medList);
            }
            yyList.setAdapter(mMedAdapter);

            // Rows whose item has id 0 open nothing; other rows open details for that record id.
            yyList.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // getItem is cast to a list and indexed by the same position as the tapped
                    // row.
                    medList2 = (List<MedicineRecordBean>) mMedAdapter.getItem(position);
                    if (medList2.get(position).getId() != 0) {
                        String[] param = new String[]{medList2.get(position).getId() + ""};
                        mBaseMethods.setIntentTo(HealthRecordActivity.this, HealthReMedDetailActivity.class, false, HealthRecordActivity.this, param);
                    }
                }
            });
            yyList.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    medList2 = (List<MedicineRecordBean>) mMedAdapter.getItem(position);
                    // An id of 0 makes the long press delete all records of that person by pid
                    // (type 1); any other id deletes just that record (type 0).
                    if (medList2.get(position).getId() == 0) {
                        showDelDialog("删除", medList2.get(position).getPid() + "", "确定删除该用药人的所有用药记录吗？", 1);
                    } else {
                        showDelDialog("删除", medList2.get(position).getId() + "", "确定删除该用药记录吗？", 0);
                    }
                    // Returning true consumes the long press, so the item-click listener does not
                    // also fire.
                    return true;
                }
            });
        }
        mLinearLayout.addView(view);
    }

    /**
     * Maps a type to its request and handler: 0 is op=7&p=1 to mHandler, 1 is op=8&p=1 to
     * nHandler, 2 is op=e to lHandler, 3 is op=g to fHandler. Every call starts a new thread.
     */
    private void startRunnable(int type) {
        if (type == 0) {
            mRequestGetRunnable = new RequestGetRunnable(AppConstants.IP + "fmsindex.gl", "op=7&p=1", myApp, mHandler);
        } else if (type == 1) {
            mRequestGetRunnable = new RequestGetRunnable(AppConstants.IP + "fmsindex.gl", "op=8&p=1", myApp, nHandler);
        } else if (type == 2) {
            mRequestGetRunnable = new RequestGetRunnable(AppConstants.IP + "fmsindex.gl", "op=e", myApp, lHandler);
        } else if (type == 3) {
            mRequestGetRunnable = new RequestGetRunnable(AppConstants.IP + "fmsindex.gl", "op=g", myApp, fHandler);
        }
        // The thread is built right after the field is set, so each thread keeps its own runnable
        // even when types 2 and 3 are started back to back.
        Thread mThread = new Thread(mRequestGetRunnable);
        mThread.start();
    }

    /**
     * 取开头的数值("120/80" 为 120)，没有数值(空串、"/")时为 0
     */
    private static double num(String s) {
        // Matches digits at the start of the trimmed text, with an optional fraction: " 5.6 "
        // gives 5.6, "120/80" gives 120, and ".5" or "abc" give 0, because a digit must come
        // first.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^\\d+(\\.\\d+)?").matcher(s == null ? "" : s.trim());
        return m.find() ? Double.parseDouble(m.group()) : 0;
    }

    /**
     * Shows a chart view in a simple dialog that only has a dismiss button.
     */
    private void showLineViewDialog(String title, View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setView(view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * type 0 deletes the single record with this id, and type 1 deletes every record of the person
     * with this id. Either way the list is then reloaded from the database.
     */
    private void showDelDialog(String title, final String id, String msg, final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type == 0) {
                    dateIUDS.delMedicineRecordById(id);
                } else if (type == 1) {
                    dateIUDS.delMedicineRecordByPersonId(id);
                }
                // The list is reloaded from the database rather than edited in place, so the
                // adapter matches the stored records after a deletion.
                medList = dateIUDS.queryAllMedicines();
                mMedAdapter.reFreshList(medList);
                yyList.setAdapter(mMedAdapter);
                mMedAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }

        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and the key event is still passed on to the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
