/*
 * Exercises the Java side of the H5 screen: loading the page URL, the AndroidWebView bridge, the
 * chrome client's file chooser and alert, back navigation, and the scanner the bridge opens. The
 * helpers reach the system WebView through its shadow, so the registered interface and the chrome
 * client can be called directly. form builds the JSON the bridge is given, and awaitPetition waits
 * for the server to store it. pickThroughTheFileInput runs the permission answer, the picker start
 * and the picker result in the order the activity needs them.
 */
package www.njchh.com.petionpeopleupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qrcode.zxing.ZXingView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.config.ApiConfig;

/**
 * The H5 screen (WebViewActivity), started by name. Robolectric runs no JavaScript, so the test plays the
 * page: it calls the bridge and the chrome client with what the page's script (stubs/server/data/h5) passes.
 * The activity is never destroyed here: its onDestroy ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest extends AppTestBase {

    private static WebViewActivity openWebView() {
        // The activity is started by explicit component, from the package and class name.
        return open(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication().getPackageName(),
                WebViewActivity.class.getName())));
    }

    /** The system WebView the X5 WebView shows the page in (no X5 core here). */
    private static android.webkit.WebView page(WebViewActivity web) {
        // The cast to android.webkit.WebView fails with a ClassCastException if getView returns
        // any other view.
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) web.findViewById(R.id.webview)).getView();
    }

    private static WebViewActivity.JsInterface bridge(WebViewActivity web) {
        // Returns the object the activity registered under AndroidWebView, cast to its JsInterface
        // type, or null if nothing was registered under that name.
        return (WebViewActivity.JsInterface) shadowOf(page(web)).getJavascriptInterface("AndroidWebView");
    }

    /** What the page's submitForm() hands to the bridge. */
    private static String form(String kind, String subject) throws Exception {
        // Only the kind complaint changes xfxs and xfxsmc; any other kind gives the suggestion
        // values, e.g. form("suggestion", s) yields xfxs 06.
        boolean complaint = kind.equals("complaint");
        return new JSONObject().put("xm", "张三").put("sjh", "13800001234").put("zjlxmc", "居民身份证").put("zjlx", "1")
                .put("zjhm", "52010219900101123X").put("tszt", subject).put("tsnr", "小区路灯坏了三个月无人修")
                .put("pt", "h5").put("source", "信访人直接提出").put("xfxs", complaint ? "03" : "06")
                .put("xfxsmc", complaint ? "网上投诉" : "网上建议").toString();
    }

    private JsonObject awaitPetition(int count, String subject) {
        // The record appears only after the bridge call returns, so the wait is needed before the
        // last record is read.
        idleUntil(() -> server.petitions().size() == count);
        JsonObject stored = server.petitions().get(count - 1);
        assertEquals(subject, stored.get("tszt").getAsString());
        return stored;
    }

    /** A picture in the device's Pictures folder. */
    private static String picture(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Passes whether the folder already existed or has just been created.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File file = new File(dir, name);
        // A real 400 × 300 JPEG is written, unlike the byte stubs elsewhere, because the picked
        // image is compressed into uploadDirectory and the copy is checked.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** The page's file input is tapped; permissions are allowed and the picture is picked (null: the picker is left). */
    private static Uri[] pickThroughTheFileInput(WebViewActivity web, String path) {
        // chosen starts as an empty array rather than null, so a null return proves that the
        // callback was called with null.
        Uri[][] chosen = {{}};
        ValueCallback<Uri[]> input = uris -> chosen[0] = uris;
        WebChromeClient chrome = shadowOf(page(web)).getWebChromeClient();
        // The chrome client must claim the request by returning true; the activity then asks for
        // permissions before it starts the picker.
        assertTrue(chrome.onShowFileChooser(page(web), input, null));
        ShadowActivity.PermissionsRequest request = shadowOf(web).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so every permission is
        // reported as granted.
        int[] granted = new int[request.requestedPermissions.length];
        web.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        Intent picker = awaitStarted(web);
        assertEquals("me.nereo.multi_image_selector.MultiImageSelectorActivity", picker.getComponent().getClassName());
        // The picker must be limited to a single selection.
        assertEquals(1, picker.getIntExtra("max_select_count", 0));
        Intent picked = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(path)));
        // A null path means the picker was left: RESULT_CANCELED with no data.
        shadowOf(web).receiveResult(picker, path == null ? android.app.Activity.RESULT_CANCELED : android.app.Activity.RESULT_OK,
                path == null ? null : picked);
        return chosen[0];
    }

    @Test
    public void pageComesFromTheServerAndBothSubmitsAreStoredThePickedImageWithTheFirstOnly() throws Exception {
        WebViewActivity web = openWebView();
        String url = shadowOf(page(web)).getLastLoadedUrl();
        // The page URL comes from ApiConfig and lies under BASE_URL, so the page is served by the
        // same server the records go to.
        assertEquals(ApiConfig.webPageUrl, url);
        assertTrue(url.startsWith(ApiConfig.BASE_URL));
        // Fetching the URL directly shows that the served page names the bridge and
        // complaintSubmit.
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("AndroidWebView") && html.contains("complaintSubmit"));
        }

        String path = picture("路灯.jpg");
        Uri[] chosen = pickThroughTheFileInput(web, path);
        assertEquals(1, chosen.length);
        File compressed = new File(chosen[0].getPath());
        // The page is given the compressed copy in ApiConfig.uploadDirectory, which keeps the
        // original name, not the picked file.
        assertEquals(new File(ApiConfig.uploadDirectory, "路灯.jpg").getAbsolutePath(), compressed.getAbsolutePath());
        assertTrue(compressed.length() > 0);

        int before = server.petitions().size();
        bridge(web).complaintSubmit(form("complaint", "路灯不亮"));
        JsonObject complaint = awaitPetition(before + 1, "路灯不亮");
        assertEquals("张三", complaint.get("xm").getAsString());
        assertEquals("03", complaint.get("xfxs").getAsString());
        // The picked picture arrives as the complaint's first fujian entry, matched by name.
        JsonObject file = complaint.getAsJsonArray("fujian").get(0).getAsJsonObject();
        assertEquals("路灯.jpg", file.get("fjmc").getAsString());
        assertTrue(server.attachment("路灯.jpg").length > 0);

        // The second submit carries no attachment, so the picked image is not sent again.
        bridge(web).suggestionSubmit(form("suggestion", "增设路灯"));
        JsonObject suggestion = awaitPetition(before + 2, "增设路灯");
        assertEquals("06", suggestion.get("xfxs").getAsString());
        assertEquals(0, suggestion.getAsJsonArray("fujian").size());   // the picture went with the complaint
    }

    @Test
    public void leavingThePickerAnswersThePageSoItsFileInputWorksAgain() {
        // The callback receiving null, rather than keeping its empty starting value, shows that
        // the page is answered on cancel.
        assertNull(pickThroughTheFileInput(openWebView(), null));
    }

    @Test
    public void alertShowsTheTipDialogAndBackGoesBackInThePage() {
        WebViewActivity web = openWebView();
        boolean[] confirmed = new boolean[1];
        // The flag is set when the JsResult is completed, e.g. by confirm.
        JsResult result = new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                confirmed[0] = true;
            }
        });
        // Returning true means the activity shows its own dialog instead of the WebView's default
        // alert.
        assertTrue(shadowOf(page(web)).getWebChromeClient().onJsAlert(page(web), ApiConfig.webPageUrl, "姓名、主题和内容不能为空", result));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("提示", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("姓名、主题和内容不能为空", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so that the click's effects are processed before confirmed and the
        // dialog state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);
        assertFalse(dialog.isShowing());

        ShadowWebView shadow = shadowOf(page(web));
        // With page history available, back steps the page back once instead of finishing the
        // activity.
        shadow.setCanGoBack(true);
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(web.isFinishing());
    }

    @Test
    public void scanFromThePageOpensTheScannerWhichReadsACodeWithoutCrashing() {
        WebViewActivity web = openWebView();
        bridge(web).saomiao();
        ShadowActivity.IntentForResult scan = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(QRCodeScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner is started for a result with request code 2 and a tag naming the caller.
        assertEquals(2, scan.requestCode);
        assertEquals("WebViewActivity", scan.intent.getStringExtra("tag"));
        // Drains web's plain started queue, where the same start also appears, so no stale entry
        // is left.
        while (shadowOf(web).getNextStartedActivity() != null) {
            // the scanner's own start, already read above
        }
        QRCodeScanActivity scanner = open(scan.intent);
        ((ZXingView) scanner.findViewById(R.id.zxingview)).scan("5200002018000101");
        shadowOf(Looper.getMainLooper()).idle();
        // The scanner has no flow for the page: it stays open and starts nothing.
        assertFalse(scanner.isFinishing());
        assertNull(shadowOf(scanner).getNextStartedActivity());
    }
}
