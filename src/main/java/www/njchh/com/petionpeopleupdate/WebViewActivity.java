/*
 * Hosts the page at ApiConfig.webPageUrl and gives it native services: an image picker for file
 * inputs, a QR scan launcher, and two submit methods. FileChooserChromeClient calls showFilePicker
 * or showFilePickerWithType, which store the page's callback, ask for camera and storage
 * permissions on Android M and above, then open MultiImageSelectorActivity. onActivityResult
 * compresses the chosen image, answers the stored callback and appends the original path to
 * selectedImagePaths. The JavaScript submit methods read that shared list, send each image as
 * Base64 together with the page's form data, and clear the list, so each picked image goes out
 * with one submission.
 */
package www.njchh.com.petionpeopleupdate;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.config.ApiConfig;
import www.njchh.com.petionpeopleupdate.util.BitmapUtils;
import www.njchh.com.petionpeopleupdate.util.FileUtils;
import www.njchh.com.petionpeopleupdate.util.PermissionHelper;

public class WebViewActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        FileChooserChromeClient.FileChooserCallback {
    private static String TAG = "WebViewActivity";

    private com.tencent.smtt.sdk.WebView webView;
    /**
     * Pending page callbacks, one per chooser path; each is set to null once answered, so no
     * callback is ever answered twice.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageArray;
    /**
     * Uri of the compressed copy that is handed back to the page.
     */
    private Uri imageUri;
    /**
     * Original, uncompressed image paths; each successful pick adds one, and a submit or a back
     * navigation clears the list.
     */
    private ArrayList<String> selectedImagePaths = new ArrayList<>();
    /**
     * Shared by both submit methods.
     */
    private AsyncHttpClient httpClient = new AsyncHttpClient();

    // 权限相关
    private String[] cameraPermissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Only RESULT_GRANTED opens the picker; other result codes are ignored here.
     */
    private PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onResult(int resultCode) {
            switch (resultCode) {
                case PermissionHelper.RESULT_GRANTED:
                    openImagePicker();
                    break;
            }
        }
    };

    @Override
    public void showFilePicker(ValueCallback<Uri[]> valueCallback) {
        uploadMessageArray = valueCallback;
        // From M on, camera and storage are runtime permissions, so the picker opens only after
        // PermissionHelper reports a grant; below M the picker opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 需要请求读取存储及摄像头权限
            PermissionHelper.requestPermissions(this, permissionCallback, cameraPermissions);
        } else {
            openImagePicker();
        }
    }

    @Override
    public void showFilePickerWithType(ValueCallback<Uri> valueCallback, String acceptType) {
        uploadMessage = valueCallback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 需要请求读取存储及摄像头权限
            PermissionHelper.requestPermissions(this, permissionCallback, cameraPermissions);
        } else {
            openImagePicker();
        }
    }

    /**
     * Request code 1 routes the result to case 1 of onActivityResult; with a limit of one image in
     * single mode, the result list holds one path.
     */
    public void openImagePicker() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", "true");
        // 最大图片选择数量
        intent.putExtra("max_select_count", 1);
        // 选择模式
        intent.putExtra("select_count_mode", 1);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from openImagePicker and 2 from the saomiao QR scan.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // 获取返回的图片列表
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    // max_select_count is 1, so only the first entry matters.
                    String imagePath = list.get(0);
                    // 保存图片路径
                    selectedImagePaths.add(imagePath);
                    // 压缩图片
                    String picName = null;
                    // The file name is the last path segment: "/sdcard/DCIM/a.jpg" splits into "",
                    // "sdcard", "DCIM", "a.jpg", giving "a.jpg", and the compressed copy keeps
                    // that name.
                    String items[] = imagePath.split("/");
                    picName = items[items.length - 1];
                    // The upload directory must exist before compressToFile writes into it.
                    FileUtils.ensureDirectory(ApiConfig.uploadDirectory);
                    imageUri = Uri.fromFile(BitmapUtils.compressToFile(imagePath, ApiConfig.uploadDirectory, picName));
                    // Both callbacks are checked because the request may have arrived through
                    // either chooser path.
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(imageUri);
                        uploadMessage = null;
                    }
                    if (uploadMessageArray != null) {
                        Uri[] uris = new Uri[]{imageUri};
                        uploadMessageArray.onReceiveValue(uris);
                        uploadMessageArray = null;
                    }
                } else {
                    // 未选择图片：同样回应网页，网页的文件选择框才能再次使用
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }
                    if (uploadMessageArray != null) {
                        uploadMessageArray.onReceiveValue(null);
                        uploadMessageArray = null;
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    data.getExtras().getString("result");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = (com.tencent.smtt.sdk.WebView) findViewById(R.id.webview);
        webView.setVerticalScrollbarOverlay(true);

        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the page to run and to call the AndroidWebView bridge.
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(ApiConfig.webPageUrl);

        // The page reaches JsInterface as window.AndroidWebView, and only methods marked
        // @JavascriptInterface are exposed.
        webView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
        // The activity is both the picker callback and the context for alert dialogs.
        webView.setWebChromeClient(new FileChooserChromeClient(this, this));
        webView.setWebViewClient(new WebClient());
    }

    /**
     * Methods the page calls directly; the submit methods read and then clear the activity's
     * selectedImagePaths.
     */
    public class JsInterface {
        private Context context;

        public JsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void complaintSubmit(String str) { //信访投诉提交
            // Each "file" entry holds imgName and the image as Base64 in imgContent, in selection
            // order.
            JSONArray jsonArray = new JSONArray();
            String imgNameList[] = new String[selectedImagePaths.size()];


            if (selectedImagePaths.size() > 0) {
                for (int i = 0; i < selectedImagePaths.size(); i++) {
                    String items[] = selectedImagePaths.get(i).split("/");
                    imgNameList[i] = items[items.length - 1];//获取要上传的图片名称

                    JSONObject jsonObject = new JSONObject();//文件对象
                    try {
                        jsonObject.put("imgName", imgNameList[i]);//文件名
                        jsonObject.put("imgContent", BitmapUtils.toBase64(selectedImagePaths.get(i)));//文件内容
                        jsonArray.put(i, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            JSONObject jsonObject = null;
            try {
                // str must be JSON object text; the page's own fields are kept and the "file"
                // array is added next to them.
                jsonObject = new JSONObject(str);
                jsonObject.put("file", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e(TAG, "信访投诉数据上传：" + jsonObject.toString());

            RequestParams requestParams = new RequestParams();
            // The whole JSON object is sent as a single form field named "username".
            requestParams.put("username", jsonObject.toString());
            selectedImagePaths.clear();//已随本次提交发送，不再随下次提交
            // The server reply is only logged; nothing is reported back to the page.
            httpClient.post(ApiConfig.webSubmitUrl, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String str) {
                    super.onSuccess(str);
                    Log.e(TAG, "信访投诉数据提交，与服务器连接成功：" + str);
                }

                @Override
                public void onFailure(Throwable ex) {
                    super.onFailure(ex);
                }
            });
        }

        /**
         * Starts QRCodeScanActivity with request code 2; the "tag" extra names this activity as
         * the caller.
         */
        @JavascriptInterface
        public void saomiao() {
            Intent intent = new Intent();
            intent.setClass(WebViewActivity.this, QRCodeScanActivity.class);
            intent.putExtra("tag", "WebViewActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 2);
        }

        @JavascriptInterface
        public void suggestionSubmit(String str) {  //建议提交
            Log.e("sdc", "11111111");
            JSONArray jsonArray = new JSONArray();
            String imgNameList[] = new String[selectedImagePaths.size()];


            if (selectedImagePaths.size() > 0) {
                for (int i = 0; i < selectedImagePaths.size(); i++) {
                    String items[] = selectedImagePaths.get(i).split("/");
                    imgNameList[i] = items[items.length - 1];//获取要上传的图片名称

                    JSONObject jsonObject = new JSONObject();//文件对象
                    try {
                        jsonObject.put("imgName", imgNameList[i]);//文件名
                        jsonObject.put("imgContent", BitmapUtils.toBase64(selectedImagePaths.get(i)));//文件内容
                        jsonArray.put(i, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(str);
                jsonObject.put("file", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e(TAG, "人民建议数据上传：" + jsonObject.toString());

            RequestParams requestParams = new RequestParams();
            requestParams.put("username", jsonObject.toString());
            selectedImagePaths.clear();//已随本次提交发送，不再随下次提交
            httpClient.post(ApiConfig.webSubmitUrl, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String str) {
                    super.onSuccess(str);
                    Log.e(TAG, "人民建议数据提交，与服务器连接成功：" + str);
                }

                @Override
                public void onFailure(Throwable ex) {
                    super.onFailure(ex);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
            webView = null;

            //退出app
            System.exit(0);
        }
    }

    //按下返回键时网页后退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Going back in the page also drops the picked images, so they are not attached to a
        // submission from another page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            selectedImagePaths.clear();
            webView.goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionHelper turns the raw grant results into a result code for permissionCallback.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults, permissionCallback);
    }
}
