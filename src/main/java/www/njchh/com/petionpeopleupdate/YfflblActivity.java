/*
 * Shows the yfflList entries from the starting intent as a vertical RecyclerView with dividers,
 * one row per YfflblBean, under the title 依法分类办理. onCreate must read the extra before it calls
 * initViews, because initViews gives the list to YfflblAdapter when it creates the adapter. The
 * close icon in the navigation bar finishes the screen.
 */
package www.njchh.com.petionpeopleupdate;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.adapter.YfflblAdapter;
import www.njchh.com.petionpeopleupdate.bean.YfflblBean;
import www.njchh.com.petionpeopleupdate.view.DividerItemDecoration;

public class YfflblActivity extends BaseActivity implements View.OnClickListener {
    private View navigationBar;
    private ImageView leftNavIcon;//左关闭
    private TextView navigationTitle;//中标题

    private RecyclerView recyclerView;
    private YfflblAdapter adapter;

    /**
     * Filled from the intent extra in onCreate.
     */
    private List<YfflblBean> yfflList;
    private String tag = "QueryResultDetail";

    //初始化控件
    private void initViews() {
        // 头部
        navigationBar = findViewById(R.id.yfflbl_navigation);
        leftNavIcon = (ImageView) navigationBar.findViewById(R.id.navigation_left_iv);
        leftNavIcon.setOnClickListener(this);
        navigationTitle = (TextView) navigationBar.findViewById(R.id.navigation_tv);
        navigationTitle.setText("依法分类办理");

        //RecyclerView列表
        recyclerView = (RecyclerView) findViewById(R.id.query_result_detail_yfflbl_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // The adapter gets this list reference once, so yfflList must already be set here.
        adapter = new YfflblAdapter(yfflList, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is handled.
        switch (v.getId()) {
            case R.id.navigation_left_iv:
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_yfflbl);
        // The cast is unchecked; the "yfflList" key must match the one the starting screen put in
        // the intent.
        yfflList = (List<YfflblBean>) getIntent().getSerializableExtra("yfflList");
        initViews();
    }
}
