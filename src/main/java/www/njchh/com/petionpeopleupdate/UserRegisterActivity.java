/*
 * Collects a new user's registration details and posts them to the server. Focus listeners check
 * fields as the user leaves them: username format plus a server availability check, matching
 * passwords, a valid real name, and an ID number that may trigger a name-and-ID match request.
 * Pressing submit runs that match request in mode 1, whose success calls submitRegistration, which
 * runs the full validateInput pass and then sends every field as one JSON string. identityVerified
 * and verifiedIdentity carry the match result from the focus check to submit, and onCreate must
 * build the views before binding listeners.
 */
package www.njchh.com.petionpeopleupdate;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.config.ApiConfig;
import www.njchh.com.petionpeopleupdate.dialog.DateTimePickerDialog;
import www.njchh.com.petionpeopleupdate.dialog.LoadingDialogFactory;
import www.njchh.com.petionpeopleupdate.util.FormValidator;

public class UserRegisterActivity extends BaseActivity implements View.OnClickListener{
    private String logTag = "UserRegisterActivity";
    //导航栏
    private View navigationBar;
    private ImageView backButton;
    private TextView titleText;

    //用户信息
    private EditText usernameInput;
    private EditText passwordInput;
    private EditText passwordAgainInput;
    private EditText realNameInput;
    private EditText idCardInput;
    private EditText telphoneInput;
    private Spinner securityQuestionSpinner;
    private EditText securityAnswerInput;
    private RadioGroup genderGroup;
    private RadioButton checkedGenderRadio;
    private TextView birthDateText;
    private EditText emailInput;
    private EditText addressInput;
    private EditText postalCodeInput;
    private EditText fixedPhoneInput;
    private Button submitButton;

    //参数
    private String username;
    private String password;
    private String passwordAgain;
    private String realName;
    private String idCard ="";
    private String securityQuestion;
    private String gender;
    private AsyncHttpClient networkClient;
    private Dialog loadingDialog;

    //是否验证身份证和姓名匹配
    private int identityVerified = 0;
    // 匹配通过的姓名和身份证号
    private String verifiedIdentity = "";
    /**
     * Posts the name and ID and treats only a body of exactly "true" as a match. Mode 0 only
     * records the match (the focus check); mode 1 also submits. A match is stored as "name,id",
     * e.g. 张三 and X become "张三,X", which onClick compares against the current fields to decide
     * whether to ask again. A mismatch clears both fields and resets the flag.
     */
    private void verifyUsernameIdentity(final int mode,String name,String sfzh) {

        RequestParams requestParams = new RequestParams();
        requestParams.put("xm", name);
        requestParams.put("sfzh", sfzh);
        // A new client replaces networkClient on every request, so the field only holds the most
        // recent one.
        networkClient = new AsyncHttpClient();
        networkClient.post(ApiConfig.helloWorldUrl, requestParams, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Log.e(logTag,"用户名和身份证匹配检验，服务器连接成功："+content);
                if(content.equals("true")){
                    identityVerified = 1;
                    verifiedIdentity = name + "," + sfzh;
                    if(mode == 1){
                        submitRegistration();
                    }
                }else{
                    Toast.makeText(UserRegisterActivity.this,"用户名和身份证号不匹配，请重新输入",Toast.LENGTH_SHORT).show();
                    realNameInput.setText("");
                    idCardInput.setText("");
                    // Focus goes back to the name so the pair is re-entered in order.
                    realNameInput.requestFocus();
                    identityVerified = 0;
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                // Unlike a mismatch, a connection failure does not reset the flag or move focus,
                // and in mode 1 nothing is submitted.
                realNameInput.setText("");
                idCardInput.setText("");
                Toast.makeText(UserRegisterActivity.this,"姓名和身份证号匹配检查失败",Toast.LENGTH_SHORT).show();
                Log.e(logTag,"用户名和身份证匹配检验，服务器连接失败："+error);
            }
        });
    }
    /**
     * The male radio button is taken as the starting selection, so gender falls back to its text
     * if the group never reports a change.
     */
    private  void initViews() {
        //导航栏
        navigationBar = findViewById(R.id.register_navigation);
        backButton = (ImageView)navigationBar.findViewById(R.id.navigation_left_iv);
        backButton.setOnClickListener(this);
        titleText = (TextView)navigationBar.findViewById(R.id.navigation_tv);
        titleText.setText("用户注册");
        //用户信息
        usernameInput = (EditText)findViewById(R.id.register_user_name);
        passwordInput = (EditText)findViewById(R.id.register_pwd);
        passwordAgainInput = (EditText)findViewById(R.id.register_pwd_again);
        realNameInput = (EditText)findViewById(R.id.register_real_name);
        idCardInput = (EditText)findViewById(R.id.register_id_card);
        telphoneInput = (EditText)findViewById(R.id.register_telphone);
        securityQuestionSpinner = (Spinner)findViewById(R.id.register_security_problem_spinner);
        securityAnswerInput = (EditText)findViewById(R.id.register_security_problem_answer);
        genderGroup = (RadioGroup)findViewById(R.id.register_radio_group);
        checkedGenderRadio = (RadioButton)findViewById(R.id.register_radio_male);
        birthDateText = (TextView)findViewById(R.id.register_csrq);
        emailInput = (EditText)findViewById(R.id.register_e_mail);
        addressInput = (EditText)findViewById(R.id.register_address);
        postalCodeInput = (EditText)findViewById(R.id.register_code);
        fixedPhoneInput = (EditText)findViewById(R.id.register_fix_num);
        submitButton = (Button)findViewById(R.id.register_summit);
    }

    private void bindListeners(){
        //添加焦点监听
        usernameInput.setOnFocusChangeListener(new FocusListener());
        // The first password field has no case in FocusListener, so leaving it does nothing; the
        // comparison runs when the confirmation field loses focus.
        passwordInput.setOnFocusChangeListener(new FocusListener());
        passwordAgainInput.setOnFocusChangeListener(new FocusListener());
        realNameInput.setOnFocusChangeListener(new FocusListener());
        idCardInput.setOnFocusChangeListener(new FocusListener());

        //安全问题监听
        securityQuestionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 counts as no question chosen and is sent as an empty prop1. Any pick
                // also clears the answer, so an answer cannot carry over to a different question.
                if (position == 0) {
                    securityQuestion = "";
                } else {
                    securityQuestion = securityQuestionSpinner.getSelectedItem().toString();
                }
                securityAnswerInput.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        }) ;
        //性别监听
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //获取被选中的radio
                checkedGenderRadio = (RadioButton)genderGroup.findViewById(checkedId);
            }
        });
        //出生日期
        birthDateText.setOnClickListener(this);

        //提交按钮
        submitButton.setOnClickListener(this);
    }

    //焦点选中事件
    class FocusListener implements View.OnFocusChangeListener{
        /**
         * Acts only when a field loses focus, and each case writes its cleaned value into the
         * matching activity field so later steps can reuse it.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch(v.getId()){
                //用户名验证
                case R.id.register_user_name:
                    if(!hasFocus){
                        username = usernameInput.getText().toString().trim();
                        //使用正则表达式
                        Pattern usernamePattern = Pattern.compile("^[a-z0-9]+$");
                        Matcher usernameMatcher= usernamePattern.matcher(username);
                        if(username.length()<4||username.length()>16||!usernameMatcher.matches()) {
                            Toast.makeText(UserRegisterActivity.this, "用户名输入必须是4-16小写英文字母，数字或者其组合",Toast.LENGTH_SHORT).show();
                            usernameInput.setText("");
                        }else{
                            checkUsernameExists();
                        }
                    }
                    break;
                //密码验证
                case R.id.register_pwd_again:
                    if(!hasFocus){
                        password = passwordInput.getText().toString();
                        passwordAgain = passwordAgainInput.getText().toString();
                        // An empty confirmation is left for validateInput to catch. On a mismatch,
                        // e.g. "abc1" against "abc2", both fields are cleared so the pair is typed
                        // again.
                        if(!passwordAgain.equals("")){
                            if(!passwordAgain.equals(password)) {
                                Toast.makeText(UserRegisterActivity.this, "您两次输入的密码不一致,请重新输入", Toast.LENGTH_SHORT).show();
                                passwordInput.setText("");
                                passwordAgainInput.setText("");
                            }
                        }
                    }
                    break;

                //姓名验证
                case R.id.register_real_name:
                    if(!hasFocus){
                        realName = realNameInput.getText().toString().trim();
                        // A rejected name is cleared from the view, but realName keeps the
                        // rejected text until the field is left again, and the ID check below
                        // sends that value.
                        if(!FormValidator.isRealName(realName)){
                            Toast.makeText(UserRegisterActivity.this,"请确认您的真实姓名是否填写正确",Toast.LENGTH_SHORT).show();
                            realNameInput.setText("");
                            return;
                        }

                    }
                    break;

                //身份证号验证

                case R.id.register_id_card:
                    if(!hasFocus){
                        idCard = idCardInput.getText().toString().trim();
                        if(!idCard.equals("")) {
                            //使用正则表达式
                            if (!FormValidator.isIdCard(idCard)) {
                                // An invalid ID is only reported, not cleared, and no match
                                // request is made.
                                Toast.makeText(UserRegisterActivity.this, "请检查身份证号是否填写正确",Toast.LENGTH_SHORT).show();

                            } else {
                                // The early match check runs only when ApiConfig.defaultType is
                                // "1" and uses the name captured at the name field's last focus
                                // loss; submit verifies whatever this setting is.
                                if(ApiConfig.defaultType.equals("1")){
                                    verifyUsernameIdentity(0,realName,idCard);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    //提交前验证
    private boolean validateInput(){
        // Re-reads every field from the views rather than the focus-captured values. It stops at
        // the first failing check, in this order: required fields, ID format, mobile number,
        // email, password match. Email is optional: an empty address passes, and a non-empty one
        // must be valid.
        String usernameText = usernameInput.getText().toString().trim();
        String passwordText = passwordInput.getText().toString().trim();
        String passwordAgainText = passwordAgainInput.getText().toString().trim();
        String realNameText = realNameInput.getText().toString().trim();
        String idCardText = idCardInput.getText().toString().trim();
        //手机号码确认
        String telPhoneNumber = telphoneInput.getText().toString().trim();
        //邮箱确认
        String emailAddress = emailInput.getText().toString().trim();

        //必填选项填写检查
        if(FormValidator.isEmpty(usernameText)||FormValidator.isEmpty(passwordText)||
                FormValidator.isEmpty(passwordAgainText)||FormValidator.isEmpty(realNameText)||
                FormValidator.isEmpty(idCardText)||FormValidator.isEmpty(telPhoneNumber)){
            Toast.makeText(UserRegisterActivity.this,"请完成以上必填选项",Toast.LENGTH_SHORT).show();
            return false;
        }

        //身份证号确认
        if(!FormValidator.isIdCard(idCardText)){
            Toast.makeText(UserRegisterActivity.this,"请检查身份证号是否填写正确",Toast.LENGTH_SHORT).show();
            return false;
        }
        //手机号确认
        if(!FormValidator.isMobileNumber(telPhoneNumber)){
            Toast.makeText(UserRegisterActivity.this,"请检查手机号码是否填写正确",Toast.LENGTH_SHORT).show();
            return false;
        }
        //邮箱地址确认
        if(!(FormValidator.isEmpty(emailAddress)||FormValidator.isEmail(emailAddress))){
            Toast.makeText(UserRegisterActivity.this,"请确认邮箱填写是否正确",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(!passwordText.equals(passwordAgainText)) {
            Toast.makeText(UserRegisterActivity.this, "您两次输入的密码不一致,请重新输入", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }
    //检查用户名是否可用
    private void checkUsernameExists(){
        // Sends the trimmed username. Per the sample reply, msg "false" under tag "success" means
        // the name is taken, and the field is cleared. Any other reply, a parse error or a
        // connection failure leaves the field as typed and shows the user nothing.
        RequestParams requestParams = new RequestParams();
        requestParams.put("username",usernameInput.getText().toString().trim());
        networkClient = new AsyncHttpClient();
        networkClient.post(ApiConfig.verifyCodeUrl, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Log.e(logTag,"用户名是否存在，服务器连接成功："+content);
                //{"tag":"success","msg":"false"}
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if(jsonObject.getString("tag").equals("success")){
                        if(jsonObject.getString("msg").equals("false")){
                           Toast.makeText(UserRegisterActivity.this,"用户名已存在",Toast.LENGTH_SHORT).show();
                            usernameInput.setText("");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
            }
        });
    }


    /**
     * Does nothing unless validateInput passes. Gender becomes "M" when the checked radio reads 男
     * and "F" for anything else, and all fields are packed into one JSON object sent as the single
     * Jsonstring parameter.
     */
    private void submitRegistration() {

            if (validateInput()) {
                loadingDialog = LoadingDialogFactory.create(UserRegisterActivity.this, "正在提交");
                loadingDialog.show();
                // Not cancelable, so the user cannot act until one of the callbacks below
                // dismisses it.
                loadingDialog.setCancelable(false);
                gender = checkedGenderRadio.getText().toString();
                if (gender.equals("男")) {
                    gender = "M";
                } else {
                    gender = "F";
                }
                RequestParams requestParams = new RequestParams();
                JSONObject params = new JSONObject();
                try {
                    params.put("username", usernameInput.getText().toString().trim());
                    params.put("mm", passwordInput.getText().toString().trim());
                    params.put("name", realNameInput.getText().toString().trim());
                    params.put("sfzh", idCardInput.getText().toString().trim());
                    params.put("sjh", telphoneInput.getText().toString().trim());
                    params.put("prop1", securityQuestion);
                    params.put("prop2", securityAnswerInput.getText().toString().trim());
                    params.put("dzyx", emailInput.getText().toString().trim());
                    params.put("gddh", fixedPhoneInput.getText().toString().trim());
                    params.put("csrq", birthDateText.getText().toString().trim());
                    params.put("yzbm", postalCodeInput.getText().toString().trim());
                    params.put("xb", gender);
                    params.put("dz", addressInput.getText().toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                requestParams.put("Jsonstring",params.toString());
                networkClient = new AsyncHttpClient();
                // 20000 ms, a 20 second timeout for the registration post.
                networkClient.setTimeout(20000);
                networkClient.post(ApiConfig.registerUrl, requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        // Dismissed before parsing, so a malformed reply still closes the dialog
                        // and ends in the generic server error toast.
                        loadingDialog.dismiss();
                        Log.e(logTag, "提交注册信息，，服务器连接成功：" + content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            //成功
                            if (jsonObject.get("tag").equals("success")) {
                                // The server's msg is shown either way; only tag "success" closes
                                // the registration screen.
                                Toast.makeText(UserRegisterActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(UserRegisterActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(UserRegisterActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                        loadingDialog.dismiss();
                        Toast.makeText(UserRegisterActivity.this, "与服务器连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        Log.e(logTag, "提交注册信息，服务器连接失败：" + error);
                    }
                });
            }

    }
    //点击事件监听
    @Override
    public void onClick(View v) {
        // Handles the back button, the birth-date text and the submit button, each of which
        // registers this activity as its listener.
        switch (v.getId()){
            case R.id.navigation_left_iv:

                finish();
                break;
            case R.id.register_csrq:
                // Date only, with time hidden; whatever text ends up in birthDateText is sent
                // later as csrq.
                DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(this, "");
                dateTimePickerDialog.setShowTime(false);
                dateTimePickerDialog.show(birthDateText);
                break;
            case R.id.register_summit:
                // Submitting goes through identity verification until a match has been recorded
                // for the name and ID as they stand. Mode 1 then submits on success.
                // The name and ID are read again because the fields may have changed without
                // losing focus.
                idCard = idCardInput.getText().toString().trim();
                realName = realNameInput.getText().toString().trim();
                // E.g. a match recorded as "张三,X" no longer holds once the ID reads Y, since
                // "张三,Y" differs, so the flag drops back to 0 and verification runs again.
                if(!verifiedIdentity.equals(realName + "," + idCard)){
                    identityVerified = 0;
                }
                if(identityVerified == 0){
                    verifyUsernameIdentity(1,realName,idCard);
                }else if(identityVerified == 1){
                    submitRegistration();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up views, and initViews must come before
        // bindListeners, which attaches listeners to those views.
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.user_register);
        initViews();
        bindListeners();
    }
}
