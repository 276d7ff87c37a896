/*
 * Shows the login form and signs the user in. On a valid tap it posts the trimmed name and
 * password to the login endpoint. A successful reply is parsed into a UserBean, stored on the
 * application object and followed by a switch to NavigationActivity. At creation it also starts an
 * UpdateChecker when the network is up; the checker reports back through the handler field, which
 * offers an AppUpdater dialog when an update exists. On Android 6.0 and above it requests runtime
 * permissions, and the back key must be pressed twice within one second to end the process.
 */
package www.njchh.com.petionpeopleupdate;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.config.ApiConfig;
import www.njchh.com.petionpeopleupdate.dialog.AppUpdater;
import www.njchh.com.petionpeopleupdate.dialog.LoadingDialogFactory;
import www.njchh.com.petionpeopleupdate.bean.UserBean;
import www.njchh.com.petionpeopleupdate.util.NetworkUtil;
import www.njchh.com.petionpeopleupdate.util.PermissionHelper;
import www.njchh.com.petionpeopleupdate.util.UpdateChecker;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView logoTitle;
    private EditText nameInput, passwordInput;
    private Button loginButton;
    private TextView forgetPasswordView, registerView;
    /**
     * Shared by both navigation cases in onClick, each of which overwrites it before calling
     * startActivity.
     */
    private Intent intent;
    private SharedPreferences prefs;
    /**
     * Created once in onCreate and used later from the login success callback, so it must stay
     * assigned for the activity's lifetime.
     */
    private SharedPreferences.Editor prefsEditor;
    private AsyncHttpClient httpRequest;
    private Dialog loadingDialog;
    private UpdateChecker versionChecker;
    private static String LOG_TAG = "LoginActivity";
    /**
     * Passed to PermissionHelper only on API 23 and above; older versions grant these at install.
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // The preferences file is named after the package and holds the "name" key that initViews
        // reads and the login success path writes.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Must run after prefs is assigned, because initViews pre-fills both inputs from it.
        initViews();
        if (NetworkUtil.isNetworkAvailable(LoginActivity.this)) {
            // The handler field is built by its initializer before onCreate runs, so it is ready
            // when the checker posts MSG_CHECKED or MSG_ERROR.
            versionChecker = new UpdateChecker(handler, LoginActivity.this);
            versionChecker.start();
        } else {
            // In this branch versionChecker stays null; the handler reads it only on MSG_CHECKED,
            // which only the checker sends.
            Toast.makeText(LoginActivity.this, "请检查当前网络的连接情况", Toast.LENGTH_SHORT).show();
        }

        /** 6.0版本以上才需要动态申请权限 */
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            PermissionHelper.requestPermissions(LoginActivity.this, permissionCallback, permissions);
        }

    }

    /**
     * Shows a blocking dialog and posts the form fields "username" and "mm"; both response
     * callbacks dismiss the dialog before doing anything else.
     */
    private void login(String name, String password) {
        loadingDialog = LoadingDialogFactory.create(this, "正在登录...");
        loadingDialog.show();
        // Making the dialog non-cancelable keeps the user from sending a second request while one
        // is in flight.
        loadingDialog.setCancelable(false);
        RequestParams requestParams = new RequestParams();
        requestParams.put("username", name);
        requestParams.put("mm", password);
        // A new client is built on each call and kept in the field.
        httpRequest = new AsyncHttpClient();
        httpRequest.post(ApiConfig.loginUrl, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                loadingDialog.dismiss();
                Log.e(LOG_TAG, "登录，服务器连接成功：" + response);
                try {
                    JSONObject resultObject = new JSONObject(response);
                    // Expects a JSON object with "tag" and "msg". With tag "success", msg holds
                    // the user as a JSON string; otherwise msg is shown as the error text. If
                    // "tag" or "msg" is missing, a JSONException leads to the "服务器异常" toast.
                    if (resultObject.get("tag").equals("success")) {
                        Gson gson = new Gson();
                        // The msg value is read as a string and parsed a second time by Gson into
                        // UserBean.
                        UserBean user = gson.fromJson(resultObject.getString("msg"), UserBean.class);
                        APPAplication app = (APPAplication) getApplication();
                        // Kept on the application object so later screens can read the signed-in
                        // user.
                        app.setUser(user);
                        // The name is re-read from the input at reply time, trimmed as in onClick,
                        // rather than taken from the login argument.
                        prefsEditor.putString("name", nameInput.getText().toString().trim());
                        // 密码不保存在本地，并清掉以前保存的密码
                        prefsEditor.remove("password");
                        // commit writes to disk synchronously before the next screen starts.
                        prefsEditor.commit();
                        Intent intent = new Intent(LoginActivity.this, NavigationActivity.class);
                        // This activity is not finished, so it stays on the back stack under
                        // NavigationActivity.
                        startActivity(intent);
                        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LoginActivity.this, resultObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                loadingDialog.dismiss();
                Log.e(LOG_TAG, "登录，服务器连接失败：" + t);
                Toast.makeText(LoginActivity.this, "与服务器连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Finds the views, sets the title and wires all three clickable views to onClick. Missing
     * preference keys give a null default, which leaves the input empty.
     */
    private void initViews() {
        logoTitle = (TextView) findViewById(R.id.logo_title_tv);
        logoTitle.setText("贵州省手机信访");
        nameInput = (EditText) findViewById(R.id.login_name);
        nameInput.setText(prefs.getString("name", null));

        // Moves the cursor to the end of the pre-filled text, for example to index 5 for a
        // five-character name.
        nameInput.setSelection(nameInput.getText().toString().length());
        passwordInput = (EditText) findViewById(R.id.login_password);
        passwordInput.setText(prefs.getString("password", null));
        passwordInput.setSelection(passwordInput.getText().toString().length());
        loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);
        forgetPasswordView = (TextView) findViewById(R.id.login_forget_password);
        forgetPasswordView.setOnClickListener(this);
        registerView = (TextView) findViewById(R.id.login_register);
        registerView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both fields are checked after trimming, so input of only spaces counts as empty and
        // shows a toast instead of sending a request.
        switch (v.getId()) {
            case R.id.login_button: {
                if (nameInput.getText().toString().trim().equals("")) {
                    Toast.makeText(LoginActivity.this, "用户名不能为空！", Toast.LENGTH_SHORT).show();
                } else if (passwordInput.getText().toString().trim().equals("")) {
                    Toast.makeText(LoginActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    login(nameInput.getText().toString().trim(), passwordInput.getText().toString().trim());
                }
                break;
            }
            case R.id.login_forget_password: {
                intent = new Intent(LoginActivity.this, FindPassWordActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.login_register: {
                intent = new Intent(LoginActivity.this, UserRegisterActivity.class);
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * 连按两次返回键退出应用程序
     */
    private long lastBackPressTime = 0;

    /**
     * Consumes back key-down events, so the default finish never runs. Example: a press at t=5000
     * toasts and stores 5000; a press at 5600 differs by 600 (under 1000) and exits; a press at
     * 6200 instead differs by 1200, so it toasts again and stores 6200. The start value 0 makes
     * the first press always toast.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastBackPressTime < 1000) {
                super.onKeyDown(keyCode, event);
                System.exit(0);
            } else {
                Toast.makeText(LoginActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Built on the main thread, so the update dialog and toasts below run on the UI thread. The
     * Bundle must carry "name" and "url"; a missing key makes toString throw.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UpdateChecker.MSG_CHECKED: {
                    if (versionChecker.isUpdateAvailable()) {
                        Bundle bundle = msg.getData();
                        AppUpdater updater = new AppUpdater(LoginActivity.this, bundle.get("name").toString(), bundle.get("url").toString());
                        updater.showTipDialog("软件更新", "发现新版本，请立刻更新");
                    }
                    break;
                }
                case UpdateChecker.MSG_ERROR: {
                    // Sent by the checker when the version query itself fails.
                    Toast.makeText(LoginActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 动态申请权限的结果回调
     */
    private PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onResult(int resultCode) {
            switch (resultCode) {
                default:
                    break;
            }
        }

    };
}
