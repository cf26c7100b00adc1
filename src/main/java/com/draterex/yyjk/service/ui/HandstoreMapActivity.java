/*
 * Shows a Baidu map with one marker per store passed in the intent as "latitude,longitude,name"
 * strings, plus the device's own position. onCreate initializes the SDK and inflates the layout,
 * then setInitData turns on the location layer, starts a LocationClient whose listener feeds each
 * fix into the map, and adds the store markers. The lifecycle overrides pass pause, resume and
 * destroy on to the MapView. onDestroy stops location and sets mMapView to null, and the listener
 * checks for that null so fixes arriving afterwards are dropped.
 */
package com.draterex.yyjk.service.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

public class HandstoreMapActivity extends SuperActivity {
	// 地图页面
	private MapView mMapView = null;
	/**
	 * Taken from mMapView in initCompant; every marker, info window and location update goes
	 * through it.
	 */
	private BaiduMap mBaiduMap;
	// 标题栏组件
	private TitleBarView titleBar;
	private LocationClient mLocClient;
    /**
     * Registered with mLocClient in setInitData; as an inner class it reads mMapView, mBaiduMap
     * and isFirstLoc directly.
     */
    public MyHandLocationListenner myHandListener = new MyHandLocationListenner();
    /**
     * The listener clears this on the first fix, so only that fix recenters the map; later fixes
     * only move the location dot.
     */
    boolean isFirstLoc = true;
	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 初始化百度地图SDK客户端
        SDKInitializer.initialize(getApplicationContext());
        
		this.setContentView(R.layout.map_view);
		// Order matters: initCompant fills mMapView and mBaiduMap, which setInitData then uses.
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}
	
	// 初始化组件
		private void initCompant() {
			
			mMapView = (MapView)findViewById(R.id.bmapsView);
			mBaiduMap = mMapView.getMap();
			titleBar = (TitleBarView)findViewById(R.id.title_bar);
		}

		// 初始化标题
		private void initTitleView() {
			titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
					View.GONE); // View.GONE (也就是8)|View.INVISIBLE(也就是4)
			titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
			titleBar.setTitleText(R.string.drug_store_near);
			titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
		}

		// 初始化数据
		private void setInitData() {
			Bundle bundle = getIntent().getExtras();
			// There is no null check, so a missing extras bundle or params array throws before any
			// marker is added.
			String[] params = bundle.getStringArray("params");
			
			
			//开启定位图层
			mBaiduMap.setMyLocationEnabled(true);
			// 定位初始化
	        mLocClient = new LocationClient(this);
	        mLocClient.registerLocationListener(myHandListener);
	        LocationClientOption option = new LocationClientOption();
	        option.setOpenGps(true);// 打开gps
	        option.setCoorType("bd09ll"); // 设置坐标类型
	        mLocClient.setLocOption(option);
	        // Fixes arrive asynchronously in myHandListener.onReceiveLocation; bd09ll asks for
	        // coordinates in Baidu's own system so they line up with the map.
	        mLocClient.start();
			
			
			//定义Maker坐标点，每项格式为"纬度,经度,名称"
			for(int i=0;i<params.length;i++){
				// Only the first three comma-separated fields are used, so a name containing a
				// comma is cut at its first comma. Fewer than three fields throws. For example
				// "31.2,121.5,Store A" gives a marker at latitude 31.2, longitude 121.5 titled
				// "Store A".
				String[] datas = params[i].split(",");
					LatLng point = new LatLng(Double.parseDouble(datas[0]), Double.parseDouble(datas[1])); 
					//构建Marker图标 
					BitmapDescriptor bitmap = BitmapDescriptorFactory
					    .fromResource(R.drawable.icon_gcoding); 
					//构建MarkerOption，用于在地图上添加Marker 
					OverlayOptions option1 = new MarkerOptions()
					    .position(point)
					    .icon(bitmap) 
					    .title(datas[2]); 
					//在地图上添加Marker，并显示
					mBaiduMap.addOverlay(option1); 
					
					//设置点击事件
					mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() { 
					    // Each loop pass sets this listener again and replaces the previous
					    // identical one, so one listener handles taps on every marker. It builds a
					    // black 12-size TextView holding the tapped marker's title and shows it as
					    // an info window at that marker's position, offset by -47.
					    @SuppressLint("ResourceAsColor")
						@Override 
					    public boolean onMarkerClick(final Marker marker) { 
					        TextView button = new TextView(getApplicationContext()); 
					        button.setText(marker.getTitle()); 
					        button.setTextSize(12);
					        button.setTextColor(Color.parseColor("#000000"));
					    InfoWindow mInfoWindow = new InfoWindow(button, marker.getPosition(), -47); 
					    mBaiduMap.showInfoWindow(mInfoWindow); 
					    return false; 
					} 
				}); 
			}
		}

		// 相应事件
		private void responseClick() {
			
		}
		
	    @Override  
	    protected void onDestroy() {  
	    	//退出时销毁定位
	        mLocClient.stop();
	        // 关闭定位图层
	        mBaiduMap.setMyLocationEnabled(false);
	        // mLocClient is stopped first so no new fixes are requested; setting mMapView to null
	        // also makes any fix still being delivered return early in onReceiveLocation.
	        mMapView.onDestroy();  
	        mMapView = null;  
	        super.onDestroy();  
	    }  
	      
	    @Override  
	    protected void onPause() {  
	        super.onPause();  
	        // MapView needs the activity's pause and resume passed on to it.
	        mMapView.onPause();  
	    }  
	  
	    @Override  
	    protected void onResume() {  
	        super.onResume();  
	        mMapView.onResume();  
	    } 
	    
	    // 左侧按钮点击事件
	 	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
	 		public void onClick(View v) {
	 			finish();
	 		}
	 	};
		// 按键点击监听
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back finishes the activity here, and the key is still handed on to super.
				finish();
				break;
			}
			return super.onKeyDown(keyCode, event);
		}
		
		
    /**
     * 定位SDK监听函数
     */
    public class MyHandLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // Accuracy comes from the fix radius, while direction is fixed at 100 rather than read
            // from the fix.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // Animates to the first fix only. For example, a first fix at 31.2, 121.5 pans the map
            // there, and a later fix at 31.3, 121.6 only moves the dot.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
        }

        /**
         * The POI and hotspot callbacks are left empty, so those events are ignored.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }

		@Override
		public void onConnectHotSpotMessage(String s, int i) {
			
		}
    }
}
