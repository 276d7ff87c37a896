// Stand-in for the JPush Android SDK's JPushInterface (not available here): no push service to register with; init is logged in debug mode, an alias request is answered with success on the main Looper, and the intent keys under which a custom message reaches the app's receiver.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
    /** Broadcast action of a custom (in-app) message sent to the app's receiver. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** Intent extra: the message title. */
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    /** Intent extra: the message content. */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static final String TAG = "JPushInterface";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean debugMode;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Only logs here, whereas the JPush SDK's init starts its push service and registers the
     * device.
     */
    public static void init(Context context) {
        if (debugMode) {
            Log.d(TAG, "init " + context.getPackageName());
        }
    }

    /** Asks for the alias and tags to be bound; the callback gets code 0 with the alias and tags later on the main thread. */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags, final TagAliasCallback callback) {
        if (debugMode) {
            Log.d(TAG, "setAliasAndTags alias=" + alias + " tags=" + tags);
        }
        if (callback == null) {
            return;
        }
        // Always reports code 0 without contacting a server, whereas the JPush SDK can report
        // failure codes such as a timeout.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }
}
