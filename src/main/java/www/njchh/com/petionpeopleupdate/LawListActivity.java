/*
 * Paged list of policies and regulations. loadLaws posts the current page to policyConfigUrl and
 * appends the parsed LawListBean entries to lawList, which the adapter displays. Pull-to-refresh
 * resets page, list and hasMore and increments refreshCount, so responses to requests sent before
 * the refresh are ignored. Stopping a scroll on the last row loads the next page, until a page
 * shorter than ten entries marks the end. Tapping a row opens LawDetailActivity with that bean.
 * Every success, error and failure path turns off the refresh spinner, the footer and the progress
 * wheel.
 */
package www.njchh.com.petionpeopleupdate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.adapter.LawListAdapter;
import www.njchh.com.petionpeopleupdate.bean.LawListBean;
import www.njchh.com.petionpeopleupdate.config.ApiConfig;
import www.njchh.com.petionpeopleupdate.view.DividerItemDecoration;
import www.njchh.com.petionpeopleupdate.view.ProgressWheel;

public class LawListActivity extends BaseActivity implements View.OnClickListener{
    private static String TAG = "LawListActivity";
    private View navigationView;
    private ImageView leftIcon;
    private TextView titleView,noRecordView;
    private LinearLayout loadLayout;
    private ProgressWheel progressWheel;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LawListAdapter lawAdapter;
    //数据
    private List<LawListBean> lawList = new ArrayList<>();
    /**
     * Set to false once a page has fewer than 10 entries, and back to true only by a refresh.
     */
    private boolean hasMore = true;//是否还有更多
    /**
     * Zero-based. The first request sends "0", and each load-more increments it before sending.
     */
    private int page = 0;//页数
    /**
     * Generation counter. For example, a page-2 request is sent with value 0, the user then
     * refreshes so it becomes 1, and the late page-2 response still carries 0. It is dropped
     * instead of being appended to the cleared list.
     */
    private int refreshCount = 0;//刷新次数，刷新前发出的请求的结果不再使用
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_law_list);
        initViews();
    }

    private void initViews() {
        // The first request is sent before the views below are assigned. Its handler uses those
        // views, so this depends on the callback running after initViews returns.
        loadLaws();
        navigationView = findViewById(R.id.law_list_navigation);
        leftIcon = (ImageView) navigationView.findViewById(R.id.navigation_left_iv);
        leftIcon.setOnClickListener(this);
        titleView = (TextView) navigationView.findViewById(R.id.navigation_tv);
        titleView.setText("政策法规");

        noRecordView = (TextView) findViewById(R.id.law_list_no_record);
        loadLayout = (LinearLayout) findViewById(R.id.law_list_load_layout);
        progressWheel = (ProgressWheel) findViewById(R.id.law_list_pw);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.to_do_list_swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.law_list_recyclerView);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_theme);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        lawAdapter = new LawListAdapter(lawList,this);
        recyclerView.setAdapter(lawAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // The spinner is pulled down to 24dp converted to pixels, for example 72px on a screen
        // with density 3.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        // Shows the spinner for the first load. Every loadLaws callback turns it off.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新
                page = 0;
                // Order matters here. refreshCount is bumped before the list is cleared so any
                // response still in flight is discarded. The adapter is notified of the empty
                // list, and then page 0 is requested again.
                refreshCount++;
                lawList.clear();
                hasMore = true;
                lawAdapter.notifyDataSetChanged();
                loadLaws();
            }
        }); // 刷新
            /* 添加滚动事件 滚动到底部显示加载 */
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll in onScrolled and read when scrolling stops.
            int lastVisiblePosition;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            /* 加载更多(滚动到底加载) */
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisiblePosition + 1 == lawAdapter.getItemCount()) {
                    // Reached when the last row is visible as scrolling stops. For example, with
                    // 10 rows the last visible position is 9, and 9 + 1 == 10. page is incremented
                    // before the call so loadLaws requests the next page.
                    if (hasMore) {
                        page ++ ;
                        loadLayout.setVisibility(View.VISIBLE);
                        progressWheel.startSpinning();
                        loadLaws();
                    }else {
                        Toast.makeText(LawListActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx,
                                   int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                // Counts a row as visible even if it is only partly on screen.
                lastVisiblePosition = manager.findLastVisibleItemPosition();
            }

        });

        //item的点击事件
        lawAdapter.setOnItemClickListener(new LawListAdapter.LawItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(LawListActivity.this,LawDetailActivity.class);
                // LawDetailActivity reads this with getSerializableExtra("bean"), so LawListBean
                // must be Serializable.
                intent.putExtra("bean",lawList.get(position));
                startActivity(intent);
            }
        });

    }

    /**
     * 加载法规列表数据
     */
    private void loadLaws() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        // The page number is sent as a decimal string.
        requestParams.put("page",page + "");
        requestParams.put("nrfl","");
        // Captured when the request is sent, so the callback can tell whether a refresh happened
        // in between.
        final int requestRefreshCount = refreshCount;
        httpClient.post(ApiConfig.policyConfigUrl, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Log.e(TAG,"法规列表数据："+content);
                // A stale response is still logged above but changes nothing.
                if (requestRefreshCount != refreshCount) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    Gson gson = new Gson();
                    List<LawListBean> beanList = new ArrayList<>();
                    if(jsonObject.getString("tag").equals("success")){
                        beanList = gson.fromJson(jsonObject.getJSONArray("msg").toString(),
                                new TypeToken<List<LawListBean>>() {}.getType());
                        // A short page is taken as the last one. A final page of exactly 10 leaves
                        // hasMore true, so one more request is made. That request returns fewer
                        // entries, possibly 0, and only then does loading stop.
                        if(beanList.size()<10){
                            hasMore = false;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        loadLayout.setVisibility(View.GONE);
                        progressWheel.stopSpinning();
                        // Entries are appended without any check for duplicates.
                        lawList.addAll(beanList);
                        // The empty message appears only when the whole list is empty after this
                        // page. In that case the adapter is not notified, since a refresh already
                        // notified it when the list was cleared.
                        if(lawList.size() == 0){
                            noRecordView.setVisibility(View.VISIBLE);
                        }else{
                            noRecordView.setVisibility(View.GONE);
                            lawAdapter.notifyDataSetChanged();
                        }
                    }else{
                        // When "tag" is not "success", the indicators are stopped and the list is
                        // left unchanged.
                        swipeRefreshLayout.setRefreshing(false);
                        loadLayout.setVisibility(View.GONE);
                        progressWheel.stopSpinning();
                        Toast.makeText(LawListActivity.this,"服务器返回数据异常",Toast.LENGTH_SHORT).show();
                        Log.e(TAG,"服务器返回数据异常:" +jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    swipeRefreshLayout.setRefreshing(false);
                    loadLayout.setVisibility(View.GONE);
                    progressWheel.stopSpinning();
                    Toast.makeText(LawListActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                // On a connection failure, all three indicators are reset so none keeps spinning.
                swipeRefreshLayout.setRefreshing(false);
                loadLayout.setVisibility(View.GONE);
                progressWheel.stopSpinning();
                Toast.makeText(LawListActivity.this,"数据获取，与服务器连接失败",Toast.LENGTH_SHORT).show();
                Log.e(TAG,"数据获取，与服务器连接失败:" + error);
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
