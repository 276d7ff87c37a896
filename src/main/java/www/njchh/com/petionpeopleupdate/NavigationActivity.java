/*
 * Main menu screen: it wires each tile and button to open another activity, shows an unread-push
 * badge and registers this device's push alias. onCreate registers PushReceiver for the
 * "com.guizhou.push.broadcastReceiver" action, loads the stored push tags, then builds the views.
 * The badge count is computed from those tags, so loadPushTags must run before initViewsAndAlias.
 * Later broadcasts change the badge by reading its text, adjusting the number and writing it back.
 * The alias, made of the package name's last segment plus the device's ANDROID_ID, is sent to
 * JPush and saved to shared preferences.
 */
package www.njchh.com.petionpeopleupdate;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.ArrayList;
import java.util.Set;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.util.PermissionHelper;
import www.njchh.com.petionpeopleupdate.util.PrefsStore;

/**
 * 主导航界面
 *
 */

public class NavigationActivity extends BaseActivity implements View.OnClickListener {
    private String logTag = "NavigationActivity";
    private LinearLayout userLayout, scanFocusLayout, nearByLayout, helpLayout;
    private LinearLayout complaintLayout, queryLayout, suggestionLayout, lawLayout, historyLayout;
    private TextView unreadMsgView;
    private int unreadCount = 0;
    private Intent launchIntent;
    private PushReceiver pushReceiver;
    private FrameLayout pushBadgeLayout;
    private ImageView scanButton, searchButton, switchButton;
    /**
     * Reads the push list stored under the package name; loadPushTags copies its tag entries into
     * pushTags.
     */
    private PrefsStore pushListStore;
    /**
     * One entry per stored push message; an entry equal to "0" counts as unread when the badge is
     * first filled.
     */
    private ArrayList<String> pushTags;
    /**
     * Aacessing Permissions
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onResult(int result) {
            switch (result) {
                default:
                    break;
            }
        }
    };

    /**
     * Same preferences file that PrefsStore is given (named after the package); here it is used
     * only to save the push alias under "pishAlias".
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_navigation);
        // 注册广播
        IntentFilter broadcastFilter = new IntentFilter("com.guizhou.push.broadcastReceiver");
        pushReceiver = new PushReceiver();
        // Registered here and unregistered in onDestroy, so badge updates arrive only while this
        // activity exists.
        registerReceiver(pushReceiver, broadcastFilter);
        // TagList的存储
        pushListStore = new PrefsStore(this.getApplicationContext(), getPackageName());
        pushTags = new ArrayList<>();
        // Must come before initViewsAndAlias, which counts unread entries in pushTags.
        loadPushTags();
        // UI元素的初始化及点击监听
        initViewsAndAlias();
        // Andorid 6.0以上版本申请运行时权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Requests all five permissions above in one call; below API 23 they are granted at
            // install time instead.
            PermissionHelper.requestPermissions(NavigationActivity.this, permissionCallback, permissions);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate; a receiver left registered would leak along
        // with this activity.
        unregisterReceiver(pushReceiver);
        super.onDestroy();
    }

    /**
     * 初始化页面上所有View的监听器，并设置推送别名
     */
    private void initViewsAndAlias() {
        scanButton = (ImageView) findViewById(R.id.navigation_scan);
        scanButton.setOnClickListener(this);
        searchButton = (ImageView) findViewById(R.id.navigation_search);
        searchButton.setOnClickListener(this);
        switchButton = (ImageView) findViewById(R.id.navigation_qie_huan);
        switchButton.setOnClickListener(this);
        complaintLayout = (LinearLayout) findViewById(R.id.navigation_complaint);
        complaintLayout.setOnClickListener(this);
        queryLayout = (LinearLayout) findViewById(R.id.navigation_query);
        queryLayout.setOnClickListener(this);
        historyLayout = (LinearLayout) findViewById(R.id.navigation_history);
        historyLayout.setOnClickListener(this);
        lawLayout = (LinearLayout) findViewById(R.id.navigation_law);
        lawLayout.setOnClickListener(this);

        suggestionLayout = (LinearLayout) findViewById(R.id.navigation_suggestion);
        suggestionLayout.setOnClickListener(this);
        helpLayout = (LinearLayout) findViewById(R.id.navigation_help);
        helpLayout.setOnClickListener(this);
        scanFocusLayout = (LinearLayout) findViewById(R.id.navigation_scan_focus);
        scanFocusLayout.setOnClickListener(this);
        nearByLayout = (LinearLayout) findViewById(R.id.navigation_near_by);
        nearByLayout.setOnClickListener(this);
        userLayout = (LinearLayout) findViewById(R.id.navigation_user_ll);
        userLayout.setOnClickListener(this);
        pushBadgeLayout = (FrameLayout) findViewById(R.id.navigation_unread_msg_fl);
        pushBadgeLayout.setOnClickListener(this);
        unreadMsgView = (TextView) findViewById(R.id.navigation_unread_msg);
        // 设置未读消息数目
        for (int i = 0; i < pushTags.size(); i++) {
            if (pushTags.get(i).equals("0")) {
                unreadCount++;
            }
        }
        if (unreadCount > 0) {
            unreadMsgView.setText("" + unreadCount);
        }
        // At a count of 0 the badge is hidden and its text is left as the layout set it.
        if (unreadCount == 0) {
            unreadMsgView.setVisibility(View.GONE);
        }
        // 设置推送别名
        prefs = this.getSharedPreferences(this.getPackageName(), MODE_PRIVATE);
        // Alias example: package "a.b.app" and ANDROID_ID "1f2e" give "app1f2e".
        String packName[] = this.getPackageName().split("\\.");
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String name = packName[packName.length - 1] + id;
        // Names longer than 40 characters are cut to their first 39.
        if (name.length() > 40) {
            name = name.substring(0, 39);
        }
        // Tags are null, so only the alias is set; the outcome arrives later in aliasCallback.
        JPushInterface.setAliasAndTags(getApplicationContext(), name, null, aliasCallback);
        prefsEditor = prefs.edit();
        prefsEditor.putString("pishAlias", name);
        // commit writes synchronously, so the alias is stored before this method returns.
        prefsEditor.commit();
    }

    /**
     * Uses the badge text itself as the counter; the sender names itself in the "tag" extra, which
     * selects the case below.
     */
    class PushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.guizhou.push.broadcastReceiver")) {
                // The current count is parsed from the displayed text, so the badge must hold a
                // number when a broadcast arrives.
                int unreadMsgCont = Integer.parseInt(unreadMsgView.getText().toString());
                String fromActivityName = intent.getStringExtra("tag");
                switch (fromActivityName) {
                    // A new push adds one and shows the badge again; for example, 3 becomes 4.
                    case "MyReceiver":
                        unreadMsgView.setVisibility(View.VISIBLE);
                        unreadMsgView.setText("" + (unreadMsgCont + 1));
                        break;
                    // Reading a message, from the list or from its detail screen, subtracts one;
                    // reaching 0 hides the badge.
                    case "PushListActivity":
                        unreadMsgView.setText("" + (unreadMsgCont - 1));
                        if (unreadMsgCont - 1 == 0) {
                            unreadMsgView.setVisibility(View.GONE);
                        }
                        break;
                    case "PushDetailActivity":
                        unreadMsgView.setText("" + (unreadMsgCont - 1));
                        if (unreadMsgCont - 1 == 0) {
                            unreadMsgView.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 设置标签、别名的结果回调
     */
    private final TagAliasCallback aliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.e(logTag, logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.e(logTag, logs);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(logTag, logs);
            }
        }
    };

    /**
     * 将本地存储的tags加入list中去
     */
    private void loadPushTags() {
        // Tags are copied only when the stored content list is non-empty; each entry of
        // "pushListTag" is then added as a string.
        if (pushListStore.getList("pushListContent").size() > 0) {
            for (int i = 0; i < pushListStore.getList("pushListTag").size(); i++) {
                pushTags.add(pushListStore.getList("pushListTag").get(i).toString());
            }
        }
    }

    /**
     * 设置点击监听
     * @param v 响应事件的视图
     */
    @Override
    public void onClick(View v) {
        // Each tap opens one screen; the search icon and the query tile both open
        // XinFangQueryActivity.
        switch (v.getId()) {
            case R.id.navigation_user_ll:
                // launchIntent is shared by every case and holds only the most recent intent.
                launchIntent = new Intent(this, UserCenterActivity.class);
                startActivity(launchIntent);
                break;
            case R.id.navigation_unread_msg_fl:
                launchIntent = new Intent(this, PushListActivity.class);
                startActivity(launchIntent);
                break;
            case R.id.navigation_scan:
                launchIntent = new Intent(this, QRCodeScanActivity.class);
                // The "tag" extra tells the scan screen that it was opened from here.
                launchIntent.putExtra("tag", "NavigationActivity");
                startActivity(launchIntent);
                break;
            case R.id.navigation_search:
                launchIntent = new Intent(this, XinFangQueryActivity.class);
                startActivity(launchIntent);
                break;
            case R.id.navigation_complaint:
                launchIntent = new Intent(this, ChooseDepartmentActivity.class);
                startActivity(launchIntent);
                break;
            case R.id.navigation_query:
                launchIntent = new Intent(this, XinFangQueryActivity.class);
                startActivity(launchIntent);
                break;
            case R.id.navigation_suggestion:
                launchIntent = new Intent(this, SuggestionActivity.class);
                startActivity(launchIntent);
                break;
            case R.id.navigation_law:
                launchIntent = new Intent(this, LawListActivity.class);
                startActivity(launchIntent);
                break;
            case R.id.navigation_history:
                launchIntent = new Intent(this, MyXfjActivity.class);
                startActivity(launchIntent);
                break;
            case R.id.navigation_scan_focus:
                launchIntent = new Intent(this, ScanFocusActivity.class);
                startActivity(launchIntent);
                break;
            case R.id.navigation_near_by:
                launchIntent = new Intent(this, NearByDepActivity.class);
                startActivity(launchIntent);
                break;
            case R.id.navigation_help:
                launchIntent = new Intent(this, HelpActivity.class);
                startActivity(launchIntent);
                break;
            default:
                break;
        }
    }
}
