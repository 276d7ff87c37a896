/*
 * Shows nearby petition offices on a Baidu map and in a list. initMap starts the location client.
 * Each fix in LocationReceiver stores the position, rebuilds the list adapter and its listeners,
 * recentres the map and starts a worker thread whose Looper hosts searchNearbyAgencies. The search
 * result arrives in onGetPoiResult, is moved to the main thread, filtered against the names in
 * R.array.guizhou_xinfangju and handed to handler, which sorts by distance, adds numbered markers
 * and refreshes the list. poiList is one list shared by the adapter, the handler and the
 * navigation click, and onDestroy stops location, the search and its worker thread.
 */
package www.njchh.com.petionpeopleupdate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.adapter.PoiListAdapter;

/**
 * 附近信访机构界面
 *
 */

public class NearByDepActivity extends BaseActivity implements View.OnClickListener, OnGetPoiSearchResultListener {
    public LocationClient locationClient = null;
    public BDLocationListener locationListener = new LocationReceiver();
    private double longitude, latitude;
    /**
     * The current position as a PoiInfo, replaced on each fix; it is the origin for distance
     * sorting and navigation routes, and searches start only after it is set.
     */
    private PoiInfo myLocation;
    private int locType;
    private float radius, direction;
    private String addrStr, province, city, district;
    private MapView mapView = null;
    private BaiduMap baiduMap;
    private PoiSearch poiSearch = null;
    /** The Looper of the worker thread the current search runs on. */
    private Looper searchLooper;
    private SuggestionSearch suggestionSearch = null;
    /**
     * Created once, then cleared and refilled in place, so every adapter built on a fix keeps
     * seeing the same list.
     */
    private List<PoiInfo> poiList;
    private PoiListAdapter adapter;
    private ListView poiListView;
    private View navigationBar;
    private ImageView backButton;
    private TextView titleView;
    private View overlayView;
    private TextView overlayTag;
    private TextView noResultView;
    private BitmapDescriptor ownLocationIcon;
    private BitmapDescriptor markerIcon;
    /**
     * Accepted office names; a search hit is kept only if its name equals or contains one of them.
     */
    private String[] agencyNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentLayout, so the SDK is ready before the layout
        // holding the MapView is inflated.
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_near_by_dep);
        // Inflated without a parent only to be drawn into marker bitmaps; overlayTag holds the
        // number printed on each marker.
        overlayView = LayoutInflater.from(this).inflate(R.layout.location_overlay, null);
        overlayTag = (TextView) overlayView.findViewById(R.id.location_overlay_tag);
        agencyNames = getResources().getStringArray(R.array.guizhou_xinfangju);
        noResultView = (TextView) findViewById(R.id.near_by_no_tv);
        navigationBar = findViewById(R.id.near_by_navigation);
        backButton = (ImageView) navigationBar.findViewById(R.id.navigation_left_iv);
        backButton.setOnClickListener(this);
        titleView = (TextView) navigationBar.findViewById(R.id.navigation_tv);
        titleView.setText("附近信访机构");
        poiList = new ArrayList<>();
        mapView = (MapView) findViewById(R.id.near_by_map_view);
        poiListView = (ListView) findViewById(R.id.near_by_location);
        // 初始化地图
        initMap();
    }

    /**
     * 判断指定包名的应用是否已安装
     */
    private boolean isAppInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Collects every installed package name and checks membership; a null package list yields
        // false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        baiduMap = mapView.getMap();
        // Starts at zoom 13 before any fix has arrived.
        baiduMap.clear();
        // 开启定位图层
        baiduMap.setMyLocationEnabled(true);
        //设置地图缩放状态
        MapStatus mMapStatus = new MapStatus.Builder()
                .zoom(13)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        baiduMap.setMapStatus(mMapStatusUpdate);
        // 初始化定位客户端
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationClientOption.setNeedDeviceDirect(true);
        locationClientOption.setOpenGps(true);
        locationClientOption.setAddrType("all");
        // bd09ll is Baidu's own coordinate system, the one BaiduMap draws in, so fixes can be
        // placed on the map as they are.
        locationClientOption.setCoorType("bd09ll");
        locationClientOption.setIsNeedAddress(true);
        locationClient.setLocOption(locationClientOption);
        // start begins delivering fixes to LocationReceiver, which drives the rest of this screen.
        locationClient.start();
    }

    /**
     * 设置监听器
     */
    private void setupListeners() {
        // Needs adapter to exist, so it is called only from LocationReceiver after an adapter is
        // created; each later fix replaces both listeners.
        poiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The zoom is set to 13.5 first, then the map animates to centre on the tapped
                // office.
                PoiInfo tmpPoi = adapter.getItem(position);
                MapStatus mMapStatus = new MapStatus.Builder()
                        .zoom(13.5f)
                        .build();
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                baiduMap.setMapStatus(mMapStatusUpdate);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(tmpPoi.location);
                baiduMap.animateMapStatus(u);
            }
        });
        adapter.setOnItemClickListener(new PoiListAdapter.PoiItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The route runs from myLocation to the tapped office. Apps are checked in the
                // order com.baidu.BaiduMap, com.autonavi.minimap, com.tencent.map, and the first
                // one installed gets a driving-route URI built from these strings.
                Intent intent = new Intent();
                String slat = myLocation.location.latitude + "";
                String slon = myLocation.location.longitude + "";
                String sname = myLocation.name;
                String dlat = poiList.get(position).location.latitude + "";
                String dlon = poiList.get(position).location.longitude + "";
                String dname = poiList.get(position).name;
                if (isAppInstalled(NearByDepActivity.this, "com.baidu.BaiduMap")) {// 传入指定应用包名
                    // 这里是百度地图的URL Schemes
                    intent.setData(Uri.parse("baidumap://map/direction?origin=latlng:" +
                            slat + "," + slon + "|name:" + sname +       //起点
                            "&destination=latlng:" + dlat + "," + dlon + "|name:" + dname +         //终点
                            "&mode=driving"));    //导航路线方式
                    startActivity(intent); //启动调用
                } else if (isAppInstalled(NearByDepActivity.this, "com.autonavi.minimap")) {
                    // 这里是高德地图的URL Schemes
                    String uri = "androidamap://route?slat=" + slat +
                            "&slon=" + slon + "&sname=" + sname + "&dlat=" + dlat +
                            "&dlon=" + dlon + "&dname=" + dname + "&dev=0&t=2";
                    Intent startNavi = new Intent("android.intent.action.VIEW", Uri.parse(uri));
                    startActivity(startNavi);
                } else if (isAppInstalled(NearByDepActivity.this, "com.tencent.map")) {
                    // 这里是腾讯地图的url schemes
                    String uri = "qqmap://map/routeplan?type=drive&" +
                            "from=" + sname + "&fromcoord=" + slat + "," + slon +
                            "&to=" + dname + "&tocoord=" + dlat + "," + dlon +
                            "&referer=YOUR_TENCENT_MAP_KEY";
                    Intent startNavi = new Intent("android.intent.action.VIEW", Uri.parse(uri));
                    startActivity(startNavi);
                } else {
                    // If none of the three apps is installed, only a toast is shown.
                    Toast.makeText(NearByDepActivity.this, "您没有安装相关地图导航应用", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 搜索附近信访机构
     */
    private void searchNearbyAgencies() {
        // A new PoiSearch is created for every call. Its result comes back through onGetPoiResult.
        // The previous search and its worker thread are released first.
        if (poiSearch != null) {
            // Releases the previous search object before a new one replaces it.
            poiSearch.destroy();
        }
        if (searchLooper != null) {
            searchLooper.quit();
        }
        // Records the caller's Looper, so this must run on a worker thread after Looper.prepare;
        // onGetPoiResult and onDestroy later quit this Looper.
        searchLooper = Looper.myLooper();
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
        PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption();
        poiNearbySearchOption.keyword("信访局");
        // Centred on the latest fix, it searches up to 100000 m (100 km) and returns at most 10
        // hits per page, nearest first.
        poiNearbySearchOption.location(new LatLng(latitude, longitude));
        poiNearbySearchOption.radius(100000);
        poiNearbySearchOption.pageCapacity(10);
        poiNearbySearchOption.sortType(PoiSortType.distance_from_near_to_far);
        poiSearch.searchNearby(poiNearbySearchOption);
    }

    /**
     * 按距离排序，并在地图上添加带序号的图标
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Swap sort by distance from myLocation; after each pass, index i holds the
                    // nearest of the remaining offices. Example: distances [5, 2, 8] become [2, 5,
                    // 8] after one swap at i=0.
                    for (int i = 0; i < poiList.size(); i++) {
                        for (int j = i + 1; j < poiList.size(); j++) {
                            LatLng latLng1 = new LatLng(poiList.get(i).location.latitude, poiList.get(i).location.longitude);
                            Double distance1 = DistanceUtil.getDistance(new LatLng(myLocation.location.latitude, myLocation.location.longitude), latLng1);
                            LatLng latLng2 = new LatLng(poiList.get(j).location.latitude, poiList.get(j).location.longitude);
                            Double distance2 = DistanceUtil.getDistance(new LatLng(myLocation.location.latitude, myLocation.location.longitude), latLng2);
                            if (distance1 > distance2) {
                                Collections.swap(poiList, i, j);
                            }
                        }
                    }
                    // Marker numbers follow the sorted order, so marker 1 is the nearest office.
                    // The tag text is set before fromView takes its snapshot, which gives each
                    // marker its own number.
                    for (int i = 0; i < poiList.size(); i++) {
                        PoiInfo poiItem = poiList.get(i);
                        LatLng latLng = new LatLng(poiItem.location.latitude, poiItem.location.longitude);
                        overlayTag.setText((i + 1) + "");
                        markerIcon = BitmapDescriptorFactory.fromView(overlayView);
                        MarkerOptions overlayOptions = new MarkerOptions()
                                .position(latLng)
                                .icon(markerIcon);
                        baiduMap.addOverlay(overlayOptions);
                    }
                    // A list left empty by filtering shows the no-result text; the adapter is
                    // notified only when there are items.
                    if (poiList.size() == 0) {
                        noResultView.setVisibility(View.VISIBLE);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.navigation_left_iv:
                this.finish();
                break;

        }
    }

    @Override
    public void onGetPoiResult(final PoiResult poiResult) {
        // poiList is read by the list's adapter, so it is changed on the main thread only.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onGetPoiResult(poiResult);
                }
            });
            return;
        }
        // The search has answered, so its worker thread has nothing more to do.
        searchLooper.quit();
        // A null or not-found result shows a toast and keeps the previous list; any error other
        // than NO_ERROR is dropped without a message.
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(NearByDepActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            if (poiResult != null) {
                // An empty hit list leaves poiList unchanged.
                if (poiResult.getAllPoi() != null && poiResult.getAllPoi().size() > 0) {
                    poiList.clear();
                    poiList.addAll(poiResult.getAllPoi());
                    // Walks backwards so that removing index i never shifts an index still to be
                    // checked; for example, with 3 hits, dropping index 2 leaves indexes 0 and 1
                    // in place.
                    for (int i = poiList.size() - 1; i >= 0; i--) {
                        boolean flag = false;
                        for (int j = 0; j < agencyNames.length; j++) {
                            if (poiList.get(i).name.equals(agencyNames[j]) || poiList.get(i).name.contains(agencyNames[j])) {
                                flag = true;
                                break;
                            }
                        }
                        if (!flag) {
                            poiList.remove(poiList.get(i));
                        }
                    }
                    // Sorting and marker drawing happen in handler after this call returns.
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A fix with no data, or one that arrives when there is no map view, is ignored.
            if (bdLocation == null || mapView == null) {
                return;
            } else {
                locType = bdLocation.getLocType();
                longitude = bdLocation.getLongitude();
                latitude = bdLocation.getLatitude();
                if (bdLocation.hasRadius()) {// 判断是否有定位精度半径
                    radius = bdLocation.getRadius();
                }
                // addrStr is updated only for network fixes, while myLocation takes getAddrStr on
                // every fix.
                if (locType == BDLocation.TypeNetWorkLocation) {
                    addrStr = bdLocation.getAddrStr();
                }
                direction = bdLocation.getDirection();
                province = bdLocation.getProvince();
                city = bdLocation.getCity();
                district = bdLocation.getDistrict();
                LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()); // 纬度；经度
                myLocation = new PoiInfo();
                myLocation.address = bdLocation.getAddrStr();
                myLocation.city = bdLocation.getCity();
                myLocation.location = latLng;
                myLocation.name = bdLocation.getAddrStr();
                // A new adapter and new listeners are made on every fix, all over the same
                // poiList.
                adapter = new PoiListAdapter(NearByDepActivity.this, poiList, myLocation);
                poiListView.setAdapter(adapter);
                setupListeners();

                // The heading given to the map is the constant 100; FOLLOWING mode keeps the map
                // centred on the location marker.
                MyLocationData locData = new MyLocationData.Builder().accuracy(bdLocation.getRadius())
                        .direction(100).latitude(bdLocation.getLatitude()).longitude(bdLocation.getLongitude()).build();
                baiduMap.setMyLocationData(locData);
                MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, ownLocationIcon);
                baiduMap.setMyLocationConfigeration(config);
                // 更新地图到当前的位置
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);  //设置经纬度
                baiduMap.animateMapStatus(update);
                // 不显示缩放控件
                mapView.showZoomControls(false);
                // 在子线程中载入附近信访机构
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Looper.prepare gives this worker thread a message queue for the search
                        // SDK. Looper.loop() then blocks, which keeps the thread running until the
                        // result arrives, the next search starts or the activity is destroyed.
                        Looper.prepare();
                        searchNearbyAgencies();
                        Looper.loop();
                    }
                }).start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (locationClient != null) {
            locationClient.stop();
        }
        // Turns off the location layer that initMap enabled.
        baiduMap.setMyLocationEnabled(false);
        // 定位结果到达前退出时尚未创建检索对象
        if (poiSearch != null) {
            poiSearch.destroy();
        }
        // 结果到达前退出时结束检索线程
        if (searchLooper != null) {
            searchLooper.quit();
        }
        super.onDestroy();
        // The MapView is destroyed after super.onDestroy; onPause and onResume pass calls on to it
        // the same way, so the map follows the activity's lifecycle.
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }
}
