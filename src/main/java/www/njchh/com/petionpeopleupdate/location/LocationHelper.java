package www.njchh.com.petionpeopleupdate.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务封装：持有一个 LocationClient，注册监听、设置参数、开始/停止定位
 */
public class LocationHelper {
    private final LocationClient client;
    private LocationClientOption defaultOption;

    public LocationHelper(Context context) {
        client = new LocationClient(context.getApplicationContext());
    }

    /**
     * 注册定位结果监听，结果在主线程回调
     */
    public void registerListener(BDLocationListener listener) {
        client.registerLocationListener(listener);
    }

    /**
     * 设置定位参数（下次 start() 起生效）
     */
    public void setOption(LocationClientOption option) {
        client.setLocOption(option);
    }

    /**
     * 默认参数：高精度（GPS 优先，其次网络）、bd09ll 坐标、需要地址信息，单次定位
     */
    public LocationClientOption getDefaultOption() {
        if (defaultOption == null) {
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            option.setOpenGps(true);
            option.setNeedDeviceDirect(false);
            option.setIsNeedAddress(true);
            option.setAddrType("all");
            defaultOption = option;
        }
        return defaultOption;
    }

    /**
     * 开始定位
     */
    public void start() {
        if (!client.isStarted()) {
            client.start();
        }
    }

    /**
     * 停止定位
     */
    public void stop() {
        if (client.isStarted()) {
            client.stop();
        }
    }
}
