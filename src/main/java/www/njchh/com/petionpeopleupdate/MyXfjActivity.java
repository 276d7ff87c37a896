/*
 * Lists the logged-in user's petition cases from the server, lets the user filter them by date
 * range and submission channel, and opens a detail screen for a tapped case. onCreate builds the
 * list with initViews and at once calls queryList with empty dates and "全部". showQueryPopup builds
 * the filter popup, and it shares minDate, maxDate and query_way with onClick. Confirm copies the
 * popup's texts into those fields and runs the query again. Tapping a row calls queryByName, which
 * fetches the full case and hands its parts to QueryResultDetailActivity as Intent extras. xfjList
 * is cleared and refilled in place after each successful list query, and the adapter is then told
 * to redraw.
 */
package www.njchh.com.petionpeopleupdate;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.adapter.MyXfjAdapter;
import www.njchh.com.petionpeopleupdate.adapter.SimpleListAdapter;
import www.njchh.com.petionpeopleupdate.bean.FuJianBean;
import www.njchh.com.petionpeopleupdate.bean.MyXfjBean;
import www.njchh.com.petionpeopleupdate.bean.ProcessBean;
import www.njchh.com.petionpeopleupdate.bean.XFBean;
import www.njchh.com.petionpeopleupdate.bean.YfflblBean;
import www.njchh.com.petionpeopleupdate.config.ApiConfig;
import www.njchh.com.petionpeopleupdate.dialog.DateTimePickerDialog;
import www.njchh.com.petionpeopleupdate.dialog.LoadingDialogFactory;
import www.njchh.com.petionpeopleupdate.view.DividerItemDecoration;

/**
 * 我的信访件界面
 *
 */
public class MyXfjActivity extends BaseActivity implements View.OnClickListener{
    private String TAG = "MyXfjActivity";

    /**
     * 布局控件
     */
    private View navigate_view;
    private ImageView navigate_left_iv;
    private TextView navigate_tv;
    /**
     * This right-hand title button is made visible and labelled 筛选 here, and opens the filter
     * popup.
     */
    private Button navigate_right_tv;

    private RecyclerView my_xfj_recyclerView;//信访件列表
    private TextView no_xfj;//无信访件记录

    private MyXfjAdapter myXfjAdapter;
    /**
     * The same list is given to MyXfjAdapter in initViews. queryList and the confirm handler clear
     * and refill it in place, then call notifyDataSetChanged.
     */
    private List<MyXfjBean> xfjList = new ArrayList<>();

    /**
     * Made anew for each query, and this field holds the most recent one. Both callbacks dismiss
     * it.
     */
    private Dialog loadingDialog;
    /**
     * Rebuilt each time the filter button is tapped. Confirm and cancel in onClick dismiss it.
     */
    private PopupWindow pop_query;





    /**
     * 弹出下拉列表选择框(居中)
     */
    private void showPopupList(final TextView selectTV, final List<? extends Object> l){
        //设置contentView
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View pop_select_without_title =  inflater.inflate(R.layout.popupwindow_select_without_title, null);
        final PopupWindow popupWindow = new PopupWindow(pop_select_without_title,getWindow().getDecorView().getWidth()-80,getWindow().getDecorView().getHeight()-500);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // The recycler view is only the anchor whose window the popup attaches to. Gravity.CENTER
        // centres it, shifted 10 px down.
        popupWindow.showAtLocation((View) findViewById(R.id.my_xfj_recyclerView), Gravity.CENTER, 0, 10);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        SimpleListAdapter simpleListAdapter = new SimpleListAdapter(MyXfjActivity.this,l);
        ListView listView = (ListView)pop_select_without_title.findViewById(R.id.popupwindow_without_title_list);
        listView.setAdapter(simpleListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Whatever each element's toString returns is both shown and stored. For the
                // strings in query_way_ary, that is the string itself.
                selectTV.setText(l.get(position).toString());
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * 查询信访件详细信息
     */
    private void queryByName(String name,String msgid){
        // Opens the detail screen for one case. Any missing key in the reply throws into the
        // catch, where it is logged and reported as 服务器异常, and nothing opens.
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The case is looked up by the user's name together with its case number, xfjbh.
        params.put("name",name);
        params.put("xfjbh",msgid);
        // Timeout is 30000 ms, which is 30 seconds.
        httpClient.setTimeout(30000);
        //show loading dialog
        loadingDialog = LoadingDialogFactory.create(this, "正在查询...");
        loadingDialog.show();

        httpClient.post(ApiConfig.queryUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String stringContent) {
                super.onSuccess(stringContent);
                // The dialog closes before parsing, so it goes away whatever the reply holds.
                loadingDialog.dismiss();

                Log.e(TAG,"信访查询，与服务器连接成功:"+stringContent);
                try {
                    JSONObject responseJson = new JSONObject(stringContent);
                    if(responseJson.getString("tag").equals("success")){
                        String msg_str = responseJson.getString("msg");
                        // Here msg is itself a JSON string and is parsed a second time. It must
                        // contain jibenxinxi, banliliucheng.data, fujian.data, yfflcl.data and
                        // wxjxx.
                        JSONObject msg_json = new JSONObject(msg_str);

                        Intent intent = new Intent(MyXfjActivity.this,QueryResultDetailActivity.class);
                        Gson gson = new Gson();
                        XFBean xfBean = gson.fromJson(msg_json.getJSONObject("jibenxinxi").toString(),XFBean.class);
                        // A TypeToken is used because a bare List.class cannot tell Gson the
                        // element type. It gives a typed list for each of the three data arrays.
                        List<ProcessBean> processList = gson.fromJson(
                                msg_json.getJSONObject("banliliucheng").getJSONArray("data").toString(),
                                new TypeToken<List<ProcessBean>>(){}.getType());
                        List<FuJianBean> fuJianList = gson.fromJson(
                                msg_json.getJSONObject("fujian").getJSONArray("data").toString(),
                                new TypeToken<List<FuJianBean>>(){}.getType());
                        List<YfflblBean> yfflList = gson.fromJson(
                                msg_json.getJSONObject("yfflcl").getJSONArray("data").toString(),
                                new TypeToken<List<YfflblBean>>(){}.getType());

                        // The three lists are cast to Serializable so putExtra accepts them. wxjxx
                        // is passed on as raw JSON text, not as a bean.
                        intent.putExtra("xfjBean",xfBean);
                        intent.putExtra("processList",(Serializable) processList);
                        intent.putExtra("fuJianList",(Serializable) fuJianList);
                        intent.putExtra("yfflList",(Serializable) yfflList);
                        intent.putExtra("wxjxx",msg_json.getJSONObject("wxjxx").toString());
                        startActivity(intent);

                    }
                    else{
                        Toast.makeText(MyXfjActivity.this,responseJson.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MyXfjActivity.this,"服务器异常",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable errorContent) {
                super.onFailure(errorContent);
                loadingDialog.dismiss();

                Toast.makeText(MyXfjActivity.this,"信访查询，服务器连接超时",Toast.LENGTH_SHORT).show();
                Log.e(TAG,"信访查询，与服务器连接失败:"+errorContent);
            }
        });
    }

    /**
     * 查询信访列表
     */
    private void queryList(String yhid, final String fisttime, final String lasttime, String pt){
        // Sends the user id, the two date bounds and the channel label exactly as given. On the
        // first load that means empty dates and "全部".
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("yhid",yhid);
        params.put("fisttime",fisttime);
        params.put("lasttime",lasttime);
        params.put("pt",pt);
        // Timeout is 30000 ms, the same as for the detail query.
        httpClient.setTimeout(30000);
        //show loading dialog
        loadingDialog = LoadingDialogFactory.create(this, "正在查询...");
        loadingDialog.show();

        httpClient.post(ApiConfig.MY_XFJ_LIST_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String stringContent) {
                super.onSuccess(stringContent);
                loadingDialog.dismiss();

                Log.e(TAG,"信访查询，与服务器连接成功:"+stringContent);
                try {
                    JSONObject responseJson = new JSONObject(stringContent);
                    if(responseJson.getString("tag").equals("success")){
                        Gson gson = new Gson();

                        // Unlike the detail query, msg here must be a JSON array. Anything else
                        // throws into the catch and shows 服务器异常.
                        List<MyXfjBean> xfjList_tmp = gson.fromJson(responseJson.getJSONArray("msg").toString(),
                                new TypeToken<List<MyXfjBean>>(){}.getType());

                        // The rows are replaced in place. When the tag is not success or the call
                        // fails, the list is left as it was.
                        xfjList.clear();
                        xfjList.addAll(xfjList_tmp);

                        myXfjAdapter.notifyDataSetChanged();
                        // The "no records" text is shown only when the refreshed list is empty.
                        no_xfj.setVisibility(xfjList.size() == 0 ? View.VISIBLE : View.GONE);

                    }
                    else{
                        Toast.makeText(MyXfjActivity.this,responseJson.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MyXfjActivity.this,"服务器异常",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable errorContent) {
                super.onFailure(errorContent);
                loadingDialog.dismiss();

                Toast.makeText(MyXfjActivity.this,"服务器连接超时",Toast.LENGTH_SHORT).show();
                Log.e(TAG,"与服务器连接失败:"+errorContent);
            }
        });
    }


    /***************************************
     * 初始化视图和注册监听器
     ***************************************/

    private void initViews(){

        //导航画面
        navigate_view = findViewById(R.id.my_xfj_navigation);
        navigate_left_iv = (ImageView)navigate_view.findViewById(R.id.navigation_left_iv);
        navigate_left_iv.setOnClickListener(this);
        navigate_tv = (TextView)navigate_view.findViewById(R.id.navigation_tv);
        navigate_tv.setText("我的信访件");
        navigate_right_tv = (Button) navigate_view.findViewById(R.id.navigation_right_tv);
        navigate_right_tv.setVisibility(View.VISIBLE);
        navigate_right_tv.setText("筛选");
        navigate_right_tv.setOnClickListener(this);

        //列表区域
        no_xfj = (TextView)findViewById(R.id.my_xfj_no_record);
        // no_xfj and the recycler view share the list area, and queryList switches between them.
        my_xfj_recyclerView = (RecyclerView)findViewById(R.id.my_xfj_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        my_xfj_recyclerView.setLayoutManager(linearLayoutManager);
        myXfjAdapter = new MyXfjAdapter(xfjList,MyXfjActivity.this);
        my_xfj_recyclerView.setAdapter(myXfjAdapter);
        // Draws a divider between rows, because the vertical LinearLayoutManager shows no
        // separators.
        my_xfj_recyclerView.addItemDecoration(new DividerItemDecoration(MyXfjActivity.this, LinearLayoutManager.VERTICAL));
        myXfjAdapter.setOnItemClickListener(new MyXfjAdapter.MyXfjClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // pos indexes xfjList, so the row's case number and the login user's real name are
                // what get queried.
                queryByName(((APPAplication)getApplication()).getLoginUser().getName(),xfjList.get(pos).getXfjbh());
            }
        });

    }

    /**
     * Builds a new popup on every call, sized the same way as the choice list. Its fields show the
     * last confirmed minDate, maxDate and query_way, so edits made before a cancel are lost. It
     * also repoints the pop_query_* fields at the new views, which onClick then reads.
     */
    private void showQueryPopup(){

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.popupwindow_query_with_title, null);
        pop_query = new PopupWindow(contentView,getWindow().getDecorView().getWidth()-80,getWindow().getDecorView().getHeight()-500);
        pop_query.setFocusable(true);
        pop_query.setBackgroundDrawable(new PaintDrawable());
        pop_query.setAnimationStyle(R.style.mypopwindow_anim_style);
        pop_query.showAtLocation((View) findViewById(R.id.my_xfj_recyclerView), Gravity.CENTER, 0, 10);
        pop_query.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //弹出菜单的界面设置
        pop_query_way = (TextView) contentView.findViewById(R.id.pop_query_way);
        pop_query_way.setText(query_way);
        pop_query_way.setOnClickListener(this);
        pop_query_xfsj_min = (TextView) contentView.findViewById(R.id.pop_query_xfsj_min);
        pop_query_xfsj_min.setText(minDate);
        pop_query_xfsj_min.setOnClickListener(this);
        pop_query_xfsj_max = (TextView) contentView.findViewById(R.id.pop_query_xfsj_max);
        pop_query_xfsj_max.setText(maxDate);
        pop_query_xfsj_max.setOnClickListener(this);
        pop_query_confirm = (Button) contentView.findViewById(R.id.pop_query_confirm);
        pop_query_confirm.setOnClickListener(this);
        pop_query_cancle = (Button) contentView.findViewById(R.id.pop_query_cancle);
        pop_query_cancle.setOnClickListener(this);


        //关闭popupwindow后，页面变亮
        pop_query.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
    }

    /**
     * popupWindow自带控件
     */
    private DateTimePickerDialog datePickerDialog;

    /**
     * These start empty, and together with "全部" they are the filter used by the first query in
     * onCreate.
     */
    private String minDate = "" ;//最早的信访时间
    private String maxDate = "" ;//最晚的信访时间
    private  String query_way = "全部";//信访方式
    /**
     * The channel choices offered by showPopupList. The chosen text is sent as pt.
     */
    private String[] query_way_ary = {"全部","手机app","电脑","短信","微信","一体机"};
    private TextView pop_query_xfsj_min , pop_query_xfsj_max , pop_query_way;
    private Button pop_query_confirm , pop_query_cancle;


    /***************************************
     * Activity生命周期重写函数以及实现View.OnClickListener方法
     ***************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_my_xfj);

        initViews();

        // The first load happens straight away with the default filter, before the user opens the
        // popup.
        queryList(((APPAplication)getApplication()).getLoginUser().getYhid(),minDate,maxDate,query_way);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.navigation_left_iv://导航栏返回
                finish();
                break;
            case R.id.navigation_right_tv://导航栏查询
                showQueryPopup();
                // Dims the screen behind the popup. The popup's dismiss listener undoes this.
                setBackgroundAlpha(0.4f);
                break;
            case R.id.pop_query_way:
                // Arrays.asList gives a fixed-size view of the array, which is enough because the
                // popup only reads from it.
                showPopupList(pop_query_way, Arrays.asList(query_way_ary));
                break;
            case R.id.pop_query_xfsj_min:
                datePickerDialog = new DateTimePickerDialog(this, "");
                datePickerDialog.setShowTime(false);
                // Date-only picker that writes into the popup's earliest-date field. The next case
                // does the same for the latest date.
                datePickerDialog.show(pop_query_xfsj_min);
                break;
            case R.id.pop_query_xfsj_max:
                datePickerDialog = new DateTimePickerDialog(this, "");
                datePickerDialog.setShowTime(false);
                datePickerDialog.show(pop_query_xfsj_max);
                break;
            case R.id.pop_query_confirm:
                // Confirm closes the popup and empties the list so old rows disappear while
                // loading. It then saves the popup's texts as the new filter and queries again.
                // For example, choosing 微信 sets query_way to "微信", which is sent as pt.
                pop_query.dismiss();
                xfjList.clear();
                myXfjAdapter.notifyDataSetChanged();
                minDate = pop_query_xfsj_min.getText().toString();
                maxDate = pop_query_xfsj_max.getText().toString();
                query_way = pop_query_way.getText().toString();
                queryList(((APPAplication)getApplication()).getLoginUser().getYhid(),minDate,maxDate,query_way);
                break;
            case R.id.pop_query_cancle:
                // Cancel only closes the popup. The saved filter and the list stay as they were.
                pop_query.dismiss();
                break;
        }
    }
}
