/*
 * Scans a QR code from the camera or from one picture chosen in the album, then sends the decoded
 * text to one of two server queries, picked by the "tag" extra the caller passed in. With tag
 * "NavigationActivity", queryXfDetail fetches full case details, opens QueryResultDetailActivity
 * with them, binds the push alias and prepends a dated record to three parallel lists kept in
 * PrefsStore. With tag "RightProtectionActivity", queryBasicInfo checks status and, on success,
 * returns the scanned text to the caller as the "result" extra before binding the alias. The
 * loadingDialog field is shared: each query creates and shows it, its callbacks dismiss it, and
 * bindAlias relies on a query having created it first. The camera runs between onStart and onStop.
 */
package www.njchh.com.petionpeopleupdate;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qrcode.core.QRCodeView;
import com.qrcode.zxing.QRCodeDecoder;
import com.qrcode.zxing.ZXingView;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.bean.FuJianBean;
import www.njchh.com.petionpeopleupdate.bean.ProcessBean;
import www.njchh.com.petionpeopleupdate.bean.XFBean;
import www.njchh.com.petionpeopleupdate.bean.YfflblBean;
import www.njchh.com.petionpeopleupdate.config.ApiConfig;
import www.njchh.com.petionpeopleupdate.dialog.LoadingDialogFactory;
import www.njchh.com.petionpeopleupdate.util.PrefsStore;

/**
 * 二维码扫描界面
 */
public class QRCodeScanActivity extends BaseActivity implements View.OnClickListener, QRCodeView.Delegate {

    /**
     * Camera preview and decoder; its lifecycle is driven from onStart, onStop and onDestroy, and
     * it reports results to this activity through the Delegate callbacks.
     */
    private ZXingView zxingView;
    private SharedPreferences sharedPreferences;
    /**
     * Push alias read in onCreate from the app-wide preferences under "pishAlias"; it is null if
     * never stored, and is passed unchanged to bindAlias.
     */
    private String pishAlias;
    /**
     * Which caller opened this screen; it decides which query a decoded code goes to, and any
     * other value makes scan results do nothing.
     */
    private String tag;
    /**
     * Created anew by each query and dismissed by its callbacks and by bindAlias, so only the most
     * recent dialog is reachable here.
     */
    private Dialog loadingDialog;
    private String logTag = QRCodeScanActivity.class.getSimpleName();
    /**
     * Three parallel lists kept in step by index: entry i of the ID, time and name lists describes
     * the same record, with the newest at index 0.
     */
    private ArrayList<String> touSuIdList;
    private ArrayList<String> touSuTimeList;
    private ArrayList<String> touSuNameList;
    /**
     * Separate store named after the package plus ".scan", holding the touSuListTime, touSuListID
     * and touSuListName lists.
     */
    private PrefsStore preferenceHelper;

    private View navigationView;
    private ImageView navigationLeftIcon;
    private TextView navigationTitle;
    private Button navigationRightButton;

    /**
     * 绑定别名
     *
     * @param qrContent 信访件编号
     * @param alias     推送别名
     */
    private void bindAlias(final String qrContent, String alias) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("xfjbh", qrContent);
        params.put("alias", alias);
        Log.e(logTag, "xfjbh===" + qrContent);
        Log.e(logTag, "alias===" + alias);
        // The timeout is 30000 ms, or 30 seconds, the same value the two queries use.
        client.setTimeout(30000);
        // Nothing waits on this post; the handler only reports through toasts and the log.
        client.post(ApiConfig.pushUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Log.e(logTag, "标识存放，与服务器连接成功:" + response);
                // Dismisses the dialog created by the query that called this method; by then that
                // query's handler has already dismissed it once.
                loadingDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response);
                    // The reply's "tag" must be "success" for the success toast; any other value
                    // shows the failure toast and logs "msg". A reply without "tag" raises
                    // JSONException, which is only printed.
                    if (json.getString("tag").equals("success")) {
                        Toast.makeText(QRCodeScanActivity.this, "查询绑定成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(QRCodeScanActivity.this, "查询绑定失败", Toast.LENGTH_SHORT).show();
                        Log.e(logTag, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                loadingDialog.dismiss();
                Toast.makeText(QRCodeScanActivity.this, "数据提交失败", Toast.LENGTH_SHORT).show();
                Log.e(logTag, "数据提交，与服务器连接失败:" + e);
            }
        });
    }

    /**
     * 保存投诉记录
     *
     * @param saveTime 保存日期
     * @param saveID   信访件编号
     * @param saveName 姓名
     */
    private void saveTouSuRecord(String saveTime, String saveID, String saveName) {
        // Reloads the stored lists into the in-memory fields only when the stored ID list is
        // non-empty; each list is copied with its own size, so they stay aligned only if all three
        // were saved together.
        if (preferenceHelper.getList("touSuListID").size() > 0) {
            for (int i = 0; i < preferenceHelper.getList("touSuListTime").size(); i++) {
                touSuTimeList.add(preferenceHelper.getList("touSuListTime").get(i).toString());
            }
            for (int i = 0; i < preferenceHelper.getList("touSuListID").size(); i++) {
                touSuIdList.add(preferenceHelper.getList("touSuListID").get(i).toString());
            }
            for (int i = 0; i < preferenceHelper.getList("touSuListName").size(); i++) {
                touSuNameList.add(preferenceHelper.getList("touSuListName").get(i).toString());
            }
        }
        // Inserting at index 0 keeps the newest first: with stored IDs [A, B] and a new C, the
        // saved ID list becomes [C, A, B].
        touSuTimeList.add(0, saveTime);
        touSuIdList.add(0, saveID);
        touSuNameList.add(0, saveName);
        // Writing all three lists back replaces the stored copies whole.
        preferenceHelper.putList("touSuListTime", touSuTimeList);
        preferenceHelper.putList("touSuListID", touSuIdList);
        preferenceHelper.putList("touSuListName", touSuNameList);

    }

    /**
     * 根据二维码查询信访案件详情
     *
     * @param qrcodeResult 二维码的字符串
     */
    private void queryXfDetail(final String qrcodeResult) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The name is sent empty, so the lookup uses the scanned text as xfjbh alone.
        params.put("name", "");
        params.put("xfjbh", qrcodeResult);
        client.setTimeout(30000);
        // Assigns the shared dialog field, so bindAlias, called later from the success path,
        // dismisses this same instance.
        loadingDialog = LoadingDialogFactory.create(this, "正在查询...");
        loadingDialog.show();
        client.post(ApiConfig.queryUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                loadingDialog.dismiss();
                // The scanner closes on any reply. finish() only marks the activity to close, so
                // startActivity below still launches the detail screen.
                finish();
                Log.e(logTag, "信访查询，与服务器连接成功:" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getString("tag").equals("success")) {
                        // On success, "msg" is itself a JSON string that is parsed again. A
                        // missing jibenxinxi, banliliucheng, fujian, yfflcl or wxjxx object, or a
                        // missing "data" array, raises JSONException and shows the server-error
                        // toast.
                        String objectStr = json.getString("msg");
                        JSONObject object = new JSONObject(objectStr);
                        Gson gson = new Gson();
                        XFBean xfjBean = gson.fromJson(object.getJSONObject("jibenxinxi").toString(), XFBean.class);
                        List<ProcessBean> processList = gson.fromJson(object.getJSONObject("banliliucheng").getJSONArray("data").toString(), new TypeToken<List<ProcessBean>>() {
                        }.getType());
                        List<FuJianBean> fuJianList = gson.fromJson(object.getJSONObject("fujian").getJSONArray("data").toString(), new TypeToken<List<FuJianBean>>() {
                        }.getType());
                        List<YfflblBean> yfflList = gson.fromJson(object.getJSONObject("yfflcl").getJSONArray("data").toString(), new TypeToken<List<YfflblBean>>() {
                        }.getType());
                        Intent intent = new Intent(QRCodeScanActivity.this, QueryResultDetailActivity.class);
                        intent.putExtra("xfjBean", xfjBean);
                        // The lists are cast to Serializable so putExtra accepts them; the detail
                        // screen receives them under these keys.
                        intent.putExtra("processList", (Serializable) processList);
                        intent.putExtra("fuJianList", (Serializable) fuJianList);
                        intent.putExtra("yfflList", (Serializable) yfflList);
                        // wxjxx is passed as raw JSON text rather than as a bean.
                        intent.putExtra("wxjxx", object.getJSONObject("wxjxx").toString());
                        startActivity(intent);
                        // Binds with the xfjbh from the parsed record rather than the raw scanned
                        // text.
                        bindAlias(xfjBean.getXfjbh(), pishAlias);
                        Date date = new Date();
                        // Dates are kept to the day in yyyy-MM-dd form, so two scans on the same
                        // day carry the same time string.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String saveTime = sdf.format(date);
                        saveTouSuRecord(saveTime, xfjBean.getXfjbh(), xfjBean.getXm());
                    } else {
                        // A non-success tag shows the server's own msg text.
                        Toast.makeText(getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "服务器异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                loadingDialog.dismiss();
                finish();
                Toast.makeText(QRCodeScanActivity.this, "信访查询，服务器连接超时", Toast.LENGTH_SHORT).show();
                Log.e(logTag, "信访查询，与服务器连接失败:" + e);
            }
        });
    }

    /**
     * 检查信访基本信息
     */
    private void queryBasicInfo(final String xfjbh) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("xfjbh", xfjbh);
        client.setTimeout(30000);
        loadingDialog = LoadingDialogFactory.create(this, "正在查询...");
        loadingDialog.show();
        // The dialog is not cancelable, so the back key cannot dismiss it while the status check
        // is pending.
        loadingDialog.setCancelable(false);
        client.post(ApiConfig.getInvestigationStatusUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Log.e(logTag, "信访基本信息查询，与服务器连接成功：" + response);
                loadingDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    String msg = object.getString("msg");
                    // This reply uses a boolean "success" plus "msg", unlike the "tag" field that
                    // the other two endpoints return.
                    boolean isSuccess = object.getBoolean("success");
                    if (isSuccess) {
                        Intent i = new Intent();
                        Bundle bundle = new Bundle();
                        // The scanned text goes back under "result" to a caller that started this
                        // screen with startActivityForResult.
                        bundle.putString("result", xfjbh);
                        //FLAG_ACTIVITY_CLEAR_TOP:if it already exists, then all other activities stacked on top of it are closed and this Intent is delivered to the (now on top) old activity as a new Intent.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtras(bundle);
                        // setResult is called before finish so that the caller receives RESULT_OK
                        // together with this data.
                        setResult(RESULT_OK, i);
                        finish();
                        //绑定推送的别名(信访件编号)
                        bindAlias(xfjbh, pishAlias);
                    } else {
                        Toast.makeText(QRCodeScanActivity.this, msg, Toast.LENGTH_SHORT).show();
                        // A failed check also closes the scanner, but a JSONException or a network
                        // failure leaves the activity open.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(QRCodeScanActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                loadingDialog.dismiss();
                Toast.makeText(QRCodeScanActivity.this, "查询连接超时", Toast.LENGTH_SHORT).show();
                Log.e(logTag, "查询连接超时:" + e);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_qrcode_scan);
        //将系统状态栏颜色设为app主题颜色
        StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.color_theme), true);
        zxingView = (ZXingView) findViewById(R.id.zxingview);
        zxingView.setDelegate(this);
        // App-wide preferences file named after the package, separate from the ".scan" store
        // created below.
        sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        pishAlias = sharedPreferences.getString("pishAlias", null);
        //使用这个Activity的那个Activity的tag
        tag = this.getIntent().getStringExtra("tag");
        preferenceHelper = new PrefsStore(getApplicationContext(), getPackageName() + ".scan");
        touSuIdList = new ArrayList<>();
        touSuTimeList = new ArrayList<>();
        touSuNameList = new ArrayList<>();

        navigationView = findViewById(R.id.scan_navigation);
        navigationLeftIcon = (ImageView) navigationView.findViewById(R.id.navigation_left_iv);
        navigationLeftIcon.setVisibility(View.VISIBLE);
        navigationLeftIcon.setOnClickListener(this);
        navigationTitle = (TextView) findViewById(R.id.navigation_tv);
        navigationTitle.setText("二维码扫描");
        // The right button opens the album picker; see onClick.
        navigationRightButton = (Button) findViewById(R.id.navigation_right_tv);
        navigationRightButton.setVisibility(View.VISIBLE);
        navigationRightButton.setText("相册");
        navigationRightButton.setOnClickListener(this);
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);// 振动200毫秒
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Vibrates before checking the text, so even an empty result gives feedback.
        vibrate();
        if (result.equals("")) {
            Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
            // Routes by caller: NavigationActivity gets the full detail lookup and
            // RightProtectionActivity the status check; any other tag does nothing.
            switch (this.tag) {
                case "NavigationActivity":
                    queryXfDetail(result);
                    break;
                case "RightProtectionActivity":
                    queryBasicInfo(result);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // The error is only logged; no message is shown to the user.
        Log.e(logTag, "打开相机出错");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starting here and stopping in onStop holds the camera only while the screen is visible.
        zxingView.startCamera();
        zxingView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        zxingView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the view before the superclass teardown runs.
        zxingView.onDestroy();
        super.onDestroy();
    }

    //flag for select single picture from albums
    private static final int REQUEST_IMAGE = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_IMAGE is handled; it is the request code that onClick uses.
        switch (requestCode) {
            case REQUEST_IMAGE:
                if (resultCode == RESULT_OK) {
                    // The picker returns paths under "select_result"; with max_select_count set to
                    // 1, only the first path is used.
                    List<String> path = data.getStringArrayListExtra("select_result");
                    final String selectedPath = path.get(0);
                    // Decoding a file can be slow, so it runs off the main thread, and the result
                    // is routed back on the main thread in onPostExecute.
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            return QRCodeDecoder.syncDecodeQRCode(selectedPath);
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            // An empty or null result means no code was found; unlike camera
                            // scans, vibration comes only after a successful decode.
                            if (TextUtils.isEmpty(result)) {
                                Toast.makeText(QRCodeScanActivity.this, "未发现有效二维码", Toast.LENGTH_SHORT).show();
                            } else {
                                vibrate();
                                // Uses the same routing as onScanQRCodeSuccess.
                                switch (tag) {
                                    case "NavigationActivity":
                                        queryXfDetail(result);
                                        break;
                                    case "RightProtectionActivity":
                                        queryBasicInfo(result);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }.execute();
                }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The left icon just closes the screen without setting a result.
            case R.id.navigation_left_iv:
                finish();
                break;
            case R.id.navigation_right_tv:
                Intent intent = new Intent(QRCodeScanActivity.this, MultiImageSelectorActivity.class);
                // 是否显示拍摄图片
                intent.putExtra("show_camera", false);
                // 最大可选择图片数量
                intent.putExtra("max_select_count", 1);
                // 选择模式
                intent.putExtra("select_count_mode", 1);
                // The chosen picture comes back through onActivityResult with REQUEST_IMAGE.
                startActivityForResult(intent, REQUEST_IMAGE);
                break;
            default:
                break;
        }
    }

}
