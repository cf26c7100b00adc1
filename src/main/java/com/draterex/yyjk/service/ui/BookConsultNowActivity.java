/*
 * Runs the booking screen for a consultation: it loads the user's family members into a spinner,
 * loads the chosen person's records into a list, lets the user move records into a selected strip,
 * and submits the booking with a date. Control runs as a chain of background requests.
 * startRunnable(0) fetches members, and mHandler fills the id/name arrays and the spinner and then
 * calls startRunnable(1). nHandler builds the record list, and the title bar's right button builds
 * the JSON key and calls startRunnable(2), which rHandler answers. The arrays id and name,
 * selectedUnit, msfs and selected are shared state read by the listeners, and index 0 of id/name
 * is the logged-in user.
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.MdtDept;
import com.draterex.yyjk.beans.MdtSelfrecord;
import com.draterex.yyjk.beans.PUserinfo;
import com.draterex.yyjk.beans.Person;
import com.draterex.yyjk.dialog.DatePickerFragment2;
import com.draterex.yyjk.service.adapter.BookConsultNowAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.runnable.RequestRunnable;
import com.draterex.yyjk.service.view.TextSpanView;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookConsultNowActivity extends SuperActivity {

    private TitleBarView bv_title;
    private MyApp myApp;
    private Spinner spinner;
    private ArrayAdapter<String> adapter;
    private ListView mListView;
    private BookConsultNowAdapter mAdapter;
    private Button bl_xz;
    private LinearLayout blLayout;
    private EditText jzr_date;
    private PUserinfo userinfo;
    private BaseMethods mBaseMethods = new BaseMethods();
    private RequestGetRunnable mRequestGetRunnable;
    /**
     * Department object read from the "mdt" intent extra; only its id is used, sent as mdtid on
     * submit.
     */
    private MdtDept md;
    /**
     * name and id are parallel arrays: name[i] and id[i] describe the same person, and a spinner
     * position indexes both.
     */
    private String[] name;
    private String[] id;
    /**
     * The logged-in user followed by the family members from the server; name and id are rebuilt
     * from it.
     */
    private List<Person> list = new ArrayList<Person>();
    private List<Person> plist = new ArrayList<Person>();
    /**
     * Id of the person chosen in the spinner; it stays empty until the member request returns and
     * sets it to id[0].
     */
    private String selectedUnit = "";
    private RequestRunnable mRequestRunnable;
    /**
     * Request body for the submit call, holding a single "key" entry built by OnBtnRightClick.
     */
    private Map<String, String> upmap = new HashMap<String, String>();
    /**
     * Records still offered in the list view, handed to mAdapter; the click handlers edit it and
     * then call notifyDataSetChanged.
     */
    private List<MdtSelfrecord> msfs = new ArrayList<MdtSelfrecord>();
    private TextView sum_bl;
    /**
     * Records moved into the strip, newest first, in the same order as the TextSpanView children
     * at the front of blLayout.
     */
    private List<MdtSelfrecord> selected = new ArrayList<MdtSelfrecord>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_yyhz_book_view);
        initCompant();
        initTitleView();
        setInitData();
        responseClick();
    }

    private void initCompant() {
        bv_title = (TitleBarView) findViewById(R.id.title_bar);
        spinner = (Spinner) findViewById(R.id.jzr_spinner);
        mListView = (ListView) findViewById(R.id.bl_list);
        jzr_date = (EditText) findViewById(R.id.jzr_timepacker);
        bl_xz = (Button) findViewById(R.id.bl_xz);
        blLayout = (LinearLayout) findViewById(R.id.bl_layout);
        sum_bl = (TextView) findViewById(R.id.sum_bl);
        myApp = (MyApp) getApplicationContext();
    }

    /**
     * 初始标题栏
     */
    private void initTitleView() {
        bv_title.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
        bv_title.setBtnLeftIcon(R.drawable.sub_title_back_bg);
        bv_title.setTitleText(R.string.selelct_bl);
        bv_title.setBtnRightText("提交");
        bv_title.setBtnLeftOnclickListener(OnBtnLeftClick);
        bv_title.setBtnRightOnclickListener(OnBtnRightClick);
    }

    /**
     * 设置初始值信息
     */
    private void setInitData() {
        // The logged-in user becomes Person index 0, ahead of any family members added later.
        userinfo = myApp.getUserInfo();
        Person person = new Person();
        person.setId(userinfo.getId());
        person.setName(userinfo.getName());
        md = (MdtDept) getIntent().getSerializableExtra("mdt");
        list.add(person);

        // Until the member request returns, both arrays hold only the user, so bl_xz and submit
        // still find index 0.
        name = new String[1];
        name[0] = person.getName();
        id = new String[1];
        id[0] = person.getId();

        // The progress bar is closed by mHandler when the member request answers.
        mBaseMethods.showProgressBar(this, "正在加载中，请稍后...");
        startRunnable(0);
    }

    /**
     * 响应点击事件
     */
    private void responseClick() {

        // 就诊人下拉事件
        spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
        spinner.setVisibility(View.VISIBLE);

        // listview点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Moves the tapped record from msfs to the front of selected and shows it as a
                // span; md is read before msfs.remove(position) because position indexes msfs
                // directly.
                final MdtSelfrecord md = msfs.get(position);
                final TextSpanView span = new TextSpanView(BookConsultNowActivity.this);
                span.setText(md.getCheckresult());
                span.setImageOnclickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        blLayout.removeView(span);
                        // Removing a span reverses the move: the record returns to the top of the
                        // list and leaves selected.
                        msfs.add(0, md);
                        selected.remove(md);
                        sum_bl.setText("选中  " + selected.size() + " 份");
                        mAdapter.notifyDataSetChanged();
                    }
                });
                // Inserting at index 0 in both blLayout and selected keeps them aligned, which
                // onItemSelected relies on when it removes the first selected.size() views.
                blLayout.addView(span, 0);
                selected.add(0, md);
                sum_bl.setText("选中  " + selected.size() + " 份");
                msfs.remove(position);
                mAdapter.notifyDataSetChanged();
            }
        });
        // edittext获取焦点事件
        jzr_date.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The focus listener catches the first tap; the click listener below catches taps
                // while the field is already focused.
                if (hasFocus) {
                    showDatePickerDialog(jzr_date);
                }
            }
        });

        jzr_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(jzr_date);
            }
        });

        // 病例选择
        bl_xz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                // isSelf is "1" when the chosen person is the user at index 0; otherwise the loop
                // finds the matching index and sends "2". For example, with id {u, a, b} and
                // selectedUnit b, it sends userid b with isSelf "2". If no id matches, the bundle
                // has no userid.
                if (selectedUnit.equals(id[0])) {
                    mBundle.putString("userid", id[0]);
                    mBundle.putString("username", name[0]);
                    mBundle.putString("isSelf", "1");
                } else {
                    for (int i = 0; i < id.length; i++) {
                        if (selectedUnit.equals(id[i])) {
                            mBundle.putString("userid", id[i]);
                            mBundle.putString("username", name[i]);
                            mBundle.putString("isSelf", "2");
                        }
                    }
                }
                openActivity(HealthRecordListActivity.class, mBundle);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

    }

    /**
     * 发起请求：type为0获取家庭成员，为1获取所选就诊人的病历，为2提交预约。
     *
     * @param type
     */
    private void startRunnable(int type) {
        // Each type starts a new thread, and the reply comes back on a different handler: type 0
        // on mHandler, type 1 on nHandler, type 2 on rHandler.
        if (type == 0) {
            mRequestGetRunnable = new RequestGetRunnable(AppConstants.URL_NY_FAMILY_MEM_QUERY, "", myApp, mHandler);
            Thread mThread = new Thread(mRequestGetRunnable);
            mThread.start();
        } else if (type == 1) {
            Map<String, String> map = new HashMap<String, String>();
            // With selectedUnit "42", this sends key {"userid":"42"}.
            map.put("key", "{\"userid\":\"" + selectedUnit + "\"}");
            mRequestRunnable = new RequestRunnable(AppConstants.IP + "mdtwebindex.gl?op=3", map, myApp, nHandler);
            Thread mThread = new Thread(mRequestRunnable);
            mThread.start();
        } else if (type == 2) {
            mRequestRunnable = new RequestRunnable(AppConstants.IP + "mdtwebindex.gl?op=9", upmap, myApp, rHandler);
            Thread mThread = new Thread(mRequestRunnable);
            mThread.start();
        }
    }

    /**
     * Handler：用于接收子线程传回来的数据
     */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mBaseMethods.closeProgressBar();
            mHandler.removeCallbacks(mRequestGetRunnable);
            super.handleMessage(msg);
            // A what of 128 carries the reply string in obj; any other value is reported as a
            // timeout.
            switch (msg.what) {
                case 128:
                    String res = (String) msg.obj;
                    Log.e("msg", res);
                    // Only a JSON array reply is parsed. Otherwise list, name and id keep the
                    // user-only values from setInitData.
                    if (res.startsWith("[")) {
                        plist = new Gson().fromJson(res, new TypeToken<List<Person>>() {
                        }.getType());
                        for (int i = 0; i < plist.size(); i++) {
                            Person person = plist.get(i);
                            // Members are appended after the user, so index 0 stays the logged-in
                            // user.
                            list.add(person);
                        }
                        name = new String[list.size()];
                        id = new String[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            Person p = list.get(i);
                            name[i] = p.getName();
                            id[i] = p.getId();
                        }
                    }
                    // The first entry, the user, is chosen by default, and its records are
                    // requested next.
                    selectedUnit = id[0];
                    adapter = new ArrayAdapter<String>(BookConsultNowActivity.this, R.layout.spinner_item_view,
                            name) {
                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            LayoutInflater inflater = LayoutInflater.from(getContext());
                            View view = inflater.inflate(R.layout.spinner_itemtext_view, null);
                            TextView label = (TextView) view.findViewById(R.id.spinner_text);
                            label.setText(name[position]);
                            if (spinner.getSelectedItemPosition() == position) {
                                view.setBackgroundColor(getResources().getColor(R.color.white));
                            } else {
                                view.setBackgroundColor(getResources().getColor(R.color.white));
                            }
                            return view;
                        }
                    };
                    spinner.setAdapter(adapter);
                    startRunnable(1);
                    break;

                default:
                    Toast.makeText(BookConsultNowActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    final Handler nHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mBaseMethods.closeProgressBar();
            nHandler.removeCallbacks(mRequestRunnable);
            switch (msg.what) {
                case 128:
                    String res = (String) msg.obj;
                    // A reply starting with '0' is an error message. The list is replaced with an
                    // empty one and the text after the prefix is toasted. Any other reply is
                    // parsed as a record array.
                    if (res.charAt(0) == '0') {
                        msfs = new ArrayList<MdtSelfrecord>();
                        // A new msfs and adapter replace the old ones, so records from the
                        // previous person are dropped.
                        mAdapter = new BookConsultNowAdapter(BookConsultNowActivity.this, msfs);
                        mListView.setAdapter(mAdapter);
                        Toast.makeText(BookConsultNowActivity.this, res.substring(1), Toast.LENGTH_SHORT).show();
                    } else {
                        msfs = new Gson().fromJson(res, new TypeToken<List<MdtSelfrecord>>() {
                        }.getType());
                        mAdapter = new BookConsultNowAdapter(BookConsultNowActivity.this, msfs);
                        mListView.setAdapter(mAdapter);
                    }
                    break;

                default:
                    Toast.makeText(BookConsultNowActivity.this, "请求超时！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    final Handler rHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mBaseMethods.closeProgressBar();
            rHandler.removeCallbacks(mRequestRunnable);
            super.handleMessage(msg);
            switch (msg.what) {
                case 128:
                    String res = (String) msg.obj;
                    Log.e("msg", res);
                    // A '0' prefix marks an error message; any other reply is treated as the order
                    // number and shown whole in the success dialog.
                    if (res.charAt(0) == '0') {
                        Toast.makeText(BookConsultNowActivity.this, res.substring(1), Toast.LENGTH_SHORT).show();
                    } else {
                        mBaseMethods.showSystemAlertDialog(BookConsultNowActivity.this, "预约成功", "恭喜您，预约成功！订单编号为：" + res);
                    }
                    break;
            }

        }
    };

    /**
     * 左侧按钮的点击事件
     */
    private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * 右侧按钮的点击事件
     */
    private View.OnClickListener OnBtnRightClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 时间
            String date = jzr_date.getText().toString();
            if (!"".equals(date)) {
                if (selected.size() >= 1) {
                    mBaseMethods.showProgressBar(BookConsultNowActivity.this, "正在提交中，请稍后...");
                    String isself = "";
                    // isself follows the same rule as bl_xz: "1" for the user at index 0, "2" for
                    // anyone else.
                    if (selectedUnit.equals(id[0])) {
                        isself = "1";
                    } else {
                        isself = "2";
                    }
                    String key = "";
                    key += "{\"userid\":\"" + selectedUnit + "\",\"isself\":\"" + isself + "\",\"mdtid\":\"" + md.getId() + "\",\"appzjtime\":\"" + date + "\",\"recordid\":\"";
                    for (int i = 0; i < selected.size(); i++) {
                        key += selected.get(i).getId() + ",";
                    }
                    // Dropping the last character is correct only because selected is non-empty
                    // here, so that character is always the trailing comma.
                    key = key.subSequence(0, key.length() - 1) + "\"}";
                    upmap.put("key", key);
                    startRunnable(2);
                } else {
                    Toast.makeText(BookConsultNowActivity.this, "请选择添加提交的病历", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(BookConsultNowActivity.this, "请选择就诊日期", Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * 功能：选中下拉框事件
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // Switching person discards the selection: it removes the spans at the front of
            // blLayout, clears selected, resets the count and reloads the records for the new id.
            selectedUnit = id[arg2];
            blLayout.removeViews(0, selected.size());
            selected.clear();
            sum_bl.setText("选中  " + selected.size() + " 份");
            mBaseMethods.showProgressBar(BookConsultNowActivity.this, "正在加载中，请稍后...");
            startRunnable(1);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    public void showDatePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment2();
        ((DatePickerFragment2) newFragment).setmDate(myApp, jzr_date);
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen, and the event is still passed on to the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
