/*
 * Shows one policy or regulation in a WebView. The LawListBean arrives serialized in the "bean"
 * extra. Its name becomes the title and its id is posted to policyDetailUrl. The response is a
 * JSON object with "tag" and "msg". On "success", msg is turned into an HTML string and rendered;
 * otherwise msg is shown as a toast. A non-cancelable loading dialog covers the request, and every
 * outcome dismisses it.
 */
package www.njchh.com.petionpeopleupdate;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.bean.LawListBean;
import www.njchh.com.petionpeopleupdate.config.ApiConfig;
import www.njchh.com.petionpeopleupdate.dialog.LoadingDialogFactory;

public class LawDetailActivity extends BaseActivity implements View.OnClickListener{
    private static String TAG = "LawDetailActivity";
    private View navigationView;
    private ImageView leftIcon;
    private TextView titleView;
    private WebView webView;
    //数据
    private LawListBean lawBean;
    //加载框
    private Dialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_law_detail);
        // Precondition: the "bean" extra must be present. If it is missing, lawBean is null and
        // initViews throws when it reads the title.
        lawBean = (LawListBean) getIntent().getSerializableExtra("bean");
        initViews();
    }

    private void initViews() {
        navigationView = findViewById(R.id.law_detail_navigation);
        leftIcon = (ImageView) navigationView.findViewById(R.id.navigation_left_iv);
        leftIcon.setOnClickListener(this);
        titleView = (TextView) navigationView.findViewById(R.id.navigation_tv);
        titleView.setText(lawBean.getZcfgmc());

        webView = (WebView) findViewById(R.id.law_detail_web_view);
        // Runs last, after webView is assigned, because the success callback writes into it.
        loadDetail();
    }

    private void loadDetail() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("id",lawBean.getId());
        // A new dialog is created for each request. Because it cannot be cancelled, only the
        // callbacks below close it.
        loadingDialog = LoadingDialogFactory.create(this,"加载中...");
        loadingDialog.show();
        loadingDialog.setCancelable(false);
        httpClient.post(ApiConfig.policyDetailUrl, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Log.e(TAG,"法规详情数据："+content);
                // Dismissed before parsing so the dialog also closes when the body turns out not
                // to be valid JSON.
                loadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if(jsonObject.getString("tag").equals("success")){
                        // fromHtml(...).toString() decodes entities and drops recognised markup.
                        // Then every "width=" becomes "value=". For example, msg "&lt;img
                        // width=\"800\"&gt;" becomes "<img value=\"800\">", so the width attribute
                        // no longer applies.
                        String html = Html.fromHtml(jsonObject.getString("msg")).toString()
                                .replace("width=","value=");
                        // A null base URL means relative links have no base. The string is loaded
                        // as UTF-8 HTML.
                        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                    }else{
                        Toast.makeText(LawDetailActivity.this,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LawDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                loadingDialog.dismiss();
                Toast.makeText(LawDetailActivity.this,"数据获取失败",Toast.LENGTH_SHORT).show();
                Log.e(TAG,"详情数据获取，与服务器连接失败:" + error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.navigation_left_iv:
                finish();
                break;
            default:
                break;
        }
    }
}
