/*
 * Shows a grid of images of one kind for one record and uploads new ones from the camera or the
 * gallery. The intent's "id" string array picks the kind: param[0] "0" gives kind 1, anything else
 * gives 2. param[1] is the record id sent with every request. On start a query thread reports to
 * nHandler, which parses a fastjson array into Tshpic items and builds the adapter. The add button
 * leads to a camera or gallery pick. onActivityResult then hands the pick to doPhoto, which
 * resolves a file path through MediaStore, checks the extension and uploads the file. The upload
 * reports to mHandler, which adds an entry to the adapter created by the query.
 */
package com.draterex.yyjk.service.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.Tshpic;
import com.draterex.yyjk.db.DataIUDS;
import com.draterex.yyjk.service.adapter.SeeDocImgAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.runnable.UploadRunnable;
import com.draterex.yyjk.ui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报告图片
 */
public class SeeDocImgActivity extends SuperActivity {
    private static final String TAG = "SeeDocImgActivity";

    private GridView mGridView;
    private BaseMethods mBaseMethods = new BaseMethods();
    private UploadRunnable mUpload;
    private RequestGetRunnable mRequest;
    /**
     * Built with the activity as its context; the delete dialog is its only user.
     */
    private DataIUDS dataIUDS = new DataIUDS(this);
    /**
     * Must hold at least two elements: index 0 selects the kind, and index 1 is the record id used
     * in the query, the upload and new Tshpic entries.
     */
    private String[] param;
    private String[] ids, urls;
    private MyApp myApp;

    private SeeDocImgAdapter mSeeDocImgAdapter;

    private TextView title;
    private Button back_btn, add_btn;
    private int flag = 0;// 1 是心电图 2是报告

    /**
     * The adapter is built over this same list, so grid positions index into it directly in the
     * click listener.
     */
    private List<Tshpic> tList = new ArrayList<Tshpic>();


    public static final String KEY_PHOTO_PATH = "photo_path";
    /**
     * Request codes passed to startActivityForResult and matched again in doPhoto.
     */
    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;// 拍照
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;// 相册
    /**
     * Keeps its previous value when the MediaStore query in doPhoto returns a null cursor.
     */
    private String picPath;
    /**
     * Set by takePhoto before the camera starts, or replaced by the gallery result's data URI.
     */
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_remind_report);

        initCompant();
        setInitData();
        responseClick();
    }

    private void initCompant() {
        mGridView = (GridView) findViewById(R.id.order_remind_report_list);

        back_btn = (Button) findViewById(R.id.remind_img_title_back_button1);
        add_btn = (Button) findViewById(R.id.remind_img_list_button1);
        title = (TextView) findViewById(R.id.remind_img_center_title_textView1);
        myApp = (MyApp) getApplication();

    }

    private void setInitData() {
        param = getIntent().getStringArrayExtra("id");
        // Comparing from the literal side tolerates a null param[0], but param itself must be
        // non-null.
        if ("0".equals(param[0])) {
            flag = 1;
            title.setText(R.string.heart);
        } else {
            flag = 2;
            title.setText(R.string.report);
        }
        // Type 1 is the query; the map and file arguments are only read for uploads.
        startRunnable(1, null, null);

    }

    private void responseClick() {
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoDialog();

            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String path = tList.get(position).getPath();

                Log.d("path", path);
                File file = new File(path);
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "image/*");
                startActivity(intent);
            }
        });
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                Log.d("img_id", "" + Integer.parseInt((String) mSeeDocImgAdapter.getItem(position)));


                // The adapter's getItem must return a numeric String, or parseInt throws.
                // Returning true consumes the long press, so no click follows it.
                final int imgId = Integer.parseInt((String) mSeeDocImgAdapter.getItem(position));


                return true;
            }
        });

    }

    private void startRunnable(int i, Map<String, String> m, File file) {
        if (i == 0) { // 0：上传 1：查询
            mUpload = new UploadRunnable(AppConstants.IP + "cellindex.gl?op=a", m, file, myApp, mHandler);
            Thread mThread = new Thread(mUpload);
            mThread.start();
        } else if (i == 1) {
            // The query string carries the record id and kind, e.g. param[1] "12" and flag 2 give
            // "id=12&kind=2".
            mRequest = new RequestGetRunnable(AppConstants.IP + "cellindex.gl?op=b", "id=" + param[1] + "&kind=" + flag, myApp,
                    nHandler);
            Thread mThread = new Thread(mRequest);
            mThread.start();
        }
    }

    /**
     * Confirming deletes the image with this id through DataIUDS; either button closes the dialog.
     */
    private void showDelDialog(final int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("确定删除该图片吗？");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dataIUDS.deleteImg(id);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }


    /**
     * 显示图像选择对话框(照相/选择图片)
     */
    private void showPhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SeeDocImgActivity.this);
        builder.setTitle("照相/选择图片");
        // The positive button opens the camera and the negative button opens the gallery.
        builder.setPositiveButton("照相",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        takePhoto();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("从本地选择图片",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pickPhoto();
                        dialog.dismiss();
                    }
                });
        builder.create().show();

    }


    /**
     * 调用系统相机拍照
     */
    private void takePhoto() {
        // The camera is offered only while external storage is mounted; otherwise a toast is
        // shown.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            // Inserting an empty MediaStore row yields the URI the camera writes into. Because
            // EXTRA_OUTPUT is given, the result intent may carry no data, which is why doPhoto
            // uses photoUri for camera results.
            photoUri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);

        } else {
            Toast.makeText(SeeDocImgActivity.this, "内存卡不存在", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * 调用系统相册选择图片
     */
    private void pickPhoto() {
        Intent intent = new Intent();
        // 指定开启系统相册
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity because no child view consumed it closes the screen.
        finish();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored, and no upload starts.
        if (resultCode == Activity.RESULT_OK) {
            doPhoto(requestCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理选取的图片并上传
     */
    @SuppressWarnings("deprecation")
    private void doPhoto(int requestCode, Intent data) {

        // Only gallery picks need the result intent; a camera result falls through and uses the
        // photoUri that takePhoto stored.
        if (requestCode == SELECT_PIC_BY_PICK_PHOTO) // 从相册取图片，有些手机有异常情况，请注意
        {
            if (data == null) {
                Toast.makeText(SeeDocImgActivity.this, "选择图片文件出错",
                        Toast.LENGTH_LONG).show();
                return;
            }
            photoUri = data.getData();
            if (photoUri == null) {
                Toast.makeText(SeeDocImgActivity.this, "选择图片文件出错",
                        Toast.LENGTH_LONG).show();
                return;
            }
        }
        String[] pojo = {MediaStore.Images.Media.DATA};
        Log.d("pojo", "" + pojo.length);
        // The DATA column holds the file system path for the URI, which the upload needs as a
        // File.
        Cursor cursor = getContentResolver().query(photoUri, pojo, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(pojo[0]);
            cursor.moveToFirst();
            picPath = cursor.getString(column_index);
            cursor.close();
        }

        Log.i(TAG, "imagePath = " + picPath);
        // Only these four suffixes pass, so a path ending in ".jpeg" is rejected.
        if (picPath != null
                && (picPath.endsWith(".png") || picPath.endsWith(".PNG")
                || picPath.endsWith(".jpg") || picPath.endsWith(".JPG"))) {
            try {
                Log.d("flag", "" + flag);
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", param[1]);
                // The name is the text between the last '/' and the last '.', e.g.
                // "/sdcard/DCIM/a.b.jpg" gives "a.b".
                map.put("name", picPath.substring(picPath.lastIndexOf("/") + 1, picPath.lastIndexOf(".")));
                map.put("kind", "" + flag);

                File file = new File(picPath);

                // Only what codes 128 and 256 in mHandler close this progress bar.
                mBaseMethods.showProgressBar(this, "上传图片中,请稍后...");
                startRunnable(0, map, file);

            } catch (Exception e) {
                Log.e(TAG, "Error = " + e);
            }
        } else {
            Toast.makeText(SeeDocImgActivity.this, "选择图片文件不正确",
                    Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Receives upload results and needs mSeeDocImgAdapter to exist already, which happens once
     * nHandler has handled the first query result.
     */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 128:
                    mBaseMethods.closeProgressBar();
                    Tshpic ts = new Tshpic();
                    ts.setId(param[1]);
                    ts.setKind(flag);
                    // The new entry carries only the record id and kind, with no path.
                    mSeeDocImgAdapter.setList(ts);
                    mSeeDocImgAdapter.notifyDataSetChanged();
                    break;
                case 256:
                    mBaseMethods.closeProgressBar();
                    Toast.makeText(SeeDocImgActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives query results and is the place where the grid's adapter is created.
     */
    final Handler nHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 128:

                    mBaseMethods.closeProgressBar();
                    System.out.println(msg.obj.toString());

                    // A body starting with '0' means there are no images: the list is left as is,
                    // but the adapter is still built so the grid and later uploads have one. Any
                    // other body is parsed whole as a JSON array, with no prefix removed.
                    if (msg.obj.toString().charAt(0) != '0') {
                        com.alibaba.fastjson.JSONArray jsonArray = (com.alibaba.fastjson.JSONArray) JSON.parseArray(msg.obj
                                .toString());
                        int size = jsonArray.size();
                        for (int i = 0; i < size; i++) {
                            Tshpic ts = (Tshpic) jsonArray.getObject(i,
                                    Tshpic.class);
                            // Items are appended, so tList grows with each successful query.
                            tList.add(ts);
                        }
                    }
                    mSeeDocImgAdapter = new SeeDocImgAdapter(SeeDocImgActivity.this, tList);
                    mGridView.setAdapter(mSeeDocImgAdapter);
                    break;
                case 256:
                    mBaseMethods.closeProgressBar();
                    // On timeout an adapter is created only if none exists, so the grid is shown
                    // even when empty.
                    if (mSeeDocImgAdapter == null) {
                        mSeeDocImgAdapter = new SeeDocImgAdapter(SeeDocImgActivity.this, tList);
                        mGridView.setAdapter(mSeeDocImgAdapter);
                    }
                    Toast.makeText(SeeDocImgActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

}
