/*
 * Shows the logged-in user's profile in a form, filled in from the application's login user, and
 * posts the edited values back to the server. onCreate sets the layout, then initViews finds and
 * fills every control, and bindListeners wires up the spinner, the gender group, the birthday
 * field and the submit button. bindListeners needs the controls that initViews found. Tapping
 * submit runs validateInput, and then submitModify packs every field into one JSON string and
 * posts it. On a success reply the returned UserBean replaces the application's stored user, and
 * the user center screen is brought back to the top. The fields mibaowenti and checkedGenderRadio
 * are kept current by the listeners and are read when the form is submitted.
 */
package www.njchh.com.petionpeopleupdate;

import android.app.Dialog;
import android.content.Intent;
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

import com.google.gson.Gson;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.bean.UserBean;
import www.njchh.com.petionpeopleupdate.config.ApiConfig;
import www.njchh.com.petionpeopleupdate.dialog.DateTimePickerDialog;
import www.njchh.com.petionpeopleupdate.dialog.LoadingDialogFactory;
import www.njchh.com.petionpeopleupdate.util.FormValidator;

/**
 * 修改个人信息界面
 *
 */
public class ModifyUserActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "ModifyUserActivity";

    /**
     * 布局控件
     */
    private View navigate_view;
    private ImageView navigate_left_iv;
    private TextView navigate_tv;

    /**
     * Username, real name and ID number are plain TextViews, so they are shown but not typed into
     * here. Their text is still read back and sent with each submit.
     */
    private TextView modify_username,modify_realname,modify_idcard;
    /**
     * The editable fields. Each one's trimmed text goes into the request under its own key.
     */
    private EditText modify_telephone,modify_mibaoda,modify_email,modify_address,modify_post_code,modify_fix_telephone;
    private Spinner modify_mibaowenti;
    private RadioGroup radio_group;
    /**
     * Holds whichever gender button is currently checked. initViews points it at
     * the female button when the stored xb is "F", and the checked-change listener repoints it. If
     * the stored value is neither "M" nor "F", no button is checked, yet this still points at the
     * male button, so that button's label decides what is sent.
     */
    private RadioButton checkedGenderRadio;//当前选中的性别按钮
    private TextView modify_birthday;
    private Button modify_submit;


    /**
     * Holds "" while the spinner's first item is chosen, otherwise the chosen item's text, and is
     * sent as mbwt. It stays null until the spinner's selection listener first runs.
     */
    private String mibaowenti;//密保问题选择框选择的内容


    /**
     * 网络请求工具
     */
    private AsyncHttpClient httpClient;

    /**
     * 加载框
     */
    private Dialog loadingDialog;

    /**
     * 提交修改
     */
    private void submitModify(){
        // When validation fails, nothing is shown or sent beyond the toast that validateInput
        // already raised.
        if(!validateInput()){
            return ;
        }
        // The dialog is not cancelable, so the user cannot close it while the request is running.
        // Only onSuccess or onFailure removes it.
        loadingDialog = LoadingDialogFactory.create(this, "正在提交");
        loadingDialog.show();
        loadingDialog.setCancelable(false);

        // Turns the checked button's label into the server code. "男" becomes "M" and any other
        // label becomes "F". For example, with the female button checked the label is not 男, so
        // "F" is sent.
        String sex_str = checkedGenderRadio.getText().toString();
        if(sex_str.equals("男")){
            sex_str = "M";
        }
        else{
            sex_str = "F";
        }

        RequestParams params = new RequestParams();
        // All fields go into one JSONObject, and its text is sent as the single form parameter
        // Jsonstring. If mibaowenti is still null, JSONObject.put drops the mbwt key instead of
        // storing a value.
        JSONObject json = new JSONObject();
        try {
            json.put("username",modify_username.getText().toString().trim());
            // The password is not on this form. It is taken from the stored login user and sent
            // back unchanged with every update.
            json.put("mm",((APPAplication)getApplication()).getLoginUser().getMm());
            json.put("name",modify_realname.getText().toString().trim());
            json.put("sfzh",modify_idcard.getText().toString().trim());
            json.put("sjh",modify_telephone.getText().toString().trim());
            json.put("mbwt",mibaowenti);
            json.put("mbda",modify_mibaoda.getText().toString().trim());
            json.put("dzyx",modify_email.getText().toString().trim());
            json.put("gddh",modify_fix_telephone.getText().toString().trim());
            json.put("csrq",modify_birthday.getText().toString().trim());
            json.put("yzbm",modify_post_code.getText().toString().trim());
            json.put("xb",sex_str);
            json.put("dz",modify_address.getText().toString().trim());
        } catch (JSONException e) {
            // A failed put is only printed. The request still goes out with the keys added before
            // the failure.
            e.printStackTrace();
        }
        params.put("Jsonstring",json.toString());
        httpClient = new AsyncHttpClient();
        // Timeout is 20000 ms, which is 20 seconds.
        httpClient.setTimeout(20000);
        httpClient.post(ApiConfig.MODIFY_USER_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String stringContent) {
                super.onSuccess(stringContent);
                // The dialog is dismissed before parsing, so it closes whether the reply is
                // accepted, rejected or unreadable.
                loadingDialog.dismiss();
                Log.e(TAG,"修改用户信息，服务器连接成功："+stringContent);
                try {
                    JSONObject json = new JSONObject(stringContent);
                    // A missing "tag" key throws into the catch below, which shows 服务器异常.
                    // Any tag other than "success" shows the server's "msg" as a toast.
                    if(json.get("tag").equals("success")) {
                        Gson gson = new Gson();
                        // On success, msg carries the updated user as JSON text, and Gson turns it
                        // into a UserBean. Other screens that read the application's user then see
                        // the new values.
                        UserBean userBean = gson.fromJson(json.getString("msg"), UserBean.class);
                        ((APPAplication) getApplication()).setUser(userBean);//成功后,先更新UserBean,然后跳转到上个页面
                        Intent intent = new Intent(ModifyUserActivity.this, UserCenterActivity.class);
                        // With CLEAR_TOP, an existing UserCenterActivity in the task is brought
                        // forward and the activities above it, this one included, are closed. This
                        // screen never calls finish itself on success.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else{
                        Toast.makeText(ModifyUserActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e){
                    // The dialog is already gone here; an unparseable reply shows 服务器异常.
                    e.printStackTrace();
                    Toast.makeText(ModifyUserActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Throwable errorContent) {
                super.onFailure(errorContent);
                // Every failure closes the dialog and leaves the form as it was, so the user can
                // submit again.
                loadingDialog.dismiss();
                Toast.makeText(ModifyUserActivity.this, "与服务器连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
                Log.e(TAG,"修改用户信息，服务器连接失败："+errorContent );
            }
        });
    }

    private String sex_choose = "";

    /**
     * 检测输入内容是否符合条件
     * @return true代表符合条件,false代表不符合
     */
    private boolean validateInput(){
        // Starts false and becomes true only when both checks pass. Only the first failing check
        // shows a toast, so a bad phone number and a bad email together report only the phone
        // number.
        boolean inputReadyFlag = false;

        if(!(FormValidator.isMobileNumber(modify_telephone.getText().toString().trim()))){
            Toast.makeText(this,"请检查手机号码是否填写正确",Toast.LENGTH_SHORT).show();
        }
        else if(!(FormValidator.isEmpty(modify_email.getText().toString().trim()))
                &&
                !(FormValidator.isEmail(modify_email.getText().toString().trim()))){
            Toast.makeText(this,"请确认邮箱填写是否正确",Toast.LENGTH_SHORT).show();
        }
        else{
            inputReadyFlag = true;
        }


        return inputReadyFlag;
    }


    /***************************************
     * 初始化视图和注册监听器
     ***************************************/

    private void initViews(){

        //导航画面
        navigate_view = findViewById(R.id.modify_user_navigation);
        // The title bar is an included layout, so its views are looked up inside navigate_view.
        // The back arrow is handled in onClick.
        navigate_left_iv = (ImageView)navigate_view.findViewById(R.id.navigation_left_iv);
        navigate_left_iv.setOnClickListener(this);
        navigate_tv = (TextView)navigate_view.findViewById(R.id.navigation_tv);
        navigate_tv.setText("修改用户信息");

        modify_username = (TextView)findViewById(R.id.modify_user_name);
        // Each field below is filled from the application's current login user, so the form opens
        // showing the saved profile.
        modify_username.setText(((APPAplication)this.getApplication()).getLoginUser().getUsername());

        modify_realname = (TextView)findViewById(R.id.modify_user_real_name);
        modify_realname.setText(((APPAplication)this.getApplication()).getLoginUser().getName());

        modify_idcard = (TextView)findViewById(R.id.modify_user_id_card);
        modify_idcard.setText(((APPAplication)this.getApplication()).getLoginUser().getSfzh());

        modify_telephone = (EditText)findViewById(R.id.modify_user_telphone);
        modify_telephone.setText(((APPAplication)this.getApplication()).getLoginUser().getSjh());

        modify_mibaowenti = (Spinner)findViewById(R.id.modify_user_security_problem_spinner);
        modify_mibaoda = (EditText) findViewById(R.id.modify_user_security_problem_answer);

        // The stored question is matched by text against items 1 to 5 of the security_problem
        // array. For example, if it equals item 3, setSelection(3) runs and the selection listener
        // then puts that text into mibaowenti. If the stored text matches none of these items, the
        // spinner keeps its initial item. Item 0 is never matched, because the listener treats
        // position 0 as no question chosen.
        if(!((APPAplication) this.getApplication()).getLoginUser().getMbwt().equals("")){
            if(((APPAplication) this.getApplication()).getLoginUser().getMbwt().equals(getResources().getStringArray(R.array.security_problem)[1])){
                modify_mibaowenti.setSelection(1);//设置spinner显示默认项
            }
            if(((APPAplication) this.getApplication()).getLoginUser().getMbwt().equals(getResources().getStringArray(R.array.security_problem)[2])){
                modify_mibaowenti.setSelection(2);//设置spinner显示默认项
            }
            if(((APPAplication) this.getApplication()).getLoginUser().getMbwt().equals(getResources().getStringArray(R.array.security_problem)[3])){
                modify_mibaowenti.setSelection(3);//设置spinner显示默认项
            }
            if(((APPAplication) this.getApplication()).getLoginUser().getMbwt().equals(getResources().getStringArray(R.array.security_problem)[4])){
                modify_mibaowenti.setSelection(4);//设置spinner显示默认项
            }
            if(((APPAplication) this.getApplication()).getLoginUser().getMbwt().equals(getResources().getStringArray(R.array.security_problem)[5])){
                modify_mibaowenti.setSelection(5);//设置spinner显示默认项
            }
        }
        // The answer field is filled only when a non-empty answer is stored.
        if(!((APPAplication) this.getApplication()).getLoginUser().getMbda().equals("")){
            modify_mibaoda.setText(((APPAplication) this.getApplication()).getLoginUser().getMbda());
        }
        radio_group = (RadioGroup)findViewById(R.id.modify_user_radio_group);
        // Defaults to the male button until the stored gender check below changes it.
        checkedGenderRadio = (RadioButton)findViewById(R.id.modify_user_radio_male);

        // Must run after checkedGenderRadio is found above: "F" both checks the female button and
        // repoints checkedGenderRadio at it, so submitModify reads the right label.
        if(((APPAplication) this.getApplication()).getLoginUser().getXb().equals("M")){
            radio_group.check(R.id.modify_user_radio_male);
        }
        else if(((APPAplication) this.getApplication()).getLoginUser().getXb().equals("F")){
            radio_group.check(R.id.modify_user_radio_female);
            checkedGenderRadio = (RadioButton)findViewById(R.id.modify_user_radio_female);
        }

        // The birthday is a TextView filled only through the date picker opened in onClick, so it
        // is never typed in directly.
        modify_birthday = (TextView)findViewById(R.id.modify_user_csrq);
        modify_birthday.setText(((APPAplication)this.getApplication()).getLoginUser().getCsrq());

        modify_email = (EditText)findViewById(R.id.modify_user_e_mail);
        modify_email.setText(((APPAplication) this.getApplication()).getLoginUser().getDzyj());

        modify_address = (EditText)findViewById(R.id.modify_user_address);
        modify_address.setText(((APPAplication) this.getApplication()).getLoginUser().getDz());

        modify_post_code = (EditText)findViewById(R.id.modify_user_code);
        modify_post_code.setText(((APPAplication) this.getApplication()).getLoginUser().getYzbm());

        modify_fix_telephone = (EditText)findViewById(R.id.modify_user_fix_num);
        modify_fix_telephone.setText(((APPAplication)this.getApplication()).getLoginUser().getGddh());

        // The id spelling modify_user_summit must match the case in onClick, or taps on this
        // button do nothing.
        modify_submit = (Button)findViewById(R.id.modify_user_summit);


    }
    private void bindListeners(){

        modify_mibaowenti.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 means no question is chosen, so an empty mbwt is sent. Any other
                // position sends the item's own text, which is the same text initViews matches
                // against.
                if(position==0){
                    mibaowenti = "";
                }
                else{
                    mibaowenti = modify_mibaowenti.getSelectedItem().toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //为性别选择添加响应事件
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Keeps checkedGenderRadio tracking the checked button, whichever it is.
                checkedGenderRadio = (RadioButton)radio_group.findViewById(checkedId);
            }
        });

        // Birthday and submit share this activity's onClick and are told apart there by view id.
        modify_birthday.setOnClickListener(this);
        modify_submit.setOnClickListener(this);
    }



    /***************************************
     * Activity生命周期重写函数以及实现View.OnClickListener方法
     ***************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.modify_user);

        // initViews must run first, because bindListeners attaches listeners to the views it
        // finds.
        initViews();
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, submit validates and posts, and the birthday field opens a
        // picker.
        switch (v.getId()){
            case R.id.navigation_left_iv:
                finish();
                break;
            case R.id.modify_user_summit:
                submitModify();
                break;
            case R.id.modify_user_csrq: {
                DateTimePickerDialog datePickerDialog = new DateTimePickerDialog(this, "");//生日选择框
                // Date only, with no time part. The picked value is written into modify_birthday,
                // which submitModify later reads as csrq.
                datePickerDialog.setShowTime(false);
                datePickerDialog.show(modify_birthday);
                break;
            }
        }

    }
}
