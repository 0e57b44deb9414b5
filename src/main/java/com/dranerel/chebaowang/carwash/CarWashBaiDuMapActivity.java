/*
 * Shows a Baidu map holding one district's car-wash stores as tappable markers, plus the device's
 * live position. onCreate reads the int "key" extra and starts a LocationClient whose results are
 * written into one shared LocationData drawn by the location overlay. It then calls initOverlay,
 * which picks that district's stores, fills MyOverlay and builds the popup views. Tapping a marker
 * renders the shared popup view to a bitmap over the point, tapping empty map hides it, and
 * tapping the position dot shows a "我的位置" bubble. The lifecycle overrides forward pause, resume,
 * save, restore and destroy to the MapView and stop the location client.
 */
package com.dranerel.chebaowang.carwash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mobstat.StatService;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.carwash.bean.BMapUtil;
import com.dranerel.chebaowang.ChebaoApplication;
import com.dranerel.chebaowang.R;

import java.util.ArrayList;

/**
 * 结合定位SDK实现定位，并使用MyLocationOverlay绘制定位位置
 * 同时使用自定义图标绘制洗车点，并在点击时弹出泡泡
 */
public class CarWashBaiDuMapActivity extends Activity {

	// 定位相关
	LocationClient mLocClient;
	/**
	 * Every overlay, the popup and the pinned button are attached to this view; onDestroy destroys
	 * it, and it must not be touched after that.
	 */
	private MapView mMapView = null;
	private MapController mMapController = null;
	/**
	 * Holds the store markers for the current key; initOverlay builds a new one each time it runs.
	 */
	private MyOverlay mOverlay = null;
	/**
	 * Created at the end of initOverlay, so both tap handlers depend on initOverlay having run;
	 * the map-tap handler in MyOverlay checks it for null.
	 */
	private PopupOverlay pop = null;// 弹出泡泡图层，浏览节点时使用
	/**
	 * Copy of the overlay's items taken once the switch has added them; items added to mOverlay
	 * later would not appear here.
	 */
	private ArrayList<OverlayItem> mItems = null;// 覆盖物列表
	/**
	 * Shared by the marker bubbles and the position bubble, so whichever tap came last decides its
	 * text.
	 */
	private TextView popupText = null;// 泡泡view
	/**
	 * Root of the inflated custom_text_view layout; only its children popupInfo and popupText are
	 * used.
	 */
	private View viewCache = null;
	private View popupInfo = null;
	/**
	 * Plain button pinned to a map position by the index-104 tap branch and removed again by a tap
	 * on empty map.
	 */
	private Button button = null;
	private MapView.LayoutParams layoutParam = null;
	/**
	 * Last marker tapped; MyOverlay.onTap sets it before showing the bubble.
	 */
	private OverlayItem mCurItem = null;
	/**
	 * Holds integer microdegrees, like every GeoPoint built here.
	 */
	GeoPoint centerPoint;
	/**
	 * mLat5 and mLon5 place the pinned button in the index-104 branch of MyOverlay.onTap.
	 */
	double mLon1 = 120.404823;
	double mLat1 = 30.244083;
	double mLon2 = 120.409199;
	double mLat2 = 30.204083;
	double mLon3 = 120.369199;
	double mLat3 = 30.204083;
	double mLon4 = 120.361394;
	double mLat4 = 30.246965;
	double mLon5 = 120.382096;
	double mLat5 = 30.222057;

	/**
	 * Store coordinates grouped by district, in decimal degrees, with longitude declared before
	 * latitude; initOverlay passes latitude first to GeoPoint. Within a group the unsuffixed pair
	 * comes first, then the numbered pairs in the order the stores are added.
	 */
	double conghuamLon = 113.594394;// 从化
	double conghuamLat = 23.548388;
	
	double tianhemLon1 = 113.322455;// 天河
	double tianhemLat1 = 23.146461;
	double tianhemLon2 = 113.432670;
	double tianhemLat2 = 23.124311;
	double tianhemLon3 = 113.350676;
	double tianhemLat3 = 23.145547;
	double tianhemLon4 = 113.407332;
	double tianhemLat4 = 23.131174;
	
	double nanshamLon = 113.551112;// 南沙
	double nanshamLat = 22.807281;
	
	double baiyunmLon = 113.249798;// 白云
	double baiyunLat = 23.204700;
	double baiyunmLon1 = 113.232270;
	double baiyunLat1 = 23.152091;
	double baiyunmLon2 = 113.249136;
	double baiyunLat2 = 23.199153;
	double baiyunmLon3 = 113.300107;
	double baiyunLat3 = 23.226081;
	
	double haizhuLon = 113.327080;// 海珠
	double haizhuLat = 23.092019;
	double haizhuLon1 = 113.299153;
	double haizhuLat1 = 23.109180;
	double haizhuLon2 = 113.297221;
	double haizhuLat2 = 23.074897;
	double haizhuLon3 = 113.293865;
	double haizhuLat3 = 23.090065;
	double haizhuLon4 = 113.322974;
	double haizhuLat4 = 23.095434;
	double haizhuLon5 = 113.329894;
	double haizhuLat5 = 23.103122;
	double haizhuLon6 = 113.328930;
	double haizhuLat6 = 23.098019;
	double haizhuLon7 = 113.336212;
	double haizhuLat7 = 23.094711;
	double haizhuLon8 = 113.315818;
	double haizhuLat8 = 23.101700;
	
	double yuexiuLon =  113.316648;// 越秀
	double yuexiuLat =  23.152658;
	double yuexiuLon1 = 113.297294;
	double yuexiuLat1 =  23.127086;
	double yuexiuLon2 = 113.308123;
	double yuexiuLat2 =  23.127011;
	
	double huangpuLon =  113.540311;// 黄埔
	double huangpuLat =  23.092642;
	
	/**
	 * Longitudes in this group are named pangyu and latitudes panyu, so the two names must be
	 * paired by suffix when a store is added.
	 */
	double pangyuLon =  113.314880;// 番禺
	double panyuLat  =  23.044737;
	double pangyuLon1 = 113.292298;
	double panyuLat1  =  23.049842;
	double pangyuLon2 = 113.368106;
	double panyuLat2  =  22.965208;
	double pangyuLon3 = 113.333391;
	double panyuLat3 = 22.987950;
	double pangyuLon4 = 113.321620;
	double panyuLat4  =  23.022795;
	
	double huaduLon =  113.219692;// 花都
	double huaduLat =  23.411587;
	double huaduLon1 = 113.211699;
	double huaduLat1 = 23.404258;
	double huaduLon2 = 113.203167;
	double huaduLat2 = 23.385667;
	double huaduLon3 = 113.244470;
	double huaduLat3 = 23.414190;
	double huaduLon4 = 113.212304;
	double huaduLat4 = 23.407251;
	double huaduLon5 = 113.229985;
	double huaduLat5 = 23.401198;
	
	double zengchengLon =  113.602725;// 增城
	double zengchengLat =  23.121768;
	
	/**
	 * button2 in the layout; a click asks the location client for an immediate position.
	 */
	Button requestLocButton = null;
	/**
	 * Set by requestLocClick and cleared once the next location result has panned the map, so one
	 * click produces one pan.
	 */
	boolean isRequest = false;// 是否手动触发请求定位
	boolean isFirstLoc = false; // 是否首次定位
	/**
	 * District selector read from the launching intent; it chooses the case in initOverlay.
	 */
	private int key;
	/**
	 * Set in onDestroy before the client stops, so the listener ignores a result delivered during
	 * shutdown.
	 */
	boolean isLocationClientStop = false;// 是不 是停止服务
	/**
	 * Draws the position dot and compass from locData.
	 */
	locationOverlay myLocationOverlay = null;// 定位图层
	/**
	 * One instance shared by the listener and myLocationOverlay; the listener overwrites its
	 * fields in place and then hands it back with setData.
	 */
	LocationData locData = null;// 位置数据
	/**
	 * Created with the activity so onCreate can register it; as an inner class it reads this
	 * activity's fields directly.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//提供给地图使用的Application
		ChebaoApplication app = (ChebaoApplication)this.getApplication();
		// The map manager lives on the application object, so one process creates and initialises
		// it only once. It is set up here, before setContentView, so it already exists when the
		// layout's MapView is inflated.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager.init(new ChebaoApplication.MyGeneralListener());
		}
		setContentView(R.layout.activity_overlay);
		
		// The launching intent must carry extras, because getExtras returns null without them and
		// the next line would throw. A missing "key" reads as 0, which selects case 0.
		Bundle b = this.getIntent().getExtras();
		key = b.getInt("key");

		// 定位初始化
		requestLocButton = (Button) findViewById(R.id.button2);
		View.OnClickListener btnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestLocClick();
			}
		};
		requestLocButton.setOnClickListener(btnClickListener);

		mLocClient = new LocationClient(this);
		
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		// GPS is on, coordinates come back as bd09ll (Baidu's latitude/longitude type, matching
		// the map), and a new position is requested every 5000 ms; these options are applied
		// before start().
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		// From this point onReceiveLocation can be called about every five seconds until onDestroy
		// stops the client.
		mLocClient.start();
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		// The overlay starts from the empty locData; the dot gets real coordinates only after the
		// first location result reaches the listener.
		myLocationOverlay = new locationOverlay(mMapView);
		myLocationOverlay.setData(locData);
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		mMapView.refresh();
		
		// Click handling is enabled at zoom 14; the centre set at the end of onCreate decides
		// where the map opens.
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(14);
		mMapView.setBuiltInZoomControls(true);
		// initOverlay must run before setCenter because it is what assigns centerPoint.
		initOverlay();
		// centerPoint is only assigned inside the matched switch case in initOverlay. For any other
		// key it keeps its previous value, which is null on first creation.
		mMapController.setCenter(centerPoint);
	}

	/**
	 * 手动触发一次定位请求
	 */
	public void requestLocClick() {
		// Set before the request so the listener treats the coming result as one that was asked
		// for and pans to it.
		isRequest = true;
		// Requests an immediate position on top of the 5000 ms cycle; the result arrives through
		// MyLocationListenner.
		mLocClient.requestLocation();
		Toast.makeText(CarWashBaiDuMapActivity.this, "正在定位…",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds the store overlay for key, adds it to the map, and then creates the popup views and
	 * PopupOverlay that both tap handlers use. Each marker's title holds the whole bubble text:
	 * name, address and phone lines separated by newlines.
	 */
	public void initOverlay() {
		// icon_marka is the default marker; each case also gives every item its own marker,
		// icon_marka, b, c and so on by position, so stores in one district look different.
		mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.icon_marka), mMapView);
		
		// Each case adds its stores and sets centerPoint as the initial map centre. Items are added
		// in number order, so the index passed to MyOverlay.onTap is the store's position within
		// its case, starting at 0.
		switch (key) {
		case 0:
        	// Degrees become integer microdegrees: 23.548388 times 1E6 is about 23548388, and the
        	// int cast truncates toward zero. GeoPoint takes latitude first.
        	GeoPoint p1 = new GeoPoint((int) (conghuamLat * 1E6), (int) (conghuamLon* 1E6));
        	centerPoint = new GeoPoint((int) (conghuamLat * 1E6), (int) (conghuamLon* 1E6));
        	OverlayItem item1 = new OverlayItem(p1, "示例门店一\n示例市示例区示例路1号\n" +
					"   联系电话：13800000001 13800000002","");
        	item1.setMarker(getResources().getDrawable(R.drawable.icon_marka));
        	mOverlay.addItem(item1);
			break;
		case 1:
           	GeoPoint p2 = new GeoPoint((int) (tianhemLat1* 1E6), (int) (tianhemLon1* 1E6));
           	// Case 1 centres on the fourth tianhe pair, the same point as p5, not on its first
           	// store.
           	centerPoint = new GeoPoint((int) (tianhemLat4 * 1E6), (int) (tianhemLon4* 1E6));
           	OverlayItem item2 = new OverlayItem(p2, "示例门店二\n示例市示例区示例路2号\n" +
           			"   联系电话：13800000003","");
           	item2.setMarker(getResources().getDrawable(R.drawable.icon_marka));
           	
        	GeoPoint p3 = new GeoPoint((int) (tianhemLat2* 1E6), (int) (tianhemLon2* 1E6));
        	OverlayItem item3 = new OverlayItem(p3, "示例门店三\n示例市示例区示例路3号\n示例楼3号\n" +
        			"   联系电话：020-00000001 13800000004 13800000005","");
        	item3.setMarker(getResources().getDrawable(R.drawable.icon_markb));
        	
           	GeoPoint p4 = new GeoPoint((int) (tianhemLat3 * 1E6), (int) (tianhemLon3* 1E6));
           	OverlayItem item4 = new OverlayItem(p4, "示例门店四\n示例市示例区示例路4号\n" +
           			"   联系电话：020-00000002 13800000006 13800000007 ","");
           	item4.setMarker(getResources().getDrawable(R.drawable.icon_markc));
           	
        	GeoPoint p5 = new GeoPoint((int) (tianhemLat4 * 1E6), (int) (tianhemLon4* 1E6));
        	OverlayItem item5 = new OverlayItem(p5, "示例门店五\n示例市示例区示例路5号\n" +
        			"   联系电话：020-00000003 13800000008 13800000009 ","");
        	item5.setMarker(getResources().getDrawable(R.drawable.icon_markd));
        	// The add order fixes the tap index: item2 is 0 and item5 is 3.
        	mOverlay.addItem(item2);
        	mOverlay.addItem(item3);
        	mOverlay.addItem(item4);
        	mOverlay.addItem(item5);
			break;
		case 2:
        	GeoPoint p6 = new GeoPoint((int) (nanshamLat * 1E6), (int) (nanshamLon* 1E6));
        	centerPoint = new GeoPoint((int) (nanshamLat * 1E6), (int) (nanshamLon* 1E6));
        	OverlayItem item6 = new OverlayItem(p6, " 示例门店六\n示例市示例区示例路6号\n" +
					"   联系电话：020-00000004 13800000010 13800000011 ","");
        	item6.setMarker(getResources().getDrawable(R.drawable.icon_marka));
        	mOverlay.addItem(item6);
			break;
		case 3:
        	GeoPoint p7 = new GeoPoint((int) (baiyunLat * 1E6), (int) (baiyunmLon * 1E6));
        	centerPoint = new GeoPoint((int) (baiyunLat* 1E6), (int) (baiyunmLon* 1E6));
        	OverlayItem item7 = new OverlayItem(p7, "示例门店七\n示例市示例区示例路7号\n" +
        			"   联系电话： 13800000012 13800000013","");
        	item7.setMarker(getResources().getDrawable(R.drawable.icon_marka));
        	
           	GeoPoint p8 = new GeoPoint((int) (baiyunLat1 * 1E6), (int) (baiyunmLon1* 1E6));
           	OverlayItem item8 = new OverlayItem(p8, "示例门店八\n示例市示例区示例路8号 \n" +
           			"   联系电话：020-00000005 13800000014 13800000015","");
           	item8.setMarker(getResources().getDrawable(R.drawable.icon_markb));
           	
           	GeoPoint p9 = new GeoPoint((int) (baiyunLat2 * 1E6), (int) (baiyunmLon2* 1E6));
           	OverlayItem item9 = new OverlayItem(p9, "示例门店九\n示例市示例区示例路9号\n" +
           			"   联系电话：00000006 13800000016 13800000017 ","");
           	item9.setMarker(getResources().getDrawable(R.drawable.icon_markc));
           	
        	GeoPoint p10 = new GeoPoint((int) (baiyunLat3* 1E6), (int) (baiyunmLon3* 1E6));
        	OverlayItem item10 = new OverlayItem(p10, "示例门店十\n示例市示例区示例路10号 \n" +
        			"   联系电话：020-00000007 13800000018 13800000019 ","");
        	item10.setMarker(getResources().getDrawable(R.drawable.icon_markd));
        	mOverlay.addItem(item7);
        	mOverlay.addItem(item8);
        	mOverlay.addItem(item9);
        	mOverlay.addItem(item10);
			break;
		case 4:
        	GeoPoint p11 = new GeoPoint((int) (haizhuLat * 1E6), (int) (haizhuLon * 1E6));
        	centerPoint = new GeoPoint((int) (haizhuLat* 1E6), (int) (haizhuLon* 1E6));
        	OverlayItem item11 = new OverlayItem(p11, "示例门店十一\n示例市示例区示例路11号 \n" +
					"   联系电话：13800000020 13800000021","");
        	item11.setMarker(getResources().getDrawable(R.drawable.icon_marka));
        	
           	GeoPoint p12 = new GeoPoint((int) (haizhuLat1* 1E6), (int) (haizhuLon1* 1E6));
           	OverlayItem item12 = new OverlayItem(p12, "示例门店十二\n示例市示例区示例路12号  \n" +
           			"   联系电话：020-00000008 13800000022","");
           	item12.setMarker(getResources().getDrawable(R.drawable.icon_markb));
           	
           	GeoPoint p13 = new GeoPoint((int) (haizhuLat2* 1E6), (int) (haizhuLon2* 1E6));
           	OverlayItem item13 = new OverlayItem(p13, "示例门店十三\n示例市示例区示例路13号\n（示例花园商铺）\n" +
        			"   联系电话：020-00000009 13800000023","");
        	item13.setMarker(getResources().getDrawable(R.drawable.icon_markc));
        	
           	GeoPoint p14 = new GeoPoint((int) (haizhuLat3* 1E6), (int) (haizhuLon3* 1E6));
        	OverlayItem item14 = new OverlayItem(p14, "示例门店十四\n示例市示例区示例路14号\n（示例园出口） \n" +
        			"   联系电话：13800000024 13800000025 ","");
        	item14.setMarker(getResources().getDrawable(R.drawable.icon_markd));
           	
        	GeoPoint p15 = new GeoPoint((int) (haizhuLat4* 1E6), (int) (haizhuLon4* 1E6));
        	OverlayItem item15 = new OverlayItem(p15, "示例门店十五\n示例市示例区示例路15号 \n" +
        			"   联系电话：13800000026 ","");
        	item15.setMarker(getResources().getDrawable(R.drawable.icon_marke));
           	
        	GeoPoint p16 = new GeoPoint((int) (haizhuLat5* 1E6), (int) (haizhuLon5* 1E6));
        	OverlayItem item16 = new OverlayItem(p16, "示例门店十六\n示例市示例区示例路16号\n" +
        			"   联系电话：13800000027 13800000028 ","");
        	item16.setMarker(getResources().getDrawable(R.drawable.icon_markf));
           	
        	GeoPoint p17 = new GeoPoint((int) (haizhuLat6* 1E6), (int) (haizhuLon6* 1E6));
           	OverlayItem item17 = new OverlayItem(p17, "示例门店十七\n示例市示例区示例路17号\n示例楼17号\n" +
           					"   联系电话：13800000029","");
        	item17.setMarker(getResources().getDrawable(R.drawable.icon_markg));
        	
        	GeoPoint p18 = new GeoPoint((int) (haizhuLat7* 1E6), (int) (haizhuLon7* 1E6));
        	OverlayItem item18 = new OverlayItem(p18, "示例门店十八\n示例市示例区示例路18号  \n" +
        			"   联系电话：020-00000010 13800000030 13800000031","");
        	item18.setMarker(getResources().getDrawable(R.drawable.icon_markh));
        	
           	GeoPoint p19 = new GeoPoint((int) (haizhuLat8* 1E6), (int) (haizhuLon8* 1E6));
           	OverlayItem item19 = new OverlayItem(p19, "示例门店十九\n示例市示例区示例路19号   \n" +
           			"   联系电话：13800000032","");
        	item19.setMarker(getResources().getDrawable(R.drawable.icon_marki));
           	
           	// Nine stores, so tap indices run from 0 (item11) to 8 (item19).
           	mOverlay.addItem(item11);
           	mOverlay.addItem(item12);
           	mOverlay.addItem(item13);
           	mOverlay.addItem(item14);
           	mOverlay.addItem(item15);
           	mOverlay.addItem(item16);
           	mOverlay.addItem(item17);
           	mOverlay.addItem(item18);
           	mOverlay.addItem(item19);
			break;
		// Keys run 0 to 4, then 6 to 10; key 5, like any other unmatched value, reaches default
		// and leaves the overlay empty.
		case 6:
        	GeoPoint p20 = new GeoPoint((int) (yuexiuLat * 1E6), (int) (yuexiuLon * 1E6));
        	centerPoint = new GeoPoint((int) (yuexiuLat * 1E6), (int) (yuexiuLon* 1E6));
        	OverlayItem item20 = new OverlayItem(p20, "示例门店二十\n示例市示例区示例路20号 \n" +
					"   联系电话：13800000033","");
        	item20.setMarker(getResources().getDrawable(R.drawable.icon_marka));
        	
           	GeoPoint p21 = new GeoPoint((int) (yuexiuLat1* 1E6), (int) (yuexiuLon1* 1E6));
           	OverlayItem item21 = new OverlayItem(p21, "示例门店二十一\n示例市示例区示例路21号  \n" +
           			"   联系电话：020-00000011 13800000034","");
           	item21.setMarker(getResources().getDrawable(R.drawable.icon_markb));
           	
           	GeoPoint p22 = new GeoPoint((int) (yuexiuLat2* 1E6), (int) (yuexiuLon2* 1E6));
           	OverlayItem item22 = new OverlayItem(p22, "示例门店二十二\n示例市示例区示例路22号    \n" +
        			"   联系电话：13800000035","");
        	item22.setMarker(getResources().getDrawable(R.drawable.icon_markc));
           	
           	mOverlay.addItem(item20);
           	mOverlay.addItem(item21);
           	mOverlay.addItem(item22);
			break;
		case 7:
        	GeoPoint p23 = new GeoPoint((int) (huangpuLat * 1E6), (int) (huangpuLon * 1E6));
        	centerPoint = new GeoPoint((int) (huangpuLat* 1E6), (int) (huangpuLon* 1E6));
        	OverlayItem item23 = new OverlayItem(p23, "示例门店二十三\n示例市示例区示例路23号     \n" +
					"   联系电话：020-00000012 13800000036 13800000037","");
        	item23.setMarker(getResources().getDrawable(R.drawable.icon_marka));
        	mOverlay.addItem(item23);
			break;
		case 8:
        	GeoPoint p24 = new GeoPoint((int) (panyuLat * 1E6), (int) (pangyuLon * 1E6));
        	// Case 8 centres on the fourth numbered panyu pair, the same point as p28, not on p24.
        	centerPoint = new GeoPoint((int) (panyuLat4* 1E6), (int) (pangyuLon4* 1E6));
        	OverlayItem item24 = new OverlayItem(p24, "示例门店二十四\n示例市示例区示例路24号\n（示例路口对面）    \n" +
					"   联系电话：020-00000013 13800000038 13800000039","");
        	item24.setMarker(getResources().getDrawable(R.drawable.icon_marka));
        	
           	GeoPoint p25 = new GeoPoint((int) (panyuLat1* 1E6), (int) (pangyuLon1* 1E6));
           	OverlayItem item25 = new OverlayItem(p25, "示例门店二十五 \n示例市示例区示例路25号  \n" +
           			" 联系电话：020-00000014 13800000040 1380000041","");
           	item25.setMarker(getResources().getDrawable(R.drawable.icon_markb));
           	
           	GeoPoint p26 = new GeoPoint((int) (panyuLat2* 1E6), (int) (pangyuLon2* 1E6));
           	OverlayItem item26 = new OverlayItem(p26, "示例门店二十六\n示例市示例区示例路26号\n（示例路口左侧）  \n" +
        			"   联系电话：13800000042 13800000043","");
        	item26.setMarker(getResources().getDrawable(R.drawable.icon_markc));
           	
           	GeoPoint p27 = new GeoPoint((int) (panyuLat3* 1E6), (int) (pangyuLon3* 1E6));
           	OverlayItem item27 = new OverlayItem(p27, "示例门店二十七    \n " +
           			"示例市示例区示例路27号  \n联系电话：00000015 13800000044 13800000045","");
           	item27.setMarker(getResources().getDrawable(R.drawable.icon_markd));
           	
           	GeoPoint p28 = new GeoPoint((int) (panyuLat4* 1E6), (int) (pangyuLon4* 1E6));
           	OverlayItem item28 = new OverlayItem(p28, "示例门店二十八\n示例市示例区示例路28号\n（示例路口直入）   \n" +
           			"   联系电话：00000016 13800000046","");
           	item28.setMarker(getResources().getDrawable(R.drawable.icon_marke));
           	
           	mOverlay.addItem(item24);
           	mOverlay.addItem(item25);
           	mOverlay.addItem(item26);
           	mOverlay.addItem(item27);
           	mOverlay.addItem(item28);
			break;
		case 9:
			GeoPoint p29 = new GeoPoint((int) (huaduLat * 1E6), (int) (huaduLon * 1E6));
        	centerPoint = new GeoPoint((int) (huaduLat* 1E6), (int) (huaduLon* 1E6));
        	OverlayItem item29 = new OverlayItem(p29, "示例门店二十九\n示例市示例区示例路29号   \n" +
					"   联系电话：13800000047 13800000048","");
        	item29.setMarker(getResources().getDrawable(R.drawable.icon_marka));
        	
           	GeoPoint p30 = new GeoPoint((int) (huaduLat1* 1E6), (int) (huaduLon1* 1E6));
           	OverlayItem item30 = new OverlayItem(p30, "示例门店三十 \n示例市示例区示例路30号   \n" +
           			" 联系电话：13800000049 13800000050","");
           	item30.setMarker(getResources().getDrawable(R.drawable.icon_markb));
           	
           	GeoPoint p31 = new GeoPoint((int) (huaduLat2* 1E6), (int) (huaduLon2* 1E6));
           	OverlayItem item31 = new OverlayItem(p31, "示例门店三十一\n示例市示例区示例路31号  \n" +
        			"   联系电话：13800000051 13800000052","");
        	item31.setMarker(getResources().getDrawable(R.drawable.icon_markc));
           	
           	GeoPoint p32 = new GeoPoint((int) (huaduLat3* 1E6), (int) (huaduLon3* 1E6));
           	OverlayItem item32 = new OverlayItem(p32, "示例门店三十二 \n 示例市示例区示例路32号 \n" +
           			"  联系电话：13800000053 13800000054","");
           	item32.setMarker(getResources().getDrawable(R.drawable.icon_markd));
           	
           	GeoPoint p33 = new GeoPoint((int) (huaduLat4* 1E6), (int) (huaduLon4* 1E6));
           	OverlayItem item33 = new OverlayItem(p33, "示例门店三十三\n示例市示例区示例路33号（示例中心斜对面）   \n" +
           			"   联系电话：020-00000017 13800000055 13800000056","");
           	item33.setMarker(getResources().getDrawable(R.drawable.icon_marke));
           	
           	GeoPoint p34 = new GeoPoint((int) (huaduLat5* 1E6), (int) (huaduLon5* 1E6));
           	OverlayItem item34 = new OverlayItem(p34, "示例门店三十四\n示例市示例区示例路34号（示例花园斜对面）   \n" +
           			"   联系电话：020-00000018 13800000057 13800000058","");
           	item34.setMarker(getResources().getDrawable(R.drawable.icon_markf));
           	
           	mOverlay.addItem(item29);
           	mOverlay.addItem(item30);
           	mOverlay.addItem(item31);
           	mOverlay.addItem(item32);
           	mOverlay.addItem(item33);
           	mOverlay.addItem(item34);
			break;
		case 10:
        	GeoPoint p35 = new GeoPoint((int) (zengchengLat * 1E6), (int) (zengchengLon * 1E6));
        	centerPoint = new GeoPoint((int) (zengchengLat* 1E6), (int) (zengchengLon* 1E6));
        	OverlayItem item35 = new OverlayItem(p35, "示例门店三十五\n示例市示例区示例路35号  \n" +
					"   联系电话：13800000059 13800000060","");
        	item35.setMarker(getResources().getDrawable(R.drawable.icon_marka));
        	mOverlay.addItem(item35);
			break;
		default:
			break;
		}
		
		// A new list is built from the overlay after the switch, so it holds the items the chosen
		// case added, in add order.
		mItems = new ArrayList<OverlayItem>();
		mItems.clear();
		mItems.addAll(mOverlay.getAllItem());
		// The store overlay joins the map after the location overlay added in onCreate; refresh
		// makes both visible.
		mMapView.getOverlays().add(mOverlay);
		mMapView.refresh();
		// 点击弹出泡泡
		// 泡泡点击响应回调
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
			}
		};
		// 泡泡
		viewCache = getLayoutInflater().inflate(
				R.layout.custom_text_view, null);
		// popupInfo is what gets rendered for marker bubbles; popupText sits inside it, so setting
		// the text before rendering changes the bubble.
		popupInfo = viewCache.findViewById(R.id.popinfo);
		popupText = (TextView) viewCache.findViewById(R.id.textcache);
		// Button used by the index-104 branch; its background uses the same pop drawable as the
		// bubbles.
		button = new Button(this);
		button.setBackgroundResource(R.drawable.pop);
		// Created last; the tap handlers expect it to be non-null, which holds once initOverlay
		// has run.
		pop = new PopupOverlay(mMapView, popListener);
	}

	/**
	 * 继承ItemizedOverlay，展示用户自定义绘制的覆盖物，并实现点击响应
	 */
	public class MyOverlay extends ItemizedOverlay {

		/**
		 * defaultMarker is used for any item that sets no marker of its own.
		 */
		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		public boolean onTap(int index) {
			// index is the item's position in add order, as set up in initOverlay.
			OverlayItem item = getItem(index);
			CarWashBaiDuMapActivity.this.mCurItem = item;
			// Index 104 pins a native button at mLat5/mLon5 instead of showing a bitmap bubble;
			// the button stays until onTap(GeoPoint, MapView) removes it.
			if (index == 104) {
				button.setText("这是一个系统控件");
				GeoPoint pt = new GeoPoint((int) (mLat5 * 1E6),
						(int) (mLon5 * 1E6));
				// The final 81 is Gravity.BOTTOM (80) combined with Gravity.CENTER_HORIZONTAL (1).
				layoutParam = new MapView.LayoutParams(
						// 控件宽,继承自ViewGroup.LayoutParams
						MapView.LayoutParams.WRAP_CONTENT,
						// 控件高,继承自ViewGroup.LayoutParams
						MapView.LayoutParams.WRAP_CONTENT,
						// 使控件固定在某个地理位置
						pt,
						// 控件相对与地理位置的横向偏移
						0,
						// 控件相对与地理位置的纵向偏移
						-32,
						// 控件的对齐方式（底部居中）
						81);

				// 添加View到MapView中
				mMapView.addView(button, layoutParam);
			} else {
				// The title carries name, address and phones, so the bubble shows the whole entry;
				// getItem(index) is the same item already stored in item.
				popupText.setText(getItem(index).getTitle());
				// popupInfo is rendered to a bitmap after the text is set, so the bitmap carries
				// the new title.
				Bitmap[] bitMaps = { BMapUtil.getBitmapFromView(popupInfo) };
				// The last argument is the bubble's offset from the marker point: 32 here, against
				// 8 for the position bubble.
				pop.showPopup(bitMaps, item.getPoint(), 32);
			}
			// Returning true marks the marker tap as handled by this overlay.
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			// Any tap on the map hides the open bubble and takes down the pinned button if one was
			// added.
			if (pop != null) {
				pop.hidePop();
				// mMapView here is the parameter, which shadows the field of the same name.
				mMapView.removeView(button);
			}
			// Returning false leaves the map tap unconsumed, so other handlers still receive it.
			return false;
		}
	}
	/**
	 * 继承MyLocationOverlay重写dispatchTap实现点击处理
	 * 
	 */
	public class locationOverlay extends MyLocationOverlay {

		public locationOverlay(MapView mapView) {
			super(mapView);
		}

		/**
		 * Runs when the position dot is tapped. The pop background and text set here stay on
		 * popupText, so the next marker bubble is drawn with that background until its own text
		 * replaces "我的位置".
		 */
		@Override
		protected boolean dispatchTap() {
			// 处理点击事件,在蓝色圆点位置弹出自定义pop
			popupText.setBackgroundResource(R.drawable.pop);
			popupText.setText("我的位置");
			// The bubble position comes from locData, so before the first location result it is
			// whatever a fresh LocationData holds.
			pop.showPopup(BMapUtil.getBitmapFromView(popupText), new GeoPoint(
					(int) (locData.latitude * 1e6),
					(int) (locData.longitude * 1e6)), 8);
			return true;
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null results are dropped, and so are results arriving after onDestroy has set
			// isLocationClientStop, so they do not refresh the destroyed map.
			if (location == null || isLocationClientStop)
				return;
			// The values are written into the shared locData in place; the radius drives the
			// accuracy circle and getDerect the heading.
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			// 如果不显示定位精度圈，将accuracy赋值为0即可
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			// 更新定位数据
			myLocationOverlay.setData(locData);
			// 更新图层数据执行刷新后生效
			mMapView.refresh();
			// 是手动触发请求或首次定位时，移动到定位点
			if (isRequest || isFirstLoc) {
				// 移动地图到定位点
				mMapController.animateTo(new GeoPoint(
						(int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6)));
				// Cleared only after panning, so one click pans once; later results from the 5000
				// ms cycle leave the view where the user moved it.
				isRequest = false;
			}
			// 首次定位完成
			isFirstLoc = false;
		
		}
		/**
		 * Left empty because no POI results are used here; BDLocationListener requires the method.
		 */
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	@Override
	protected void onPause() {
		// The MapView is paused and resumed before the superclass calls, and StatService gets
		// matching onPause and onResume calls for page statistics.
		mMapView.onPause();
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// The location client is stopped first, so no later fix refreshes the destroyed map. The
		// MapView is destroyed before super.onDestroy. mMapView must not be used after this point.
		isLocationClientStop = true;
		mLocClient.stop();
		mMapView.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Lets the MapView write its own state into the bundle that onRestoreInstanceState later
		// hands back to it.
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}


}
