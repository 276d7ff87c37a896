/*
 * Lets the user set a new password for the account whose name arrives in the "userName" extra.
 * onClick checks that both fields are filled in and match, then resetPassword posts the name and
 * new password to the service. On a "success" reply the saved password in the app's preferences is
 * overwritten and the login screen is opened; any other reply shows the server's message.
 */
package www.njchh.com.petionpeopleupdate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.config.ApiConfig;

/*
*  将输入的新密码发送服务器重置，成功后清除保存的密码并跳转到登陆页面
* */
public class SetNewPasswordActivity extends BaseActivity implements View.OnClickListener {
    private View navigationView;
    private ImageView backImage;
    private TextView titleText;
    private Intent intent;
    /**
     * The editor comes from the preference file named after the package and is only used after a
     * successful reset.
     */
    private SharedPreferences.Editor preferenceEditor;
    private SharedPreferences sharedPreferences;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private Button submitButton;
    private String newPassword;
    private String confirmPassword;
    private AsyncHttpClient httpClient;
    /**
     * Taken from the "userName" extra and sent unchanged; it is null if the extra was not
     * supplied.
     */
    private String userName;

    private String logTag = SetNewPasswordActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.set_new_passwrod);

        navigationView = findViewById(R.id.set_new_password_navigation);
        backImage = (ImageView) navigationView.findViewById(R.id.navigation_left_iv);
        backImage.setOnClickListener(this);
        titleText  = (TextView) navigationView.findViewById(R.id.navigation_tv);
        titleText.setText("密码重置");

        intent = getIntent();
        userName = intent.getStringExtra("userName");
        sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        preferenceEditor = sharedPreferences.edit();

        initViews();
        setListeners();

    }

    private void initViews() {
        newPasswordEdit = (EditText)findViewById(R.id.set_new_password_new_password);
        confirmPasswordEdit = (EditText)findViewById(R.id.set_new_password_again);
        submitButton  = (Button)findViewById(R.id.set_new_password_button);
    }

    private void setListeners() {
        submitButton.setOnClickListener(this);
    }

    /*请求服务器，更新 密码*/
    private void resetPassword(String userName,String password) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("username",userName);
        requestParams.put("password",password);
       // A new client is created on every submit, with a 10 000 ms timeout.
       httpClient = new AsyncHttpClient();
        /*设置连接超时*/
        httpClient.setTimeout(10000);
        httpClient.post(ApiConfig.changePasswordUrl, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Log.e(logTag,"重置密码,服务器连接成功："+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                   // Only the literal tag "success" counts as a reset; any other tag shows the
                   // server's "msg".
                   if (jsonObject.get("tag").equals("success")) {
                       Toast.makeText(SetNewPasswordActivity.this, "重置密码成功", Toast.LENGTH_SHORT)
                               .show();
                       /*清除保存的密码*/
                       preferenceEditor.putString("password","");
                       preferenceEditor.commit();
                       /*重新跳转到登陆页面*/
                       Intent intent = new Intent(SetNewPasswordActivity.this,LoginActivity.class);
                       // CLEAR_TOP closes any activities above an existing LoginActivity on the
                       // back stack, and finish removes this screen in either case.
                       intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                       startActivity(intent);
                       finish();
                   } else {
                       Toast.makeText(SetNewPasswordActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                   }

                } catch (JSONException e) {
                    // A malformed reply is only logged, and the user gets no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                Toast.makeText(SetNewPasswordActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                Log.e(logTag,"重置密码，服务器连接失败："+t);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_left_iv:
                finish();
                break;
            case R.id.set_new_password_button:
                // Both inputs are trimmed, so input made only of spaces counts as empty.
                newPassword = newPasswordEdit.getText().toString().trim();
                confirmPassword  = confirmPasswordEdit.getText().toString().trim();
                if (newPassword.equals("") || confirmPassword.equals("")) {
                    Toast.makeText(SetNewPasswordActivity.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (!newPassword.equals(confirmPassword)) {
                    Toast.makeText(SetNewPasswordActivity.this, "您两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                    newPasswordEdit.setText("");
                    confirmPasswordEdit.setText("");
                } else  {
                    /*将新密码向服务器提交*/
                    resetPassword(userName, newPassword);
                }
                break;
            default:
                break;
        }
    }
}
