/*
 * Tests scanning a code from the navigation menu, the focus-records list, the rights-card list and
 * the seven-page card detail, all against the test server held by the base class. Small static
 * helpers drive each path: camera feeds a code to the scanner view, picture and album feed one
 * through the image picker, and scanCard runs the card screen's full request and result round
 * trip. listRow, rowText, scanStore and boldPrefix then read back rows, stored lists and bold
 * prefixes for the assertions. Tests that stop the server start it again on the same port, or
 * leave it stopped as their last step.
 */
package www.njchh.com.petionpeopleupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.qrcode.zxing.ZXingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import petitionserver.PetitionServer;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.util.PrefsStore;

/** Scanning from the menu, 关注记录, rights cards and their detail, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScanCardTest extends AppTestBase {
    private static final String CASE = "5200002018000101";
    private static final String SUGGESTION = "5200002019000001";

    /** Holds the code up to the open camera. */
    static void camera(Activity scanner, String code) {
        // Fails the test unless the scanner view accepts the code, so a scanner that was never
        // opened or laid out shows up here rather than as a later timeout.
        assertTrue(((ZXingView) scanner.findViewById(R.id.zxingview)).scan(code));
    }

    static QRCodeScanActivity scannerFromMenu(NavigationActivity nav) {
        tap(nav, R.id.navigation_scan);
        return open(awaitStarted(nav));
    }

    /** A PNG on the device holding a QR code of the text, or a blank one for null. */
    static String picture(String code) throws Exception {
        // The picture is 300 by 300 to match the encoded matrix, so each pixel maps onto exactly
        // one matrix cell.
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        BitMatrix matrix = code == null ? null : new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Set cells become black (0) and all others white (0xFFFFFF); with a null code
                // every pixel is white, which gives a picture with no QR code in it.
                image.setRGB(x, y, matrix != null && matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        // The file is created in the application's cache directory, so the app under test can read
        // the path it receives.
        File file = File.createTempFile("album", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        ImageIO.write(image, "png", file);
        return file.getPath();
    }

    /** Taps 相册 and picks the picture. */
    static void album(QRCodeScanActivity scanner, String path) {
        tap(scanner, R.id.navigation_right_tv);
        Intent picker = shadowOf(scanner).getNextStartedActivity();
        // Checks that the album button started the multi-image picker before a result is faked for
        // it.
        assertEquals("me.nereo.multi_image_selector.MultiImageSelectorActivity", picker.getComponent().getClassName());
        // The result carries a one-element list under "select_result", as if the user had picked
        // exactly this one picture.
        shadowOf(scanner).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(path))));
    }

    /** RightProtectionActivity from its own launcher entry, labelled 权益保障卡. */
    static RightProtectionActivity cardsFromLauncher() {
        Context app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // Lists only the launcher activities of this app's own package, so a matching label cannot
        // come from another app.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo entry : pm.queryIntentActivities(main, 0)) {
            if (entry.loadLabel(pm).toString().equals("权益保障卡")) {
                return open(main.setClassName(app, entry.activityInfo.name));
            }
        }
        // Reached when no launcher entry carries that label.
        throw new AssertionError("no 权益保障卡 launcher entry");
    }

    /** Taps the scan icon, shows the card to the camera, and hands the scanner's result back. */
    static QRCodeScanActivity scanCard(RightProtectionActivity cards, String code) {
        // Clears earlier toasts so the wait below can only end on a toast from this scan.
        ShadowToast.reset();
        tap(cards, R.id.navigation_right_iv);
        Intent request = shadowOf(cards).getNextStartedActivityForResult().intent;
        // The "tag" extra must name the card screen, so the scanner hands its result back instead
        // of opening a detail itself.
        assertEquals("RightProtectionActivity", request.getStringExtra("tag"));
        QRCodeScanActivity scanner = open(request);
        camera(scanner, code);
        // The scan ends in one of two ways: the scanner finishes with a result, or it stays open
        // and shows a toast (the server timeout case).
        idleUntil(() -> scanner.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        if (scanner.isFinishing()) {
            // A successful scan also binds the alias in the background; waiting for that reply
            // keeps it from landing in a later step of the test.
            if (shadowOf(scanner).getResultCode() == Activity.RESULT_OK) {
                idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);   // the alias binding's reply
            }
            // Forwards the scanner's result code and data to the card screen, since Robolectric
            // does not deliver results between activities on its own.
            shadowOf(cards).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        }
        return scanner;
    }

    static View listRow(ListView list, int position) {
        // A ListView creates its child rows only during layout, so it is measured and laid out at
        // an exact 1080 by 1920 first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // getChildAt counts visible children, so position equals the adapter position only while
        // the list is scrolled to the top.
        return list.getChildAt(position);
    }

    static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static List<String> scanStore(String key) {
        Context app = RuntimeEnvironment.getApplication();
        // Scan history is kept in a store named after the package plus ".scan", apart from the
        // card list, which uses the bare package name.
        return new PrefsStore(app, app.getPackageName() + ".scan").getList(key);
    }

    /** How many leading characters of the view's text are bold. */
    static int boldPrefix(Activity activity, int id) {
        Spanned text = (Spanned) ((TextView) activity.findViewById(id)).getText();
        for (StyleSpan span : text.getSpans(0, text.length(), StyleSpan.class)) {
            // Only a bold span starting at index 0 counts; for example "送达人：赵敏" with the label
            // bolded returns 4.
            if (span.getStyle() == Typeface.BOLD && text.getSpanStart(span) == 0) {
                return text.getSpanEnd(span);
            }
        }
        // Returns 0 when no bold span starts at the beginning.
        return 0;
    }

    @Test
    public void scanFromTheMenuOpensTheCaseBindsTheAliasAndRemembersIt() throws Exception {
        NavigationActivity nav = openMenu();
        // The push alias is read before scanning, because the server must record exactly this
        // alias against the case.
        String alias = nav.getSharedPreferences(nav.getPackageName(), Context.MODE_PRIVATE).getString("pishAlias", null);
        QRCodeScanActivity scanner = scannerFromMenu(nav);
        camera(scanner, CASE);
        Activity detail = open(awaitStarted(scanner));
        assertEquals(CASE, text(detail, R.id.query_result_detail_num));
        awaitToast("查询绑定成功");
        assertTrue(scanner.isFinishing());
        // The server holds exactly one alias for the case, the one read from preferences.
        assertEquals(Arrays.asList(alias), server.aliases(CASE));
        assertEquals(Arrays.asList(CASE), scanStore("touSuListID"));
        assertEquals(Arrays.asList("张三"), scanStore("touSuListName"));
        // The stored time is today's date as yyyy-MM-dd, with no time part.
        assertEquals(Arrays.asList(new SimpleDateFormat("yyyy-MM-dd").format(new Date())), scanStore("touSuListTime"));

        QRCodeScanActivity fromAlbum = scannerFromMenu(nav);
        album(fromAlbum, picture(SUGGESTION));
        Activity second = open(awaitStarted(fromAlbum));
        assertEquals(SUGGESTION, text(second, R.id.query_result_detail_num));
        // The second scan is stored in front of the first, so the newest record is listed first.
        assertEquals(Arrays.asList(SUGGESTION, CASE), scanStore("touSuListID"));

        QRCodeScanActivity blank = scannerFromMenu(nav);
        album(blank, picture(null));
        awaitToast("未发现有效二维码");
        // A picture without a code shows a toast but keeps the scanner open for another try.
        assertFalse(blank.isFinishing());
    }

    @Test
    public void focusRecordsOpenTheCaseAndDelete() {
        NavigationActivity nav = openMenu();
        camera(scannerFromMenu(nav), CASE);
        awaitToast("查询绑定成功");
        tap(nav, R.id.navigation_scan_focus);
        ScanFocusActivity records = open(awaitStarted(nav));
        assertEquals("关注记录", text(records, R.id.navigation_tv));
        View row = MenuPushTest.row(records, R.id.history_recyclerView, 0);
        assertEquals("信访件编号：" + CASE, rowText(row, R.id.item_history_xfid));
        assertEquals("姓名：张三", rowText(row, R.id.item_history_name));
        // The empty-list placeholder stays hidden while a record exists.
        assertEquals(View.GONE, records.findViewById(R.id.history_no_record).getVisibility());

        row.performClick();
        Activity detail = open(awaitStarted(records));
        assertEquals(CASE, text(detail, R.id.query_result_detail_num));

        // performLongClick returns true only if a listener consumed it; the popup's button1 then
        // confirms the delete.
        assertTrue(row.performLongClick());
        MenuPushTest.popup(R.id.button1);
        assertEquals(0, MenuPushTest.rows(records, R.id.history_recyclerView));
        assertEquals(View.VISIBLE, records.findViewById(R.id.history_no_record).getVisibility());
        // Deleting the row also removes it from the scan store, not only from the screen.
        assertTrue(scanStore("touSuListID").isEmpty());
    }

    @Test
    public void rightsCardsAreScannedCheckedListedAndDeleted() {
        TimeZone zone = TimeZone.getDefault();
        // The offset is chosen so local time reads 15:xx; for example at UTC hour 3 it is 15 - 3 =
        // 12, giving GMT+12.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // At UTC hour 0 the raw offset 15 is outside the range of -12 to +14 hours, so 24 is
        // subtracted to give GMT-9.
        int offset = 15 - utcHour > 14 ? 15 - utcHour - 24 : 15 - utcHour;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));   // afternoon: 15:xx
        try {
            RightProtectionActivity cards = cardsFromLauncher();
            assertEquals("权益保障卡", text(cards, R.id.navigation_tv));
            ListView list = cards.findViewById(R.id.right_protection_list_view);
            scanCard(cards, CASE);
            scanCard(cards, SUGGESTION);
            assertEquals(2, list.getAdapter().getCount());
            View first = listRow(list, 0);
            assertEquals("保障卡编号：" + SUGGESTION, rowText(first, R.id.item_right_protection_id));
            String time = rowText(first, R.id.item_right_protection_time);
            // Hour 15 or 16 allows for the clock passing the hour during the test, and rules out a
            // 12-hour format, which would show 03.
            assertTrue(time, time.matches("扫描时间：\\d{4}-\\d\\d-\\d\\d 1[56]:\\d\\d:\\d\\d"));

            scanCard(cards, CASE);
            // A duplicate card is refused with a toast naming it, and the list stays at two rows.
            assertEquals(CASE + ",该权益保障卡已在保存列表中", ShadowToast.getTextOfLatestToast());
            assertEquals(2, list.getAdapter().getCount());

            // Row 1 holds CASE, because the later SUGGESTION scan sits at row 0.
            shadowOf(list).performItemClick(1);
            Intent detail = awaitStarted(cards);
            assertEquals(RightProtectionDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(CASE, detail.getStringExtra("id"));

            // Long-clicking row 0 and confirming removes SUGGESTION, leaving CASE as the only row
            // and the only stored ID.
            list.getOnItemLongClickListener().onItemLongClick(list, listRow(list, 0), 0, 0);
            MenuPushTest.popup(R.id.button1);
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("保障卡编号：" + CASE, rowText(listRow(list, 0), R.id.item_right_protection_id));
            Context app = RuntimeEnvironment.getApplication();
            assertEquals(Arrays.asList(CASE), new PrefsStore(app, app.getPackageName()).getList("rightListID"));
        } finally {
            // Restores the default time zone even if an assertion failed, so later tests see the
            // real zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void cardDetailLoadsEachPageWhenShown() {
        Activity detail = open(new Intent(RuntimeEnvironment.getApplication(), RightProtectionDetailActivity.class)
                .putExtra("id", CASE));
        ViewPager pager = detail.findViewById(R.id.right_protection_detail_viewpager);
        assertEquals(7, pager.getAdapter().getCount());
        idleUntil(() -> detail.findViewById(R.id.xinfang_basic_table_name).isShown());
        assertEquals("姓名：张三", text(detail, R.id.xinfang_basic_table_name));
        // The first reception page has not been filled yet, which shows that pages are not loaded
        // in advance.
        assertFalse(text(detail, R.id.first_reception_handle_1_reception_company).contains("贵州省信访局"));

        // Each entry pairs pages 1 to 6 with a view on that page and the text it shows once its
        // query has returned.
        Object[][] pages = {
                {R.id.first_reception_handle_1_reception_company, "接待单位：\n贵州省信访局"},
                {R.id.first_reception_handle_2_delivery_people, "送达人：赵敏"},
                {R.id.apply_check_again_handle_1_reception_company, "接待单位：贵阳市人民政府信访复查办公室"},
                {R.id.apply_check_again_handle_2_type_in_time, "录入系统时间：\n2018-07-23 10:00:00"},
                {R.id.apply_review_handle_1_reception_company, "接待单位：贵州省人民政府信访复核办公室"},
                {R.id.apply_review_handle_2_delivery_people, "送达人：周涛"}};
        for (int page = 1; page <= 6; page++) {
            // Switching without animation makes the page current at once, and that starts its
            // query.
            pager.setCurrentItem(page, false);
            int id = (Integer) pages[page - 1][0];
            Object shown = pages[page - 1][1];
            idleUntil(() -> shown.equals(text(detail, id)));
            if (page == 1) {
                // "接待单位：" is five characters, so only the label is bold and the value after the
                // line break is not.
                assertEquals(5, boldPrefix(detail, R.id.first_reception_handle_1_reception_company));
                assertEquals("接待日期：\n2018-05-03", text(detail, R.id.first_reception_handle_1_reception_date));
            } else if (page == 4) {
                assertEquals(7, boldPrefix(detail, R.id.apply_check_again_handle_2_type_in_time));
            }
        }
        // These two are on the last page, which is still current after the loop.
        assertEquals(4, boldPrefix(detail, R.id.apply_review_handle_2_delivery_people));
        assertEquals(7, boldPrefix(detail, R.id.apply_review_handle_2_type_in_time));

        Activity unknown = open(new Intent(detail, RightProtectionDetailActivity.class).putExtra("id", "5200009999999999"));
        // An unknown case number shows a toast and closes the detail screen.
        awaitToast("未查询到该信访件");
        assertTrue(unknown.isFinishing());
    }

    /** The user leaves the card detail while a page's query is still under way; it fails afterwards. */
    @Test
    public void leavingTheCardDetailBeforeAPageQueryFails() throws Exception {
        int port = server.port();
        for (int page : new int[]{3, 5, 6}) {
            ActivityController<RightProtectionDetailActivity> detail = Robolectric.buildActivity(RightProtectionDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), RightProtectionDetailActivity.class).putExtra("id", CASE)).setup();
            idleUntil(() -> detail.get().findViewById(R.id.xinfang_basic_table_name).isShown());
            // The server is stopped after page 0 has loaded, so the query for the next page can
            // only fail.
            server.stop();
            ((ViewPager) detail.get().findViewById(R.id.right_protection_detail_viewpager)).setCurrentItem(page, false);
            // The screen is destroyed while that query is still pending.
            detail.pause().stop().destroy();
            // Runs the main looper for one second so the late failure is handled after the
            // activity is gone; the test passes if nothing throws.
            for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();   // the failure arrives, the screen is gone
            }
            // Restarts the server on the same port, so the next page's round and the later steps
            // can reach it again.
            server = PetitionServer.start(port);
        }
    }

    @Test
    public void scanBranchesOnFailure() {
        NavigationActivity nav = openMenu();
        QRCodeScanActivity scanner = scannerFromMenu(nav);
        camera(scanner, "");
        // An empty result shows this toast and leaves the scanner open.
        assertEquals("Scan failed!", ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());

        QRCodeScanActivity unknown = scannerFromMenu(nav);
        camera(unknown, "5200009999999999");
        awaitToast("未查询到该信访件，请核对信访件编号和姓名");
        assertTrue(unknown.isFinishing());
        // Any intents the finished scanner started have no component, so no detail screen was
        // opened for the unknown case.
        for (Intent next; (next = shadowOf(unknown).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent());   // only the permission dialog
        }
        // A failed lookup stores nothing in the scan history.
        assertTrue(scanStore("touSuListID").isEmpty());

        RightProtectionActivity cards = open(new Intent(nav, RightProtectionActivity.class));
        QRCodeScanActivity rejected = scanCard(cards, "5200009999999999");
        assertEquals("未查询到该信访件", ShadowToast.getTextOfLatestToast());
        // The card scanner reports the unknown case as cancelled, so the card list stays empty.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(rejected).getResultCode());
        assertEquals(0, ((ListView) cards.findViewById(R.id.right_protection_list_view)).getAdapter().getCount());

        server.stop();
        QRCodeScanActivity offline = scannerFromMenu(nav);
        camera(offline, CASE);
        // With the server stopped, the menu scanner shows a timeout toast and closes.
        awaitToast("信访查询，服务器连接超时");
        assertTrue(offline.isFinishing());
        QRCodeScanActivity cardOffline = scanCard(cards, CASE);
        awaitToast("查询连接超时");
        // The card scanner shows its own timeout toast and stays open, which is why scanCard also
        // stops waiting on a toast.
        assertFalse(cardOffline.isFinishing());
    }

    @Test
    public void deletingOneOfTwoRecordsOfTheSameCase() {
        NavigationActivity nav = openMenu();
        for (int i = 0; i < 2; i++) {
            camera(scannerFromMenu(nav), CASE);
            awaitToast("查询绑定成功");
            // Clears the recorded toasts before the next scan.
            ShadowToast.reset();
        }
        tap(nav, R.id.navigation_scan_focus);
        ScanFocusActivity records = open(awaitStarted(nav));
        // Scanning the same case twice gives two separate rows.
        assertEquals(2, MenuPushTest.rows(records, R.id.history_recyclerView));
        MenuPushTest.row(records, R.id.history_recyclerView, 1).performLongClick();
        MenuPushTest.popup(R.id.button1);
        assertEquals(1, MenuPushTest.rows(records, R.id.history_recyclerView));
        // Deleting one of the two rows leaves one stored entry for the case, not zero.
        assertEquals(Arrays.asList(CASE), scanStore("touSuListID"));
        // Runs any work the delete left on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
