/*
 * Shows the list of records the user has followed, kept as three parallel string lists (times,
 * numbers, names) in a preference file, and lets the user open or delete a record. On start,
 * loadRecords copies the three stored lists into memory and initViews zips them by index into
 * RecordBean rows for the RecyclerView. A tap sends the row's name and number to the query service
 * and opens QueryResultDetailActivity with the parsed result. A long press remembers the row and
 * shows a popup whose delete and cancel buttons both route through onClick.
 */
package www.njchh.com.petionpeopleupdate;

import android.app.Dialog;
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
import android.widget.Toast;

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
import www.njchh.com.petionpeopleupdate.adapter.HistoryAdapter;
import www.njchh.com.petionpeopleupdate.bean.FuJianBean;
import www.njchh.com.petionpeopleupdate.bean.ProcessBean;
import www.njchh.com.petionpeopleupdate.bean.RecordBean;
import www.njchh.com.petionpeopleupdate.bean.XFBean;
import www.njchh.com.petionpeopleupdate.bean.YfflblBean;
import www.njchh.com.petionpeopleupdate.config.ApiConfig;
import www.njchh.com.petionpeopleupdate.dialog.LoadingDialogFactory;
import www.njchh.com.petionpeopleupdate.util.PrefsStore;
import www.njchh.com.petionpeopleupdate.view.DividerItemDecoration;

/*
*
* 扫描查询  关注查询
* */
public class ScanFocusActivity extends BaseActivity implements View.OnClickListener {

    private View historyNavigation;
    private Dialog loadingDialog;
    private ImageView backImage;
    private TextView titleText;

    private RecyclerView recyclerView;
    private HistoryAdapter recordAdapter;

    private PopupWindow popupWindow;
    private TextView emptyText;
    private PrefsStore preferenceStore;

    /**
     * Parallel lists: entry i of each of the three describes one record, so every add or remove
     * must touch all three at the same index; loadRecords fills them and removeRecord writes them
     * back.
     */
    private ArrayList<String> touSuIds;
    private ArrayList<String> touSuTimes;
    private ArrayList<String> touSuNames;


    /**
     * Backing list handed to the adapter; it is never edited in place but cleared and rebuilt from
     * the three parallel lists.
     */
    private List<RecordBean> records = new ArrayList<>();
    /**
     * Set by the long-press listener and read by the delete button in onClick, so it always refers
     * to the row whose popup is open.
     */
    private RecordBean selectedRecord;  /*选中的记录*/
    private String logTag = ScanFocusActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_history);
        // A separate preference file named after the package plus ".scan" holds the record lists
        // under the keys touSuListTime, touSuListID and touSuListName.
        preferenceStore = new PrefsStore(getApplicationContext(), getPackageName() + ".scan");

        touSuIds = new ArrayList<>();
        touSuNames = new ArrayList<>();
        touSuTimes = new ArrayList<>();
        initViews();

    }

    private void initViews() {
        historyNavigation = findViewById(R.id.history_navigation);
        backImage = (ImageView) historyNavigation.findViewById(R.id.navigation_left_iv);
        backImage.setOnClickListener(this);
        titleText = (TextView) historyNavigation.findViewById(R.id.navigation_tv);
        titleText.setText("关注记录");

        emptyText = (TextView) findViewById(R.id.history_no_record);
        /*初始化 RecyclerView*/
        recyclerView = (RecyclerView) findViewById(R.id.history_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Must run before the loop below, which reads touSuIds, touSuTimes and touSuNames by index
        // and would fail on empty lists.
        loadRecords();
        if (preferenceStore.getList("touSuListTime").size() > 0) {
            // The stored time list sets the row count; the number and name at the same index are
            // read from the in-memory lists.
            for (int i = 0; i < preferenceStore.getList("touSuListTime").size(); i++) {
                RecordBean recordBean = new RecordBean();
                recordBean.setXfId(touSuIds.get(i).toString());
                recordBean.setTime(touSuTimes.get(i).toString());
                recordBean.setName(touSuNames.get(i).toString());

                records.add(recordBean);
            }
        }
        // With no stored records the empty-state label is shown instead of an empty list.
        if (records.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
        recordAdapter = new HistoryAdapter(records, this);
        recyclerView.setAdapter(recordAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recordAdapter.setOnItemClickListener(new HistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap looks the record up on the server by its name and number.
                queryRecord(records.get(position).getName(), records.get(position).getXfId());
            }
        });
        recordAdapter.setOnItemLongClickListener(new HistoryAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // A long press only remembers the row; deletion happens later if the popup's first
                // button is pressed.
                selectedRecord = records.get(position);
                showPopupWindow();
            }
        });
    }

    private void loadRecords() {
        // Each stored list is copied element by element as strings; when the time list is empty
        // nothing is loaded and all three lists stay empty.
        if (preferenceStore.getList("touSuListTime").size() > 0) {
            for (int i = 0; i < preferenceStore.getList("touSuListTime").size(); i++) {
                touSuTimes.add(preferenceStore.getList("touSuListTime").get(i).toString());
            }
            for (int i = 0; i < preferenceStore.getList("touSuListID").size(); i++) {
                touSuIds.add(preferenceStore.getList("touSuListID").get(i).toString());
            }

            for (int i = 0; i < preferenceStore.getList("touSuListName").size(); i++) {
                touSuNames.add(preferenceStore.getList("touSuListName").get(i).toString());
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_left_iv:
                finish();
                break;
            // Delete button from the popup: removeRecord drops the entry from the lists and the
            // preference file, then the rows are rebuilt from the shortened lists and the adapter
            // is refreshed.
            case R.id.button1:
                removeRecord(selectedRecord);
                records.clear();
                if (touSuIds.size() > 0) {
                    // removeRecord has just written touSuTimes back, so the stored time list now
                    // has the same length as the in-memory lists used in the loop.
                    for (int i = 0; i < preferenceStore.getList("touSuListTime").size(); i++) {
                        RecordBean recordBean = new RecordBean();
                        recordBean.setXfId(touSuIds.get(i).toString());
                        recordBean.setTime(touSuTimes.get(i).toString());
                        recordBean.setName(touSuNames.get(i).toString());

                        records.add(recordBean);
                    }
                }
                if (records.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                }
                recordAdapter.notifyDataSetChanged();
                // Dismissing also fires the OnDismissListener, which restores the window's full
                // brightness.
                popupWindow.dismiss();
                break;
            case R.id.button2:
                popupWindow.dismiss();
                break;
            default:
                break;
        }

    }

    private void showPopupWindow() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.pop_window, null);
        Button button1 = (Button) view.findViewById(R.id.button1);
        button1.setOnClickListener(this);
        Button button2 = (Button) view.findViewById(R.id.button2);
        button2.setOnClickListener(this);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The popup takes two thirds of the screen width, e.g. 1080 px gives 1080 * 2 / 3 = 720
        // px, and wraps its height.
        int width = size.x;
        Log.v("zxy","width=" + width + ",height=" + size.y);
        //数字表示View的宽高，boolean参数表示该pop是否获取焦点
        popupWindow = new PopupWindow(view, width * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置背景，显示出pop区域，否则pop区域空白不可见
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置外部点击有效
        popupWindow.setOutsideTouchable(true);

        //背景变暗
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // Alpha 0.8 dims the activity while the popup is open; only the dismiss listener sets it
        // back to 1, so every way of closing the popup has to go through dismiss.
        wl.alpha = 0.8f;
        getWindow().setAttributes(wl);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //背景变亮
                WindowManager.LayoutParams wl = getWindow().getAttributes();
                wl.alpha = 1f;
                getWindow().setAttributes(wl);
            }
        });
        View temp = inflater.inflate(R.layout.activity_my_xfj, null);
        // Shown centred on the screen with zero offsets.
        popupWindow.showAtLocation(temp, Gravity.CENTER, 0, 0);
    }

    private void removeRecord(RecordBean actualRecord) {
        // The number is matched against the stored ID list, but the removal happens at that same
        // index in the in-memory lists, so both must be in the same order; with no match nothing
        // is removed, yet the lists are still written back.
        for (int i = 0; i < preferenceStore.getList("touSuListID").size(); i++) {
            if (preferenceStore.getList("touSuListID").get(i).toString().equals(actualRecord.getXfId())) {
                touSuIds.remove(i);
                touSuTimes.remove(i);
                touSuNames.remove(i);
                // One record per delete: the same number scanned twice is stored twice, and the
                // lists have just shrunk, so going on would remove past their end.
                break;
            }
        }


        // All three lists are saved so the stored copies stay the same length and aligned by
        // index.
        preferenceStore.putList("touSuListTime", touSuTimes);
        preferenceStore.putList("touSuListID", touSuIds);
        preferenceStore.putList("touSuListName", touSuNames);
    }

    /*按姓名和信件编号向服务器发送查询请求*/
    private void queryRecord(String name, String xinjianhao) {

        // The server receives the record's name as "name" and its number as "xfjbh".
        final RequestParams requestParams = new RequestParams();
        requestParams.put("name", name);
        requestParams.put("xfjbh", xinjianhao);
        /*设置连接超时时间*/
        final AsyncHttpClient client = new AsyncHttpClient();
        // 30 000 ms timeout; the loading dialog is shown before the post and dismissed first thing
        // in both callbacks.
        client.setTimeout(30000);
        loadingDialog = LoadingDialogFactory.create(this, "正在查询...");
        loadingDialog.show();
        client.post(ApiConfig.queryUrl, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                loadingDialog.dismiss();
                Log.e(logTag, "信访查询，与服务器连接成功:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On "success" the "msg" field holds a nested JSON document as a string;
                    // otherwise it holds a message that is shown as a toast.
                    if (jsonObject.getString("tag").equals("success")) {
                        String msg = jsonObject.getString("msg");
                        // The nested document is parsed a second time; it must contain jibenxinxi,
                        // banliliucheng.data, fujian.data, yfflcl.data and wxjxx.
                        JSONObject msgObject = new JSONObject(msg);
                        Gson gson = new Gson();
                        /*解析得到基本数信息*/
                        XFBean xfBean = gson.fromJson(msgObject.getJSONObject("jibenxinxi").toString(), XFBean.class);
                        /*解析得到办理列表*/
                        List<ProcessBean> processList = gson.fromJson(msgObject.getJSONObject("banliliucheng").getJSONArray("data").toString(), new TypeToken<List<ProcessBean>>() {
                        }.getType());
                        /*解析得到附件表*/
                        List<FuJianBean> fuJianList = gson.fromJson(msgObject.getJSONObject("fujian").getJSONArray("data").toString(), new TypeToken<List<FuJianBean>>() {
                        }.getType());
                        /*解析得到 yfflcl 信息*/
                        List<YfflblBean> yfflList = gson.fromJson(msgObject.getJSONObject("yfflcl").getJSONArray("data").toString(), new TypeToken<List<YfflblBean>>() {
                        }.getType());
                        /*新建立 Intent，将解析得到的 Bean 对象传入, 跳转到详细查询界面*/
                        Intent intent = new Intent(ScanFocusActivity.this, QueryResultDetailActivity.class);
                        // The parsed beans travel as extras; the lists are cast to Serializable,
                        // which relies on the list type Gson builds, and wxjxx is passed on as raw
                        // JSON text.
                        intent.putExtra("xfjBean", xfBean);
                        intent.putExtra("processList", (Serializable) processList);
                        intent.putExtra("fuJianList", (Serializable) fuJianList);
                        intent.putExtra("yfflList", (Serializable) yfflList);
                        intent.putExtra("wxjxx", msgObject.getJSONObject("wxjxx").toString());
                        startActivity(intent);
                    } else {
                        /*查询失败，*/
                        Toast.makeText(ScanFocusActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A missing key or malformed JSON ends here: the dialog is already gone, but
                    // there is no navigation and no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                loadingDialog.dismiss();
                /*连接服务器失败*/
                Toast.makeText(ScanFocusActivity.this, "信访查询，服务器连接超时", Toast.LENGTH_SHORT).show();
                Log.e(logTag, "信访查询，与服务器连接失败:" + t);
            }
        });

    }
}
