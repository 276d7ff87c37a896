/*
 * Exercises the complaint screens against a running PetitionServer. chooseTheOffice walks the
 * office chooser, each area's office list and the download prompts for area apps. fileAComplaint
 * fills and submits the form, then checks every field, attachment and record the server and
 * preferences hold. The validation test submits repeatedly to see each refusal in order.
 * attachmentChecks covers file type, size and count limits, and serverFailuresAreReported stops
 * the server partway through. Helpers reach the form through openChooser and openForm, fill
 * pickers with choose and attach files by answering the app's activity request with a result;
 * pickers load levels from the server, so each tap is followed by a wait.
 */
package www.njchh.com.petionpeopleupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.mic.adressselectorlib.CityInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import petitionserver.PetitionServer;
import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.bean.UserBean;
import www.njchh.com.petionpeopleupdate.util.PrefsStore;
import www.njchh.com.petionpeopleupdate.view.MyGridView;

/** Complaint jobs against the server stand-in: choosing the receiving office, filing a complaint. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintTest extends AppTestBase {

    /**
     * Office buttons on an area's list screen; only shown ones are tapped, so an area with fewer
     * offices leaves the rest hidden.
     */
    private static final int[] OFFICE_BUTTONS = {R.id.btn, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9, R.id.btn_10, R.id.btn_11, R.id.btn_12,
            R.id.btn_13, R.id.btn_14, R.id.btn_15, R.id.btn_16, R.id.btn_17, R.id.btn_18};

    @Test
    public void chooseTheOffice() throws Exception {
        ChooseDepartmentActivity choose = openChooser();
        tap(choose, R.id.button);
        // office() joins the DJJGMC, DJJGID and XZQHDM extras with bars, so each expected string
        // is name, id and region code.
        assertEquals("贵州省信访局|52004|520000", office(awaitStarted(choose)));
        tap(choose, R.id.button_10);
        assertEquals("贵州省贵安新区政法与群众工作部|5200675|520000", office(awaitStarted(choose)));

        // area button, offices shown, the first office, the prefix of every office's region code
        Object[][] areas = {
                {R.id.button_2, 15, "贵州省遵义市信访局|5200300|520300", "5203"},
                {R.id.button_3, 5, "贵州省六盘水市信访局|5200716|520200", "5202"},
                {R.id.button_4, 7, "贵州省安顺市信访局|5200563|520400", "5204"},
                {R.id.button_6, 11, "贵州省铜仁市信访局|5200657|520600", "5206"},
                {R.id.button_8, 13, "贵州省黔南州信访局|5200659|522700", "5227"},
                {R.id.button_9, 9, "贵州省黔西南州信访局|5200660|522300", "5223"}};
        // For each area, tap every shown office and require the list to lead with the area's main
        // office, every region code to carry the area prefix, no office to repeat and the count to
        // match; for example button_3 must give 5 distinct offices with codes starting 5202.
        for (Object[] area : areas) {
            tap(choose, (Integer) area[0]);
            ChooseDepartmentActivity_2 list = open(awaitStarted(choose));
            Set<String> seen = new HashSet<>();
            for (int id : OFFICE_BUTTONS) {
                if (list.findViewById(id).isShown()) {
                    tap(list, id);
                    String office = office(awaitStarted(list));
                    // seen is empty only for the first shown office, so this checks which office
                    // heads the list.
                    assertTrue(office, !seen.isEmpty() || office.equals(area[2]));
                    assertTrue(office, office.split("\\|")[2].startsWith((String) area[3]));
                    assertTrue(office, seen.add(office));
                }
            }
            assertEquals(area[2].toString(), area[1], seen.size());
        }

        // button, package of the area's own app, its name in the toast and in the prompt, the apk
        Object[][] apps = {
                {R.id.button_1, "com.ionicframework.sf860300", "贵阳信访", "贵阳手机信访", "wwapp.apk"},
                {R.id.button_5, "www.njchh.com.bijiepeople", "毕节手机信访", "毕节手机信访", "毕节手机信访(群众版).apk"},
                {R.id.button_7, "www.njchh.com.qdnpeople", "黔东南手机信访", "黔东南手机信访", "黔东南手机信访(群众版).apk"}};
        // Areas with their own app: the first tap offers a download, and once the package counts
        // as installed a second tap only shows a toast.
        for (Object[] app : apps) {
            tap(choose, (Integer) app[0]);
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("该功能需要下载" + app[3] + "，是否下载？", shadowOf(prompt).getMessage().toString());
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent[] install = new Intent[1];
            // Started intents other than ACTION_VIEW are consumed and discarded until the install
            // intent arrives, which happens only after the file is written.
            idleUntil(() -> (install[0] = shadowOf(choose).getNextStartedActivity()) != null
                    && Intent.ACTION_VIEW.equals(install[0].getAction()));
            assertEquals(app[4], install[0].getData().getLastPathSegment());
            File apk = new File(choose.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), (String) app[4]);
            // The downloaded file must match, byte for byte, the copy the server serves from
            // stubs/server/data/download.
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/download", (String) app[4])),
                    Files.readAllBytes(apk.toPath()));

            PackageInfo installed = new PackageInfo();
            installed.packageName = (String) app[1];
            // Registers the package with the shadow package manager so the app sees it as
            // installed.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
            AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
            tap(choose, (Integer) app[0]);
            awaitToast("请使用" + app[2]);
            // The latest dialog is still the earlier prompt, proving the second tap opened no new
            // one.
            assertEquals(last, ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void fileAComplaint() throws Exception {
        XinFangComplainActivity form = openForm();
        assertEquals("信访投诉", text(form, R.id.navigation_tv));
        // Name, phone and ID come from the seed user's account, and the name field is locked
        // because the account already holds it.
        assertEquals("张三", text(form, R.id.xinfang_complain_name));
        assertEquals("13800001234", text(form, R.id.xinfang_complain_telephone));
        assertEquals("52010219900101123X", text(form, R.id.xinfang_complain_ID_num));
        assertFalse(form.findViewById(R.id.xinfang_complain_name).isEnabled());

        fillRequired(form);
        assertEquals("贵州省贵阳市云岩区", text(form, R.id.xinfang_complain_address));
        assertEquals("贵州省贵安新区", text(form, R.id.xinfang_complain_question_area));
        assertEquals("劳动和社会保障_劳动保障_拖欠工资", text(form, R.id.xinfang_complain_category));
        assertEquals("求决", text(form, R.id.xinfang_complain_purpose));
        // The counter shows typed characters over the 1500 limit: the ten-character content gives
        // 10/1500.
        assertEquals("10/1500", text(form, R.id.xinfang_complain_content_num));
        tap(form, R.id.xinfang_complain_public);
        // Answers the public picker with 是, which makes the submitted gkbz 1.
        choose("是");

        tap(form, R.id.xinfang_complain_yu_yin);
        // Speech input opens a dialog; its text box is found by walking the view tree, and tapping
        // its 确定 button appends that text to the content.
        View speech = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(speech, EditText.class).setText("请帮忙追讨");
        for (View v : speech.getTouchables()) {
            if (v instanceof Button && ((Button) v).getText().toString().equals("确定")) {
                v.performClick();
            }
        }
        assertEquals("公司拖欠三个月工资。请帮忙追讨", text(form, R.id.xinfang_complain_content));
        // The 10 original characters plus the 5 appended give 15/1500.
        assertEquals("15/1500", text(form, R.id.xinfang_complain_content_num));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real decodable 40 by 30 PNG, since the app re-encodes images before upload.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        byte[] note = "欠条：2018年3月".getBytes("UTF-8");
        attach(form, true, file("photo.png", png.toByteArray()));
        attach(form, false, file("欠条.txt", note));
        // Three grid items: the add tile plus the two attachments.
        assertEquals(3, grid(form).getAdapter().getCount());

        tap(form, R.id.xinfang_complain_get_code);
        awaitToast("验证码稍后以短信形式发送至您手机，请注意查收");
        // The server records the code it sent to that phone number; it must be six digits.
        assertTrue(server.smsCode("13800001234").matches("\\d{6}"));
        assertFalse(form.findViewById(R.id.xinfang_complain_get_code).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second into the countdown the button reads between 100 and 119 seconds, and it stays
        // disabled meanwhile.
        assertTrue(text(form, R.id.xinfang_complain_get_code).matches("1[01]\\d秒"));
        // After the full countdown the button shows 重新获取 and is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals("重新获取", text(form, R.id.xinfang_complain_get_code));
        assertTrue(form.findViewById(R.id.xinfang_complain_get_code).isEnabled());

        JsonObject p = submit(form);
        String number = p.get("xfjbh").getAsString();
        // The success toast embeds the number the server assigned, which is read back from the
        // stored petition.
        assertEquals("提交成功，信访件编号为:" + number + "请耐心等待", ShadowToast.getTextOfLatestToast());
        Intent menu = awaitStarted(form);
        assertEquals(NavigationActivity.class.getName(), menu.getComponent().getClassName());
        // The menu is reopened with CLEAR_TOP so the screens above it close.
        assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Field and value pairs the stored petition must hold: the personal fields come from the
        // account, the region codes from the pickers and the office fields from 省信访局.
        String[][] sent = {{"yhglid", "10001"}, {"xm", "张三"}, {"sjh", "13800001234"}, {"zjhm", "52010219900101123X"},
                {"zz", "贵州省贵阳市云岩区"}, {"zzdm", "520103"}, {"xxzz", "云岩区延安中路8号"}, {"wtsdmc", "贵州省贵安新区"},
                {"wtsddm", "520900"}, {"nrflmc", "劳动和社会保障_劳动保障_拖欠工资"}, {"nrfldm", "020101"},
                {"xfmdmc", "求决"}, {"xfmddm", "03"}, {"tszt", "工资被拖欠"}, {"tsnr", "公司拖欠三个月工资。请帮忙追讨"},
                {"gkbz", "1"}, {"djjgmc", "贵州省信访局"}, {"djjgid", "52004"}, {"xzqhdm", "520000"}, {"xfxs", "03"},
                {"xfxsmc", "网上投诉"}, {"pt", "android"}};
        for (String[] kv : sent) {
            assertEquals(kv[0], kv[1], p.get(kv[0]).getAsString());
        }
        String photoName = p.getAsJsonArray("fujian").get(0).getAsJsonObject().get("fjmc").getAsString();
        String noteName = p.getAsJsonArray("fujian").get(1).getAsJsonObject().get("fjmc").getAsString();
        // Uploaded names are 17 digits followed by the original extension.
        assertTrue(photoName, photoName.matches("\\d{17}\\.png"));
        byte[] photo = server.attachment(photoName);   // sent as a JPEG, scaled and compressed
        // The PNG is stored as JPEG data, so its first two bytes must be FF D8 rather than the PNG
        // header.
        assertEquals(0xFFD8, (photo[0] & 0xFF) << 8 | photo[1] & 0xFF);
        assertTrue(noteName, noteName.matches("\\d{17}\\.txt"));
        // Non-image files are uploaded unchanged.
        assertArrayEquals(note, server.attachment(noteName));

        String alias = form.getSharedPreferences(form.getPackageName(), Context.MODE_PRIVATE).getString("pishAlias", null);
        // The push alias saved in preferences must be the only alias the server registered for
        // this petition number.
        assertEquals(Arrays.asList(alias), server.aliases(number));
        PrefsStore records = new PrefsStore(form, form.getPackageName());
        // The new petition's number and the filer's name must head the locally kept lists.
        assertEquals(number, records.getList("touSuListID").get(0));
        assertEquals("张三", records.getList("touSuListName").get(0));
    }

    /** A user whose account holds no details fills in everything: each missing or wrong field is named in turn. */
    @Test
    public void validationMessagesInOrderThenTheCodesSent() {
        ChooseDepartmentActivity choose = openChooser();
        // A user holding only an id leaves every personal field empty and editable.
        UserBean bare = new UserBean();
        bare.setYhid("10003");
        ((APPAplication) RuntimeEnvironment.getApplication()).setUser(bare);
        // The user is swapped after openChooser has logged in but before the form opens, so the
        // form reads the bare user.
        XinFangComplainActivity form = openForm(choose);
        assertTrue(form.findViewById(R.id.xinfang_complain_name).isEnabled());

        // With no phone number the code request is refused, and the button stays enabled.
        tap(form, R.id.xinfang_complain_get_code);
        awaitToast("请检查手机号码是否填写正确");
        assertTrue(form.findViewById(R.id.xinfang_complain_get_code).isEnabled());

        // Refused submissions must not reach the server; the count is compared again before valid
        // content is typed.
        int before = server.petitions().size();
        // Each refused() call submits once and expects the toast for the first field still wrong,
        // so the order below is the order the form checks its fields.
        refused(form, "姓名不能为空");
        // 26 characters, over the name length limit.
        type(form, R.id.xinfang_complain_name, "王王王王王王王王王王王王王王王王王王王王王王王王王王");
        refused(form, "请控制姓名输入字数");
        type(form, R.id.xinfang_complain_name, "王五");
        refused(form, "手机号码不能为空");
        // Eleven digits but starting with 12, so the mobile-number check refuses it.
        type(form, R.id.xinfang_complain_telephone, "12345678901");
        refused(form, "请检查手机号码是否填写正确");
        type(form, R.id.xinfang_complain_telephone, "13700001111");
        type(form, R.id.xinfang_complain_e_mail, "wangwu@");
        refused(form, "请确认邮箱填写是否正确");
        type(form, R.id.xinfang_complain_e_mail, "wangwu@example.com");
        refused(form, "证件号码不能为空");
        // The two ID numbers differ only in their final character; the form refuses the first and
        // accepts the second.
        type(form, R.id.xinfang_complain_ID_num, "520900198506120017");
        refused(form, "请填写正确的身份证号码");
        type(form, R.id.xinfang_complain_ID_num, "520900198506120016");
        refused(form, "请将住址选择完整");
        tap(form, R.id.xinfang_complain_address);
        choose("贵州省", "贵安新区");
        idleUntil(() -> text(form, R.id.xinfang_complain_address).equals("贵州省贵安新区"));
        refused(form, "请填写详细地址");
        // 71 characters, over the detail address limit.
        type(form, R.id.xinfang_complain_detail_address, new String(new char[71]).replace('\0', '路'));
        refused(form, "请控制详细住址输入字数");
        type(form, R.id.xinfang_complain_detail_address, "贵安新区百马路1号");
        refused(form, "请将问题属地选择完整");
        tap(form, R.id.xinfang_complain_question_area);
        // Choosing only the province leaves the picker open; after its loading dialog closes, the
        // popup's confirm button accepts the province alone.
        choose("贵州省");
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        tapInPopup(R.id.select_address_confirm);
        assertEquals("贵州省", text(form, R.id.xinfang_complain_question_area));
        refused(form, "请选择内容分类");
        tap(form, R.id.xinfang_complain_category);
        choose("城乡建设", "征地拆迁", "征收补偿");
        refused(form, "请选择信访目的");
        tap(form, R.id.xinfang_complain_purpose);
        choose("揭发控告");
        // Choosing the purpose a second time replaces the first choice, so the submitted purpose
        // is 其他 with code 99.
        tap(form, R.id.xinfang_complain_purpose);
        choose("其他");
        refused(form, "请填写信访标题");
        // 101 characters, over the title limit.
        type(form, R.id.xinfang_complain_title, new String(new char[101]).replace('\0', '题'));
        refused(form, "请控制信访标题输入字数");
        type(form, R.id.xinfang_complain_title, "征收补偿未到位");
        refused(form, "请填写信访内容");
        assertEquals(before, server.petitions().size());
        // Typing 1501 characters triggers the limit toast, and the counter stops at 1500.
        type(form, R.id.xinfang_complain_content, new String(new char[1501]).replace('\0', '字'));
        assertEquals("信访内容字数已达上限", ShadowToast.getTextOfLatestToast());
        assertEquals("1500/1500", text(form, R.id.xinfang_complain_content_num));

        type(form, R.id.xinfang_complain_content, "补偿款至今未发放。");
        JsonObject p = submit(form);
        // gkbz is 0 because the public picker was never answered; dzyj carries the email address
        // typed earlier.
        String[][] sent = {{"yhglid", "10003"}, {"xm", "王五"}, {"sjh", "13700001111"}, {"dzyj", "wangwu@example.com"},
                {"zjhm", "520900198506120016"}, {"zz", "贵州省贵安新区"}, {"zzdm", "520900"}, {"wtsdmc", "贵州省"},
                {"wtsddm", "520000"}, {"nrfldm", "010201"}, {"xfmdmc", "其他"}, {"xfmddm", "99"}, {"gkbz", "0"}};
        for (String[] kv : sent) {
            assertEquals(kv[0], kv[1], p.get(kv[0]).getAsString());
        }
    }

    @Test
    public void attachmentChecks() throws Exception {
        XinFangComplainActivity form = openForm();
        // Each refused file leaves the grid unchanged, so the count stays at the single add tile.
        attach(form, false, file("setup.exe", new byte[]{1}));
        awaitToast("文件格式不正确禁止上传！");
        attach(form, false, file("empty.txt", new byte[0]));
        awaitToast("文件没有内容禁止上传！");
        // One byte over 10 MiB is refused, while exactly 10 MiB is accepted below.
        attach(form, false, sized("big.pdf", 10 * 1024 * 1024 + 1));
        awaitToast("请控制附件大小在10M之内");
        assertEquals(1, grid(form).getAdapter().getCount());
        attach(form, false, sized("limit.pdf", 10 * 1024 * 1024));
        assertEquals(2, grid(form).getAdapter().getCount());

        // With limit.pdf already attached, only four of the five images fit: the grid holds the
        // tile plus five attachments, and d.jpg is the last one kept.
        attach(form, true, file("a.jpg", new byte[]{1}), file("b.jpg", new byte[]{2}), file("c.jpg", new byte[]{3}),
                file("d.jpg", new byte[]{4}), file("e.jpg", new byte[]{5}));
        awaitToast("附件数目不能超过5个");
        assertEquals(6, grid(form).getAdapter().getCount());
        assertTrue(grid(form).getAdapter().getItem(5).toString().endsWith("/d.jpg"));
        // Clears the toast record so the next wait needs a new toast, not the same text left from
        // the previous step.
        ShadowToast.reset();
        attach(form, true, file("f.jpg", new byte[]{6}));
        awaitToast("附件数目不能超过5个");
        attach(form, false, file("note.txt", new byte[]{7}));
        awaitToast("附件最多只能上传5个");
        attach(form, false, file("run.apk", new byte[]{8}));
        awaitToast("文件格式不正确禁止上传！");

        // Position 2 is a.jpg, after the tile and limit.pdf; the negative answer keeps it, the
        // positive one removes it and moves b.jpg into position 2.
        grid(form).performItemClick(null, 2, 2);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否删除附件？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, grid(form).getAdapter().getCount());
        grid(form).performItemClick(null, 2, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, grid(form).getAdapter().getCount());
        assertTrue(grid(form).getAdapter().getItem(2).toString().endsWith("/b.jpg"));
    }

    @Test
    public void serverFailuresAreReported() throws Exception {
        int port = Integer.parseInt(System.getProperty("petition.server.port", "18866"));
        // The server stops after login but before the form opens, so the form's start-up loads and
        // the code request all fail with toasts.
        ChooseDepartmentActivity choose = openChooser();
        server.stop();
        XinFangComplainActivity form = openForm(choose);
        assertTrue(ShadowToast.showedToast("获取内容分类失败"));
        assertTrue(ShadowToast.showedToast("地址获取失败"));
        tap(form, R.id.xinfang_complain_get_code);
        awaitToast("短信验证，与服务器连接超时");

        server = PetitionServer.start(port);
        fillRequired(form);
        // The file is deleted after being attached, so reading it during submit fails; the loading
        // dialog must close and nothing must reach the server.
        String vanishing = file("说明.doc", new byte[]{1, 2});
        attach(form, false, vanishing);
        assertTrue(new File(vanishing).delete());
        int before = server.petitions().size();
        tap(form, R.id.xinfang_complain_submit);
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("附件无法读取："));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(before, server.petitions().size());

        // A second stop makes the submit itself fail to connect.
        server.stop();
        tap(form, R.id.xinfang_complain_submit);
        awaitToast("数据提交失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Restarted so the stopServer step after the test has a running server to stop.
        server = PetitionServer.start(port);
    }

    // ---- helpers ----

    private static ChooseDepartmentActivity openChooser() {
        NavigationActivity menu = openMenu();
        tap(menu, R.id.navigation_complaint);
        // The menu's complaint entry leads to ChooseDepartmentActivity.
        return open(awaitStarted(menu));
    }

    private static String office(Intent form) {
        // Every office button must start the complaint form.
        assertEquals(XinFangComplainActivity.class.getName(), form.getComponent().getClassName());
        return form.getStringExtra("DJJGMC") + "|" + form.getStringExtra("DJJGID") + "|" + form.getStringExtra("XZQHDM");
    }

    private static XinFangComplainActivity openForm() {
        return openForm(openChooser());
    }

    /** Opens the form for 省信访局 and waits for its start-up loads to end. */
    private static XinFangComplainActivity openForm(ChooseDepartmentActivity choose) {
        // The first button is 省信访局.
        tap(choose, R.id.button);
        XinFangComplainActivity form = open(awaitStarted(choose));
        // Waits for the loading dialog of the form's start-up loads to close before the test
        // touches the form.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return form;
    }

    private static void fillRequired(XinFangComplainActivity form) {
        tap(form, R.id.xinfang_complain_address);
        // Each region level is loaded from the server, so choose waits for each row to appear.
        choose("贵州省", "贵阳市", "云岩区");
        tap(form, R.id.xinfang_complain_question_area);
        choose("贵州省", "贵安新区");
        // Question area is picked with two levels, then the test waits for the field text to
        // settle.
        idleUntil(() -> text(form, R.id.xinfang_complain_question_area).equals("贵州省贵安新区"));
        tap(form, R.id.xinfang_complain_category);
        choose("劳动和社会保障", "劳动保障", "拖欠工资");
        tap(form, R.id.xinfang_complain_purpose);
        choose("求决");
        type(form, R.id.xinfang_complain_detail_address, "云岩区延安中路8号");
        type(form, R.id.xinfang_complain_title, "工资被拖欠");
        type(form, R.id.xinfang_complain_content, "公司拖欠三个月工资。");
    }

    /** Submits a valid form and returns the petition the server then holds. */
    private JsonObject submit(XinFangComplainActivity form) {
        int before = server.petitions().size();
        tap(form, R.id.xinfang_complain_submit);
        // String.valueOf turns a missing toast into "null" so startsWith cannot throw.
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("提交成功"));
        assertEquals(before + 1, server.petitions().size());
        // The new petition is appended at index before.
        return server.petitions().get(before);
    }

    private static void refused(XinFangComplainActivity form, String message) {
        // Clears toasts so a submit that shows none yields null and fails, rather than matching an
        // older toast.
        ShadowToast.reset();
        tap(form, R.id.xinfang_complain_submit);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /** Taps the named rows one after another in the popup shown (a picker's next level comes from the server). */
    private static void choose(String... rows) {
        for (String row : rows) {
            // One-element arrays let the lambda hand back the list and the matched row index.
            ListView[] list = {null};
            int[] at = {-1};
            idleUntil(() -> {
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                // Also waits while a loading dialog shows, since the list is being refilled from
                // the server.
                if (popup == null || !popup.isShowing() || ShadowDialog.getLatestDialog().isShowing()) {
                    return false;
                }
                list[0] = find(popup.getContentView(), ListView.class);
                for (at[0] = 0; at[0] < list[0].getAdapter().getCount(); at[0]++) {
                    Object item = list[0].getAdapter().getItem(at[0]);
                    // Region pickers hold CityInterface items compared by name; other pickers hold
                    // the row values themselves.
                    if (row.equals(item instanceof CityInterface ? ((CityInterface) item).getCityName() : item)) {
                        return true;
                    }
                }
                return false;
            });
            // Passes the adapter's own row view so the click listener gets a real view for that
            // position.
            list[0].performItemClick(list[0].getAdapter().getView(at[0], null, list[0]), at[0], at[0]);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void tapInPopup(int id) {
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick());
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search that returns the first match, the root included, or null when none is
        // found.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static MyGridView grid(XinFangComplainActivity form) {
        return form.findViewById(R.id.xinfang_complain_attachment);
    }

    /** Adds attachments through the first tile: the image picker answers with the paths, the file chooser with one file. */
    private static void attach(XinFangComplainActivity form, boolean images, String... paths) {
        // Position 0 is the add tile; its popup offers photos or files.
        grid(form).performItemClick(null, 0, 0);
        tapInPopup(images ? R.id.item_popupwindows_Photo : R.id.item_popupwindows_Files);
        // The app starts a picker for a result; the test answers that same request instead of
        // running the picker.
        Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
        Intent data = new Intent();
        if (images) {
            assertEquals(MultiImageSelectorActivity.class.getName(), request.getComponent().getClassName());
            // The image picker returns every path under select_result, while the file chooser
            // returns a single URI, so only paths[0] is used there.
            data.putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(paths)));
        } else {
            assertEquals(Intent.ACTION_CHOOSER, request.getAction());
            data.setData(Uri.fromFile(new File(paths[0])));
        }
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, data);
    }

    private static String file(String name, byte[] bytes) throws Exception {
        // Files are written to the app's cache directory, which belongs to this test's storage.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), bytes);
        return f.getPath();
    }

    private static String sized(String name, long length) throws Exception {
        String path = file(name, new byte[]{1});
        // setLength grows the one-byte file to the exact length, so large sizes need no buffer in
        // the test.
        try (RandomAccessFile f = new RandomAccessFile(path, "rw")) {
            f.setLength(length);
        }
        return path;
    }
}
