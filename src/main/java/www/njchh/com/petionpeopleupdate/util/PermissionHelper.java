package www.njchh.com.petionpeopleupdate.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请（Android 6.0+）
 * <p>
 * 用法：在 Activity 中调用 {@link #requestPermissions}，并在 onRequestPermissionsResult 中转交
 * {@link #onRequestPermissionsResult}。全部授予时回调 {@link #RESULT_GRANTED}（100），否则回调 {@link #RESULT_DENIED}。
 */
public class PermissionHelper {

    /** 所申请的权限全部已授予 */
    public static final int RESULT_GRANTED = 100;
    /** 至少有一项权限被拒绝 */
    private static final int RESULT_DENIED = 101;
    /** 本类发起申请时使用的请求码 */
    private static final int REQUEST_CODE = 0x5a;

    public interface PermissionCallback {
        void onResult(int resultCode);
    }

    private PermissionHelper() {
    }

    /**
     * 申请尚未授予的权限；若已全部授予，立即回调 RESULT_GRANTED
     */
    public static void requestPermissions(Activity activity, PermissionCallback callback, String[] permissions) {
        List<String> missing = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onResult(RESULT_GRANTED);
            }
            return;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * 处理权限申请结果，只处理本类发起的请求
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults, PermissionCallback callback) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        boolean allGranted = grantResults != null && grantResults.length > 0;
        if (allGranted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
        }
        callback.onResult(allGranted ? RESULT_GRANTED : RESULT_DENIED);
    }
}
