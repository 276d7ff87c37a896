/*
 * Query screen where a petitioner enters a name and a petition number. A click on the query button
 * runs submitQuery, which validates the input, shows a loading dialog and posts to
 * ApiConfig.queryUrl. The response handler dismisses the dialog before anything else, on success
 * and on failure alike. On a "success" reply it parses the result sections, opens
 * QueryResultDetailActivity with them and closes this screen.
 */
package www.njchh.com.petionpeopleupdate;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.bean.FuJianBean;
import www.njchh.com.petionpeopleupdate.bean.ProcessBean;
import www.njchh.com.petionpeopleupdate.bean.XFBean;
import www.njchh.com.petionpeopleupdate.bean.YfflblBean;
import www.njchh.com.petionpeopleupdate.config.ApiConfig;
import www.njchh.com.petionpeopleupdate.dialog.LoadingDialogFactory;
import www.njchh.com.petionpeopleupdate.util.LogUtils;

public class XinFangQueryActivity extends BaseActivity implements View.OnClickListener {
    // 头部
    private View navigationBar;
    private ImageView leftNavIcon;//左关闭
    private TextView navigationTitle;//中标题

    // 主体
    private EditText nameEdit;//姓名输入框
    private EditText xinFangNumEdit;//信访号输入框
    private Button queryButton;//查询按钮

    // 工具
    private Dialog loadingDialog;//loading动画
    /**
     * Log tag for this screen.
     */
    private String  tag = "XinFangQueryActivity";

    /**
     * 初始化控件
     */
    private void initViews() {
        // 头部
        navigationBar = findViewById(R.id.query_navigation);
        leftNavIcon = (ImageView) navigationBar.findViewById(R.id.navigation_left_iv);
        leftNavIcon.setOnClickListener(this);
        navigationTitle = (TextView) navigationBar.findViewById(R.id.navigation_tv);
        navigationTitle.setText("信访查询");

        // 主体
        nameEdit = (EditText) findViewById(R.id.query_name);
        xinFangNumEdit = (EditText) findViewById(R.id.query_xin_fang_num);
        queryButton = (Button) findViewById(R.id.query_btn);
        queryButton.setOnClickListener(this);
    }

    /**
     * 判断是否填写查询所需信息
     */
    private boolean validateInput() {
        // Checks the name first, so with both fields empty only the name prompt shows; text of
        // only spaces passes, because only the empty string is rejected.
        boolean flag = false;//默认是否填写正确
        if (nameEdit.getText().toString().equals("")) {
            Toast.makeText(this, "请填写信访人姓名", Toast.LENGTH_SHORT).show();
        } else if (xinFangNumEdit.getText().toString().equals("")) {
            Toast.makeText(this, "请填写信访号", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 提交查询申请
     */
    private void submitQuery() {
        if (validateInput()) {//填写所需信息后执行
            // A new client is made for each query.
            AsyncHttpClient httpClient = new AsyncHttpClient();
            RequestParams body = new RequestParams();
            body.put("name", nameEdit.getText().toString());
            // The petition number is sent in the "xfjbh" form field.
            body.put("xfjbh", xinFangNumEdit.getText().toString());

            // 30000 ms, a 30-second timeout.
            httpClient.setTimeout(30000);//超时时间
            // Kept in a field so the response handler can dismiss it.
            loadingDialog = LoadingDialogFactory.create(this, "正在查询...");
            loadingDialog.show();//显示动画效果

            httpClient.post(ApiConfig.queryUrl, body, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String str) {
                    super.onSuccess(str);
                    loadingDialog.dismiss();
                    LogUtils.logLong(tag,"信访查询，与服务器连接成功:"+str);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        // The reply holds "tag" and "msg"; a missing key throws JSONException,
                        // which the catch reports as a server error.
                        if (jsonObject.getString("tag").equals("success")) {//访问成功
                            // On success, msg is itself JSON text, so it is parsed a second time.
                            String obtainedDataString = jsonObject.getString("msg");//json格式的字符串
                            JSONObject obtainedData = new JSONObject(obtainedDataString);//json对象

                            Gson gson = new Gson();
                            //封装的实体对象
                            XFBean xfjBean = gson.fromJson(obtainedData.getJSONObject("jibenxinxi").toString(), XFBean.class);
                            List<ProcessBean> processList = gson.fromJson(obtainedData.getJSONObject("banliliucheng").getJSONArray("data").toString(),
                                    new TypeToken<List<ProcessBean>>() { }.getType());
                            List<FuJianBean> fuJianList = gson.fromJson(obtainedData.getJSONObject("fujian").getJSONArray("data").toString(),
                                    new TypeToken<List<FuJianBean>>() { }.getType());
                            List<YfflblBean> yfflList = gson.fromJson(obtainedData.getJSONObject("yfflcl").getJSONArray("data").toString(),
                                    new TypeToken<List<YfflblBean>>() { }.getType());

                            Intent intent = new Intent(XinFangQueryActivity.this, QueryResultDetailActivity.class);
                            intent.putExtra("xfjBean", xfjBean);//基本信息
                            // The casts need the lists Gson builds to be Serializable, which
                            // putExtra requires.
                            intent.putExtra("processList", (Serializable) processList);//受理流程
                            intent.putExtra("fuJianList", (Serializable) fuJianList);//附件
                            intent.putExtra("yfflList", (Serializable) yfflList);//依法分类处理
                            // wxjxx is passed on as raw JSON text, not as a bean.
                            intent.putExtra("wxjxx", obtainedData.getJSONObject("wxjxx").toString());
                            startActivity(intent);
                            // finish() takes the form off the back stack, so Back from the detail
                            // screen does not return to it.
                            finish();
                        } else {
                            // On failure, msg is plain text for the user.
                            Toast.makeText(XinFangQueryActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(XinFangQueryActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable ex) {
                    super.onFailure(ex);
                    // Dismissed here too, so the loading dialog never stays up after a failed
                    // request.
                    loadingDialog.dismiss();
                    Toast.makeText(XinFangQueryActivity.this, "信访查询，服务器连接超时", Toast.LENGTH_SHORT).show();
                    Log.e(tag,"信访查询，与服务器连接失败:"+ex);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The close icon finishes the screen; the query button starts a query.
        switch (v.getId()) {
            case R.id.navigation_left_iv://关闭界面
                finish();
                break;
            case R.id.query_btn://点击查询
                //提交查询
                submitQuery();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_xin_fang_query);
        initViews();
    }
}
