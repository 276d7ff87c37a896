/*
 * Shows one push message whose title extra holds a petition case number and whose message extra
 * holds the text, and lets the user look that case up or open a rights-protection detail screen
 * for it. On creation it copies four parallel string lists (content, id, read tag, time) from
 * PrefsStore. When opened with the extra tag "PendingIntent", it broadcasts to the push receiver
 * and marks the matching stored entry as read. The query button posts the case number to
 * ApiConfig.queryUrl, turns the nested JSON reply into beans, hands them to
 * QueryResultDetailActivity and closes this screen.
 */
package www.njchh.com.petionpeopleupdate;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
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
import www.njchh.com.petionpeopleupdate.util.PrefsStore;

/**
 * 推送详情页面
 */
public class PushDetailActivity extends BaseActivity implements View.OnClickListener{

    private TextView titleView,contentView,navTitle;

    private Button btnRight,btn;

    private Bundle bundle;

    private ImageView backIcon;

    private View navigationView;

    private Dialog loadingDialog;

    private String TAG = "PushDetailActivity";

    private PrefsStore pushStorage;

    /**
     * Parallel lists filled from storage, where one index in all four describes one push; tags
     * holds "1" for a read push.
     */
    private ArrayList<String> contents,ids,tags,times;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_push_detail);

        //初始化存储对象
        pushStorage = new PrefsStore(getApplicationContext(), this.getPackageName());

        contents = new ArrayList();
        ids = new ArrayList();
        tags = new ArrayList();
        times = new ArrayList();

        // Must run before the PendingIntent branch below, which uses an index found in contents to
        // read ids and write tags.
        loadPushList();

        navigationView = findViewById(R.id.push_detail_navigation);
        backIcon = (ImageView) navigationView.findViewById(R.id.navigation_left_iv);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(this);

        navTitle = (TextView) navigationView.findViewById(R.id.navigation_tv);
        navTitle.setText("推送详情");

        titleView = (TextView) findViewById(R.id.push_detail_title);
        contentView = (TextView) findViewById(R.id.push_detail_content);

        // Kept as a field because onClick and queryRecord read the case number from EXTRA_TITLE
        // again later.
        bundle = getIntent().getExtras();

        titleView.setText("信访件编号："+ bundle.getString(JPushInterface.EXTRA_TITLE));
        contentView.setText( bundle.getString(JPushInterface.EXTRA_MESSAGE));

        btn = (Button) findViewById(R.id.push_detail_btn);
        btn.setOnClickListener(this);
        btnRight = (Button) findViewById(R.id.push_detail_btn_right);
        btnRight.setOnClickListener(this);

        //从通知栏进入时发送广播，并将该条推送标记为已读
        if(getIntent().getStringExtra("tag").equals("PendingIntent")){
            Intent intent = new Intent("com.guizhou.push.broadcastReceiver");
            intent.putExtra("tag","PushDetailActivity");
            sendBroadcast(intent);

            // A push counts as a match only when both its content and its id equal the extras.
            // Only the first match is marked, because of the break, and the whole tags list is
            // written back over the stored one.
            for(int m=0;m<contents.size();m++){
                if(contents.get(m).equals(bundle.getString(JPushInterface.EXTRA_MESSAGE))){
                    if(ids.get(m).equals(bundle.getString(JPushInterface.EXTRA_TITLE))){
                        tags.set(m,"1");
                        pushStorage.putList("pushListTag", tags);
                        break;
                    }
                }
            }
        }

    }

    /**
     * Appends the string form of each stored item to its field list, copying every list to its own
     * length. Nothing is copied when the stored content list is empty, even if the other lists
     * have entries. The lists are not cleared first, so this is only safe to call once, as
     * onCreate does.
     */
    private void loadPushList(){
        if(pushStorage.getList("pushListContent").size()>0){
            for(int i=0;i<pushStorage.getList("pushListContent").size();i++){
                contents.add(pushStorage.getList("pushListContent").get(i).toString());
            }
            for(int j=0;j<pushStorage.getList("pushListID").size();j++){
                ids.add(pushStorage.getList("pushListID").get(j).toString());
            }
            for(int n=0;n<pushStorage.getList("pushListTag").size();n++){
                tags.add(pushStorage.getList("pushListTag").get(n).toString());
            }
            for(int k=0;k<pushStorage.getList("pushListTime").size();k++){
                times.add(pushStorage.getList("pushListTime").get(k).toString());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.push_detail_btn:
                queryRecord();
                break;
            case R.id.push_detail_btn_right:
                // The right button passes the same case number under the extra "id".
                Intent intent = new Intent(this,RightProtectionDetailActivity.class);
                intent.putExtra("id", bundle.getString(JPushInterface.EXTRA_TITLE));
                startActivity(intent);
                break;
            case R.id.navigation_left_iv:
                finish();
                break;
        }
    }

    /**
     * Posts name as an empty string and xfjbh as the case number, with a 30000 ms timeout. The
     * loading dialog is shown before the post and dismissed in both onSuccess and onFailure.
     */
    private void queryRecord() {
        AsyncHttpClient http = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("name", "");
        params.put("xfjbh", bundle.getString(JPushInterface.EXTRA_TITLE));
        http.setTimeout(30000);
        loadingDialog = LoadingDialogFactory.create(PushDetailActivity.this, "正在查询...");
        loadingDialog.show();
        http.post(ApiConfig.queryUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // Dismissed before parsing, so the dialog also closes when the JSON is malformed
                // and the catch prints the trace and shows "服务器异常".
                loadingDialog.dismiss();
                Log.e(TAG, "信访查询，与服务器连接成功:" + response);
                try {
                    JSONObject o = new JSONObject(response);
                    // Any tag other than "success" shows the server's msg as a toast and leaves
                    // the user on this screen.
                    if (o.getString("tag").equals("success")) {
                        String msg = o.getString("msg");
                        // On success msg is itself a JSON string and is parsed a second time. It
                        // must hold jibenxinxi, banliliucheng.data, fujian.data, yfflcl.data and
                        // wxjxx, or a JSONException ends the handler with the toast "服务器异常".
                        JSONObject objectM = new JSONObject(msg);
                        Gson gson = new Gson();
                        XFBean xfBean = gson.fromJson(objectM.getJSONObject("jibenxinxi").toString(), XFBean.class);
                        List<ProcessBean> processList = gson.fromJson(objectM.getJSONObject("banliliucheng").getJSONArray("data").toString(), new TypeToken<List<ProcessBean>>() {}.getType());
                        List<FuJianBean> fuJianList = gson.fromJson(objectM.getJSONObject("fujian").getJSONArray("data").toString(), new TypeToken<List<FuJianBean>>() {}.getType());
                        List<YfflblBean> yfflList = gson.fromJson(objectM.getJSONObject("yfflcl").getJSONArray("data").toString(), new TypeToken<List<YfflblBean>>() {}.getType());
                        Intent intent = new Intent(PushDetailActivity.this, QueryResultDetailActivity.class);
                        intent.putExtra("xfjBean", xfBean);
                        // The List results are cast to Serializable so the Serializable overload
                        // of putExtra is chosen.
                        intent.putExtra("processList", (Serializable) processList);
                        intent.putExtra("fuJianList", (Serializable) fuJianList);
                        intent.putExtra("yfflList", (Serializable) yfflList);
                        // wxjxx is passed on as a raw JSON string rather than parsed into a bean.
                        intent.putExtra("wxjxx", objectM.getJSONObject("wxjxx").toString());
                        startActivity(intent);
                        // Finishing here means Back from the result screen skips this detail
                        // screen.
                        finish();
                    } else {
                        Toast.makeText(PushDetailActivity.this, o.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PushDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                // Every transport failure dismisses the dialog and shows the same timeout toast,
                // whatever the error was.
                loadingDialog.dismiss();
                Toast.makeText(PushDetailActivity.this, "信访查询，服务器连接超时", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "信访查询，与服务器连接失败:" + error);
            }
        });
    }

}
