/*
 * Checks the main menu's tiles and push alias, and the push flow: a broadcast shaped as the push
 * SDK sends it is stored, counted on the unread badge, listed, opened, marked read and deleted.
 * Pushes live in four parallel preference lists, keyed pushListContent, pushListID, pushListTag
 * and pushListTime; one index describes one push, and tag 0 means unread while tag 1 means read.
 * receivePush and stored write and read that store directly. badge, row, rows and popup read the
 * screens, idling the main looper first where the screens update through posted work.
 */
package www.njchh.com.petionpeopleupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.util.PrefsStore;

/** Main menu, pushes (receive, list, detail) and the unread badge, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MenuPushTest extends AppTestBase {
    /**
     * A petition number sent as a push's title; the detail screen shows it after its label, and
     * the case query uses it.
     */
    private static final String CASE = "5200002018000101";

    /** The push SDK delivers a custom message to the app's receiver. */
    static void receivePush(String xfjbh, String text) {
        Context app = RuntimeEnvironment.getApplication();
        // The broadcast carries the app's package as category, the petition number as title and
        // the text as message; Robolectric delivers broadcasts on the main looper, so the idle
        // below runs the receiver before this returns.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, xfjbh).putExtra(JPushInterface.EXTRA_MESSAGE, text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> stored(String key) {
        Context app = RuntimeEnvironment.getApplication();
        // Opens the same preferences file the app writes, named after the package, so values are
        // read as stored rather than as a screen shows them.
        return new PrefsStore(app, app.getPackageName()).getList(key);
    }

    /** The badge's text, or "" while it is hidden. */
    static String badge(NavigationActivity nav) {
        shadowOf(Looper.getMainLooper()).idle();
        View view = nav.findViewById(R.id.navigation_unread_msg);
        return view.getVisibility() == View.VISIBLE ? text(nav, R.id.navigation_unread_msg) : "";
    }

    static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // The list is measured and laid out at a fixed 1080x1920 so it binds children for the
        // current data; position equals child index only while all rows fit and the list is
        // unscrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    static int rows(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    /** Taps a button of the long-press popup (button1 删除, button2 取消). */
    static void popup(int button) {
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(button).performClick());
    }

    @Test
    public void menuTilesOpenTheirScreensAndTheAliasIsStored() {
        // A fixed ANDROID_ID makes the alias predictable: the menu stores the prefix guizhou
        // followed by this id under pishAlias.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        NavigationActivity nav = openMenu();
        assertEquals("", badge(nav));
        assertEquals("guizhou9774d56d682e549c",
                nav.getSharedPreferences(nav.getPackageName(), Context.MODE_PRIVATE).getString("pishAlias", null));
        // The alias call's success is seen only through the log line the menu writes for it.
        assertTrue(ShadowLog.getLogsForTag("NavigationActivity").stream()
                .anyMatch(l -> l.msg.equals("Set tag and alias success")));

        // Each pair is a tile id and the screen it must start; the search and query tiles both
        // lead to the query screen.
        Object[][] tiles = {
                {R.id.navigation_user_ll, UserCenterActivity.class},
                {R.id.navigation_unread_msg_fl, PushListActivity.class},
                {R.id.navigation_scan, QRCodeScanActivity.class},
                {R.id.navigation_search, XinFangQueryActivity.class},
                {R.id.navigation_complaint, ChooseDepartmentActivity.class},
                {R.id.navigation_query, XinFangQueryActivity.class},
                {R.id.navigation_suggestion, SuggestionActivity.class},
                {R.id.navigation_law, LawListActivity.class},
                {R.id.navigation_history, MyXfjActivity.class},
                {R.id.navigation_scan_focus, ScanFocusActivity.class},
                {R.id.navigation_near_by, NearByDepActivity.class},
                {R.id.navigation_help, HelpActivity.class}};
        for (Object[] tile : tiles) {
            tap(nav, (Integer) tile[0]);
            Activity screen = open(awaitStarted(nav));
            assertEquals(tile[1], screen.getClass());
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void receivedPushIsStoredCountedAndItsNotificationOpensTheDetail() throws Exception {
        NavigationActivity nav = openMenu();
        // Pushed before any reading, so each of the four lists holds exactly one entry: tag 0 for
        // unread and a time in yyyy-MM-dd HH:mm:ss form.
        receivePush(CASE, "您的信访件已办结");
        assertEquals(Arrays.asList("您的信访件已办结"), stored("pushListContent"));
        assertEquals(Arrays.asList(CASE), stored("pushListID"));
        assertEquals(Arrays.asList("0"), stored("pushListTag"));
        assertTrue(stored("pushListTime").get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("1", badge(nav));

        NotificationManager nm = (NotificationManager) nav.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        // The notification's PendingIntent keeps the intent it wraps; opening the detail from it
        // marks index 0 read, so the badge hides and the tag turns to 1.
        Intent opened = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        PushDetailActivity detail = open(opened);
        assertEquals("信访件编号：" + CASE, text(detail, R.id.push_detail_title));
        assertEquals("您的信访件已办结", text(detail, R.id.push_detail_content));
        assertEquals("", badge(nav));
        assertEquals(Arrays.asList("1"), stored("pushListTag"));
    }

    @Test
    public void pushListOpensMarksReadAndDeletes() {
        // Both pushes arrive before the menu opens, so the badge counts them from storage when the
        // menu starts.
        receivePush(CASE, "第一条");
        receivePush("5200002019000001", "第二条");
        NavigationActivity nav = openMenu();
        assertEquals("2", badge(nav));
        tap(nav, R.id.navigation_unread_msg_fl);
        PushListActivity list = open(awaitStarted(nav));
        assertEquals(2, rows(list, R.id.push_list_recyclerView));
        View first = row(list, R.id.push_list_recyclerView, 0);
        // text finds the first matching view in the activity's hierarchy, here row 0's; rows
        // appear in storage order, oldest first.
        assertEquals("第一条", text(list, R.id.item_push_list_content));
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_push_list_dot).getVisibility());

        // Opening row 0 sets only its own tag, passes its petition number as EXTRA_TITLE and
        // lowers the badge from 2 to 1; the dot hides once the list is laid out again.
        first.performClick();
        Intent detail = awaitStarted(list);
        assertEquals(PushDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(CASE, detail.getStringExtra(JPushInterface.EXTRA_TITLE));
        assertEquals("1", badge(nav));
        assertEquals(Arrays.asList("1", "0"), stored("pushListTag"));
        assertEquals(View.GONE, row(list, R.id.push_list_recyclerView, 0)
                .findViewById(R.id.item_push_list_dot).getVisibility());

        // Deleting row 1 removes index 1 from all four lists; the push left is read, so the badge
        // hides.
        assertTrue(row(list, R.id.push_list_recyclerView, 1).performLongClick());
        popup(R.id.button1);
        assertEquals(1, rows(list, R.id.push_list_recyclerView));
        assertEquals(Arrays.asList("第一条"), stored("pushListContent"));
        assertEquals(Arrays.asList(CASE), stored("pushListID"));
        assertEquals(Arrays.asList("1"), stored("pushListTag"));
        assertEquals(1, stored("pushListTime").size());
        assertEquals("", badge(nav));
    }

    @Test
    public void pushDetailQueriesTheCaseAndOpensItsCard() {
        receivePush(CASE, "请查看办理结果");
        NavigationActivity nav = openMenu();
        tap(nav, R.id.navigation_unread_msg_fl);
        PushListActivity list = open(awaitStarted(nav));
        row(list, R.id.push_list_recyclerView, 0).performClick();
        PushDetailActivity detail = open(awaitStarted(list));
        assertEquals("信访件编号：" + CASE, text(detail, R.id.push_detail_title));
        assertEquals("请查看办理结果", text(detail, R.id.push_detail_content));

        // The query button fetches this petition and opens its case detail, finishing the push
        // detail; the second button opens the rights card, whose content loads asynchronously.
        tap(detail, R.id.push_detail_btn);
        Activity caseDetail = open(awaitStarted(detail));
        assertEquals(QueryResultDetailActivity.class, caseDetail.getClass());
        assertEquals(CASE, text(caseDetail, R.id.query_result_detail_num));
        assertEquals(View.VISIBLE, caseDetail.findViewById(R.id.query_result_detail_yfflbl).getVisibility());
        assertTrue(detail.isFinishing());

        row(list, R.id.push_list_recyclerView, 0).performClick();
        PushDetailActivity again = open(awaitStarted(list));
        tap(again, R.id.push_detail_btn_right);
        Intent card = awaitStarted(again);
        assertEquals(RightProtectionDetailActivity.class.getName(), card.getComponent().getClassName());
        Activity cardDetail = open(card);
        idleUntil(() -> cardDetail.findViewById(R.id.xinfang_basic_table_name).isShown());
        assertEquals("姓名：张三", text(cardDetail, R.id.xinfang_basic_table_name));
    }

    @Test
    public void badgeCountsOnlyUnreadPushes() {
        // Three unread pushes for one petition: the badge counts entries, not petitions.
        receivePush(CASE, "一");
        receivePush(CASE, "二");
        receivePush(CASE, "三");
        NavigationActivity nav = openMenu();
        assertEquals("3", badge(nav));
        tap(nav, R.id.navigation_unread_msg_fl);
        PushListActivity list = open(awaitStarted(nav));
        row(list, R.id.push_list_recyclerView, 0).performClick();
        assertEquals("2", badge(nav));
        row(list, R.id.push_list_recyclerView, 0).performClick();
        assertEquals("2", badge(nav));

        row(list, R.id.push_list_recyclerView, 1).performLongClick();
        // Cancel keeps all rows; deleting the read row 0 next leaves two unread pushes and the
        // badge at 2.
        popup(R.id.button2);
        assertEquals(3, rows(list, R.id.push_list_recyclerView));
        row(list, R.id.push_list_recyclerView, 0).performLongClick();
        popup(R.id.button1);
        assertEquals(2, rows(list, R.id.push_list_recyclerView));
        assertEquals("2", badge(nav));
        assertEquals(Arrays.asList("二", "三"), stored("pushListContent"));

        row(list, R.id.push_list_recyclerView, 1).performClick();
        assertEquals("1", badge(nav));
        // A new menu recounts from storage and shows 1, and a push arriving while it is shown
        // raises its badge to 2.
        NavigationActivity reopened = open(new Intent(nav, NavigationActivity.class));
        assertEquals("1", badge(reopened));
        receivePush(CASE, "四");
        assertEquals("2", badge(reopened));
    }

    @Test
    public void aPushArrivingWhileTheListIsOpenIsKept() {
        receivePush(CASE, "一");
        NavigationActivity nav = openMenu();
        tap(nav, R.id.navigation_unread_msg_fl);
        PushListActivity list = open(awaitStarted(nav));
        // Arrives while the list is shown: after row 0 is opened and deleted, the store holds only
        // this push with its tag still 0, and the list shows the same single row, so the open list
        // took in the arrival.
        receivePush(CASE, "二");
        row(list, R.id.push_list_recyclerView, 0).performClick();
        assertEquals(Arrays.asList("1", "0"), stored("pushListTag"));
        row(list, R.id.push_list_recyclerView, 0).performLongClick();
        popup(R.id.button1);
        assertEquals(Arrays.asList("二"), stored("pushListContent"));
        assertEquals(Arrays.asList("0"), stored("pushListTag"));
        assertEquals(1, rows(list, R.id.push_list_recyclerView));
    }
}
