/*
 * Opens 使用帮助 from the main menu and checks that its banner's ViewPager holds eleven image pages,
 * each showing the expected help image in order. A left swipe must advance exactly one page, and
 * at the end the pager stays on the last page. swipeLeft feeds touch events by hand, then steps
 * the clock and computeScroll frame by frame so the settling scroll completes.
 */
package www.njchh.com.petionpeopleupdate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import www.njchh.com.guizhou.R;

/** 使用帮助 (HelpActivity) from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest extends AppTestBase {

    @Test
    public void theElevenHelpPagesSwipeByInOrder() {
        NavigationActivity menu = openMenu();
        tap(menu, R.id.navigation_help);
        HelpActivity help = open(awaitStarted(menu));
        assertEquals("使用帮助", text(help, R.id.navigation_tv));
        // The pager is the banner view's first child.
        ViewPager pager = (ViewPager) ((android.view.ViewGroup) help.findViewById(R.id.banner_view)).getChildAt(0);
        assertEquals(11, pager.getAdapter().getCount());
        int[] pages = {R.mipmap.help_01, R.mipmap.help_02, R.mipmap.help_03, R.mipmap.help_04, R.mipmap.help_05,
                R.mipmap.help_06, R.mipmap.help_07, R.mipmap.help_08, R.mipmap.help_09, R.mipmap.help_10,
                R.mipmap.help_11};
        for (int i = 0; i < pages.length; i++) {
            assertEquals(i, pager.getCurrentItem());
            // Page i sits i widths along; for example the fourth page, index 3, is at three times
            // the pager width.
            assertEquals(i * pager.getWidth(), pager.getScrollX());
            ImageView page = null; // the page in view
            for (int c = 0; c < pager.getChildCount(); c++) {
                // The page in view is the child whose left edge equals the current scroll offset.
                if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                    page = (ImageView) pager.getChildAt(c);
                }
            }
            assertEquals("page " + (i + 1), pages[i], shadowOf(page.getDrawable()).getCreatedFromResId());
            swipeLeft(pager);
        }
        // The swipe after the eleventh page moves nothing, so the pager stays at index 10.
        assertEquals(10, pager.getCurrentItem());
    }

    /** A slow finger swipe from right to left over most of the pager. */
    private static void swipeLeft(ViewPager pager) {
        float y = pager.getHeight() / 2f;
        // Starts and ends 10 pixels inside each edge, covering most of the width.
        float from = pager.getWidth() - 10;
        float to = 10;
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        // Ten moves 100 ms apart, each covering a tenth of the distance, from the right start
        // point to the left end point.
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100, MotionEvent.ACTION_MOVE,
                    from + (to - from) * i / 10, y, 0));
        }
        // A last move at the end point just before lifting keeps the final speed near zero.
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 1950, MotionEvent.ACTION_MOVE, to, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, to, y, 0));
        // Sixty 16 ms frames give the settling scroll about one second to finish.
        for (int frame = 0; frame < 60; frame++) { // the settling scroll runs on drawing, which Robolectric skips
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
    }
}
