/*
 * Exercises the policy list and one policy's text screen from the main menu: paging to the end,
 * pull-to-refresh, the detail WebView and a lost connection. openList taps the menu tile and waits
 * for page 0 with its 10 rows, so every test begins there. drag sends a slow synthetic touch
 * sequence that scrolls or pulls without a fling. spinnerSettled ends the refresh animation that
 * Robolectric never draws.
 */
package www.njchh.com.petionpeopleupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;

import www.njchh.com.guizhou.R;

/** 政策法规: the list (LawListActivity) and one policy (LawDetailActivity) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LawTest extends AppTestBase {

    @Test
    public void policiesPageToTheEndAndRefresh() throws Exception {
        LawListActivity list = openList();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.law_list_recyclerView);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.findViewById(R.id.to_do_list_swipeRefreshLayout);
        assertEquals("政策法规", text(list, R.id.navigation_tv));
        assertEquals("信访工作条例", rowTitle(rows, 0));

        // scrolled to the end: the footer spins while page 1 (the last 2 of 12) loads
        drag(rows, -3000);
        assertEquals(View.VISIBLE, list.findViewById(R.id.law_list_load_layout).getVisibility());
        idleUntil(() -> rows.getAdapter().getItemCount() == 12);
        assertEquals(View.GONE, list.findViewById(R.id.law_list_load_layout).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.law_list_no_record).getVisibility());

        // Clearing the record makes the next assertion read only the toast from this drag, made
        // with no page left to load.
        ShadowToast.reset();
        drag(rows, -3000);
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, list.findViewById(R.id.law_list_load_layout).getVisibility());

        // pulled down at the top: page 0 again
        drag(rows, 3000);
        drag(refresh, 1500);
        assertTrue(refresh.isRefreshing());
        spinnerSettled(refresh);
        idleUntil(() -> !refresh.isRefreshing());
        // A refresh replaces the rows with page 0 rather than appending, so 12 drops back to 10.
        assertEquals(10, rows.getAdapter().getItemCount());
        assertEquals("信访工作条例", rowTitle(rows, 0));
    }

    @Test
    public void aRowOpensThePolicyText() {
        LawListActivity list = openList();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.law_list_recyclerView);
        assertTrue(rows.findViewHolderForAdapterPosition(1).itemView.performClick());
        LawDetailActivity detail = open(awaitStarted(list));
        assertEquals("信访条例", text(detail, R.id.navigation_tv));
        ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.law_detail_web_view));
        // The policy body arrives asynchronously; the assertion below uses the loaded HTML as its
        // own failure message.
        idleUntil(() -> web.getLastLoadDataWithBaseURL() != null);
        assertEquals("text/html", web.getLastLoadDataWithBaseURL().mimeType);
        assertTrue(web.getLastLoadDataWithBaseURL().data, web.getLastLoadDataWithBaseURL().data
                .startsWith("<h3>信访条例（摘要）</h3><p>信访人可以采用书信、电子邮件"));
    }

    @Test
    public void aLostConnectionIsReported() {
        LawListActivity list = openList();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.law_list_recyclerView);
        // Stopping the server after page 0 is in makes only the next-page request fail, and the 10
        // rows already shown stay.
        server.stop();
        drag(rows, -3000);
        assertEquals(View.VISIBLE, list.findViewById(R.id.law_list_load_layout).getVisibility());
        awaitToast("数据获取，与服务器连接失败");
        assertEquals(View.GONE, list.findViewById(R.id.law_list_load_layout).getVisibility());
        assertEquals(10, rows.getAdapter().getItemCount());

        assertTrue(rows.findViewHolderForAdapterPosition(9).itemView.performClick());
        open(awaitStarted(list));
        awaitToast("数据获取失败");
    }

    private LawListActivity openList() {
        NavigationActivity menu = openMenu();
        tap(menu, R.id.navigation_law);
        LawListActivity list = open(awaitStarted(menu));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.law_list_recyclerView);
        idleUntil(() -> rows.getAdapter().getItemCount() == 10);
        // Advances the paused clock one more second so work delayed after the first load has run
        // before a test acts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return list;
    }

    private static String rowTitle(RecyclerView rows, int position) {
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.item_law_list_title)).getText().toString();
    }

    /**
     * SwipeRefreshLayout calls its OnRefreshListener when its spinner view's animation ends, a callback that
     * only drawing delivers; Robolectric does not draw, so the test makes that call.
     */
    private static void spinnerSettled(SwipeRefreshLayout refresh) throws Exception {
        // onAnimationEnd is protected on View, so it is opened by reflection; invoking it still
        // runs the child's own override.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < refresh.getChildCount(); i++) {
            // Matched by simple name because the spinner class is not public API; if no child
            // matches, the refresh listener never fires.
            if (refresh.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                end.invoke(refresh.getChildAt(i));
            }
        }
    }

    /** A slow finger drag by dy pixels (negative = up), released without a fling. */
    private static void drag(View view, int dy) {
        float x = view.getWidth() / 2f;
        // Starts 10 px from the edge the finger leaves: dy -3000 on a 1000 px view starts at y 990
        // and moves 150 px per step.
        float y = dy < 0 ? view.getHeight() - 10 : 10;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        int steps = 20;
        for (int i = 1; i <= steps; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 200, MotionEvent.ACTION_MOVE, x,
                    y + dy * i / (float) steps, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // The pointer rests 950 ms at its end point, so at the ACTION_UP 50 ms later the measured
        // velocity is zero and no fling follows.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + steps * 200 + 950, MotionEvent.ACTION_MOVE, x,
                y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + steps * 200 + 1000, MotionEvent.ACTION_UP, x,
                y + dy, 0));
    }
}
