/*
 * Drives the suggestion form end to end under Robolectric and checks the toasts, the attachment
 * grid and the records the server holds afterwards. Each test reaches SuggestionActivity from the
 * navigation menu, so the menu's wiring is covered too. The helpers at the bottom share one
 * pattern: they tap a view, find the dialog or popup it raised through Robolectric's shadows, and
 * act on it. Where a picker is involved, they then deliver a result intent back to the activity,
 * so the form gets the same callbacks a real picker or voice dialog would give it. The inherited
 * server field holds the stored records read by every test.
 */
package www.njchh.com.petionpeopleupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.bean.UserBean;
import www.njchh.com.petionpeopleupdate.util.PrefsStore;

/** 人民建议 (SuggestionActivity) from the main menu against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionTest extends AppTestBase {

    @Test
    public void suggestionWithVoiceAndAttachmentsIsStored() throws IOException {
        NavigationActivity menu = openMenu();
        tap(menu, R.id.navigation_suggestion);
        // The form is opened from the intent the menu actually started, not built directly.
        SuggestionActivity form = open(awaitStarted(menu));
        assertEquals("人民建议", text(form, R.id.navigation_tv));
        // With a filled login profile the personal fields arrive prefilled and the name is locked,
        // unlike the blank-profile tests below, where the same fields are editable.
        assertEquals("张三", text(form, R.id.suggestion_name));
        assertFalse(form.findViewById(R.id.suggestion_name).isEnabled());
        assertEquals("52010219900101123X", text(form, R.id.suggestion_ID_num));
        assertEquals("13800001234", text(form, R.id.suggestion_telephone));
        assertEquals("zhangsan@example.com", text(form, R.id.suggestion_e_mail));

        type(form, R.id.suggestion_title, "关于增设路灯的建议");
        type(form, R.id.suggestion_content, "建议在中华南路");
        // Speech is appended to the typed text, not put in its place: 7 typed characters plus 4
        // spoken give the 11 that the counter shows against the 1500 limit.
        speak(form, "增设路灯");
        assertEquals("建议在中华南路增设路灯", text(form, R.id.suggestion_content));
        assertEquals("11/1500", text(form, R.id.suggestion_content_num));

        // Only the file's name and non-empty content are checked later, so three bytes are enough.
        File photo = file(picturesDir(), "road.png", new byte[]{1, 2, 3});
        pickImages(form, photo.getPath());
        File note = file(picturesDir(), "说明.txt", "路段说明".getBytes(StandardCharsets.UTF_8));
        pickFile(form, note);
        // The count is the picked files plus the add tile at position 0, so one image and one
        // document give 3.
        assertEquals(3, ((GridView) form.findViewById(R.id.suggestion_attachment)).getAdapter().getCount());

        tap(form, R.id.suggestion_submit);
        awaitToast("提交成功");
        assertTrue(form.isFinishing());
        // The record is found by its tszt value rather than by position, since the list need not
        // start empty. If nothing matches, stored stays null and the next line fails with a
        // NullPointerException.
        JsonObject stored = null;
        for (JsonObject p : server.petitions()) {
            if ("关于增设路灯的建议".equals(p.get("tszt").getAsString())) {
                stored = p;
            }
        }
        assertEquals("06", stored.get("xfxs").getAsString());
        assertEquals("网上建议", stored.get("xfxsmc").getAsString());
        assertEquals("建议在中华南路增设路灯", stored.get("tsnr").getAsString());
        assertEquals("10001", stored.get("yhglid").getAsString());
        // Both picked files are sent as fujian entries; the add tile is not.
        assertEquals(2, stored.getAsJsonArray("fujian").size());
        // The text attachment must arrive byte for byte, so its UTF-8 content survives the upload;
        // the image only has to be non-empty.
        assertEquals("路段说明", new String(server.attachment("说明.txt"), StandardCharsets.UTF_8));
        assertTrue(server.attachment("road.png").length > 0);
        // After success the form saves the new xfjbh and the name in the touSuListID and
        // touSuListName lists, and the entry must come first in each.
        PrefsStore history = new PrefsStore(form.getApplicationContext(), form.getPackageName());
        assertEquals(stored.get("xfjbh").getAsString(), history.getList("touSuListID").get(0));
        assertEquals("张三", history.getList("touSuListName").get(0));
    }

    @Test
    public void theFormIsCheckedFieldByFieldBeforeAnyRequest() {
        // A blank profile leaves the personal fields empty and editable, so each check can be
        // reached in turn.
        SuggestionActivity form = openFormWithBlankProfile();
        assertTrue(form.findViewById(R.id.suggestion_ID_num).isEnabled());
        // No refused submit below may store anything; this count is compared after the last
        // refusal.
        int before = server.petitions().size();
        // The checks run in field order, so fixing one field per step exposes the next rule, and
        // each submitExpecting reads only the toast its own tap raised.
        submitExpecting(form, "请填写姓名");
        // Twenty-six characters is over the name limit. The padded value typed next passes and is
        // stored trimmed, as the final check on xm shows.
        type(form, R.id.suggestion_name, repeat("张", 26));
        submitExpecting(form, "请控制姓名的输入字数");
        type(form, R.id.suggestion_name, "  王五  ");
        // An 18-character number ending in 4 is refused while the same prefix ending in X passes,
        // so the check looks at more than length.
        type(form, R.id.suggestion_ID_num, "520102199001011234");
        submitExpecting(form, "请检查身份证号码是否填写正确");
        type(form, R.id.suggestion_ID_num, "52010219900101123X");
        // Seventy-one characters is refused and 70 accepted, so the address limit is exactly 70;
        // the stored length is checked at the end.
        type(form, R.id.suggestion_address, repeat("路", 71));
        submitExpecting(form, "请控制详细地址输入字数");
        type(form, R.id.suggestion_address, repeat("路", 70));
        // Ten digits is refused; the eleven-digit number passes.
        type(form, R.id.suggestion_telephone, "1380000123");
        submitExpecting(form, "请填写正确的手机号码");
        type(form, R.id.suggestion_telephone, "13800001234");
        // An address with nothing after the @ is refused.
        type(form, R.id.suggestion_e_mail, "wangwu@");
        submitExpecting(form, "请填写正确的联系邮箱");
        type(form, R.id.suggestion_e_mail, "wangwu@example.com");
        submitExpecting(form, "请填写建议主题");
        // The title is checked the same way: empty is refused, then 101 characters, then 100
        // passes.
        type(form, R.id.suggestion_title, repeat("题", 101));
        submitExpecting(form, "请控制建议主题输入字数");
        type(form, R.id.suggestion_title, repeat("题", 100));
        submitExpecting(form, "请填写建议内容");
        // The toast appears as soon as the content passes 1500 characters, before any submit, and
        // the counter shows 1501. Submitting then gives a separate message.
        type(form, R.id.suggestion_content, repeat("内", 1501));
        assertEquals("信访内容字数已达上限", ShadowToast.getTextOfLatestToast());
        assertEquals("1501/1500", text(form, R.id.suggestion_content_num));
        submitExpecting(form, "建议内容长度控制在1500之内");
        assertEquals(before, server.petitions().size());

        // Exactly 1500 characters passes, so the limit is inclusive.
        type(form, R.id.suggestion_content, repeat("内", 1500));
        tap(form, R.id.suggestion_submit);
        awaitToast("提交成功");
        // The new record is at index before, the first slot after those counted earlier.
        JsonObject stored = server.petitions().get(before);
        assertEquals("王五", stored.get("xm").getAsString());
        assertEquals(70, stored.get("xxzz").getAsString().length());
        assertEquals("wangwu@example.com", stored.get("dzyj").getAsString());
    }

    @Test
    public void attachmentsAreCheckedAsTheyArePicked() throws IOException {
        SuggestionActivity form = openFormWithBlankProfile();
        GridView grid = (GridView) form.findViewById(R.id.suggestion_attachment);
        File dir = picturesDir();
        // Seven images are made so that the five-attachment limit can be crossed over two picks.
        String[] images = new String[7];
        for (int i = 0; i < images.length; i++) {
            images[i] = file(dir, "p" + i + ".png", new byte[]{1}).getPath();
        }
        // This name is 30 characters long with its extension, above the 25 allowed, so only it is
        // skipped. The other two are kept: two files plus the add tile.
        String longName = file(dir, "a_picture_with_a_long_name.png", new byte[]{1}).getPath();
        pickImages(form, images[0], longName, images[1]);
        assertEquals("文件名字长度不能超过25，请重新命名后上传", ShadowToast.getTextOfLatestToast());
        assertEquals(2 + 1, grid.getAdapter().getCount());
        ShadowToast.reset();
        // Four more would make six. images[2] to images[4] are added and images[5] is dropped with
        // a toast.
        pickImages(form, images[2], images[3], images[4], images[5]);
        assertEquals("附件数目不能超过5个", ShadowToast.getTextOfLatestToast());
        assertEquals(5 + 1, grid.getAdapter().getCount());
        ShadowToast.reset();
        // With five files already held, any further image is refused outright.
        pickImages(form, images[6]);
        assertEquals("附件数目不能超过5个", ShadowToast.getTextOfLatestToast());

        // Files follow the add tile in pick order, so position 5 holds the last one added.
        assertEquals(images[4], grid.getAdapter().getItem(5));
        // Tapping a file tile, not the add tile, asks before removing it, and confirming removes
        // exactly that entry.
        grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否删除附件？", shadowOf(ask).getMessage());
        assertTrue(ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        idleUntil(() -> !ask.isShowing());
        assertEquals(4 + 1, grid.getAdapter().getCount());
        assertEquals(images[3], grid.getAdapter().getItem(4)); // the tapped one went

        // Documents go through a chain of checks. The 28-character .exe name is refused for its
        // type before its length is measured.
        pickFileExpecting(form, file(dir, "a_very_long_program_name.exe", new byte[]{1}), "文件格式不正确禁止上传！");
        // A .txt file is an allowed type, but this 31-character name is too long.
        pickFileExpecting(form, file(dir, "a_document_with_a_long_name.txt", new byte[]{1}),
                "文件名字长度不能超过25，请重新命名后上传");
        pickFileExpecting(form, file(dir, "empty.txt", new byte[0]), "文件没有内容禁止上传！");
        // 2097153 bytes is one byte over 2 × 1024 × 1024 and is refused. The 2097152-byte file
        // raises no toast, which the null message asserts.
        pickFileExpecting(form, file(dir, "big.pdf", new byte[2097153]), "请控制附件大小在2M之内");
        pickFileExpecting(form, file(dir, "max.pdf", new byte[2097152]), null);
        // max.pdf was the fifth file, so the grid is full again.
        assertEquals(5 + 1, grid.getAdapter().getCount());
        // At five files the count check comes first: even an empty file gets the count message,
        // not the empty-content one.
        pickFileExpecting(form, file(dir, "empty2.txt", new byte[0]), "附件最多只能上传5个");
    }

    @Test
    public void aRefusedOrLostSubmissionKeepsTheForm() throws IOException {
        SuggestionActivity form = openFormWithBlankProfile();
        type(form, R.id.suggestion_name, "王五");
        type(form, R.id.suggestion_title, "建议");
        type(form, R.id.suggestion_content, "内容");
        // The file has to exist when it is picked so that it passes the pick checks; it is deleted
        // only afterwards.
        File gone = file(picturesDir(), "gone.txt", new byte[]{1});
        pickFile(form, gone);
        gone.delete(); // unreadable now: its content is left out and the server refuses the attachment
        int before = server.petitions().size();
        tap(form, R.id.suggestion_submit);
        awaitToast("人民建议提交失败");
        // A refusal from the server keeps the form open, closes the latest dialog and stores
        // nothing.
        assertFalse(form.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(before, server.petitions().size());

        // With the server stopped, the request itself fails and gets a different toast; the form
        // again stays open for a retry.
        server.stop();
        tap(form, R.id.suggestion_submit);
        awaitToast("数据提交失败");
        assertFalse(form.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- helpers: the voice dialog, the attachment popup and the pickers ----

    /** The form of a user whose profile holds no name, ID number, mobile or e-mail. */
    private static SuggestionActivity openFormWithBlankProfile() {
        NavigationActivity menu = openMenu();
        // The shared login user is blanked before the tap, so the form created by the tap sees
        // empty fields.
        UserBean user = ((APPAplication) RuntimeEnvironment.getApplication()).getLoginUser();
        user.setName("");
        user.setSfzh("");
        user.setSjh("");
        user.setDzyj("");
        tap(menu, R.id.navigation_suggestion);
        return open(awaitStarted(menu));
    }

    private static void submitExpecting(Activity form, String message) {
        ShadowToast.reset();
        tap(form, R.id.suggestion_submit);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static String repeat(String s, int n) {
        // new char[n] holds n NUL characters, and replacing each with s gives s repeated n times,
        // e.g. ("路", 3) gives 路路路; an n of 0 gives an empty string.
        return new String(new char[n]).replace("\0", s);
    }

    private static void pickFileExpecting(Activity form, File file, String message) {
        ShadowToast.reset();
        pickFile(form, file);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static void speak(Activity form, String words) {
        // Opens the voice dialog, types the words into its first EditText and presses the button
        // labelled 确定. The method then waits until the dialog has closed, so the content field is
        // updated before the caller reads it.
        tap(form, R.id.suggestion_yu_yin);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) dialog.findViewById(android.R.id.content);
        ((EditText) find(root, EditText.class, null)).setText(words);
        assertTrue(find(root, Button.class, "确定").performClick());
        idleUntil(() -> !dialog.isShowing());
    }

    private static View find(View view, Class<?> type, String label) {
        // Depth-first search that returns the first view of the given type. When a label is given,
        // the view's text must also equal it; that check casts to Button, so a label is only
        // passed together with Button. Returns null when nothing matches.
        if (type.isInstance(view) && (label == null || label.equals(((Button) view).getText().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the add tile, then the popup button; returns the started picker intent. */
    private static Intent openPicker(Activity form, int button) {
        GridView grid = (GridView) form.findViewById(R.id.suggestion_attachment);
        // The add tile is position 0. Clicking it shows a popup whose button starts the picker,
        // and the popup must be closed before the intent is read.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(popup.getContentView().findViewById(button).performClick());
        assertFalse(popup.isShowing());
        // The next started intent is taken off the queue, so each picker call reads its own start.
        return shadowOf(form).getNextStartedActivity();
    }

    private static void pickImages(Activity form, String... paths) {
        Intent picker = openPicker(form, R.id.item_popupwindows_Photo);
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // The paths are sent under select_result and delivered against the picker's own intent, so
        // the form sees its own request code.
        Intent result = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(paths)));
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, result);
    }

    private static void pickFile(Activity form, File file) {
        Intent chooser = openPicker(form, R.id.item_popupwindows_Files);
        // Files are chosen through a system chooser that wraps ACTION_GET_CONTENT, and the result
        // hands back the picked file's Uri.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static File picturesDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs creates the public Pictures folder if it is missing; its result is ignored
        // because the folder may already exist.
        dir.mkdirs();
        return dir;
    }

    /**
     * Creates or overwrites the file with exactly these bytes; an empty array gives the
     * zero-length file that the empty-content checks need.
     */
    private static File file(File dir, String name, byte[] content) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }
}
