/*
 * Handles JPush custom messages in a fixed order: the message is saved, then an in-app broadcast
 * goes out, then a notification is posted. Saving comes first so that anything reacting to the
 * broadcast already finds the new entry in the stored lists. The four preference lists must always
 * grow together, because one message is identified by the same index in all of them. Each
 * notification gets its own id and request code, so several messages can wait in the tray, each
 * keeping its own extras.
 */
package www.njchh.com.petionpeopleupdate;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.jpush.android.api.JPushInterface;
import www.njchh.com.petionpeopleupdate.util.PrefsStore;

/**
 * JPush 自定义消息接收器（清单中声明，action cn.jpush.android.intent.MESSAGE_RECEIVED）。
 * <p>
 * 收到一条消息（EXTRA_TITLE = 信访件编号 xfjbh，EXTRA_MESSAGE = 推送内容）后：
 * 1. 追加到 PrefsStore(包名) 的四个对齐列表 pushListContent / pushListID / pushListTag（"0" 未读）/ pushListTime（唯一时间串）；
 * 2. 发送广播 com.guizhou.push.broadcastReceiver，tag = "MyReceiver"（首页未读数 +1）；
 * 3. 发出通知，点击打开 PushDetailActivity（tag = "PendingIntent"，带 EXTRA_TITLE、EXTRA_MESSAGE）。
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";
    /**
     * Action of the in-app broadcast; it has to match what the listening screen registers for, or
     * that screen never hears about the message.
     */
    private static final String PUSH_ACTION = "com.guizhou.push.broadcastReceiver";
    /**
     * From Android 8.0 a notification only shows if it is posted to an existing channel with this
     * id, which showNotification creates first.
     */
    private static final String CHANNEL_ID = "push_message";
    private static final String CHANNEL_NAME = "推送消息";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Drops a null intent and any other action delivered to this receiver before any extras
        // are read.
        if (intent == null || !JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        Bundle bundle = intent.getExtras();
        // A missing bundle is treated like a missing message body, so nothing is stored, broadcast
        // or shown.
        String message = bundle == null ? null : bundle.getString(JPushInterface.EXTRA_MESSAGE);
        if (message == null) {
            Log.e(TAG, "收到没有内容的自定义消息，忽略");
            return;
        }
        String xfjbh = bundle.getString(JPushInterface.EXTRA_TITLE);
        // A missing case number becomes "", so the stored list never holds null and
        // showNotification can call length() on it; with "" the notification uses the generic
        // title.
        if (xfjbh == null) {
            xfjbh = "";
        }
        Log.e(TAG, "收到自定义消息：xfjbh=" + xfjbh + "，内容=" + message);

        // Must run before the broadcast below, so listeners that re-read the lists see this
        // message.
        savePush(context, xfjbh, message);

        Intent broadcast = new Intent(PUSH_ACTION);
        // Limiting the broadcast to this package keeps it from reaching other apps.
        broadcast.setPackage(context.getPackageName());
        broadcast.putExtra("tag", "MyReceiver");
        context.sendBroadcast(broadcast);

        showNotification(context, xfjbh, message);
    }

    /**
     * 追加到本地推送列表（四个列表按下标对齐）
     */
    private void savePush(Context context, String xfjbh, String message) {
        // Each list is read, appended to and written back whole, and all four get exactly one
        // item, so index i in every list refers to the same message.
        PrefsStore store = new PrefsStore(context, context.getPackageName());
        List<String> contents = store.getList("pushListContent");
        List<String> ids = store.getList("pushListID");
        List<String> tags = store.getList("pushListTag");
        List<String> times = store.getList("pushListTime");
        contents.add(message);
        ids.add(xfjbh);
        tags.add("0");
        // The time is checked against the times already stored, so it cannot clash with an earlier
        // entry.
        times.add(uniqueTime(times));

        store.putList("pushListContent", contents);
        store.putList("pushListID", ids);
        store.putList("pushListTag", tags);
        store.putList("pushListTime", times);
    }

    /**
     * 接收时间 yyyy-MM-dd HH:mm:ss；同一秒内已有消息时加毫秒，仍重复时再加序号，保证唯一（删除以时间为键）
     */
    private String uniqueTime(List<String> times) {
        // One Date feeds both patterns, so the millisecond form extends the same instant as the
        // seconds form.
        Date now = new Date();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now);
        if (!times.contains(time)) {
            return time;
        }
        String precise = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(now);
        String candidate = precise;
        int n = 1;
        // Example: if "12:00:05" is taken, "12:00:05.250" is tried; if that is stored too, the
        // loop returns "12:00:05.250-1", then "-2", and so on until a value is free.
        while (times.contains(candidate)) {
            candidate = precise + "-" + n++;
        }
        return candidate;
    }

    private void showNotification(Context context, String xfjbh, String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Channels exist only from Android 8.0; creating the same channel id again on every
        // message does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }

        // The case number and content go out under the same JPush keys they arrived with, so the
        // detail screen reads them back the same way.
        Intent detail = new Intent(context, PushDetailActivity.class);
        detail.putExtra("tag", "PendingIntent");
        detail.putExtra(JPushInterface.EXTRA_TITLE, xfjbh);
        detail.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        // NEW_TASK is required when an activity is started from a receiver's Context rather than
        // from an activity.
        detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 每条消息使用不同的请求码和通知 id，避免覆盖之前消息的 extras
        int notificationId = (int) (System.currentTimeMillis() & 0x7fffffff);
        // UPDATE_CURRENT refreshes the extras if a request code ever repeats; IMMUTABLE exists
        // from Android 6.0, and Android 12 and above require an explicit mutability flag.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, detail, flags);

        // The app icon serves as the small icon; 0 means the manifest declares none, so a system
        // chat icon is used instead.
        int icon = context.getApplicationInfo().icon;
        if (icon == 0) {
            icon = android.R.drawable.stat_notify_chat;
        }
        // A non-empty case number goes into the title; otherwise the fixed app title is used.
        String title = xfjbh.length() > 0 ? "信访件编号：" + xfjbh : "贵州省手机信访";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setWhen(System.currentTimeMillis())
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        try {
            // If notify throws, the message is still stored and broadcast; only the tray entry is
            // missing.
            NotificationManagerCompat.from(context).notify(notificationId, builder.build());
        } catch (SecurityException e) {
            // Android 13+ 未授予通知权限
            Log.e(TAG, "无法发出通知", e);
        }
    }
}
