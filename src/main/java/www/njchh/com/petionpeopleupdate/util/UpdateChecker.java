package www.njchh.com.petionpeopleupdate.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import www.njchh.com.petionpeopleupdate.config.ApiConfig;

/**
 * 版本检查：在后台线程向 ApiConfig.versionUrl 发送 POST（表单参数 versionCode、packageName），
 * 回复为 {"tag":"success","msg":{"versionCode":2,"versionName":"1.1","name":"xx.apk","url":"http://…/xx.apk"}}。
 * <p>
 * 完成后向 handler 发送 what=3（Bundle 含 "name"、"url"），此时 {@link #isUpdateAvailable()} 表示服务器版本号是否大于已安装版本号；
 * 网络错误、非 success 或回复格式不对时发送 what=4。
 */
public class UpdateChecker {
    private static final String TAG = "UpdateChecker";

    /** 检查完成 */
    public static final int MSG_CHECKED = 3;
    /** 检查失败 */
    public static final int MSG_ERROR = 4;

    private final Handler handler;
    private final Context context;
    private volatile boolean updateAvailable;

    public UpdateChecker(Handler handler, Context context) {
        this.handler = handler;
        this.context = context.getApplicationContext();
    }

    /**
     * 在后台线程开始检查
     */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                check();
            }
        }, "UpdateChecker").start();
    }

    /**
     * 服务器上的版本号是否大于已安装的版本号（收到 what=3 之后有效）
     */
    public boolean isUpdateAvailable() {
        return updateAvailable;
    }

    private void check() {
        try {
            int localCode = getLocalVersionCode();
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
            FormBody body = new FormBody.Builder()
                    .add("versionCode", String.valueOf(localCode))
                    .add("packageName", context.getPackageName())
                    .build();
            Request request = new Request.Builder().url(ApiConfig.versionUrl).post(body).build();
            String content;
            try (Response response = client.newCall(request).execute()) {
                ResponseBody responseBody = response.body();
                if (!response.isSuccessful() || responseBody == null) {
                    throw new IOException("HTTP " + response.code());
                }
                content = responseBody.string();
            }
            Log.e(TAG, "版本检查，与服务器连接成功：" + content);
            JSONObject result = new JSONObject(content);
            if (!"success".equals(result.optString("tag"))) {
                sendError();
                return;
            }
            JSONObject msg = result.getJSONObject("msg");
            int serverCode = msg.getInt("versionCode");
            updateAvailable = serverCode > localCode;

            Bundle bundle = new Bundle();
            bundle.putString("name", msg.optString("name", ""));
            bundle.putString("url", msg.optString("url", ""));
            Message message = handler.obtainMessage(MSG_CHECKED);
            message.setData(bundle);
            handler.sendMessage(message);
        } catch (IOException | JSONException | RuntimeException e) {
            Log.e(TAG, "版本检查失败", e);
            sendError();
        }
    }

    private void sendError() {
        updateAvailable = false;
        handler.sendEmptyMessage(MSG_ERROR);
    }

    @SuppressWarnings("deprecation")
    private int getLocalVersionCode() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("无法读取已安装版本号", e);
        }
    }
}
