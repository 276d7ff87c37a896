/*
 * Shows and submits a two-part satisfaction evaluation, one part for xfbm and one for zrdw, for
 * the record whose bean comes with the launching Intent. onCreate binds the views first.
 * fillExistingEvaluation then parses the JSON string extra "msg" and reads each part's status
 * code, "0", "1", "2" or "3", to fill the read-only rating, keep the input form, or hide views. On
 * a submit tap, onClick picks the branch that matches which parts accept input, turns spinner
 * choices, text and checked reasons into level codes and underscore-joined strings held in fields,
 * and submitEvaluation posts them as one JSON string. The submitting flag blocks a second post
 * while one is pending or after success.
 */
package www.njchh.com.petionpeopleupdate;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.bean.XFBean;
import www.njchh.com.petionpeopleupdate.config.ApiConfig;
import www.njchh.com.petionpeopleupdate.dialog.LoadingDialogFactory;

public class ManYiDuActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Raw JSON taken from the "msg" Intent extra; fillExistingEvaluation parses it into
     * evaluationObject.
     */
    private String evaluationJson;
    private String logTag = "ManYiDuActivity";
    private Dialog progressDialog;
    /**
     * Serializable record from the "bean" extra; only its getXfjbh value is sent, under key
     * "xfjbh".
     */
    private XFBean xfBean;
    /**
     * True from the moment a submission starts until the server returns a non-success tag or a
     * reply it cannot read, or the request fails. After a success it stays true, so further taps
     * only show the duplicate-submit toast.
     */
    private Boolean submitting = false;
    private View navigationView;
    private ImageView navigationLeftView;
    private TextView navigationTitleView;
    //信访办评价已评
    private LinearLayout xfbmYesLayout;
    private TextView xfbmLevelText;//评价等级
    private LinearLayout xfbmReasonLayout;//不满意原因
    private TextView xfbmReasonText;//不满意原因
    private TextView xfbmContentText;//已评价内容
    //责任单位评价已评
    private LinearLayout zrdwYesLayout;
    private TextView zrdwLevelText;//评价等级
    private LinearLayout zrdwReasonLayout;//不满意原因
    private TextView zrdwReasonText;//不满意原因
    private TextView zrdwContentText;//已评价内容

    private Spinner xfbmSpinner;
    private EditText xfbmContentEdit;
    private TextView xfbmContentNumText;
    private Spinner zrdwSpinner;
    private EditText zrdwContentEdit;
    private TextView zrdwContentNumText;

    private LinearLayout xfbmNoLayout;
    private LinearLayout xfbmCheckBoxLayout;
    private CheckBox xfbmCheckBox1;
    private CheckBox xfbmCheckBox2;
    private CheckBox xfbmCheckBox3;
    private CheckBox xfbmCheckBox4;
    private CheckBox xfbmCheckBox5;
    private LinearLayout zrdwNoLayout;
    private LinearLayout zrdwCheckBoxLayout;
    private CheckBox zrdwCheckBox1;
    private CheckBox zrdwCheckBox2;
    private CheckBox zrdwCheckBox3;
    private CheckBox zrdwCheckBox4;
    private CheckBox zrdwCheckBox5;
    private Button submitButton;

    /**
     * Parsed form of evaluationJson, kept so onClick can read the xfbmpj and zrdwpj status codes
     * again when submit is tapped.
     */
    private JSONObject evaluationObject;
    /**
     * Reason names and reason codes are underscore-joined lists of the checked boxes, for example
     * "2_4" for boxes 2 and 4; they are "" when no box is checked or the part cannot be evaluated.
     */
    private String xfbmReasonNames;
    private String xfbmReasonCodes;
    /**
     * Level codes are "0", "1" or "3" for 满意, 基本满意 and 不满意, or "" for a part that cannot be
     * evaluated; the content fields hold the text sent with each code.
     */
    private String xfbmLevelCode;
    private String xfbmContent;
    private String zrdwLevelCode;
    private String zrdwContent;
    private String zrdwReasonNames;
    private String zrdwReasonCodes;

    /**
     * Binds every view and installs the listeners; it must run before fillExistingEvaluation,
     * which writes into these fields.
     */
    private void initViews(){
        //导航条
        navigationView = findViewById(R.id.man_yi_du_navigation);
        navigationLeftView = (ImageView) navigationView.findViewById(R.id.navigation_left_iv);
        navigationLeftView.setOnClickListener(this);
        navigationTitleView = (TextView) navigationView.findViewById(R.id.navigation_tv);
        navigationTitleView.setText("满意度评价");
        //信访办评价已评
        xfbmYesLayout = (LinearLayout) findViewById(R.id.man_yi_du_xfbm_yes_ll);
        xfbmLevelText = (TextView) findViewById(R.id.man_yi_du_xfbm_level_tv);
        xfbmReasonLayout = (LinearLayout) findViewById(R.id.man_yi_du_xfbm_reason_ll);
        xfbmReasonText = (TextView) findViewById(R.id.man_yi_du_xfbm_reason_tv);
        xfbmContentText = (TextView) findViewById(R.id.man_yi_du_xfbm_content_tv);
        //责任单位评价已评
        zrdwYesLayout = (LinearLayout) findViewById(R.id.man_yi_du_zrdw_yes_ll);
        zrdwLevelText = (TextView) findViewById(R.id.man_yi_du_zrdw_level_tv);
        zrdwReasonLayout = (LinearLayout) findViewById(R.id.man_yi_du_zrdw_reason_ll);
        zrdwReasonText = (TextView) findViewById(R.id.man_yi_du_zrdw_reason_tv);
        zrdwContentText = (TextView) findViewById(R.id.man_yi_du_zrdw_content_tv);
        //信访办评价未评
        xfbmNoLayout = (LinearLayout) findViewById(R.id.man_yi_du_xfbm_no_ll);
        xfbmSpinner = (Spinner) findViewById(R.id.man_yi_du_xfbm_spinner);
        // The listener reads xfbmCheckBoxLayout and the check boxes when a selection event fires,
        // not when it is registered, so assigning them a few lines below is enough.
        xfbmSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The choice is matched by its display text, so the spinner entries must read
                // exactly 满意, 基本满意 or 不满意 for this listener and for onClick's level mapping.
                if(xfbmSpinner.getSelectedItem().toString().equals("不满意")){
                    xfbmCheckBoxLayout.setVisibility(View.VISIBLE);
                }else {
                    // Unchecking all five boxes when leaving 不满意 keeps hidden reasons out of the
                    // underscore-joined strings that onClick builds.
                    xfbmCheckBoxLayout.setVisibility(View.GONE);
                    xfbmCheckBox1.setChecked(false);
                    xfbmCheckBox2.setChecked(false);
                    xfbmCheckBox3.setChecked(false);
                    xfbmCheckBox4.setChecked(false);
                    xfbmCheckBox5.setChecked(false);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        xfbmCheckBoxLayout = (LinearLayout) findViewById(R.id.man_yi_du_xfbm_cb_ll);
        xfbmCheckBox1 = (CheckBox) findViewById(R.id.man_yi_du_xfbm_cb1);
        xfbmCheckBox2 = (CheckBox) findViewById(R.id.man_yi_du_xfbm_cb2);
        xfbmCheckBox3 = (CheckBox) findViewById(R.id.man_yi_du_xfbm_cb3);
        xfbmCheckBox4 = (CheckBox) findViewById(R.id.man_yi_du_xfbm_cb4);
        xfbmCheckBox5 = (CheckBox) findViewById(R.id.man_yi_du_xfbm_cb5);
        xfbmContentEdit = (EditText) findViewById(R.id.man_yi_du_xfbm_content_et);
        xfbmContentNumText = (TextView) findViewById(R.id.man_yi_du_xfbm_content_et_num);
        // Counts characters as the user types. The toast only warns once the length reaches 500;
        // nothing here cuts the text. For example, typing the 500th character shows the toast and
        // the label "500/500".
        xfbmContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length()>=500){
                    Toast.makeText(ManYiDuActivity.this,"评价内容字数已达上限",Toast.LENGTH_SHORT).show();
                }
                // The counter is refreshed after the warning check on every edit, including
                // deletions, so it always shows the current length.
                xfbmContentNumText.setText(s.length()+"/500");
            }
        });
        //责任单位评价未评
        zrdwNoLayout = (LinearLayout) findViewById(R.id.man_yi_du_zrdw_no_ll);
        zrdwSpinner = (Spinner) findViewById(R.id.man_yi_du_zrdw_spinner);
        // Mirrors the xfbm spinner listener for the zrdw part: 不满意 reveals the reason boxes, any
        // other choice hides and clears them.
        zrdwSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(zrdwSpinner.getSelectedItem().toString().equals("不满意")){
                    zrdwCheckBoxLayout.setVisibility(View.VISIBLE);
                }else {
                    zrdwCheckBoxLayout.setVisibility(View.GONE);
                    zrdwCheckBox1.setChecked(false);
                    zrdwCheckBox2.setChecked(false);
                    zrdwCheckBox3.setChecked(false);
                    zrdwCheckBox4.setChecked(false);
                    zrdwCheckBox5.setChecked(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        zrdwCheckBoxLayout = (LinearLayout) findViewById(R.id.man_yi_du_zrdw_cb_ll);
        zrdwCheckBox1 = (CheckBox) findViewById(R.id.man_yi_du_zrdw_cb1);
        zrdwCheckBox2 = (CheckBox) findViewById(R.id.man_yi_du_zrdw_cb2);
        zrdwCheckBox3 = (CheckBox) findViewById(R.id.man_yi_du_zrdw_cb3);
        zrdwCheckBox4 = (CheckBox) findViewById(R.id.man_yi_du_zrdw_cb4);
        zrdwCheckBox5 = (CheckBox) findViewById(R.id.man_yi_du_zrdw_cb5);
        zrdwContentEdit = (EditText) findViewById(R.id.man_yi_du_zrdw_content_et);
        zrdwContentNumText = (TextView) findViewById(R.id.man_yi_du_zrdw_content_et_num);
        // Same 500-character warning and counter as the xfbm box, for the zrdw text.
        zrdwContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length()>=500){
                    Toast.makeText(ManYiDuActivity.this,"评价内容字数已达上限",Toast.LENGTH_SHORT).show();
                }
                zrdwContentNumText.setText(s.length()+"/500");
            }
        });
        // One listener, this activity, handles both the back arrow and this button; onClick tells
        // them apart by view id.
        submitButton = (Button) findViewById(R.id.man_yi_du_btn);
        submitButton.setOnClickListener(this);
    }

    /**
     * Sets up each part from its status code in evaluationObject. For xfbmpj and zrdwpj, "1" hides
     * the read-only layout, "0" fills it, "2" hides both layouts with a toast, and "3" fills the
     * read-only layout, hides the input layout and shows a toast. Any other code changes nothing.
     */
    private void fillExistingEvaluation(){
        try {
            int zrdwNum=0;
            // If parsing fails, or any key read below is missing, JSONException jumps to the
            // catch, and every step after the failing read is skipped.
            evaluationObject = new JSONObject(evaluationJson);
            //如果两项均不可评价则不显示提交按钮
            if((evaluationObject.getString("xfbmpj").equals("2")||evaluationObject.getString("xfbmpj").equals("3"))
                    &&(evaluationObject.getString("zrdwpj").equals("2")||evaluationObject.getString("zrdwpj").equals("3")))
            {
                // Hiding the button matters because none of onClick's three branches matches when
                // both codes are "2" or "3", so the evaluation fields would stay unset.
                submitButton.setVisibility(View.GONE);
            }
            // Rating values are mapped to labels with three separate checks; a xfbmpjmyz value
            // other than "0", "1" or "3" leaves the level label unchanged, and the reason row is
            // shown only for "3".
            switch (evaluationObject.getString("xfbmpj")){
                //信访评价未评
                case "1":
                    // Only the read-only layout is hidden, so the spinner, check boxes and text
                    // box stay open for a new evaluation.
                    xfbmYesLayout.setVisibility(View.GONE);
                    break;
                //信访评价已评
                case "0":
                    //评价评分 满意 0  基本满意 1  不满意 3
                    if(evaluationObject.getString("xfbmpjmyz").equals("0")){
                        xfbmLevelText.setText("满意");
                    }
                    if(evaluationObject.getString("xfbmpjmyz").equals("1")){
                        xfbmLevelText.setText("基本满意");
                    }
                    if(evaluationObject.getString("xfbmpjmyz").equals("3")){
                        xfbmLevelText.setText("不满意");
                        xfbmReasonLayout.setVisibility(View.VISIBLE);
                        // xfbmbmyyy is read only in the 不满意 case, so the key may be absent for
                        // other ratings without raising JSONException.
                        xfbmReasonText.setText(evaluationObject.getString("xfbmbmyyy"));
                    }
                    xfbmContentText.setText(evaluationObject.getString("xfbmpjnr"));
                    break;
                //信访评价不满足条件 2【不可评价】
                case "2":
                    // Both layouts are hidden, so this part shows only the toast and accepts no
                    // input.
                    xfbmYesLayout.setVisibility(View.GONE);
                    xfbmNoLayout.setVisibility(View.GONE);
                    Toast.makeText(ManYiDuActivity.this,"信访部门不满足评价标准",Toast.LENGTH_SHORT).show();
                    break;
                //信访评价超期 3 【不可评价】
                case "3":
                    //评价评分 满意 0  基本满意 1  不满意 3
                    if(evaluationObject.getString("xfbmpjmyz").equals("0")){
                        xfbmLevelText.setText("满意");
                    }
                    if(evaluationObject.getString("xfbmpjmyz").equals("1")){
                        xfbmLevelText.setText("基本满意");
                    }
                    if(evaluationObject.getString("xfbmpjmyz").equals("3")){
                        xfbmLevelText.setText("不满意");
                        xfbmReasonLayout.setVisibility(View.VISIBLE);
                        xfbmReasonText.setText(evaluationObject.getString("xfbmbmyyy"));
                    }
                    xfbmContentText.setText(evaluationObject.getString("xfbmpjnr"));
                    //如果超期则显示已评状态
                    xfbmNoLayout.setVisibility(View.GONE);
                    // Case "3" shows the stored rating like case "0", then hides the input form,
                    // so an overdue part can be read but not changed.
                    Toast.makeText(ManYiDuActivity.this,"信访部门评价超期，不可再评",Toast.LENGTH_SHORT).show();
                    break;
            }
            //判断责任单位评价还是不能评价
            switch (evaluationObject.getString("zrdwpj")){
                // The string code is first turned into an int, with -1 for anything unexpected;
                // the int switch below then acts only on 0 to 3, and -1 leaves the zrdw views as
                // the layout defines them.
                case "1":
                    zrdwNum=1;
                    break;
                case "0":
                    zrdwNum=0;
                    break;
                case "2":
                    zrdwNum=2;
                    break;
                case "3":
                    zrdwNum=3;
                    break;
                default:
                    zrdwNum=-1;
            }
            // Same display rules as the xfbm switch above, but the zrdw keys differ: the reason is
            // zrdwpjbmyyy and the content is zrdwpjnr.
            switch (zrdwNum){
                //责任单位评价未评
                case 1:
                    zrdwYesLayout.setVisibility(View.GONE);
                    break;
                //责任单位评价已评
                case 0:
                    //评价评分 满意 0  基本满意 1  不满意 3
                    if(evaluationObject.getString("zrdwpjmyz").equals("0")){
                        zrdwLevelText.setText("满意");
                    }
                    if(evaluationObject.getString("zrdwpjmyz").equals("1")){
                        zrdwLevelText.setText("基本满意");
                    }
                    if(evaluationObject.getString("zrdwpjmyz").equals("3")){
                        zrdwLevelText.setText("不满意");
                        zrdwReasonLayout.setVisibility(View.VISIBLE);
                        zrdwReasonText.setText(evaluationObject.getString("zrdwpjbmyyy"));
                    }
                    zrdwContentText.setText(evaluationObject.getString("zrdwpjnr"));
                    break;
                //责任单位评价不满足条件 2【不可评价】
                case 2:
                    // Hides both zrdw layouts, so only the toast is left for this part.
                    zrdwYesLayout.setVisibility(View.GONE);
                    zrdwNoLayout.setVisibility(View.GONE);
                    Toast.makeText(ManYiDuActivity.this,"责任单位不满足评价标准",Toast.LENGTH_SHORT).show();
                    break;
                //责任单位评价超期 3
                case 3:
                    //评价评分 满意 0  基本满意 1  不满意 3
                    if(evaluationObject.getString("zrdwpjmyz").equals("0")){
                        zrdwLevelText.setText("满意");
                    }
                    if(evaluationObject.getString("zrdwpjmyz").equals("1")){
                        zrdwLevelText.setText("基本满意");
                    }
                    if(evaluationObject.getString("zrdwpjmyz").equals("3")){
                        zrdwLevelText.setText("不满意");
                        zrdwReasonLayout.setVisibility(View.VISIBLE);
                        zrdwReasonText.setText(evaluationObject.getString("zrdwpjbmyyy"));
                    }
                    zrdwContentText.setText(evaluationObject.getString("zrdwpjnr"));
                    //如果超期则显示已评状态
                    zrdwNoLayout.setVisibility(View.GONE);
                    // Unlike the xfbm overdue case, the toast text here comes from the server key
                    // zrdwbnpjyy; if that key is missing, the catch is reached after the views are
                    // already updated.
                    Toast.makeText(ManYiDuActivity.this,evaluationObject.getString("zrdwbnpjyy"),Toast.LENGTH_SHORT).show();
                    break;
            }
        } catch (JSONException e) {
            // Failures are only printed; the screen stays as far as it got, and evaluationObject
            // stays null if parsing itself failed.
            e.printStackTrace();
        }
    }

    /**
     * Sends the values that onClick just stored in the level, content and reason fields, so it
     * must only be called after one of onClick's branches has filled them.
     */
    private void submitEvaluation(){
        // The flag is raised before any network work, so a tap that arrives while the request is
        // in flight is turned away by onClick's check.
        submitting = true;
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            // A put failure is only printed; the request still goes out with whatever keys were
            // added before it.
            jsonObject.put("xfjbh",xfBean.getXfjbh());
            jsonObject.put("dxfbmpjmyz",xfbmLevelCode);
            jsonObject.put("dxfbmpjnr",xfbmContent);
            jsonObject.put("xfbmbmyyy",xfbmReasonNames);
            jsonObject.put("dzrdwpjmyz",zrdwLevelCode);
            jsonObject.put("dzrdwpjnr",zrdwContent);
            jsonObject.put("zrdwbmyyy",zrdwReasonNames);
            // Reason codes travel under separate keys next to the reason names. For example, boxes
            // 1 and 3 give xfbmbmyyydm "1_3" and xfbmbmyyy holding those two box labels joined by
            // "_".
            jsonObject.put("xfbmbmyyydm",xfbmReasonCodes);
            jsonObject.put("zrdwbmyyydm",zrdwReasonCodes);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole payload goes as one form parameter, Jsonstring, holding the serialized JSON
        // text, not as separate form fields.
        params.put("Jsonstring",jsonObject.toString());
        // 30000 ms, that is 30 seconds, before the client gives up and onFailure runs.
        httpClient.setTimeout(30000);
        progressDialog = LoadingDialogFactory.create(this, "正在提交...");
        progressDialog.show();
        // The non-cancelable dialog keeps the user on this screen until a success or failure
        // callback dismisses it.
        progressDialog.setCancelable(false);
        // Both callbacks below touch views and show toasts; they dismiss the dialog before doing
        // anything else.
        httpClient.post(ApiConfig.myEvaluationCreateUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // The dialog is dismissed on every success outcome, including unreadable replies,
                // before the body is parsed.
                progressDialog.dismiss();

                Log.e(logTag, "满意度评价提交，与服务器连接成功:" + content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // Only a "tag" equal to "success" counts as success. Any other tag shows the
                    // server's "msg" and allows another submit. A body that is not JSON or lacks
                    // these keys shows 服务器异常 and also allows another submit.
                    if(jsonObject.getString("tag").equals("success")){
                        Toast.makeText(ManYiDuActivity.this,"评价成功",Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(ManYiDuActivity.this,NavigationActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP brings back an existing NavigationActivity in
                        // the task and closes the activities above it, this one included.
                        // submitting is left true, so no second post can start from here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }else{
                        Toast.makeText(ManYiDuActivity.this,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                        // A rejected evaluation frees the flag, so the user can correct the input
                        // and tap submit again.
                        submitting = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ManYiDuActivity.this,"服务器异常",Toast.LENGTH_SHORT).show();
                    submitting = false;
                }

            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                progressDialog.dismiss();
                // Any transport failure clears the flag, so submit can be retried.
                submitting = false;

                // The same timeout message is shown for every failure passed to onFailure,
                // whatever its cause.
                Toast.makeText(ManYiDuActivity.this,"服务器连接超时",Toast.LENGTH_SHORT).show();
                Log.e(logTag, "满意度评价提交，与服务器连接失败:" + error);

            }

        });
    }

    @Override
    public void onClick(View v) {
        // The back arrow just finishes the activity. The submit button first fills the evaluation
        // fields and validates them, and only then checks the submitting flag and posts.
        switch (v.getId()){
            case R.id.navigation_left_iv:
                finish();
                break;
            case R.id.man_yi_du_btn:
                // The three conditions below cover separate pairs of status codes, so at most one
                // branch runs on each tap. A part counts as evaluable when its code is "0" or "1".
                try {
                    //信访部门和责任单位均可评价
                    if((evaluationObject.getString("xfbmpj").equals("1")||evaluationObject.getString("xfbmpj").equals("0"))&&(evaluationObject.getString("zrdwpj").equals("1")
                            ||evaluationObject.getString("zrdwpj").equals("0"))){
                        // The spinner text picks the level code: 满意 gives "0", 基本满意 gives "1", 不满意
                        // gives "3"; there is no "2".
                        switch (xfbmSpinner.getSelectedItem().toString()) {
                            case "满意":
                                xfbmLevelCode = "0";
                                break;
                            case "基本满意":
                                xfbmLevelCode = "1";
                                break;
                            case "不满意":
                                xfbmLevelCode = "3";
                                break;
                        }
                        // For 满意 and 基本满意 the text is optional: an empty box sends the level name
                        // itself as the content, so the server never receives blank text for these
                        // levels.
                        if (xfbmLevelCode.equals("0")) {
                            if(xfbmContentEdit.getText().toString().equals("")){
                                xfbmContent = "满意";
                            }else{
                                xfbmContent = xfbmContentEdit.getText().toString().trim();
                            }
                        }
                        if (xfbmLevelCode.equals("1")) {
                            if(xfbmContentEdit.getText().toString().equals("")){
                                xfbmContent = "基本满意";
                            }else{
                                xfbmContent = xfbmContentEdit.getText().toString().trim();
                            }
                        }
                        // 不满意 requires a written reason; the check trims first, so text made only
                        // of spaces is rejected too.
                        if(xfbmLevelCode.equals("3")){
                            if(xfbmContentEdit.getText().toString().trim().equals("")){
                                Toast.makeText(ManYiDuActivity.this,"信访部门评价内容不能为空",Toast.LENGTH_SHORT).show();
                                // This break leaves the outer switch on the view id, not just this
                                // if, so submitEvaluation is skipped and the submitting flag is
                                // not touched.
                                break;
                            }else{
                                xfbmContent = xfbmContentEdit.getText().toString().trim();
                            }
                        }
                        // Each checked box adds "_" plus its label, and its code adds "_" plus its
                        // number. For example, with boxes 2 and 4 checked the codes go "" → "_2" →
                        // "_2_4".
                        xfbmReasonNames = xfbmCheckBox1.isChecked() ? xfbmCheckBox1.getText().toString() : "";
                        xfbmReasonCodes = xfbmCheckBox1.isChecked() ? "1" : "";
                        xfbmReasonNames = xfbmCheckBox2.isChecked() ? (xfbmReasonNames += "_" + xfbmCheckBox2.getText().toString()) : (xfbmReasonNames += "");
                        xfbmReasonCodes = xfbmCheckBox2.isChecked() ? (xfbmReasonCodes += "_2") : (xfbmReasonCodes += "");
                        xfbmReasonNames = xfbmCheckBox3.isChecked() ? (xfbmReasonNames += "_" + xfbmCheckBox3.getText().toString()) : (xfbmReasonNames += "");
                        xfbmReasonCodes = xfbmCheckBox3.isChecked() ? (xfbmReasonCodes += "_3") : (xfbmReasonCodes += "");
                        xfbmReasonNames = xfbmCheckBox4.isChecked() ? (xfbmReasonNames += "_" + xfbmCheckBox4.getText().toString()) : (xfbmReasonNames += "");
                        xfbmReasonCodes = xfbmCheckBox4.isChecked() ? (xfbmReasonCodes += "_4") : (xfbmReasonCodes += "");
                        xfbmReasonNames = xfbmCheckBox5.isChecked() ? (xfbmReasonNames += "_" + xfbmCheckBox5.getText().toString()) : (xfbmReasonNames += "");
                        xfbmReasonCodes = xfbmCheckBox5.isChecked() ? (xfbmReasonCodes += "_5") : (xfbmReasonCodes += "");
                        // Only the first box is added without a leading "_", so when box 1 is
                        // unchecked the list starts with "_", and one leading underscore is
                        // removed here. With boxes 2 and 4 checked this turns "_2_4" into "2_4";
                        // with none checked it stays "".
                        xfbmReasonNames = xfbmReasonNames.startsWith("_") ? xfbmReasonNames.substring(1, xfbmReasonNames.length()) : xfbmReasonNames;
                        xfbmReasonCodes = xfbmReasonCodes.startsWith("_") ? xfbmReasonCodes.substring(1, xfbmReasonCodes.length()) : xfbmReasonCodes;
                        // The zrdw part goes through the same level mapping, required-text rule
                        // and reason joining as xfbm above, using its own spinner, text box and
                        // check boxes.
                        switch (zrdwSpinner.getSelectedItem().toString()) {
                            case "满意":
                                zrdwLevelCode = "0";
                                break;
                            case "基本满意":
                                zrdwLevelCode = "1";
                                break;
                            case "不满意":
                                zrdwLevelCode = "3";
                                break;
                        }
                        if (zrdwLevelCode.equals("0")) {
                            if(zrdwContentEdit.getText().toString().equals("")){
                                zrdwContent = "满意";
                            }else {
                                zrdwContent = zrdwContentEdit.getText().toString().trim();
                            }
                        }
                        if (zrdwLevelCode.equals("1")) {
                            if(zrdwContentEdit.getText().toString().equals("")){
                                zrdwContent = "基本满意";
                            }else {
                                zrdwContent = zrdwContentEdit.getText().toString().trim();
                            }
                        }
                        if(zrdwLevelCode.equals("3")){
                            if(zrdwContentEdit.getText().toString().trim().equals("")){
                                Toast.makeText(ManYiDuActivity.this,"责任单位评价内容不能为空",Toast.LENGTH_SHORT).show();
                                // As for xfbm, this break leaves the whole click case, so nothing
                                // is posted and the xfbm values already set here are just
                                // overwritten on the next tap.
                                break;
                            }else{
                                zrdwContent = zrdwContentEdit.getText().toString().trim();
                            }
                        }
                        // Rebuilt from scratch on each tap, so a box unchecked since the last
                        // attempt is left out.
                        zrdwReasonNames = zrdwCheckBox1.isChecked() ? zrdwCheckBox1.getText().toString() : "";
                        zrdwReasonCodes = zrdwCheckBox1.isChecked()?"1":"";
                        zrdwReasonNames = zrdwCheckBox2.isChecked() ? (zrdwReasonNames += "_" + zrdwCheckBox2.getText().toString()) : (zrdwReasonNames += "");
                        zrdwReasonCodes = zrdwCheckBox2.isChecked() ? (zrdwReasonCodes += "_2") : (zrdwReasonCodes += "");
                        zrdwReasonNames = zrdwCheckBox3.isChecked() ? (zrdwReasonNames += "_" + zrdwCheckBox3.getText().toString()) : (zrdwReasonNames += "");
                        zrdwReasonCodes = zrdwCheckBox3.isChecked() ? (zrdwReasonCodes += "_3") : (zrdwReasonCodes += "");
                        zrdwReasonNames = zrdwCheckBox4.isChecked() ? (zrdwReasonNames += "_" + zrdwCheckBox4.getText().toString()) : (zrdwReasonNames += "");
                        zrdwReasonCodes = zrdwCheckBox4.isChecked() ? (zrdwReasonCodes += "_4") : (zrdwReasonCodes += "");
                        zrdwReasonNames = zrdwCheckBox5.isChecked() ? (zrdwReasonNames += "_" + zrdwCheckBox5.getText().toString()) : (zrdwReasonNames += "");
                        zrdwReasonCodes = zrdwCheckBox5.isChecked() ? (zrdwReasonCodes += "_5") : (zrdwReasonCodes += "");
                        zrdwReasonNames = zrdwReasonNames.startsWith("_") ? zrdwReasonNames.substring(1, zrdwReasonNames.length()) : zrdwReasonNames;
                        zrdwReasonCodes = zrdwReasonCodes.startsWith("_") ? zrdwReasonCodes.substring(1, zrdwReasonCodes.length()) : zrdwReasonCodes;
                    }
                    //信访部门可评价，责任单位不可评价
                    if((evaluationObject.getString("xfbmpj").equals("1")||evaluationObject.getString("xfbmpj").equals("0"))
                            &&(evaluationObject.getString("zrdwpj").equals("2")||evaluationObject.getString("zrdwpj").equals("3"))){
                        // The zrdw part cannot be evaluated, so its four fields are set to "", not
                        // left from an earlier tap, and they are sent as empty strings.
                        zrdwLevelCode = "";
                        zrdwContent = "";
                        zrdwReasonNames = "";
                        zrdwReasonCodes="";
                        // From here the xfbm part follows the same rules as in the both-evaluable
                        // branch: level mapping, default or required text, and underscore-joined
                        // reasons.
                        switch (xfbmSpinner.getSelectedItem().toString()) {
                            case "满意":
                                xfbmLevelCode = "0";
                                break;
                            case "基本满意":
                                xfbmLevelCode = "1";
                                break;
                            case "不满意":
                                xfbmLevelCode = "3";
                                break;
                        }
                        if (xfbmLevelCode.equals("0")) {
                            if(xfbmContentEdit.getText().toString().equals("")){
                                xfbmContent = "满意";
                            }else{
                                xfbmContent = xfbmContentEdit.getText().toString().trim();
                            }
                        }
                        if (xfbmLevelCode.equals("1")) {
                            if(xfbmContentEdit.getText().toString().equals("")){
                                xfbmContent = "基本满意";
                            }else{
                                xfbmContent = xfbmContentEdit.getText().toString().trim();
                            }
                        }
                        if(xfbmLevelCode.equals("3")){
                            if(xfbmContentEdit.getText().toString().trim().equals("")){
                                Toast.makeText(ManYiDuActivity.this,"信访部门评价内容不能为空",Toast.LENGTH_SHORT).show();
                                // Leaves the click case without submitting, like the other
                                // required-text checks.
                                break;
                            }else{
                                xfbmContent = xfbmContentEdit.getText().toString().trim();
                            }
                        }
                        xfbmReasonNames = xfbmCheckBox1.isChecked() ? xfbmCheckBox1.getText().toString() : "";
                        xfbmReasonCodes = xfbmCheckBox1.isChecked() ? "1" : "";
                        xfbmReasonNames = xfbmCheckBox2.isChecked() ? (xfbmReasonNames += "_" + xfbmCheckBox2.getText().toString()) : (xfbmReasonNames += "");
                        xfbmReasonCodes = xfbmCheckBox2.isChecked() ? (xfbmReasonCodes += "_2") : (xfbmReasonCodes += "");
                        xfbmReasonNames = xfbmCheckBox3.isChecked() ? (xfbmReasonNames += "_" + xfbmCheckBox3.getText().toString()) : (xfbmReasonNames += "");
                        xfbmReasonCodes = xfbmCheckBox3.isChecked() ? (xfbmReasonCodes += "_3") : (xfbmReasonCodes += "");
                        xfbmReasonNames = xfbmCheckBox4.isChecked() ? (xfbmReasonNames += "_" + xfbmCheckBox4.getText().toString()) : (xfbmReasonNames += "");
                        xfbmReasonCodes = xfbmCheckBox4.isChecked() ? (xfbmReasonCodes += "_4") : (xfbmReasonCodes += "");
                        xfbmReasonNames = xfbmCheckBox5.isChecked() ? (xfbmReasonNames += "_" + xfbmCheckBox5.getText().toString()) : (xfbmReasonNames += "");
                        xfbmReasonCodes = xfbmCheckBox5.isChecked() ? (xfbmReasonCodes += "_5") : (xfbmReasonCodes += "");
                        xfbmReasonNames = xfbmReasonNames.startsWith("_") ? xfbmReasonNames.substring(1, xfbmReasonNames.length()) : xfbmReasonNames;
                        xfbmReasonCodes = xfbmReasonCodes.startsWith("_") ? xfbmReasonCodes.substring(1, xfbmReasonCodes.length()) : xfbmReasonCodes;
                    }
                    //信访部门不可评价，责任单位可评价
                    if((evaluationObject.getString("xfbmpj").equals("2")||evaluationObject.getString("xfbmpj").equals("3"))&&(evaluationObject.getString("zrdwpj").equals("1")||evaluationObject.getString("zrdwpj").equals("0"))){
                        // The xfbm part cannot be evaluated here, so its level, content and reason
                        // fields are sent as empty strings.
                        xfbmLevelCode = "";
                        xfbmContent = "";
                        xfbmReasonNames = "";
                        xfbmReasonCodes="";
                        // This branch maps the spinner through an index first: 不満意 becomes index 2
                        // and then level code "3", so the codes sent match the other branches, 0,
                        // 1 and 3.
                        int zrdwNum=-1;
                        switch (zrdwSpinner.getSelectedItem().toString()) {
                            case "满意":
                                zrdwNum=0;
                                break;
                            case "基本满意":
                                zrdwNum=1;
                                break;
                            case "不满意":
                                zrdwNum=2;
                                break;
                        }
                        switch (zrdwNum){
                            case 0:
                                zrdwLevelCode = "0";
                                break;
                            case 1:
                                zrdwLevelCode = "1";
                                break;
                            case 2:
                                zrdwLevelCode = "3";
                                break;
                        }
                        if (zrdwLevelCode.equals("0")) {
                            if(zrdwContentEdit.getText().toString().equals("")){
                                zrdwContent = "满意";
                            }else {
                                zrdwContent = zrdwContentEdit.getText().toString().trim();
                            }
                        }
                        if (zrdwLevelCode.equals("1")) {
                            if(zrdwContentEdit.getText().toString().equals("")){
                                zrdwContent = "基本满意";
                            }else {
                                zrdwContent = zrdwContentEdit.getText().toString().trim();
                            }
                        }
                        if(zrdwLevelCode.equals("3")){
                            if(zrdwContentEdit.getText().toString().trim().equals("")){
                                Toast.makeText(ManYiDuActivity.this,"责任单位评价内容不能为空",Toast.LENGTH_SHORT).show();
                                // An empty trimmed zrdw text with 不满意 leaves the click case, so
                                // nothing is posted.
                                break;
                            }else{
                                zrdwContent = zrdwContentEdit.getText().toString().trim();
                            }
                        }
                        // Same reason joining as above. For example, with only box 5 checked the
                        // codes go "" → "_5" and end as "5".
                        zrdwReasonNames = zrdwCheckBox1.isChecked() ? zrdwCheckBox1.getText().toString() : "";
                        zrdwReasonCodes = zrdwCheckBox1.isChecked()?"1":"";
                        zrdwReasonNames = zrdwCheckBox2.isChecked() ? (zrdwReasonNames += "_" + zrdwCheckBox2.getText().toString()) : (zrdwReasonNames += "");
                        zrdwReasonCodes = zrdwCheckBox2.isChecked() ? (zrdwReasonCodes += "_2") : (zrdwReasonCodes += "");
                        zrdwReasonNames = zrdwCheckBox3.isChecked() ? (zrdwReasonNames += "_" + zrdwCheckBox3.getText().toString()) : (zrdwReasonNames += "");
                        zrdwReasonCodes = zrdwCheckBox3.isChecked() ? (zrdwReasonCodes += "_3") : (zrdwReasonCodes += "");
                        zrdwReasonNames = zrdwCheckBox4.isChecked() ? (zrdwReasonNames += "_" + zrdwCheckBox4.getText().toString()) : (zrdwReasonNames += "");
                        zrdwReasonCodes = zrdwCheckBox4.isChecked() ? (zrdwReasonCodes += "_4") : (zrdwReasonCodes += "");
                        zrdwReasonNames = zrdwCheckBox5.isChecked() ? (zrdwReasonNames += "_" + zrdwCheckBox5.getText().toString()) : (zrdwReasonNames += "");
                        zrdwReasonCodes = zrdwCheckBox5.isChecked() ? (zrdwReasonCodes += "_5") : (zrdwReasonCodes += "");
                        zrdwReasonNames = zrdwReasonNames.startsWith("_") ? zrdwReasonNames.substring(1, zrdwReasonNames.length()) : zrdwReasonNames;
                        zrdwReasonCodes = zrdwReasonCodes.startsWith("_") ? zrdwReasonCodes.substring(1, zrdwReasonCodes.length()) : zrdwReasonCodes;
                    }
                } catch (JSONException e) {
                    // A missing status key only prints the trace; control still reaches the
                    // duplicate check and the submit below, using whatever the fields already
                    // hold.
                    e.printStackTrace();
                }
                // The duplicate check comes after the fields are rebuilt, so a rejected second tap
                // still overwrites them, but no request is sent.
                if(submitting){
                    Toast.makeText(this,"数据提交中，请不要重复提交",Toast.LENGTH_SHORT).show();
                    break;
                }
                // Reached only when no validation break fired and no submission is pending or
                // finished.
                submitEvaluation();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_man_yi_du);
        // The JSON string is stored before the views exist; fillExistingEvaluation parses it once
        // initViews has bound them.
        evaluationJson = getIntent().getStringExtra("msg");

        // Kept for submitEvaluation, which reads the xfjbh value from it.
        xfBean = (XFBean)getIntent().getSerializableExtra("bean");
        // initViews must come first, because fillExistingEvaluation sets text and visibility on
        // the views it binds.
        initViews();
        fillExistingEvaluation();
    }
}
