/*
 * Holds the logged-in user for the whole process and sets up process-wide services. MultiDex is
 * installed before anything else runs. onCreate then installs a default crash handler and starts
 * push and speech services. Any uncaught exception on any thread is logged and then passed to
 * restartApp, which opens the login screen in a new task and kills the current process, so
 * in-memory state such as the stored user is lost.
 */
package www.njchh.com.petionpeopleupdate;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.iflytek.cloud.SpeechUtility;

import www.njchh.com.petionpeopleupdate.bean.UserBean;

public class APPAplication extends Application {

    //用户信息
    private UserBean user;
    /**
     * The user is kept only in memory. getLoginUser returns null until this is called, and again
     * after any process restart.
     */
    public void setUser(UserBean user) {
        this.user = user;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    private Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {

        @Override
        public void uncaughtException(Thread thread, Throwable tr) {
            Log.e("","" + tr.toString());
            restartApp();
        }
    };

    // 重启应用
    public void restartApp() {
        // 1.重启
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
        // 2.杀死原先的进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public UserBean getLoginUser(){
        return this.user;
    }
    @Override
    public void onCreate(){
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        SpeechUtility.createUtility(getApplicationContext(), "appid=YOUR_IFLYTEK_APPID");
    }

}
