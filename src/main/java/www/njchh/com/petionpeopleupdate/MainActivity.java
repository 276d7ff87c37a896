/*
 * Start screen that finds the user's city, lets them override it and then moves on to
 * NavigationActivity. On creation it initializes JPush and fills a fixed city list. On 6.0 and
 * above it requests runtime permissions and starts location only when PermissionHelper reports
 * RESULT_GRANTED; below 6.0 it starts location directly. Location runs through LocationHelper
 * under a loading dialog, and locationListener stops the helper after the first result and writes
 * the city or a prompt into the label. The handler reacts to UpdateChecker messages and starts the
 * same location flow when no update is pending. Tapping the label opens a centered popup list and
 * dims the window until the popup is dismissed.
 */
package www.njchh.com.petionpeopleupdate;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.Poi;

import java.util.ArrayList;
import java.util.List;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.adapter.PopupListAdapter;
import www.njchh.com.petionpeopleupdate.dialog.AppUpdater;
import www.njchh.com.petionpeopleupdate.dialog.LoadingDialogFactory;
import www.njchh.com.petionpeopleupdate.location.LocationHelper;
import www.njchh.com.petionpeopleupdate.util.NetworkUtil;
import www.njchh.com.petionpeopleupdate.util.PermissionHelper;
import www.njchh.com.petionpeopleupdate.util.UpdateChecker;

public class MainActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener {

    // 弹出框
    private PopupWindow popupWindow;
    /**
     * Shows the located city, the "请选择" prompt or a city picked from the popup.
     */
    private TextView locationText;

    private LinearLayout locationLayout;
    private ImageView startUseView;
    /**
     * Backs the popup adapter; a list position maps directly to an index here.
     */
    private List<String> cityList = new ArrayList<String>();
    private Dialog loadingDialog;
    // 地址管理实例
    public LocationHelper locationHelper;
    private UpdateChecker versionChecker;
    private static String LOG_TAG = "MainActivity";
    private String[] permissions = new String[]{
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * On MSG_CHECKED with an update it shows the update dialog and the inner break skips location.
     * Otherwise it starts location with the application context and shows the loading dialog, the
     * same steps startLocation performs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UpdateChecker.MSG_CHECKED: {
                    if (versionChecker.isUpdateAvailable()) {
                        Bundle bundle = msg.getData();
                        AppUpdater updater = new AppUpdater(MainActivity.this, bundle.get("name").toString(), bundle.get("url").toString());
                        updater.showTipDialog("软件更新", "发现新版本，立刻更新");
                        break;
                    }
                    // 无需更新时开始定位
                    locationHelper = new LocationHelper(getApplicationContext());
                    // The listener and options are set before start() so the first fix reaches
                    // locationListener.
                    locationHelper.registerListener(locationListener);
                    locationHelper.setOption(locationHelper.getDefaultOption());
                    locationHelper.start();
                    // Dismissed in onReceiveLocation once the first result arrives.
                    loadingDialog = LoadingDialogFactory.create(MainActivity.this, "地理位置加载中...");
                    loadingDialog.show();
                    break;
                }
                case UpdateChecker.MSG_ERROR: {
                    Toast.makeText(MainActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
                    break;
                }
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        /** JPush Sdk  */
        JPushInterface.setDebugMode(true); 	// 设置开启日志
        JPushInterface.init(this);     		// 初始化 JPush

        locationText = (TextView) findViewById(R.id.main_location_tv);
        locationLayout = (LinearLayout) findViewById(R.id.main_get_location);
        locationLayout.setOnClickListener(this);
        startUseView = (ImageView) findViewById(R.id.main_start_use);
        startUseView.setOnClickListener(this);
        // The explicit indices 0, 1 and 2 append in order, and the popup lists the cities in that
        // order.
        cityList.add(0, "淮安市");
        cityList.add(1, "常州市");
        cityList.add(2, "苏州市");
        /** 6.0版本以上才需要动态申请权限 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Other result codes start nothing, so the label keeps its layout text.
            PermissionHelper.requestPermissions(MainActivity.this, permissionCallback, permissions);
        } else {
            // Below 6.0 permissions are already granted at install, so location can start at once.
            startLocation();
        }
    }

    /****************************** 定位服务回调 ****************************************/
    /**
     * 定位监听
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // loadingDialog is always shown on the paths that start the helper, so it is set by
            // the time a result arrives.
            loadingDialog.dismiss();
            // Stopping after the first callback makes each start a one-shot fix.
            locationHelper.stop();
            // A null result or a server error skips every UI update, and the label keeps its
            // previous text.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                Log.e(LOG_TAG, location.getLocType() + "");
                // Only GPS and network fixes fill in the city; every other type, offline results
                // included, shows the toast and the "请选择" prompt.
                if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    Log.e(LOG_TAG, "定位成功，当前城市为：" + location.getCity());
                    locationText.setText(location.getCity());

                } else {
                    Toast.makeText(MainActivity.this, "无法获取当前位置信息,请手动选择", Toast.LENGTH_SHORT).show();
                    locationText.setText("请选择");
                    Log.e(LOG_TAG, "定位失败");
                }
				/* POI 返回的信息 */
                if (location.getPoiList() != null && !location.getPoiList().isEmpty()) {
                    for (int i = 0; i < location.getPoiList().size(); i++) {
                        Poi poi = location.getPoiList().get(i);
                    }
                }
                // The rest of this chain only logs the result type and changes nothing on screen.
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    Log.e(LOG_TAG, "GPS定位成功");
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    Log.e(LOG_TAG, "GPS网络定位成功");
                } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                    Log.e(LOG_TAG, "离线定位成功，离线定位结果也是有效的");
                } else if (location.getLocType() == BDLocation.TypeServerError) {
                    Log.e(LOG_TAG, "服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    Log.e(LOG_TAG, "网络不同导致定位失败，请检查网络是否通畅");
                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    Log.e(LOG_TAG, "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                }
            }
        }

    };


    /**
     * 动态申请权限的结果回调
     */
    private PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onResult(int resultCode) {
            switch (resultCode) {
                // Location waits for this grant; a denial leaves the screen without a located
                // city, but the popup still works.
                case PermissionHelper.RESULT_GRANTED: {
                    startLocation();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 把申请权限的结果交由PermissionHelper处理
        PermissionHelper.onRequestPermissionsResult(MainActivity.this, requestCode, permissions, grantResults, permissionCallback);



    }

    /**
     * 显示popupWindow
     */
    private void showCityPopup() {
        // 设置背景显示半透明灰色
        setWindowAlpha(0.4f);
        // Inflated with no parent, so the popup size comes from the constructor below rather than
        // the layout root.
        final View view = getLayoutInflater().inflate(R.layout.popupwindow_select_list_dialog, null);
        // 获取屏幕尺寸
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        int y = outSize.y;
        int x = outSize.x;
        // Integer division happens before the multiply: on a 1080×1920 screen the popup is
        // 1080/4*3 = 810 wide and 1920/5*3 = 1152 tall.
        popupWindow = new PopupWindow(view, x / 4 * 3, y / 5 * 3);
        // 在点击外部物体，发生事件后pop消失
        popupWindow.setFocusable(true);
        // 实例化一个ColorDrawable颜色为全透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // A non-null background lets touches outside the focusable popup close it.
        popupWindow.setBackgroundDrawable(dw);
        // The view only provides a window token; Gravity.CENTER with zero offsets centers the
        // popup in the window.
        popupWindow.showAtLocation((View) findViewById(R.id.main_get_location), Gravity.CENTER, 0, 0);
        // 设置弹出窗体的软键盘模式：软键盘弹出时调整布局大小
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ListView listView = (ListView) view.findViewById(R.id.upPopWindow_treeList);
        listView.setAdapter(new PopupListAdapter(MainActivity.this, cityList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked city replaces any located text, and dismissing the popup triggers the
                // listener that restores the window alpha.
                locationText.setText(cityList.get(position));
                popupWindow.dismiss();
            }
        });
        // Runs on every way the popup closes, whether by item tap, outside tap or back key, so the
        // dimming never stays.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
            @Override
            public void onDismiss() {
                // 设置背景颜色变化为原来透明度
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     * <p>
     * bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    public void setWindowAlpha(float bgAlpha) {
        // Sets alpha on the whole activity window: 0.4 dims the screen behind the popup, which is
        // a separate window, and 1 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


    /**
     * 开始定位
     */
    public void startLocation() {
        // Without a network it only shows a toast; no helper is created and no dialog is shown.
        if (NetworkUtil.isNetworkAvailable(MainActivity.this)) { //检测网络是否可用
            // Each call builds a new helper and replaces the field, so onDestroy stops only the
            // latest one.
            locationHelper = new LocationHelper(MainActivity.this);
             /*
             * 注册监听函数
             */
            locationHelper.registerListener(locationListener);
             /*
             * 设置定位参数
             */
            locationHelper.setOption(locationHelper.getDefaultOption());
            // 开始定位
            locationHelper.start();
            loadingDialog = LoadingDialogFactory.create(MainActivity.this, "地理位置加载中...");
            loadingDialog.show();
        } else {
            Toast.makeText(MainActivity.this, "请检查当前网络的连接情况", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // 定位结果到达前离开时停止定位
        if (locationHelper != null) {
            // Stops a location run that has not yet delivered a result before the activity goes
            // away.
            locationHelper.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_get_location: {
                showCityPopup();
                break;
            }
            case R.id.main_start_use: {
                // The activity finishes after starting NavigationActivity, so back does not return
                // to this screen.
                Intent intent = new Intent(MainActivity.this, NavigationActivity.class);
                startActivity(intent);
                this.finish();
                break;
            }
        }
    }


}
