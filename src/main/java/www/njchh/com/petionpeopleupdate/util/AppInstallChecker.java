package www.njchh.com.petionpeopleupdate.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查其他应用是否已安装
 */
public class AppInstallChecker {

    private AppInstallChecker() {
    }

    /**
     * 包名为 packageName 的应用是否已安装（Android 11+ 需在清单 queries 中声明该包）
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
