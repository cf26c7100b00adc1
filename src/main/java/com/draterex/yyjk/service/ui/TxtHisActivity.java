/*
 * Lists the current user's saved consultation records for one doc value and lets the user pick a
 * record, add a new one, or delete one on both the server and the device. Records come from the
 * local ZixunIUDS store, keyed by user id and doc, and reset reloads them into the same adapter
 * after any change. A pick returns its list position to the caller under "tag". A long press
 * stores the record id in zxId, asks for confirmation, then posts a delete request whose reply
 * arrives in mHandler, which removes the local copy only when the server result is not "0".
 */
package com.draterex.yyjk.service.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.Zixun;
import com.draterex.yyjk.db.ZixunIUDS;
import com.draterex.yyjk.service.adapter.TxtHisAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TxtHisActivity extends SuperActivity {
    private BaseMethods mBaseMethods = new BaseMethods();
    private ListView list_view;
    private TitleBarView titleBar;
    private ZixunIUDS zi = new ZixunIUDS(TxtHisActivity.this);
    private List<Zixun> list;
    private MyApp myApp;
    private RequestRunnable mRequestRunnable;// 自定义线程
    /**
     * Doc value from the launching intent; used for every local load and passed on to the add
     * screen.
     */
    private String doc;
    /**
     * Id of the record chosen by the last long press; mHandler reads it again when the delete
     * reply arrives.
     */
    private String zxId;
    private Map<String, String> map;
    private TxtHisAdapter adapter;

    /**
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     * @param savedInstanceState
     *            Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txt_his);
        initCompant();
        initTitleView();
        setInitData();
        responseClick();
    }

    /**
     * 初始化元素
     */
    private void initCompant() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        list_view = (ListView) findViewById(R.id.msg_list_view);
        myApp = (MyApp) getApplication();
    }

    /**
     * TitleBarView（标题栏）初始化
     */
    private void initTitleView() {
        titleBar.setCommonTitle(0, 0, 8, 0);
        titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
        titleBar.setTitleText(R.string.searchrecord);
        titleBar.setBtnRightText("新增");
        titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
        titleBar.setBtnRightOnclickListener(OnBtnRightClick);
    }

    /**
     * 设置初始化数据
     */
    private void setInitData() {
        doc = getIntent().getStringExtra("doc");
        // Needs a logged-in user from MyApp; the records are read on the UI thread before the
        // adapter is built.
        list = zi.load((myApp.getUserInfo().getId()), doc);
        adapter = new TxtHisAdapter(this, list);
        list_view.setAdapter(adapter);
    }

    /**
     * 重置方法，清空后重新从数据库查询数据
     */
    private void reset() {
        // Reuses the adapter built in setInitData, so this must not run before onCreate has
        // finished.
        list = zi.load(myApp.getUserInfo().getId(), doc);
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * 响应点击事件
     */
    private void responseClick() {
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The chosen position is returned with RESULT_CANCELED, the same code the back
                // paths use; only this path adds the tag extra.
                intent.putExtra("tag", position);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        list_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes the list currently held, which reset keeps equal to what the adapter
                // shows.
                zxId = list.get(position).getId();
                showAlertLog();
                // The long press is consumed, so releasing it does not also pick the record.
                return true;
            }
        });
    }

    /**
     * 接收上一个界面的响应，根据响应重置界面数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads when the add screen returns RESULT_CANCELED (0) or -2; other codes leave the
        // list as it was.
        if (resultCode == RESULT_CANCELED || resultCode == -2) {
            reset();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** TitleBarView（标题栏）事件：左按钮 **/
    private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {

        public void onClick(View v) {
            Intent intent = new Intent();
            // Empty intent with no tag, so the caller gets RESULT_CANCELED without a chosen
            // position.
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    };
    /** TitleBarView（标题栏）事件：右按钮 **/
    private View.OnClickListener OnBtnRightClick = new View.OnClickListener() {

        public void onClick(View v) {
            Intent intent = new Intent(TxtHisActivity.this, TxtZixunFirstActivity.class);
            intent.putExtra("doc", doc);
            // Request code 0; whatever TxtZixunFirstActivity returns is handled in
            // onActivityResult.
            startActivityForResult(intent, 0);
        }
    };

    /**
     * 弹出警示框
     */
    private void showAlertLog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.setMessage("确定删除吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A fresh map holds only the id to delete and is handed to RequestRunnable with
                // the request.
                map = new HashMap<String, String>();
                map.put("id", zxId);
                mBaseMethods.showProgressBar(TxtHisActivity.this, "删除中，请稍后...");
                startRunnable(0);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 多线程事件
     */
    private void startRunnable(int type) {
        if (type == 0) {
            // Posts an op=6 request to zindex.gl; the reply comes back to mHandler as 128 or 256.
            mRequestRunnable = new RequestRunnable(AppConstants.IP + "zindex.gl?op=6", map, myApp, mHandler);
            Thread mThread = new Thread(mRequestRunnable);
            mThread.start(); // 线程启动
        }
    }

    /**
     * 自定义handler.用于接收handler消息
     */
    final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Closed first, so the delete progress bar ends on any reply code.
            mBaseMethods.closeProgressBar();// 关闭进度条

            switch (msg.what) {
                case 128:
                    String str = msg.obj.toString();
                    JSONObject jsonObj = JSONObject.parseObject(str);
                    // A result of "0" shows the server's msg and keeps the local record; any other
                    // result deletes zxId locally and reloads, so {"result":"1"} removes the row.
                    if (jsonObj.getString("result").equals("0")) {
                        Toast.makeText(TxtHisActivity.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();
                    } else {
                        zi.deleteZixun(zxId);
                        reset();
                    }
                    break;
                case 256:
                    Toast.makeText(TxtHisActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     * @param keyCode
     *            int
     * @param event
     *            KeyEvent
     * @return boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Sends the same empty result as the left button before closing.
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
