/*
 * Covers petition lookup and everything reached from it: the query form, and the case detail
 * screen with its rules for labels, state and sections. It also covers attachments, downloaded to
 * storage and opened through a FileProvider, the yfflbl list, the satisfaction rating screen with
 * what it sends, and the my-petitions list with its filter popup. Helpers chain the usual path
 * from menu to query to detail to rating, each opening the screen from the intent its predecessor
 * started. The rating overload taking codes builds the status reply itself, and server.ratings()
 * exposes what the server received, so sent fields are checked by key.
 */
package www.njchh.com.petionpeopleupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.bean.XFBean;
import www.njchh.com.petionpeopleupdate.config.ApiConfig;

/** Query a petition, case detail, attachments, 依法分类办理, satisfaction rating, my petitions. */
@RunWith(RobolectricTestRunner.class)
public class QueryCaseTest extends AppTestBase {

    // ---- helpers ----

    private static XinFangQueryActivity queryScreen(NavigationActivity menu) {
        tap(menu, R.id.navigation_query);
        return open(awaitStarted(menu));
    }

    private static void ask(XinFangQueryActivity query, String name, String number) {
        type(query, R.id.query_name, name);
        type(query, R.id.query_xin_fang_num, number);
        // Fields are typed, then the query button is pressed; the caller reads the reply from
        // toasts or the started intent.
        tap(query, R.id.query_btn);
    }

    /** Launcher -> menu -> 信访查询 -> the detail screen of this petition. */
    private static QueryResultDetailActivity detail(String name, String number) {
        XinFangQueryActivity query = queryScreen(openMenu());
        ask(query, name, number);
        // open builds the detail screen from the exact intent the query screen started, with the
        // petition data it carries.
        return open(awaitStarted(query));
    }

    /** Detail -> 满意度评价 -> the rating screen. */
    private static ManYiDuActivity rating(QueryResultDetailActivity detail) {
        tap(detail, R.id.query_result_detail_btn);
        return open(awaitStarted(detail));
    }

    /** The rating screen as the detail screen opens it, with this status reply. */
    private static ManYiDuActivity rating(String number, String xfbmpj, String zrdwpj) {
        // Every other status field is set to an empty string, so only the two codes vary; the bean
        // carries only the petition number.
        JsonObject m = new JsonObject();
        for (String k : new String[]{"xfbmpjmyz", "xfbmpjnr", "xfbmbmyyy", "zrdwpjmyz", "zrdwpjnr", "zrdwpjbmyyy",
                "zrdwbnpjyy", "zrdwbmyyy"}) {
            m.addProperty(k, "");
        }
        m.addProperty("xfbmpj", xfbmpj);
        m.addProperty("zrdwpj", zrdwpj);
        XFBean bean = new XFBean();
        bean.setXfjbh(number);
        return open(new Intent(RuntimeEnvironment.getApplication(), ManYiDuActivity.class)
                .putExtra("msg", m.toString()).putExtra("bean", bean));
    }

    private static void choose(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // Idles so the screen has reacted to the new selection before anything is asserted.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void pick(PopupWindow popup, int list, int position) {
        ListView view = popup.getContentView().findViewById(list);
        // Idling first lets the popup's list lay out its rows; position must then be a visible
        // child index.
        idle();
        assertTrue(view.performItemClick(view.getChildAt(position), position, position));
    }

    /** The intent handing a file to a viewer (permission requests of the screens below are passed over). */
    private static Intent viewer(Activity a) {
        // A one-slot array is used because the lambda cannot assign a local; each poll drains
        // started intents until a VIEW one appears, so permission or other intents in between are
        // passed over.
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            while ((next[0] = shadowOf(a).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(next[0].getAction())) {
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    private static JsonObject lastRating(List<JsonObject> ratings) {
        return ratings.get(ratings.size() - 1);
    }

    private static RecyclerView myList(MyXfjActivity mine) {
        return mine.findViewById(R.id.my_xfj_recyclerView);
    }

    private static List<String> rows(MyXfjActivity mine) {
        RecyclerView list = myList(mine);
        List<String> out = new ArrayList<>();
        // Only laid-out children are read; for these short lists that is every row.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.item_my_xfj_num)).getText().toString());
        }
        return out;
    }

    /** 筛选 -> channel from the list popup, dates from the date picker (null keeps the field) -> 确定 (or 取消). */
    private static void filter(MyXfjActivity mine, int channel, int[] from, int[] to, boolean confirm) {
        tap(mine, R.id.navigation_right_tv);
        PopupWindow filter = popup();
        // The form is kept from the filter popup, because once the channel list opens, popup()
        // returns that list's window instead.
        View form = filter.getContentView();
        assertTrue(form.findViewById(R.id.pop_query_way).performClick());
        pick(popup(), R.id.popupwindow_without_title_list, channel);
        pickDate(form.findViewById(R.id.pop_query_xfsj_min), from);
        pickDate(form.findViewById(R.id.pop_query_xfsj_max), to);
        assertTrue(form.findViewById(confirm ? R.id.pop_query_confirm : R.id.pop_query_cancle).performClick());
        // Both confirm and cancel must close the filter popup.
        assertFalse(filter.isShowing());
    }

    private static void pickDate(View field, int[] ymd) {
        if (ymd == null) {
            return;
        }
        assertTrue(field.performClick());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // ymd is year, 1-based month and day; DatePicker months start at 0, so month 9 becomes 8.
        picker.updateDate(ymd[0], ymd[1] - 1, ymd[2]);
        // The positive button writes the chosen date into the field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    // ---- one test per job ----

    @Test
    public void queryAPetition() {
        XinFangQueryActivity query = queryScreen(openMenu());
        // The empty name is reported before the number; an unknown number keeps the query screen
        // open with its message.
        ask(query, "", "5200002018000101");
        awaitToast("请填写信访人姓名");
        ask(query, "张三", "");
        awaitToast("请填写信访号");
        ask(query, "张三", "5200002099000001");
        awaitToast("未查询到该信访件，请核对信访件编号和姓名");
        assertFalse(query.isFinishing());
        ask(query, "张三", "5200002018000101");
        // A found petition opens its detail and finishes the query screen.
        Intent next = awaitStarted(query);
        assertEquals(QueryResultDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(query.isFinishing());
    }

    @Test
    public void caseDetailShowsThePetition() {
        QueryResultDetailActivity d = detail("张三", "5200002018000101");
        // The navigation title lives in an included bar and is read with the View overload of
        // text.
        assertEquals("信访件查询详情", text(d.findViewById(R.id.query_result_detail_navigation), R.id.navigation_tv));
        assertEquals("5200002018000101", text(d, R.id.query_result_detail_num));
        assertEquals("张三", text(d, R.id.query_result_detail_people));
        assertEquals("2018-05-02", text(d, R.id.query_result_detail_time));
        assertEquals("小区供暖管道漏水长期无人维修", text(d, R.id.query_result_detail_title));
        assertEquals("信件内容：", text(d, R.id.query_result_detail_content_tv));
        assertTrue(text(d, R.id.query_result_detail_content).startsWith("我居住的小区3号楼"));
        assertEquals("已办结", text(d, R.id.query_result_detail_state));
        assertTrue(text(d, R.id.query_result_detail_clyj).startsWith("已责成物业公司"));
        assertEquals(View.VISIBLE, shown(d, R.id.query_result_detail_bz_ll));
        assertEquals("管道已于2018年6月5日修复，信访人已签收答复意见书。", text(d, R.id.query_result_detail_bz));
        RecyclerView steps = d.findViewById(R.id.query_result_detail_rv);
        // All four process steps are laid out; row 1 carries the handling method.
        assertEquals(4, steps.getChildCount());
        assertEquals("处理方式：转送", text(steps.getChildAt(1), R.id.item_process_way));
        assertEquals(View.VISIBLE, shown(d, R.id.query_result_detail_yfflbl));
    }

    @Test
    public void attachmentsDownloadOnceThenOpenTheStoredCopy() throws Exception {
        // A petition with no attachments only shows a toast instead of opening the list.
        QueryResultDetailActivity none = detail("张三", "5200002019000001");
        tap(none, R.id.query_result_detail_fujian);
        awaitToast("没有相关附件");

        QueryResultDetailActivity d = detail("张三", "5200002018000101");
        File stored = new File(ApiConfig.storageRoot + ApiConfig.appDirName, "情况说明.txt");
        stored.delete();   // the folder outlives a test
        tap(d, R.id.query_result_detail_fujian);
        PopupWindow list = popup();
        assertTrue(list.isShowing());
        assertEquals("附件列表", text(list.getContentView(), R.id.popupwindow_with_title_tile));
        ListView rows = list.getContentView().findViewById(R.id.popupwindow_with_title_list);
        assertEquals(2, rows.getCount());
        // Row 1 of the two attachments is the text file; picking it shows the loading dialog until
        // the download is written.
        pick(list, R.id.popupwindow_with_title_list, 1);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Intent first = viewer(d);
        assertEquals("text/plain", first.getType());
        // The viewer gets a content URI under the app's FileProvider authority, the package name
        // plus .fileprovider, typed text/plain, and the stored bytes equal what the server serves.
        assertEquals(FileProvider.getUriForFile(d, d.getPackageName() + ".fileprovider", stored), first.getData());
        assertArrayEquals(server.attachment("情况说明.txt"), Files.readAllBytes(stored.toPath()));
        assertFalse(loading.isShowing());

        // The second pick finds the stored file: the URI is the same, and the latest dialog is
        // still the first one, so no download ran.
        pick(list, R.id.popupwindow_with_title_list, 1);
        assertEquals(first.getData(), viewer(d).getData());
        assertSame(loading, ShadowDialog.getLatestDialog());
    }

    @Test
    public void anAttachmentReplyThatIsNotJsonIsReported() {
        QueryResultDetailActivity d = detail("张三", "5200002018000101");
        File stored = new File(ApiConfig.storageRoot + ApiConfig.appDirName, "情况说明.txt");
        stored.delete();
        String url = ApiConfig.attachmentUrl;
        // attachmentUrl is a shared static, so it is restored in finally even when the wait fails.
        ApiConfig.attachmentUrl = ApiConfig.webPageUrl;   // a server answering with an HTML page
        try {
            tap(d, R.id.query_result_detail_fujian);
            pick(popup(), R.id.popupwindow_with_title_list, 1);
            awaitToast("服务器异常");
        } finally {
            ApiConfig.attachmentUrl = url;
        }
        // After the error the loading dialog is closed and no partial file is left.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(stored.exists());
    }

    @Test
    public void yfflblListsTheRecords() {
        QueryResultDetailActivity d = detail("张三", "5200002018000101");
        tap(d, R.id.query_result_detail_yfflbl);
        YfflblActivity yffl = open(awaitStarted(d));
        assertEquals("依法分类办理", text(yffl.findViewById(R.id.yfflbl_navigation), R.id.navigation_tv));
        RecyclerView list = yffl.findViewById(R.id.query_result_detail_yfflbl_rv);
        assertEquals(2, list.getChildCount());
        assertEquals("办理情况：就维修费用分担组织调解", text(list.getChildAt(1), R.id.item_yfflbl_blqk));
        assertEquals("办理意见：双方达成调解协议", text(list.getChildAt(1), R.id.item_yfflbl_blyj));
    }

    @Test
    public void satisfactionRatingIsStoredAndShownAsRated() {
        // A petition outside the rating scheme is turned away on the detail screen with a toast.
        tap(detail("李四", "5200002019000002"), R.id.query_result_detail_btn);
        awaitToast("该件尚未纳入满意度评价");

        ManYiDuActivity rate = rating(detail("张三", "5200002018000101"));
        // Neither party has a rating yet, so both result blocks start hidden.
        assertEquals(View.GONE, shown(rate, R.id.man_yi_du_xfbm_yes_ll));
        assertEquals(View.GONE, shown(rate, R.id.man_yi_du_zrdw_yes_ll));
        // Spinner position 2 is 不满意: it shows the reason checkboxes and makes the content field
        // required.
        choose(rate, R.id.man_yi_du_xfbm_spinner, 2);
        assertEquals(View.VISIBLE, shown(rate, R.id.man_yi_du_xfbm_cb_ll));
        tap(rate, R.id.man_yi_du_btn);
        awaitToast("信访部门评价内容不能为空");
        type(rate, R.id.man_yi_du_xfbm_content_et, "转办太慢");
        // Reasons 1 and 3 are sent as their labels joined by _.
        rate.findViewById(R.id.man_yi_du_xfbm_cb1).performClick();
        rate.findViewById(R.id.man_yi_du_xfbm_cb3).performClick();
        tap(rate, R.id.man_yi_du_btn);
        awaitToast("评价成功");
        Intent home = awaitStarted(rate);
        assertEquals(NavigationActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        JsonObject sent = lastRating(server.ratings());
        // Position 2 is sent as code 3; the untouched spinner at position 0 is sent as code 0.
        assertEquals("3", sent.get("dxfbmpjmyz").getAsString());
        assertEquals("办理不及时_答复不清楚", sent.get("xfbmbmyyy").getAsString());
        assertEquals("0", sent.get("dzrdwpjmyz").getAsString());

        // Reopening reads the stored rating back: the department block now shows its level,
        // reasons and content, and the responsible unit shows 满意.
        ManYiDuActivity rated = rating(detail("张三", "5200002018000101"));
        assertEquals(View.VISIBLE, shown(rated, R.id.man_yi_du_xfbm_yes_ll));
        assertEquals("不满意", text(rated, R.id.man_yi_du_xfbm_level_tv));
        assertEquals("办理不及时_答复不清楚", text(rated, R.id.man_yi_du_xfbm_reason_tv));
        assertEquals("转办太慢", text(rated, R.id.man_yi_du_xfbm_content_tv));
        assertEquals("满意", text(rated, R.id.man_yi_du_zrdw_level_tv));
        assertEquals("满意", text(rated, R.id.man_yi_du_zrdw_content_tv));
    }

    @Test
    public void myPetitionsListFilterAndOpen() {
        NavigationActivity menu = openMenu();
        tap(menu, R.id.navigation_history);
        MyXfjActivity mine = open(awaitStarted(menu));
        // The list's navigation bar shows the filter action on its right.
        assertEquals("筛选", text(mine.findViewById(R.id.my_xfj_navigation), R.id.navigation_right_tv));
        // The rows load asynchronously, newest petition first.
        idleUntil(() -> myList(mine).getChildCount() == 3);
        assertEquals("信访件编号：5200002019000001", rows(mine).get(0));

        // Channel position 2 with a date range leaves one petition.
        filter(mine, 2, new int[]{2018, 9, 1}, new int[]{2018, 12, 31}, true);   // 电脑
        idleUntil(() -> rows(mine).size() == 1);
        assertEquals("信访件编号：5200002018000102", rows(mine).get(0));

        myList(mine).getChildAt(0).performClick();
        QueryResultDetailActivity d = open(awaitStarted(mine));
        assertEquals("5200002018000102", text(d, R.id.query_result_detail_num));
    }

    // ---- rules the jobs rest on ----

    @Test
    public void detailContentStateRemarkAndSectionRules() {
        QueryResultDetailActivity letter = detail("张三", "5200002018000102");   // xfxs 01, xfjzt 10, bjbz 0
        // xfxs 01 takes the 概况信息 label, while 06 below takes 信件内容.
        assertEquals("概况信息：", text(letter, R.id.query_result_detail_content_tv));
        assertEquals("反映遵义某建筑公司拖欠工资1.2万元。", text(letter, R.id.query_result_detail_content));
        // State 10 with bjbz 0 reads 未办结 and hides the remark block.
        assertEquals("未办结", text(letter, R.id.query_result_detail_state));
        assertEquals(View.GONE, shown(letter, R.id.query_result_detail_bz_ll));
        assertEquals(View.VISIBLE, shown(letter, R.id.query_result_detail_yfflbl));

        QueryResultDetailActivity idea = detail("张三", "5200002019000001");    // xfxs 06, xfjzt 100, bjbz 1
        assertEquals("信件内容：", text(idea, R.id.query_result_detail_content_tv));
        assertEquals("已办结", text(idea, R.id.query_result_detail_state));
        // This petition has no yfflbl button, but its process section is shown.
        assertEquals(View.GONE, shown(idea, R.id.query_result_detail_yfflbl));
        assertEquals(View.VISIBLE, shown(idea, R.id.query_result_detail_process_ll));

        // -4 is concluded whatever bjbz says, its remark is empty without records; bjbz null shows nothing
        XFBean bean = new XFBean();
        bean.setXfrq("2020-01-02");
        bean.setXfxs("04");
        bean.setXfjzt("-4");
        bean.setBjbz("0");
        // The screen is opened directly with empty process, attachment and yfflbl lists, so the
        // rules below do not depend on server data.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueryResultDetailActivity.class)
                .putExtra("xfjBean", bean).putExtra("processList", new ArrayList<>())
                .putExtra("fuJianList", new ArrayList<>()).putExtra("yfflList", new ArrayList<>())
                .putExtra("wxjxx", "{\"data\":[]}");
        QueryResultDetailActivity closed = open(intent);
        assertEquals("已办结", text(closed, R.id.query_result_detail_state));
        assertEquals(View.VISIBLE, shown(closed, R.id.query_result_detail_bz_ll));
        assertEquals("", text(closed, R.id.query_result_detail_bz));
        // With no process records the process section hides.
        assertEquals(View.GONE, shown(closed, R.id.query_result_detail_process_ll));
        bean.setXfjzt("0");
        bean.setBjbz(null);
        // putExtra replaces the bean under the same key; state 0 with bjbz null shows no state
        // text and hides the remark.
        QueryResultDetailActivity open = open(intent.putExtra("xfjBean", bean));
        assertEquals("", text(open, R.id.query_result_detail_state));
        assertEquals(View.GONE, shown(open, R.id.query_result_detail_bz_ll));
    }

    @Test
    public void ratingStatesShowTheirBlocksAndMessages() {
        // The department has already rated: both its result and form blocks show. The unit shows
        // only its result and the overdue toast, and the submit button stays visible.
        ManYiDuActivity rated = rating(detail("张三", "5200002018000102"));   // 信访部门 0 (不满意), 责任单位 3
        assertEquals(View.VISIBLE, shown(rated, R.id.man_yi_du_xfbm_yes_ll));
        assertEquals(View.VISIBLE, shown(rated, R.id.man_yi_du_xfbm_reason_ll));
        assertEquals("办理不及时_答复不清楚", text(rated, R.id.man_yi_du_xfbm_reason_tv));
        assertEquals("转办后迟迟没有回复。", text(rated, R.id.man_yi_du_xfbm_content_tv));
        assertEquals(View.VISIBLE, shown(rated, R.id.man_yi_du_xfbm_no_ll));
        assertEquals(View.VISIBLE, shown(rated, R.id.man_yi_du_zrdw_yes_ll));
        assertEquals(View.GONE, shown(rated, R.id.man_yi_du_zrdw_no_ll));
        assertEquals("责任单位评价已超期，不可再评", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, shown(rated, R.id.man_yi_du_btn));

        // Reset so showedToast below checks only the toasts of the next screen.
        ShadowToast.reset();
        // Code 2 for both parties hides every block and the button, with one toast per party.
        ManYiDuActivity none = rating(detail("张三", "5200002019000001"));   // both 2
        for (int id : new int[]{R.id.man_yi_du_xfbm_yes_ll, R.id.man_yi_du_xfbm_no_ll, R.id.man_yi_du_zrdw_yes_ll,
                R.id.man_yi_du_zrdw_no_ll, R.id.man_yi_du_btn}) {
            assertEquals(View.GONE, shown(none, id));
        }
        assertTrue(ShadowToast.showedToast("信访部门不满足评价标准"));
        assertTrue(ShadowToast.showedToast("责任单位不满足评价标准"));

        // Department 3, which is overdue, and unit 1, which is open: only the unit's form shows,
        // and its reasons block follows the spinner, shown at 不满意 and hidden at 基本满意.
        ManYiDuActivity late = rating("5200002018000101", "3", "1");
        assertEquals("信访部门评价超期，不可再评", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, shown(late, R.id.man_yi_du_xfbm_no_ll));
        assertEquals(View.GONE, shown(late, R.id.man_yi_du_zrdw_yes_ll));
        assertEquals(View.VISIBLE, shown(late, R.id.man_yi_du_zrdw_no_ll));
        choose(late, R.id.man_yi_du_zrdw_spinner, 2);
        assertEquals(View.VISIBLE, shown(late, R.id.man_yi_du_zrdw_cb_ll));
        choose(late, R.id.man_yi_du_zrdw_spinner, 1);
        assertEquals(View.GONE, shown(late, R.id.man_yi_du_zrdw_cb_ll));
    }

    @Test
    public void ratingCodesSentPerParty() {
        // 信访部门 overdue, 责任单位 rated before: only 责任单位 is read, even with 不满意 left in the hidden spinner
        ManYiDuActivity a = rating("5200002018000101", "3", "0");
        // The department spinner is set to 不满意, but its block is hidden under code 3, so its
        // fields go empty.
        choose(a, R.id.man_yi_du_xfbm_spinner, 2);
        choose(a, R.id.man_yi_du_zrdw_spinner, 1);
        tap(a, R.id.man_yi_du_btn);
        awaitToast("评价成功");
        JsonObject sent = lastRating(server.ratings());
        assertEquals("", sent.get("dxfbmpjmyz").getAsString());
        assertEquals("", sent.get("dxfbmpjnr").getAsString());
        // Position 1 is code 1, and with no typed content the level label 基本满意 is sent as the
        // content.
        assertEquals("1", sent.get("dzrdwpjmyz").getAsString());
        assertEquals("基本满意", sent.get("dzrdwpjnr").getAsString());

        // 信访部门 only: its content is trimmed, 责任单位 goes empty
        ManYiDuActivity b = rating("5200002018000101", "1", "3");
        // Surrounding spaces are trimmed before sending; the unit, under code 3, goes empty.
        type(b, R.id.man_yi_du_xfbm_content_et, "  办得好 ");
        tap(b, R.id.man_yi_du_btn);
        awaitToast("评价成功");
        sent = lastRating(server.ratings());
        assertEquals("0", sent.get("dxfbmpjmyz").getAsString());
        assertEquals("办得好", sent.get("dxfbmpjnr").getAsString());
        assertEquals("", sent.get("dzrdwpjmyz").getAsString());

        // 责任单位 only, 不满意: content required, reasons as labels and numbers
        ManYiDuActivity c = rating("5200002018000101", "2", "1");
        choose(c, R.id.man_yi_du_zrdw_spinner, 2);
        c.findViewById(R.id.man_yi_du_zrdw_cb2).performClick();
        c.findViewById(R.id.man_yi_du_zrdw_cb5).performClick();
        tap(c, R.id.man_yi_du_btn);
        // 不满意 needs content even with reasons ticked.
        awaitToast("责任单位评价内容不能为空");
        type(c, R.id.man_yi_du_zrdw_content_et, "没解决");
        tap(c, R.id.man_yi_du_btn);
        awaitToast("评价成功");
        sent = lastRating(server.ratings());
        assertEquals("3", sent.get("dzrdwpjmyz").getAsString());
        assertEquals("工作态度不好_其他原因", sent.get("zrdwbmyyy").getAsString());
        // Reasons go both as labels and as their checkbox numbers, 2 and 5, each joined by _; the
        // department's reason codes go empty.
        assertEquals("2_5", sent.get("zrdwbmyyydm").getAsString());
        assertEquals("", sent.get("xfbmbmyyydm").getAsString());
    }

    @Test
    public void ratingSubmitRefusalsAndDoubleTaps() {
        int before = server.ratings().size();
        ManYiDuActivity a = rating("5200002019000001", "1", "1");   // the server holds both as not eligible
        tap(a, R.id.man_yi_du_btn);
        // The second tap lands while the first submit is pending and is turned away with its own
        // toast.
        tap(a, R.id.man_yi_du_btn);
        assertEquals("数据提交中，请不要重复提交", ShadowToast.getTextOfLatestToast());
        awaitToast("信访部门不满足评价标准");
        ShadowToast.reset();
        tap(a, R.id.man_yi_du_btn);   // a refusal allows another try
        awaitToast("信访部门不满足评价标准");
        // Refused submits record nothing on the server and start no screen.
        assertEquals(before, server.ratings().size());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void myPetitionsFilterByChannelAndDates() {
        NavigationActivity menu = openMenu();
        tap(menu, R.id.navigation_history);
        MyXfjActivity mine = open(awaitStarted(menu));
        idleUntil(() -> rows(mine).size() == 3);

        filter(mine, 4, null, null, true);   // 微信
        idleUntil(() -> rows(mine).size() == 1);
        assertEquals("信访件编号：5200002019000001", rows(mine).get(0));

        // A cancelled form leaves the list and the earlier filter unchanged: reopening shows the
        // last confirmed channel and an empty start date, not the cancelled choices.
        filter(mine, 3, new int[]{2018, 1, 1}, null, false);   // 短信, cancelled: nothing changes
        idle();
        assertEquals(1, rows(mine).size());
        tap(mine, R.id.navigation_right_tv);
        View form = popup().getContentView();
        assertEquals("微信", text(form, R.id.pop_query_way));
        assertEquals("", text(form, R.id.pop_query_xfsj_min));
        assertTrue(form.findViewById(R.id.pop_query_cancle).performClick());

        // The start date equals one petition's date and that petition is still listed, so both
        // ends are inclusive; the form keeps the date when reopened.
        filter(mine, 0, new int[]{2018, 5, 2}, new int[]{2018, 12, 31}, true);   // 全部, both 2018 ones (ends inclusive)
        idleUntil(() -> rows(mine).size() == 2);
        assertEquals("信访件编号：5200002018000102", rows(mine).get(0));
        tap(mine, R.id.navigation_right_tv);
        assertEquals("2018-05-02", text(popup().getContentView(), R.id.pop_query_xfsj_min));
    }

    @Test
    public void connectionFailuresShowTheirMessages() {
        // The menu is opened first and reused, because the query screen and the history tile are
        // reached from it after the server stops.
        NavigationActivity menu = openMenu();
        QueryResultDetailActivity d = detail("张三", "5200002018000101");
        // Deleting the stored copy of attachment 0 forces a real download, which must fail once
        // the server is stopped.
        new File(ApiConfig.storageRoot + ApiConfig.appDirName, "20180502101112123.png").delete();
        server.stop();

        // Each request that fails over the dead connection shows its own message: the rating
        // lookup, the attachment download (which also closes its dialog), the query and the
        // history list.
        tap(d, R.id.query_result_detail_btn);
        awaitToast("满意度评价查询，服务器连接超时");
        tap(d, R.id.query_result_detail_fujian);
        pick(popup(), R.id.popupwindow_with_title_list, 0);
        awaitToast("附件下载失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        XinFangQueryActivity query = queryScreen(menu);
        ask(query, "张三", "5200002018000101");
        awaitToast("信访查询，服务器连接超时");
        tap(menu, R.id.navigation_history);
        open(awaitStarted(menu));
        awaitToast("服务器连接超时");
    }

    /**
     * View overload used for rows, popups and included bars; calls that pass an Activity cannot
     * bind to it.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
