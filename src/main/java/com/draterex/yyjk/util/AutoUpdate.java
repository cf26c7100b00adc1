/*
 * Checks a remote XML document for a version string, compares it with the installed versionName,
 * and on request downloads an APK behind a progress dialog before handing it to the system
 * installer. JudgeNewVerson calls readVerson and getName; UPdateAPK and UpdataDialog show a
 * confirm dialog whose positive button calls Progressdialog. Progressdialog streams the file on a
 * worker thread, posts percent values to a Handler, and launches the installer only after
 * isSameAppAndSigner confirms the package name and signatures match the running app. The checkURL
 * overloads probe whether a URL answers HTTP 200.
 */
package com.draterex.yyjk.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AutoUpdate {
	// 调用该方法 传入的参数otd_url 是xml文件所在Url
	public boolean JudgeNewVerson(String otd_url, Context context) {
		boolean show=false;
		HashMap<String, String> hmap = readVerson(otd_url);
		// readVerson returns null on any parse or IO failure; that case shows a toast and the
		// method answers false.
		if (hmap == null) {
			Toast.makeText(context, "网络中断或链接超时", Toast.LENGTH_LONG).show();
		}
		else {
			String W_verson = hmap.get("verson");
			String L_verson = getName(context);
			// Any difference counts, not only a newer one, so remote 1.2 against local 1.3 still
			// returns true; a missing versonnum tag leaves W_verson null, which also returns true.
			if (!L_verson.equals(W_verson)) {
			show=true;
			}
		}
		return show;

	}

	// 传入网络地址，判断网络地址是否可用的方法
	public boolean checkURL(String apk_Url,Context context) {
		try {
			URL Url = new URL(apk_Url);
			HttpURLConnection hc = (HttpURLConnection) Url.openConnection();
			// Both timeouts are 3 seconds; a timeout shows a toast and returns false, and a
			// malformed URL falls through to the final return false.
			hc.setConnectTimeout(3 * 1000);
			hc.setReadTimeout(3*1000);
			// Only a final status of exactly 200 counts as available; for example 404 or 204
			// returns false.
			if (hc.getResponseCode() == 200) {
				return true;
			}else {
				return false;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			Toast.makeText(context, "服务器连接超时，请检查网络设置！", Toast.LENGTH_LONG).show();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return false;
	}
	/**
	 * Same probe without a Context, so failures produce only a stack trace and no toast.
	 */
	public boolean checkURL(String apk_Url) {
		try {
			URL Url = new URL(apk_Url);
			HttpURLConnection hc = (HttpURLConnection) Url.openConnection();
			hc.setConnectTimeout(3 * 1000);
			hc.setReadTimeout(3*1000);
			if (hc.getResponseCode() == 200) {
				return true;
			}else {
				return false;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return false;
	}
	// 弹出提示框，点击下载apk文件
	void UpdataDialog(final Context context, final String apk_url) {
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		// Non-cancelable, so the back key cannot close the dialog; only the two buttons do, and
		// the confirm button starts the download.
		ab.setCancelable(false).setTitle("自动更新").setMessage("当前有新版本，点击确定更新！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Progressdialog(context, apk_url);

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		AlertDialog alert = ab.create();
		alert.show();
	}

	// 自定义带进度条的Dailog ，在这里执行下载apk任务
	void Progressdialog(final Context context, final String apk_url) {
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setTitle("下载中，请稍等...");

		pd.setProgress(0);
		pd.setCancelable(false);

		pd.show();

		// The Handler binds to the looper of the thread that calls Progressdialog, so setProgress
		// runs there while the loop below runs on the worker thread.
		final Handler h = new Handler() {//用handler给进度条设置值
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				pd.setProgress(msg.arg1);
			}
		};

		new Thread(new Runnable() {

			@Override//重写执行方法
			public void run() {

				try {
					HttpURLConnection con = (HttpURLConnection) new URL(apk_url).openConnection();
					// getContentLength gives -1 when the server sends no length, which makes the
					// computed percent negative.
					long length = con.getContentLength();//拿到要下载的文件大小
					InputStream in = con.getInputStream();
					if (in != null) {
						// The app's own files folder: no other app can replace the file between the
						// check below and the install.
						File f = context.getFilesDir();
						File fil = new File(f, "update.apk");
						FileOutputStream fos = new FileOutputStream(fil);
						byte[] bytes = new byte[1024];
						int count = 0;
						long sumN = 0;
						while ((count = in.read(bytes)) != -1) {
							fos.write(bytes, 0, count);
							sumN+=count;
							// Example: 512,000 of 1,024,000 bytes gives 0.5, so per is 50; one
							// message goes out per read of up to 1,024 bytes, even when the value
							// is unchanged.
							double percent=(double)sumN/length;
							int per=(int) (100*percent);//拿到进度值
			
							Message msg = new Message();
							msg.arg1 = per;
							h.sendMessage(msg);
						}
						fos.flush();
						fos.close();
						fil.setReadable(true, false);//the installer only reads it
						pd.cancel();//关闭带进度条的Dailog

						//拿到安装包后执行查看apk的操作
						String filePath = fil.getPath();
						// A file whose package name or signatures differ from the running app is
						// deleted and no installer is started.
						if (!isSameAppAndSigner(context, filePath)) {
							fil.delete();
							return;
						}
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
						//执行安装
						context.startActivity(i);
					}
				} catch (IOException e) {
					// On an IO failure the dialog closes and nothing is installed; any partly
					// written file stays in place.
					e.printStackTrace();
					pd.cancel();//关闭带进度条的Dailog
				}

			}

		}).start();//启动线程

	}

	/**
	 * Parses the archive with signatures and accepts it only if its package name equals this app's
	 * and its signature array equals the installed one element by element, in order; an unparsable
	 * file or a missing or empty signature array returns false.
	 */
	private static boolean isSameAppAndSigner(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public String getName(Context context) {//获取当前版本
		PackageManager pm = context.getPackageManager();

		// Stays null if the package lookup fails, so callers receive null.
		String v_name = null;
		try {
			v_name = pm.getPackageInfo(context.getPackageName(), 0).versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return v_name;
	}

	
	
	
	
	 /**
	  * Reads the text of versonnum and isviolence start tags anywhere in the document into keys
	  * verson and isviolence; other tags, including one named verson, are skipped, and a repeated
	  * tag overwrites the earlier value.
	  */
	 HashMap<String, String> readVerson(String Url) {
	        try {
	        	URL url = new URL (Url);
	        	 HashMap<String, String> hmap = new HashMap<String, String>();
	            InputStream ipt = url.openStream();
	            XmlPullParser xmlparser = Xml.newPullParser();
	            xmlparser.setInput(ipt, "utf-8");

	            int event = xmlparser.getEventType();
	            while (event != XmlPullParser.END_DOCUMENT) {

	                switch (event) {
	                    case XmlPullParser.START_TAG:
	                        if (!xmlparser.getName().equals ("verson")) {
	                            if(xmlparser.getName().equals("versonnum")){
	                                // nextText leaves the parser on the matching end tag, so the
	                                // next() below continues after this element.
	                                String verson = xmlparser.nextText();
	                                hmap.put("verson", verson);
	                            }else if(xmlparser.getName().equals("isviolence")){
	                                String isviolence = xmlparser.nextText();
	                                hmap.put("isviolence",isviolence);
	                            }
	                        }
	                        break;
	                }
	                event = xmlparser.next();

	            }
	            return hmap;
	        } catch (FileNotFoundException e) {
	            e.printStackTrace();
	        } catch (XmlPullParserException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        // Null signals failure; an empty map means the document parsed but held neither tag.
	        return null;

	    }

/**
 * 主要接口
 * @param apk_url
 * @param context
 */
public void UPdateAPK(final String apk_url,final Context context){
	// Same confirm dialog as UpdataDialog; its negative button calls dismiss, which, unlike
	// cancel, does not fire an OnCancelListener.
	AlertDialog.Builder builder = new AlertDialog.Builder(context);  
    builder.setTitle("自动更新");  
    builder.setMessage("当前有新版本，点击确定更新！");  
    builder.setCancelable(false);
    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
        public void onClick(DialogInterface arg0, int arg1) {  
        	Progressdialog(context, apk_url);  
        }  
    });  
    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
        public void onClick(DialogInterface arg0, int arg1) {  
        	arg0.dismiss();
        }  
    });  
    final AlertDialog adialog = builder.create();  
    adialog.show();  
}

}
