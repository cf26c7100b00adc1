/*
 * Receives Baidu push callbacks for the patient side, so every request sends isdoc=0, and keeps
 * the local consultation store in step with the server. On bind it registers the push user and
 * channel ids when binding succeeded, and in every case it asks for the consultation list.
 * nHandler compares that list with the rows loaded in onBind, rewrites the store when the server
 * has more, and requests the detail records, which lHandler saves. An arrived notification with a
 * doctor title is saved as a single detail row, and a click opens LoadingActivity.
 */
package com.draterex.yyjk.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.draterex.yyjk.beans.Zixun;
import com.draterex.yyjk.beans.ZixunDetail;
import com.draterex.yyjk.db.ZixunIUDS;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.BaiduRunnable;
import com.draterex.yyjk.service.ui.LoadingActivity;
import com.draterex.yyjk.service.utils.BaiduUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 就诊医生的接收数据 
 * 消息透传与通知的区别，就是透传消息不会在通知栏显示
 *
 */
public class PullBaiduReceiver extends PushMessageReceiver {  
	
	/**
	 * Rows loaded from the store in onBind. nHandler reads their count, so they must be loaded
	 * before the op=7 request starts, which is the order onBind uses.
	 */
	private List<Zixun> zxs;
	/**
	 * Store opened in onBind and shared by nHandler and lHandler for deleting and saving rows.
	 */
	private ZixunIUDS zi; 
	
    /**  
     * 调用PushManager.startWork后，sdk将对push server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。  
     * 如果您需要用单播推送，需要把这里获取的channel id和user id上传到应用server中，再调用server接口用channel id和user id给单个手机或者用户推送。 
     *  
     * @param context   BroadcastReceiver的执行Context  
     * @param errorCode 绑定接口返回值，0 - 成功  
     * @param appid     应用id。errorCode非0时为null  
     * @param userId    应用user id。errorCode非0时为null  
     * @param channelId 应用channel id。errorCode非0时为null  
     * @param requestId 向服务端发起的请求id。在追查问题时有用；  
     */  
    @Override  
    public void onBind(Context context, int errorCode, String appid,  
                       String userId, String channelId, String requestId) {  
    	// The cookie is read once and handed to both requests started below.
    	String cookie=BaiduUtils.getCookie();
        Log.e("msg","Cookie="+cookie); //onBind==参数user是用户id,chan是推送渠道的id,res等于0 判断是否成功了
        // User and channel ids are registered only after a successful bind; the consultation list
        // further down is requested whatever errorCode is.
        if(errorCode == 0){
        	Map<String, String> map=new HashMap<String, String>();
        	map.put("userid", userId);
       		map.put("channelId", channelId);
       		map.put("isdoc", "0");
	      	// The request runs on its own thread, and its reply comes back through mHandler.
	      	BaiduRunnable mBaidu=new BaiduRunnable(AppConstants.IP+"zindex.gl?op=a", map, cookie, mHandler);
	        Thread mThread = new Thread(mBaidu);
	        mThread.start(); 
        }
        // Loading the stored rows first gives nHandler the count it compares the server list
        // against.
        zi=new ZixunIUDS(context);
        zxs=zi.loadAllZixun();
	    Map<String, String> map=new HashMap<String, String>();
   		map.put("isdoc", "0");
      	BaiduRunnable mBaidu=new BaiduRunnable(AppConstants.IP+"zindex.gl?op=7", map, cookie, nHandler);
        Thread mThread = new Thread(mBaidu);
        mThread.start(); 
    }  
    
    /**
     * The handlers are created with the receiver, so handleMessage runs on the Looper of the
     * thread that built it, not on the request threads. A message with what 0x80 carries the
     * response text in obj, and 0x100 is only logged as a timeout.
     */
    final Handler mHandler = new Handler(){   
    	@Override
            public void handleMessage(Message msg) {  
             switch (msg.what) {   
                 case 0x80:   
	          		String	data=msg.obj.toString();
	          		JSONObject json = JSONObject.parseObject(data);
	          		// A result of "0" marks failure, but both branches only log msg, so the
	          		// registration outcome changes no state.
	          		if (json.getString("result").equals("0")) {//失败
	          			Log.d("msg", json.getString("msg"));
					}else {  //成功
						Log.d("msg", json.getString("msg"));
					}
                	  break;
                 case 0x100:   
                	 Log.d("msg", "请求超时!"); 
                   break;   
             }
       };
    };
    
    /**
     * Handles the op=7 consultation list and may start the op=5 detail request that chains into
     * lHandler.
     */
    final Handler nHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {  
         switch (msg.what) {   
             case 0x80:   
	          		String	data=msg.obj.toString();
	          		Log.e("msg", data);
	          		JSONObject json = JSONObject.parseObject(data);
	          		if (json.getString("result").equals("0")) {
	          			Log.d("msg", json.getString("msg"));
					}else {  //成功
						String jsonList = json.getString("list");
						JSONArray ja=JSONArray.parseArray(jsonList);
						StringBuffer sb=new StringBuffer();
						// The store is rewritten only when the server returns more rows than are
						// stored; for example, 3 stored and 3 returned leaves it untouched.
						if(ja.size()>zxs.size()){ //新的
							// Everything is cleared before saving, so the store ends up holding
							// exactly the server list.
							zi.deleteAll();
							Zixun zx;
							for (int i = 0; i < ja.size(); i++) {
								JSONObject jo=ja.getJSONObject(i);
								zx = new Zixun();
								zx.setId(jo.getString("id"));
								zx.setSex(jo.getInteger("gender"));
								zx.setAge(jo.getInteger("age"));
								zx.setLx(jo.getInteger("type"));
								zx.setContent(jo.getString("descpt"));
								zx.setImg(jo.getString("image"));
								zx.setEid(jo.getString("expert"));
								zx.setUid(jo.getString("userid"));
								zx.setUname(jo.getString("ename"));
								zx.setTs(jo.getString("ts"));
								zi.save(zx);
								// Each id is followed by a comma, building the list sent to op=5.
								sb.append(zx.getId()+",");
							}
							
							String cookie=BaiduUtils.getCookie();
							Map<String, String> map=new HashMap<String, String>();
							map.put("isdoc", "0");
							// Drops the trailing comma, so "11,12," becomes "11,12". sb cannot be
							// empty here, because the list has at least one more row than zxs.
							map.put("ids", sb.toString().substring(0, sb.length()-1));
							// Details for the ids just saved are fetched next and stored by
							// lHandler.
							BaiduRunnable mBaiduRunnable=new BaiduRunnable(AppConstants.IP+"zindex.gl?op=5", map, cookie, lHandler);
				            Thread mThread=new Thread(mBaiduRunnable);
				            mThread.start(); 
							
						}
					}
              	  break;
               case 0x100:   
              	 Log.d("msg", "请求超时!"); 
                 break;   
        }
    	}   
	};
	
    /**
     * Saves each entry of the zx array as a detail row through zi, which onBind set up before this
     * chain of requests began.
     */
    final Handler lHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {  
         switch (msg.what) {   
             case 0x80:   
		      		String	data=msg.obj.toString();
		      		JSONObject json = JSONObject.parseObject(data);
		      		if (json.getString("result").equals("0")) {
		      			Log.d("msg", json.getString("msg"));
					}else {  //成功
						String zxList = json.getString("zx");
						JSONArray ja=JSONArray.parseArray(zxList);
						JSONObject jo;
						ZixunDetail zd;
						for (int i = 0; i < ja.size(); i++) {
							jo=ja.getJSONObject(i);
							zd=new ZixunDetail();
							zd.setId(jo.getString("id"));
							zd.setAnswer(jo.getString("answer"));
							zd.setFromdoc(jo.getInteger("fromdoc"));
							zd.setPid(jo.getString("pid"));
							zd.setState(jo.getInteger("state"));
							zd.setType(jo.getInteger("type"));
							zd.setTs(jo.getString("ts"));
							zi.save(zd);
						}
					}
                	  break;
                 case 0x100:   
                	 Log.d("msg", "请求超时!"); 
                   break;   
             }
       };
    };
    
    
    /**
     * Pass-through messages are ignored; only notifications are handled.
     */
    @Override
    public void onMessage(Context context, String msg, String customContentString){
    
    }
    
    /**
     * 通知到达的函数
     */
    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString){
    	String notifyString = "onNotificationArrived  title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
    	Log.d("msg", "医生提醒:"+notifyString);
        // Without custom content nothing is stored and the notification is only logged.
        if(!TextUtils.isEmpty(customContentString)){
        	JSONObject json = JSONObject.parseObject(customContentString);
      		ZixunIUDS zxIuds=new ZixunIUDS(context);
      		// Only titles containing 医生 are stored, each as one detail row with the same fields
      		// that lHandler saves.
      		if(title.contains("医生")){ //咨询回复之类
      			ZixunDetail zd=new ZixunDetail();
      			zd.setId(json.getString("id"));
      			zd.setPid(json.getString("pid"));
      			zd.setType(json.getInteger("type"));
      			zd.setFromdoc(json.getInteger("fromdoc"));
      			zd.setAnswer(json.getString("answer"));
      			zd.setState(json.getInteger("state"));
      			zd.setTs(json.getString("ts"));
      			zxIuds.save(zd);
      		}
        }
    }

    /**
     * 通知点击的函数
     */
    @Override
    public void onNotificationClicked(Context context, String title, String description,
            String customContentString) {
        String notifyString = "onNotificationClicked  title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
        Log.d("msg", notifyString);

        Intent intent = new Intent(context, LoadingActivity.class);
        // The receiver's context is not an Activity, so a new-task flag is needed to start one
        // from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**  
     * setTags() 的回调函数。  
     *   
     * @param context 上下文  
     * @param errorCode 错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。  
     * @param successTags 设置成功的tag  
     * @param failTags 设置失败的tag  
     * @param requestId 分配给对云推送的请求的id  
     */  
    @Override  
    public void onSetTags(Context context, int errorCode, List<String> successTags,  
                          List<String> failTags, String requestId) {  
    	
    }  

    /**  
     * delTags() 的回调函数。  
     *   
     * @param context 上下文  
     * @param errorCode 错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。  
     * @param successTags 成功删除的tag  
     * @param failTags 删除失败的tag  
     * @param requestId 分配给对云推送的请求的id  
     */  
    @Override  
    public void onDelTags(Context context, int errorCode, List<String> successTags,  
                          List<String> failTags, String requestId) {  
    
    }  

    /**  
     * listTags() 的回调函数。  
     *   
     * @param context 上下文  
     * @param errorCode 错误码。0表示列举tag成功；非0表示失败。  
     * @param tags 当前应用设置的所有tag。  
     * @param requestId 分配给对云推送的请求的id  
     */  
    @Override  
    public void onListTags(Context context, int errorCode, List<String> tags,  
                           String requestId) {
    	
    }  
    /**  
     * PushManager.stopWork() 的回调函数。  
     *   
     * @param context   上下文  
     * @param errorCode 错误码。0表示从云推送解绑定成功；非0表示失败。  
     * @param requestId 分配给对云推送的请求的id  
     */  

    @Override  
    public void onUnbind(Context context, int errorCode, String requestId) {  

    }  
}
