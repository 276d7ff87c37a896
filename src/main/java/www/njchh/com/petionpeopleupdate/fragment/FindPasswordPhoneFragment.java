/*
 * Lets a user prove control of an account by SMS code and then opens SetNewPasswordActivity for
 * that user name. Tapping the phone text posts the typed user name and shows the returned number
 * masked. Tapping the code button makes a six-digit code on the device, starts a countdown and
 * posts the user name, phone number and code together. The find button compares the typed code
 * with the stored verifyCode. That field is cleared when the user name is edited or the countdown
 * ends, so the steps only succeed in order: user name, phone, code, submit.
 */
package www.njchh.com.petionpeopleupdate.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.SetNewPasswordActivity;
import www.njchh.com.petionpeopleupdate.config.ApiConfig;
import www.njchh.com.petionpeopleupdate.util.CountDownButtonHelper;
import www.njchh.com.petionpeopleupdate.util.FormValidator;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

/**
 * 校验用户名
 */

public class FindPasswordPhoneFragment extends LazyFragment {

    private static String logTag = "MsgCodeFragment";
    private View rootView;
    /**
     * Set to true once the view tree and its listeners are built; loadData returns early until
     * then.
     */
    private boolean initialized;
    private boolean ready;
    private EditText userNameInput;
    private EditText verifyCodeInput;
    private TextView phoneText;
    private Button getCodeButton, findButton;
    private CountDownButtonHelper countDownButton;
    /**
     * Holds the code made for the most recent send. The empty string means no usable code, and the
     * find button rejects it.
     */
    private String verifyCode = "";
    /**
     * Full number from the server; it is sent as "sjh", while phoneText only ever shows the masked
     * form.
     */
    private String phoneNumber = "";

    /**
     * The section number is stored under "index" in the arguments; nothing in this class reads it
     * back.
     */
    public static FindPasswordPhoneFragment newInstance(int sectionNumber) {
        Bundle args = new Bundle();
        args.putInt("index", sectionNumber);
        FindPasswordPhoneFragment fragment = new FindPasswordPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Posts the current user name to fetchCodeUrl with a 10 second timeout; on tag "success" the
     * "msg" field is taken as the phone number.
     */
    private void loadPhoneByUsername() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("username", userNameInput.getText().toString());
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(10 * 1000);
        httpClient.post(ApiConfig.fetchCodeUrl, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.e(logTag, "用户名检验,服务器连接成功：" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    Object tag = jsonObject.get("tag");
                    if (tag.equals("success")) {
                        phoneNumber = jsonObject.getString("msg");
                        // Keeps the first three and last four digits of an eleven-digit run, e.g.
                        // "12345678901" becomes "123****8901"; text without such a run is shown
                        // unchanged.
                        String result = phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                        phoneText.setText(result);
                    } else {
                        // phoneNumber and phoneText keep any earlier value here, so a number
                        // fetched for a previous name stays on screen.
                        Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                Toast.makeText(getActivity(), "用户名是否存在检查失败", Toast.LENGTH_SHORT).show();
                Log.e(logTag, "用户名检验，服务器连接失败：" + throwable);
            }
        });
    }

    /**
     * Posts the user name, the stored phone number and the locally made code ("yzm") to
     * submitIssueUrl; the log text and toasts treat the reply as the SMS send result.
     */
    private void sendSmsCode(){
        RequestParams requestParams = new RequestParams();
        requestParams.put("username", userNameInput.getText().toString());
        requestParams.put("sjh", phoneNumber);
        requestParams.put("yzm", verifyCode);
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(10 * 1000);
        httpClient.post(ApiConfig.submitIssueUrl, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.e(logTag, "短信发送,服务器连接成功：" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    Object tag = jsonObject.get("tag");
                    if (tag.equals("success")) {
                        Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    } else {
                        // Stops the countdown when the server reports failure so the button can be
                        // pressed again; verifyCode is not cleared on this path.
                        countDownButton.cancel();
                        Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                Toast.makeText(getActivity(), "短信发送失败", Toast.LENGTH_SHORT).show();
                Log.e(logTag, "短信发送，服务器连接失败：" + throwable);
            }
        });
    }

    @Override
    protected void loadData() {
        if (!initialized || !userVisible || !ready) {
            return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated only once and then reused, so typed text, listeners and fields
        // survive when the fragment's view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_msg_code, container, false);
            userNameInput = rootView.findViewById(R.id.msg_code_input_user_name);
            userNameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Any edit to the user name invalidates the code, so a code sent for one
                    // account cannot be entered after switching names.
                    verifyCode = "";
                    // Only an empty name clears the shown number; a partial edit leaves the old
                    // masked number visible.
                    if (s.toString().length() == 0) {
                        phoneText.setText("");
                    }
                }
            });
            phoneText = rootView.findViewById(R.id.find_password_telphone);
            phoneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FormValidator.isEmpty(userNameInput.getText().toString())) {
                        Toast.makeText(getActivity(), "请输入用户名", Toast.LENGTH_SHORT).show();
                    } else {
                        loadPhoneByUsername();
                    }
                }
            });
            verifyCodeInput = rootView.findViewById(R.id.msg_verify_code);
            getCodeButton = rootView.findViewById(R.id.get_msg_code);
            getCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks the displayed text rather than phoneNumber, so any non-empty text in
                    // phoneText lets a send go ahead.
                    if (FormValidator.isEmpty(phoneText.getText().toString())){
                        Toast.makeText(getActivity(), "请先获取手机号码", Toast.LENGTH_SHORT).show();
                    }else {
                        // A new helper is built on every tap, and its finish listener is attached
                        // before start() is called.
                        countDownButton = new CountDownButtonHelper(getCodeButton, "重新获取", "", 120, 1);
                        countDownButton.setListener(new CountDownButtonHelper.OnFinishListener() {
                            @Override
                            public void onFinish() {
                                // Clearing the code when the countdown ends makes the find button
                                // reject a code entered after it expires.
                                verifyCode = "";
                            }
                        });
                        countDownButton.start();
                        // 六位验证码：100000 ~ 999999
                        verifyCode = String.valueOf(new SecureRandom().nextInt(900000) + 100000);
                        // verifyCode must already be assigned here, because sendSmsCode reads it
                        // as the "yzm" parameter.
                        sendSmsCode();
                    }
                }
            });
            findButton = rootView.findViewById(R.id.find_password_button);
            findButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The empty check stops an empty input from matching a cleared code, since
                    // "".equals("") would otherwise pass.
                    if (!verifyCode.equals("") && verifyCode.equals(verifyCodeInput.getText().toString())) {
                        Intent intent = new Intent(getActivity(), SetNewPasswordActivity.class);
                        intent.putExtra("userName", userNameInput.getText().toString());
                        startActivity(intent);
                        // Finishing the host activity means Back does not return to this
                        // verification screen.
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), "验证码无效，请重新获取", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            initialized = true;
        }
        // A reused view may still belong to an earlier container; Android refuses to add a view
        // that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
}
