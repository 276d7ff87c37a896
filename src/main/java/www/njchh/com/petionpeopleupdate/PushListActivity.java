/*
 * Lists the stored push messages, building one row from each index of four parallel PrefsStore
 * lists (content, id, read tag, time). Tapping a row marks it read in memory and in storage,
 * broadcasts to the push receiver if it was unread, and opens PushDetailActivity with that row's
 * id and content. A long press remembers the row and opens a confirm popup. Confirming deletes the
 * entry by its time from all four stored lists and rebuilds the rows. loadPushData runs before
 * each write, so the field lists reflect what is in storage at that moment.
 */
package www.njchh.com.petionpeopleupdate;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.List;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.adapter.PushListAdapter;
import www.njchh.com.petionpeopleupdate.bean.PushBean;
import www.njchh.com.petionpeopleupdate.util.PrefsStore;
import www.njchh.com.petionpeopleupdate.view.DividerItemDecoration;

/**
 * 推送列表页面
 */
public class PushListActivity extends BaseActivity implements View.OnClickListener{

    private View navigationView;

    private TextView navTitle;

    private RecyclerView recyclerView;

    /**
     * The adapter holds this same list object, so it is cleared and refilled in place rather than
     * replaced, and notifyDataSetChanged is then enough.
     */
    private List<PushBean> pushBeans = new ArrayList();

    private PushListAdapter adapter;

    private ImageView backIcon;

    private PopupWindow popupWindow;

    private PrefsStore pushStorage;

    /**
     * Field copies of the four stored lists, kept index-aligned: "0" in tags means unread and "1"
     * means read.
     */
    private ArrayList<String> contents,ids,tags,times;

    /**
     * The row picked by the latest long press; the popup's button1 handler in onClick deletes this
     * entry.
     */
    private PushBean pushBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_push_list);

        //初始化存储对象
        pushStorage = new PrefsStore(getApplicationContext(), this.getPackageName());
        contents = new ArrayList();
        ids = new ArrayList();
        tags = new ArrayList();
        times = new ArrayList();

        initView();
    }

    /**
     * Time is used as the key. The lists are reloaded first, since pushes may have been stored
     * since this screen opened; the first index whose time matches is dropped from all four lists,
     * then all four are saved so the stored lists stay aligned.
     */
    private void removePush(PushBean pushBean){
        loadPushData();
        // The loop takes its bound from the stored ID list and compares against the stored time
        // list, so it relies on the two having equal length. For example, with times [t1, t2, t3]
        // and a target of t2, index 1 is dropped, leaving two entries in each list.
        for(int i=0;i<pushStorage.getList("pushListID").size();i++){
            if(pushStorage.getList("pushListTime").get(i).toString().equals(pushBean.getTime())){
                contents.remove(i);
                ids.remove(i);
                tags.remove(i);
                times.remove(i);
                // The lists have just shrunk, so later stored indexes no longer match them.
                break;
            }
        }

        // All four lists are written back, including on a miss, when they simply match what was
        // just loaded.
        pushStorage.putList("pushListID",ids);
        pushStorage.putList("pushListTag",tags);
        pushStorage.putList("pushListContent", contents);
        pushStorage.putList("pushListTime", times);
    }

    private void initView(){
        navigationView = findViewById(R.id.push_list_navigation);
        backIcon = (ImageView) navigationView.findViewById(R.id.navigation_left_iv);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        navTitle = (TextView) navigationView.findViewById(R.id.navigation_tv);
        navTitle.setText("推送列表");

        recyclerView = (RecyclerView) findViewById(R.id.push_list_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        //从存储对象获取数据
        loadPushData();

        // One row is built per stored content entry, so tags, ids and times must each hold at
        // least that many items or get(i) throws.
        if(pushStorage.getList("pushListContent").size()>0){
            for(int i=0;i<pushStorage.getList("pushListContent").size();i++){
                PushBean pushBean = new PushBean();
                pushBean.setTag(tags.get(i).toString());
                pushBean.setContent(contents.get(i).toString());
                pushBean.setId(ids.get(i).toString());
                pushBean.setTime(times.get(i).toString());
                pushBeans.add(pushBean);
            }
        }

        adapter = new PushListAdapter(this,pushBeans);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.VERTICAL));
        adapter.setClickListener(new PushListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //跳转推送详情页面，将一些数据传递过去，标识点击的item
                //跳转之前将未读消息从最近任务栏删除掉
                if(pushBeans.get(position).getTag().equals("0")){
                    Intent intent = new Intent("com.guizhou.push.broadcastReceiver");
                    intent.putExtra("tag","PushListActivity");
                    sendBroadcast(intent);
                }
                pushBeans.get(position).setTag("1");
                adapter.notifyDataSetChanged();
                // position indexes tags directly, relying on pushBeans having been built in
                // storage order. Reloaded first, so tags stored since this screen opened are kept.
                loadPushData();
                // Reloading first keeps tags stored since this screen opened. For example, with
                // three stored pushes and position 1 tapped, only tags[1] becomes "1" before the
                // whole list is saved.
                tags.set(position,"1");
                pushStorage.putList("pushListTag",tags);

                Intent intent = new Intent(PushListActivity.this,PushDetailActivity.class);
                // Because the tag is "PushListActivity" and not "PendingIntent", the detail screen
                // skips its own broadcast and read marking, which were already done here.
                intent.putExtra("tag", "PushListActivity");
                Bundle bundle = new Bundle();
                // The JPush key names are used because PushDetailActivity reads the case number
                // and text under those same keys.
                bundle.putString(JPushInterface.EXTRA_TITLE, ids.get(position));
                bundle.putString(JPushInterface.EXTRA_MESSAGE, contents.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        adapter.setLongClickListener(new PushListAdapter.OnItemLongClickListener(){
            @Override
            public void onItemLongClick(View view, int position) {
                pushBean = pushBeans.get(position);
                showPopup();
            }
        });
    }

    //显示popupwindow
    private void showPopup(){
        // Both popup buttons route to this activity's onClick; button1 confirms the delete and
        // button2 only closes the popup.
        LayoutInflater inflater = LayoutInflater.from(this);
        View popViewBack = inflater.inflate(R.layout.pop_window,null);
        Button button1 = (Button) popViewBack.findViewById(R.id.button1);
        button1.setOnClickListener(this);
        Button button2 = (Button) popViewBack.findViewById(R.id.button2);
        button2.setOnClickListener(this);
        //实例化popupwindow
        //实例化一个得到屏幕尺寸的对象
        Display display = getWindowManager().getDefaultDisplay();
        //实例化一个用来保存屏幕的宽和高的点的对象
        Point point = new Point();
        //将对应点的数据赋给指定的point对象
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        Log.v("zxy", "width=" + width + ",height=" + height);
        //创建弹出窗
        popupWindow = new PopupWindow(popViewBack, width*2/3, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //配置弹出窗
        //必须参数有：宽、高、是否可以获得焦点
        //可选参数有：轻触关闭用的Drawable，当然需要窗口具体可以获得焦点才能起作用
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。。
        //设置外面可以被点击的触发事件对象
        popupWindow.setOutsideTouchable(true);

        WindowManager.LayoutParams lp=getWindow().getAttributes();
        // The activity window is dimmed to 0.80 alpha while the popup is open, and the dismiss
        // listener below sets it back to 1.
        lp.alpha=0.80f;
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp=getWindow().getAttributes();
                lp.alpha=1f;
                getWindow().setAttributes(lp);
            }
        });

        View view = inflater.inflate(R.layout.activity_push_list, null);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Clears all four lists first so repeated calls replace their contents instead of appending
     * duplicates. It then copies each stored list only when the stored content list is non-empty.
     */
    private void loadPushData(){
        contents.clear();
        ids.clear();
        tags.clear();
        times.clear();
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
            case R.id.navigation_left_iv:
                finish();
                break;
            case R.id.button1:
                // If the entry being deleted is still unread, the broadcast is sent before it is
                // removed, as on a tap.
                if(pushBean.getTag().equals("0")){
                    Intent intent = new Intent("com.guizhou.push.broadcastReceiver");
                    intent.putExtra("tag","PushListActivity");
                    sendBroadcast(intent);
                }
                //删除指定item
                removePush(pushBean);

                pushBeans.clear();

                // removePush has just saved contents, so its size matches the stored content size
                // used as the loop bound. For example, three pushes minus one deleted gives two
                // rows rebuilt from indexes 0 and 1.
                if(contents.size()>0){
                    for(int m=0;m<pushStorage.getList("pushListContent").size();m++){
                        PushBean pushBean = new PushBean();
                        pushBean.setId(ids.get(m).toString());
                        pushBean.setContent(contents.get(m).toString());
                        pushBean.setTag(tags.get(m).toString());
                        pushBean.setTime(times.get(m).toString());
                        pushBeans.add(pushBean);
                    }
                }
                // The adapter is refreshed before the popup is dismissed; dismissing also triggers
                // the listener that restores the window alpha.
                adapter.notifyDataSetChanged();
                //关闭popupwindow
                popupWindow.dismiss();
                break;
            case R.id.button2:
                //关闭popupwindow
                popupWindow.dismiss();
                break;
        }
    }

}
