package www.njchh.com.petionpeopleupdate.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 网络状态工具
 */
public class NetworkUtil {

    private NetworkUtil() {
    }

    /**
     * 当前是否有可用（已连接）的网络
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        try {
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (SecurityException e) {
            Log.e("NetworkUtil", "缺少 ACCESS_NETWORK_STATE 权限", e);
            return false;
        }
    }
}
