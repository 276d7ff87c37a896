package www.njchh.com.petionpeopleupdate.util;

import android.util.Log;

/**
 * 日志工具：logcat 单条日志约 4K 字符会被截断，长文本分段输出
 */
public class LogUtils {
    private static final int CHUNK_SIZE = 3000;

    private LogUtils() {
    }

    /**
     * 分段输出长日志
     */
    public static void logLong(String tag, String msg) {
        if (msg == null) {
            Log.e(tag, "null");
            return;
        }
        if (msg.length() <= CHUNK_SIZE) {
            Log.e(tag, msg);
            return;
        }
        int total = (msg.length() + CHUNK_SIZE - 1) / CHUNK_SIZE;
        for (int i = 0; i < total; i++) {
            int start = i * CHUNK_SIZE;
            int end = Math.min(msg.length(), start + CHUNK_SIZE);
            Log.e(tag, "[" + (i + 1) + "/" + total + "] " + msg.substring(start, end));
        }
    }
}
