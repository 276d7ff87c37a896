/*
 * Keeps a list of scanned card IDs, each with the time it was scanned, newest first. They are
 * stored in PrefsStore as two parallel lists, "rightListTime" and "rightListID", where index i of
 * both describes one card. The in-memory scanTimes and scanIds mirror those lists, and scanBeans
 * is built from them for the ListView adapter. The scan icon starts QRCodeScanActivity with
 * request code 1, and a returned ID is saved unless it is already listed. A tap opens
 * RightProtectionDetailActivity with the card's ID; a long press selects a card and shows a popup
 * whose button1 removes it and button2 cancels.
 */
package www.njchh.com.petionpeopleupdate;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.adapter.RightProtectionAdapter;
import www.njchh.com.petionpeopleupdate.bean.RightProtectionBean;
import www.njchh.com.petionpeopleupdate.util.PrefsStore;

/**
 * 权益保障卡列表
 */
public class RightProtectionActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    /**
     * The adapter is built on this list, so it is cleared and refilled in place, followed by
     * notifyDataSetChanged, rather than replaced.
     */
    private List<RightProtectionBean> scanBeans = new ArrayList<>();
    private RightProtectionAdapter adapter;
    private String tag = "RightProtectionActivity";
    private View navigationView;
    /**导航左侧图标*/
    private ImageView navigationLeftIcon;
    /**导航标题*/
    private TextView titleView;
    /**导航右侧图标*/
    private ImageView navigationRightIcon;

    private String scanTime;
    private String scanResult;
    private PopupWindow popupWindow;
    /**
     * Persistent store shared by loading, saving and removal; it is created with the package name
     * as its name.
     */
    private PrefsStore storage;
    /**
     * scanTimes and scanIds are parallel: the same index in each belongs to the same card, and
     * every change keeps their lengths equal.
     */
    private ArrayList<String> scanTimes;
    private ArrayList<String> scanIds;
    /**
     * Set by the long-press handler and read by the button1 branch of onClick to know which card
     * to remove.
     */
    private RightProtectionBean selectedBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_right_protection);
        // 初始化工具类
        storage = new PrefsStore(getApplicationContext(), getPackageName());
        // Both lists must exist before initViews, because loadScans appends to them.
        scanIds = new ArrayList<>();
        scanTimes = new ArrayList<>();
        initViews();
    }


    /**
     * 保存扫码结果
     * @param date
     * @param result
     */
    private void saveScan(String date, String result) {
        // Rebuilds both lists from storage instead of appending to the current ones, so memory
        // matches the stored order before the new entry goes in front. IDs are read only when the
        // time list is non-empty.
        scanIds = new ArrayList<>();
        scanTimes = new ArrayList<>();
        if (storage.getList("rightListTime").size() > 0) {
            for (int i = 0; i < storage.getList("rightListTime").size(); i++) {
                scanTimes.add(storage.getList("rightListTime").get(i).toString());
            }
            for (int i = 0; i < storage.getList("rightListID").size(); i++) {
                scanIds.add(storage.getList("rightListID").get(i).toString());
            }
        }
        // 将时间添加到第一个位置
        scanTimes.add(0, date);
        // 将ID添加到第一个位置
        scanIds.add(0, result);
        // 保存权益保障卡ID
        storage.putList("rightListTime", scanTimes);
        // Both lists are written back together. For example, stored [t1] and [a] with a new scan
        // (t2, b) become [t2, t1] and [b, a], so the newest card is shown first.
        storage.putList("rightListID", scanIds);
    }

    /**
     * 移除扫码结果
     * @param selectedBean 选中的条目
     */
    private void removeScan(RightProtectionBean selectedBean) {
        // Walks the stored ID list and, at each index whose ID equals the selected card's ID,
        // removes that index from both in-memory lists; the lists are then written back to
        // storage.
        for (int j = 0; j < storage.getList("rightListID").size(); j++) {
            if (storage.getList("rightListID").get(j).toString().equals(selectedBean.getRightProtectionID())) {
                scanIds.remove(j);
                scanTimes.remove(j);
            }
        }
        storage.putList("rightListTime", scanTimes);
        storage.putList("rightListID", scanIds);
    }

    /**初始化视图*/
    private void initViews() {
        // The navigation bar is an included layout, so its icons and title are looked up inside
        // it.
        navigationView = findViewById(R.id.right_protection_navigation);
        /**导航返回按钮*/
        navigationLeftIcon = (ImageView) navigationView.findViewById(R.id.navigation_left_iv);
        navigationLeftIcon.setOnClickListener(this);
        titleView = (TextView) navigationView.findViewById(R.id.navigation_tv);
        titleView.setText("权益保障卡");
        /**扫描图标*/
        navigationRightIcon = (ImageView) navigationView.findViewById(R.id.navigation_right_iv);
        // The right icon becomes the scan button and is made visible.
        navigationRightIcon.setImageResource(R.mipmap.scan_scan);
        navigationRightIcon.setVisibility(View.VISIBLE);
        navigationRightIcon.setOnClickListener(this);

        // loadScans fills scanTimes and scanIds from storage. The loop below reads index i of
        // both, so each stored list must be at least as long as the time list.
        loadScans();
        // 如果有已经保存的权益保障卡，则加载到列表中
        if (storage.getList("rightListTime").size() > 0) {
            for (int i = 0; i < storage.getList("rightListTime").size(); i++) {
                RightProtectionBean bean = new RightProtectionBean();
                bean.setRightProtectionID(scanIds.get(i).toString());
                bean.setRightProtectionScanTime(scanTimes.get(i).toString());
                scanBeans.add(bean);
            }
        }
        listView = (ListView) findViewById(R.id.right_protection_list_view);
        adapter = new RightProtectionAdapter(this, scanBeans);
        listView.setAdapter(adapter);
        // The card's ID is passed as the "id" extra, which RightProtectionDetailActivity reads to
        // load its pages.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RightProtectionActivity.this, RightProtectionDetailActivity.class);
                intent.putExtra("id", scanBeans.get(position).getRightProtectionID());
                startActivity(intent);
            }
        });
        // Returning true consumes the long press, so the item's normal click does not also open
        // the detail page.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                selectedBean = scanBeans.get(position);
                showPopup();
                return true;
            }
        });

    }

    /** 显示PopupWindow */
    private void showPopup() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Both popup buttons use this activity as their click listener, so their actions are
        // handled by the button1 and button2 cases in onClick.
        View layout = inflater.inflate(R.layout.pop_window, null);
        ((Button) layout.findViewById(R.id.button1)).setOnClickListener(this);
        ((Button) layout.findViewById(R.id.button2)).setOnClickListener(this);

        // 获取屏幕宽和高
        Display display = getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        Point point = new Point();  //为获取屏幕宽、高
        display.getSize(point);  //为获取屏幕宽、高
        // The popup width uses integer math: a 1080-pixel-wide screen gives 1080*2/3 = 720. The
        // height wraps the content, and the last constructor argument makes the popup focusable.
        int width = point.x;
        int height = point.y;
        Log.v("zxy", "width=" + width + ",height=" + height);
        popupWindow = new PopupWindow(layout, width * 2/3, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that, with outside touches enabled, a tap outside the
        // popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 点击窗体外部可关闭
        popupWindow.setOutsideTouchable(true);

        // 产生背景变暗效果
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window to 0.8 while the popup is shown; the dismiss listener sets it
        // back to 1 on every close.
        lp.alpha = 0.8f;
        getWindow().setAttributes(lp);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // 设置 popUpWindow 显示的位置
        popupWindow.showAtLocation(inflater.inflate(R.layout.activity_right_protection, null),
                                    Gravity.CENTER, 0, 0);
    }

    /**
     * 加载所有的权益保障卡
     */
    private void loadScans() {
        // 如果有已经保存的权益保障卡ID，则加载到scanIds中
        if (storage.getList("rightListTime").size() > 0) {
            // Appends without clearing first, so it is only meant for the empty lists created in
            // onCreate.
            for (int i = 0; i < storage.getList("rightListTime").size(); i++) {
                scanTimes.add(storage.getList("rightListTime").get(i).toString());
            }
            for (int i = 0; i < storage.getList("rightListID").size(); i++) {
                scanIds.add(storage.getList("rightListID").get(i).toString());
            }
        }
    }

    /**
     * 扫描二维码页面进行跳转，获取扫描结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one passed to startActivityForResult by the scan icon in onClick.
        switch (requestCode) {
            case 1:
                 if (resultCode == RESULT_OK) {
                     // The scanned text is read from the "result" extra of the returned intent's
                     // bundle.
                     Bundle bundle = data.getExtras();
                    // 设置日期格式
                     SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // 记录扫描时间
                    scanTime = df.format(new Date());
                    // The scan time, formatted with seconds, is stored as text next to the ID.
                    scanResult = bundle.getString("result");
                     // A result already in the list shows a toast and returns, leaving storage and
                     // the displayed list unchanged.
                     for (int j = 0; j < storage.getList("rightListTime").size(); j++) {
                         if (scanIds.get(j).toString().equals(scanResult)) {
                             Toast.makeText(this, scanResult + "," + "该权益保障卡已在保存列表中", Toast.LENGTH_SHORT).show();
                             return;
                         }
                     }
                     // saveScan puts the new pair at index 0 and reloads the in-memory lists, so
                     // the rebuilt bean list shows the new card first.
                     saveScan(scanTime, scanResult);
                     // 重新加载权益保障卡列表
                     scanBeans.clear();
                     for (int i = 0; i < storage.getList("rightListTime").size(); i++) {
                         RightProtectionBean bean = new RightProtectionBean();
                         bean.setRightProtectionID(scanIds.get(i).toString());
                         bean.setRightProtectionScanTime(scanTimes.get(i).toString());
                         scanBeans.add(bean);
                     }
                     // The adapter shares scanBeans, so this redraw is enough to show the rebuilt
                     // list.
                     adapter.notifyDataSetChanged();
                 }
                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_left_iv:        //返回
                finish();
                break;
            case R.id.navigation_right_iv:        //扫描二维码
                Intent intent = new Intent(this, QRCodeScanActivity.class);
                // 为了识别是哪一个页面打开的二维码扫描页面，做个标记，便于在扫描二维码页面进行跳转时使用
                intent.putExtra("tag", "RightProtectionActivity");
                // The "tag" extra set just above lets the scan page know which screen opened it;
                // code 1 routes its result to onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.button1:
                // Removes the card chosen by the last long press from memory and storage, then
                // rebuilds the visible list from the remaining entries.
                removeScan(selectedBean);
                // 移除权益保障卡后，重新加载权益保障卡列表
                scanBeans.clear();
                // When no IDs remain, the bean list stays empty and the ListView shows no rows.
                if (scanIds.size() > 0) {
                    for (int i = 0; i < storage.getList("rightListTime").size(); i++) {
                        RightProtectionBean bean = new RightProtectionBean();
                        bean.setRightProtectionID(scanIds.get(i).toString());
                        bean.setRightProtectionScanTime(scanTimes.get(i).toString());
                        scanBeans.add(bean);
                    }
                }
                adapter.notifyDataSetChanged();
                // The popup closes after removal; its dismiss listener restores the window's
                // opacity.
                popupWindow.dismiss();
                break;
            case R.id.button2:
                popupWindow.dismiss();
                break;
        }
    }
}
