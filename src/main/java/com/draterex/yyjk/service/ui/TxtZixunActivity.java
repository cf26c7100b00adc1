/*
 * Collects a text consultation form (title, gender, age, area, onset and visit times, drugs used,
 * question, before/after state) plus an optional report photo, and submits it on a worker thread.
 * onCreate binds the views, puts the launching Intent's "id" value into params[0] and installs
 * listeners; the radio listeners keep radio and zxstate current, and the submit listener copies
 * the fields into params, validates them with checkEmpty, then hands a map and the optional cached
 * image file to an UploadRunnable. Photos come through showSelectPhotoDialog, onActivityResult and
 * doPhoto, which leave a downsampled bitmap in bm and its source path in picPath. Results return
 * through mHandler, which closes the progress bar and shows a dialog.
 */
package com.draterex.yyjk.service.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestRunnable;
import com.draterex.yyjk.service.runnable.UploadRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TxtZixunActivity extends SuperActivity {
	private TitleBarView titleBar; // 标题栏
	private EditText title, age, area, time, jz_time, useDrug, problem;// 标题，年龄，地区,发病时间,就诊时间,用药,咨询问题
	private RadioGroup gender, state; // 性别,咨询之前还是之后
	private ImageView zx_img;//检查报告图
	private RadioButton man, state_bf;
	private Button submit, report;
	private MyApp myApp;
	private BaseMethods mBaseMethods = new BaseMethods(this);
	private RequestRunnable mRequestRunnable;
	/**
	 * Starts as "0", the value the state listener assigns for the before option.
	 */
	private String zxstate = "0";
	/**
	 * Slot 0 holds the id from the Intent; slots 1 to 8 are refilled from the form on each submit,
	 * in the order later copied into the request map.
	 */
	private String[] params = new String[10];
	private String[] doc = new String[1];
	/**
	 * Request codes passed to startActivityForResult and compared again in doPhoto.
	 */
	private static final int PHOTO_PZ = 0;
	private static final int PHOTO_LIBRARY = 1;
	/**
	 * Photo source chosen in the dialog: 0 means nothing chosen yet, -1 camera, 1 gallery.
	 */
	private int flag = 0;
	private File file;
	private Bitmap bm = null;
	private String radio, picPath;
    private Uri photoUri;
    private UploadRunnable mUploadRunnable = null;

	/**
	 * Built during activity construction on the main thread, so the upload thread's messages are
	 * handled on the UI thread. Code 256 signals a timeout and 128 carries the server reply in
	 * msg.obj.
	 */
	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 256://请求超时时
					mBaseMethods.closeProgressBar();
					Toast.makeText(TxtZixunActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
					break;
				case 128:
					mBaseMethods.closeProgressBar();
					String strString = msg.obj.toString();
					Log.d("strString", strString);
					// A reply starting with '0' fails and shows the text after one character; one
					// starting with '-' fails and shows the text after two, so "0busy" shows
					// "busy" and "-1busy" also shows "busy". A leading '1' means success.
					if (strString.charAt(0) == '0' || strString.charAt(0) == '-')
						mBaseMethods.showSystemAlertDialog(TxtZixunActivity.this, "提交失败", strString.charAt(0)=='0'?strString.substring(1):strString.substring(2));
					else if ((strString.charAt(0) == '1')) {
					    // This dialog's OK button also closes the activity.
					    showAlertDialog(TxtZixunActivity.this, "提交成功", "您的咨询已提交,医生会尽快给您满意的回复!");
					}
					break;
				default:
					break;
			}
		}
	};

	// 点击标题栏左侧按钮时触发:
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.txt_zixun_view);
		initCompant();
		initTitleView();
        setInitData();
        responseClick();
	}

	// 初始化组件
	private void initCompant() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
        title = (EditText) findViewById(R.id.zx_title);
        gender = (RadioGroup) findViewById(R.id.zx_gender_group);
        man = (RadioButton) findViewById(R.id.zx_gender_man);
        state = (RadioGroup) findViewById(R.id.zx_state_group);
        state_bf = (RadioButton) findViewById(R.id.zx_state_before);
        age = (EditText) findViewById(R.id.zx_age);
        area = (EditText) findViewById(R.id.zx_area);
        time = (EditText) findViewById(R.id.zx_time);
        jz_time = (EditText) findViewById(R.id.jz_time);
        useDrug = (EditText) findViewById(R.id.zx_drug);
        report = (Button) findViewById(R.id.zx_report);
        problem = (EditText) findViewById(R.id.zx_problem);
        submit = (Button) findViewById(R.id.zx_txt_submit);
		zx_img=(ImageView)findViewById(R.id.zx_img);
        myApp = (MyApp) getApplication();
	}

	// 初始化标题栏组件
	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.zx_text);

		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

    private void setInitData(){
        radio = "1";
        // The launching Intent must carry a String array extra under "id" with at least one
        // element, because element 0 becomes the request's "eid".
        doc = getIntent().getStringArrayExtra("id");
        params[0] = doc[0];
    }

	// 响应事件，检测数据填写是否正确，如正确即提交咨询
	private void responseClick() {
		// Only fires when the selection changes, so until the user picks, radio keeps the "1" set
		// in setInitData.
		gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				if (man.getId() == checkId)
					radio = "1";
				else
					radio = "0";
			}
		});

		state.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				if (state_bf.getId() == checkId)
					zxstate = "0";
				else
					zxstate = "1";
			}
		});

		submit.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				params[1] = title.getText().toString();
				params[2] = radio;
				params[3] = age.getText().toString();
				params[4] = area.getText().toString();
				params[5] = time.getText().toString();
				params[6] = jz_time.getText().toString();
				// An empty drug field is sent as a fixed placeholder text instead of an empty
				// value.
				params[7] = "".equals(useDrug.getText().toString()) ? "无" : useDrug.getText().toString();
				params[8] = problem.getText().toString();
				String msg = "以下原因导致提交失败："; //提示框提示语
				// checkEmpty only appends to the prefix, so an unchanged string means every check
				// passed.
				String msg_new = checkEmpty(params, msg);

				if (msg.equals(msg_new)) {
					mBaseMethods.showProgressBar(TxtZixunActivity.this, "提交中，请稍后...");
					Map<String, String> map = new HashMap<String, String>();
					map.put("eid", params[0]);
					map.put("title", params[1]);
					map.put("gender", params[2]);
					map.put("age", params[3]);
					map.put("area", params[4]);
					map.put("sicktime", params[5]);
					map.put("jz_time", params[6]);
					map.put("drugused", params[7]);
					map.put("prob", params[8]);
					map.put("zxstate", zxstate);

					if(picPath!=null && bm!=null){
						// Only paths ending in .png or .jpg (either case) are used. The
						// scaled bitmap bm is always written as JPEG at quality 100 to a
						// same-named copy in the cache directory, leaving the original untouched.
						if(picPath.endsWith(".png")||picPath.endsWith(".PNG")||picPath.endsWith(".jpg")||picPath.endsWith(".JPG")){
							Log.i("11111111111", picPath);
							// The copy keeps the original file name, e.g. /sdcard/DCIM/a.png
							// becomes a.png in the cache directory.
							file = new File(getCacheDir(), new File(picPath).getName());
							try {
								BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
								bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
								bos.flush(); //flush()方法的调用并不意味着要将缓冲区的数据全部写入输出流，不过经过此方法后，要保证数据输出。
								bos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					// When no picture was chosen or written, file is whatever the field already
					// holds, possibly null, and is passed on as is.
					mUploadRunnable=new UploadRunnable(AppConstants.IP + "zxindex.gl?op=1", map, file, myApp, mHandler);
					Thread thread = new Thread(mUploadRunnable);
					thread.start();
				} else {
					mBaseMethods.showSystemAlertDialog(TxtZixunActivity.this, "提交失败", msg_new);
				}
			}
		});

		report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                showSelectPhotoDialog("选择照片方式");
			}
		});

	}

	// 判空检测
	private String checkEmpty(String[] params, String msg) {
		// i counts failures so the messages are numbered 1..n in check order; with an empty title
		// and age "2a" the result gains "\n1 : ..." for the title and "\n2 : ..." for the age.
		// params[0] is never checked.
		int i = 0;
		if ("".equals(params[1])) {
			i++;
			msg += "\n" + i + " : 标题未填写";
		}
		if ("".equals(params[3])) {
			i++;
			msg += "\n" + i + " : 年龄未填写";
		} else if (!params[3].matches("^[0-9_]+$")) {
			i++;
			msg += "\n" + i + " : 年龄输入的不是纯数字";
		}
		if ("".equals(params[4])) {
			i++;
			msg += "\n" + i + " : 地区未填写";
		}
		if ("".equals(params[5])) {
			i++;
			msg += "\n" + i + " : 发病时间未填写";
		}
		if ("".equals(params[6])) {
			i++;
			msg += "\n" + i + " : 就诊时间未填写";
		}
		if ("".equals(params[7])) {
			i++;
			msg += "\n" + i + " : 曾用药未填写";
		}
		if ("".equals(params[8])) {
			i++;
			msg += "\n" + i + " : 咨询问题未填写";
		}
		return msg;
	}

	// 开启线程请求,type 表示要开启的线程类型 , map请求时所携带的参数
	private void startRunnable(int type, Map<String, String> map) {
        // Only type 0 builds a new RequestRunnable; any other type starts a thread on the runnable
        // left from an earlier call.
        if (type == 0) {
            mRequestRunnable = new RequestRunnable(AppConstants.IP + "zxindex.gl?op=1", map, myApp,
                    mHandler);
        }
		Thread mThread = new Thread(mRequestRunnable);
		mThread.start();
	}
	public void showAlertDialog(Context context, String title, String content) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setTitle(title);
	    builder.setMessage(content);
	    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
				TxtZixunActivity.this.finish();
	            dialog.dismiss();
	        }
	    });
	    builder.create().show();
	}

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        // -1 is the value of Activity.RESULT_OK, so cancelled or failed picks never reach doPhoto.
        if(resultCode == -1){
            doPhoto(requestCode,data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void doPhoto(int requestCode,Intent data)//对图片处理
    {
        // For the camera path no Intent data is read; photoUri was already set to the MediaStore
        // row created before launching the camera.
        if(requestCode == PHOTO_LIBRARY){
            if(data == null){
                Toast.makeText(this,"选择图片文件出错",Toast.LENGTH_LONG).show();
                return;
            }
            photoUri = data.getData();
            if(photoUri == null){
                Toast.makeText(this,"选择图片文件出错",Toast.LENGTH_LONG).show();
                return;
            }
        }
        String[] pojo = { MediaStore.Images.Media.DATA };
        // Resolves the content URI to a file path through the DATA column; if the query returns
        // null, picPath keeps its previous value.
        Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
        if(cursor != null){
            int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
            cursor.moveToFirst();
            picPath = cursor.getString(columnIndex);

            try{
                if(Integer.parseInt(Build.VERSION.SDK) < 14 ) cursor.close();
            }catch (Exception e){
                e.getStackTrace();
            }
        }
        // Decodes twice: the first pass with inJustDecodeBounds fills only outWidth and outHeight,
        // which are used to pick a sample size before the real decode.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picPath,opts);
        // With a 3000x4000 photo: sqrt(12,000,000/3600) is 57.7, rounded up to 58, then rounded up
        // to a multiple of 8 gives 64, so the bitmap is about 47x63.
        opts.inSampleSize = computeSampleSize(opts,-1,3600);
        opts.inJustDecodeBounds = false;
        bm = BitmapFactory.decodeFile(picPath,opts);
		zx_img.setImageBitmap(bm);
    }

    /**
     * Small factors are rounded up to the next power of two (3 becomes 4, 5 becomes 8); factors
     * above 8 are rounded up to a multiple of 8 (58 becomes 64, 65 becomes 72).
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options,minSideLength,maxNumOfPixels);
        int roundedSize;
        if(initialSize <=8){
            roundedSize = 1;
            while(roundedSize < initialSize){
                roundedSize <<= 1;
            }
        }else {
            roundedSize = (initialSize+7)/8*8;
        }
        return roundedSize;
    }

    /**
     * lowerBound is the smallest factor keeping w*h under maxNumOfPixels; upperBound is the
     * largest keeping both sides at least minSideLength, or 128 when that limit is -1. The lower
     * bound wins when the two conflict, and -1 for both limits means no scaling.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt((w*h)/maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
                (int)Math.min(Math.floor(w/minSideLength),Math.floor(h/minSideLength));
        if(upperBound<lowerBound){
            return lowerBound;
        }
        if((maxNumOfPixels == -1) && (minSideLength == -1)){
            return 1;
        }else {
            return minSideLength == -1 ? lowerBound : upperBound;
        }
    }

    @SuppressLint("ResourceAsColor")
	public void showSelectPhotoDialog(String title){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setCancelable(false);
        View mView = LayoutInflater.from(this).inflate(R.layout.photo_view,null);
        final LinearLayout photo_now = (LinearLayout) mView.findViewById(R.id.photo_now);
        final LinearLayout photo_library = (LinearLayout) mView.findViewById(R.id.photo_library);
        photo_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photo_now.setBackgroundResource(R.color.litter_blue);
                photo_library.setBackgroundResource(R.color.white);
                setFlag(-1);
            }
        });
        photo_library.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photo_library.setBackgroundResource(R.color.litter_blue);
                photo_now.setBackgroundResource(R.color.white);
                setFlag(1);
            }
        });
        builder.setView(mView);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(getFlag()==0){
                    Toast.makeText(TxtZixunActivity.this, "请选择获取图片方式", Toast.LENGTH_SHORT).show();

                }else if(getFlag()==-1){
                    dialog.dismiss();
                    // The camera needs mounted external storage because the picture is written to
                    // a new, empty MediaStore image row whose URI goes in EXTRA_OUTPUT and stays
                    // in photoUri for doPhoto.
                    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        ContentValues values = new ContentValues();
                        photoUri = getContentResolver()
                                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
                        startActivityForResult(intent,PHOTO_PZ);
                    }else {
                        Toast.makeText(TxtZixunActivity.this,"内存卡不存在",Toast.LENGTH_LONG).show();
                    }

                }else if(getFlag()==1){
                    dialog.dismiss();
                    Intent intent = new Intent();
					// A GET_CONTENT pick for any image type returns its URI in the result Intent's
					// data, which doPhoto reads.
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent, PHOTO_LIBRARY);
                }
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

	// 返回键响应
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and the key is still passed on to the superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}


    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
