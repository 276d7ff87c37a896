/*
 * Shows the full details of one complaint record and lets the user open its attachments, its
 * yfflbl list and its satisfaction evaluation. onCreate reads four serializable intent extras
 * (processList, fuJianList, yfflList, xfjBean), and initViews fills the text views from XFBean and
 * hides sections whose lists are empty. onClick sends each tap to its handler: the yfflbl tap
 * starts YfflblActivity, and the satisfaction tap posts to ApiConfig.myEvaluationUrl and opens
 * ManYiDuActivity on success. An attachment tap opens a popup; a chosen item is opened from the
 * app directory if the file is there, otherwise it is downloaded as Base64, written into that
 * directory and then opened. The two network paths share the loadingDialog field, and each
 * replaces it before it starts.
 */
package www.njchh.com.petionpeopleupdate;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.util.Base64;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.adapter.AttachmentAdapter;
import www.njchh.com.petionpeopleupdate.adapter.ProcessAdapter;
import www.njchh.com.petionpeopleupdate.bean.FuJianBean;
import www.njchh.com.petionpeopleupdate.bean.ProcessBean;
import www.njchh.com.petionpeopleupdate.bean.XFBean;
import www.njchh.com.petionpeopleupdate.bean.YfflblBean;
import www.njchh.com.petionpeopleupdate.config.ApiConfig;
import www.njchh.com.petionpeopleupdate.dialog.LoadingDialogFactory;
import www.njchh.com.petionpeopleupdate.util.FileOpenHelper;
import www.njchh.com.petionpeopleupdate.util.FileUtils;
import www.njchh.com.petionpeopleupdate.view.DividerItemDecoration;

/**
 * 查询结果详情
 */
public class QueryResultDetailActivity extends BaseActivity implements View.OnClickListener {

    /**处理过程*/
    private List<ProcessBean> processList;
    /**附件列表*/
    private List<FuJianBean> attachmentList;
    /**yfflbl列表*/
    private List<YfflblBean> yfflList;
    /**信访件bean*/
    private XFBean complaintBean;
    /**处理过程RecyclerView*/
    private RecyclerView processRecyclerView;
    /**处理过程模块*/
    private LinearLayout processLayout;
    /**处理过程适配器*/
    private ProcessAdapter processAdapter;
    /**导航栏*/
    private View navigationView;
    /**导航返回按钮*/
    private ImageView navigationLeftIcon;
    /**导航标题*/
    private TextView navigationTitle;
    /**单号*/
    private TextView numberView;
    /**姓名*/
    private TextView peopleView;
    /**信访日期*/
    private TextView timeView;
    /**投诉主题*/
    private TextView titleView;
    /**投诉内容标题*/
    private TextView contentLabelView;
    /**投诉内容*/
    private TextView contentView;
    /**投诉状态*/
    private TextView stateView;
    /**处理意见*/
    private TextView opinionView;
    /**备注模块*/
    private LinearLayout bzLayout;
    /**备注*/
    private TextView bzView;
    /**附件*/
    private TextView fujianView;
    /**yfflbl入口*/
    private TextView yfflblView;
    /**满意度评价*/
    private Button satisfactionButton;
    /**Log标签*/
    private String logTag = "QueryResultDetail";
    /**加载提示框*/
    private Dialog loadingDialog;

    /**点击事件分发*/
    @Override
    public void onClick(View view) {
        // The activity is the listener for the back icon, the attachment entry, the yfflbl entry
        // and the satisfaction button, all registered in initViews, so the view id decides the
        // action.
        switch (view.getId()) {
            case R.id.navigation_left_iv:    //返回
                finish();
                break;
            case R.id.query_result_detail_fujian:    //查看附件列表
                // attachmentList is only read here, on tap, so an empty list gives a toast instead
                // of an empty popup. The window is dimmed to 0.4 while the popup is up, and the
                // popup's dismiss listener sets it back to 1.
                if (attachmentList.size() > 0) {
                    showAttachmentPopup(attachmentList);
                    setBackgroundAlpha(0.4f);
                } else {
                    Toast.makeText(QueryResultDetailActivity.this, "没有相关附件", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.query_result_detail_yfflbl:    //查看yfflbl列表
                Intent intent = new Intent(this, YfflblActivity.class);
                // The cast holds because yfflList was read from a serializable extra in onCreate;
                // YfflblActivity gets the same list under the same key.
                intent.putExtra("yfflList", (Serializable) yfflList);
                startActivity(intent);
                break;
            case R.id.query_result_detail_btn:       //满意度评价查询
                // An nrmydbz of exactly "0" blocks the query with a toast. Any other value,
                // including an empty string, goes on to the server request.
                if (complaintBean.getNrmydbz().equals("0")) {
                    Toast.makeText(QueryResultDetailActivity.this, "该件尚未纳入满意度评价", Toast.LENGTH_SHORT).show();
                } else {
                    querySatisfaction();
                }
                break;
        }
    }

    /**
     * 满意度评价查询
     */
    private void querySatisfaction() {
        // A new client is made for each query. The 30000 ms timeout must be set before post is
        // called to apply to this request.
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        /**传入的单号*/
        params.put("xfjbh", complaintBean.getXfjbh());
        /**传入的登记机构代码*/
        params.put("djjgdm", complaintBean.getDjjgdm());
        /**设置超时时间*/
        httpClient.setTimeout(30000);
        // The new dialog replaces any earlier one in the shared field. Both callbacks below
        // dismiss it, so it closes on every outcome.
        loadingDialog = LoadingDialogFactory.create(this, "正在查询...");
        loadingDialog.show();
        // The response is expected to be a JSON object with "tag" and "msg". On "success", msg and
        // the whole bean go to ManYiDuActivity; any other tag shows msg as a toast.
        httpClient.post(ApiConfig.myEvaluationUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // The dialog is dismissed before parsing, so a malformed body still closes it.
                loadingDialog.dismiss();
                Log.e(logTag, "满意度评价查询，与服务器连接成功:" + s);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(s);
                    String tag = jsonObject.getString("tag");
                    if (tag.equals("success")) {
                        String msg = jsonObject.getString("msg");
                        Intent intent = new Intent(QueryResultDetailActivity.this, ManYiDuActivity.class);
                        intent.putExtra("msg", msg);
                        intent.putExtra("bean", complaintBean);
                        startActivity(intent);
                    } else {
                        Toast.makeText(QueryResultDetailActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON, or that lacks "tag" or "msg", is only logged,
                    // and the user sees no message.
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                // Every failure, not only a timeout, shows the same timeout text.
                loadingDialog.dismiss();
                Toast.makeText(QueryResultDetailActivity.this, "满意度评价查询，服务器连接超时", Toast.LENGTH_SHORT).show();
                Log.e(logTag, "满意度评价查询，与服务器连接失败:" + throwable);
            }
        });
    }

    /**
     * 显示附件列表
     *
     * @param list
     */
    private void showAttachmentPopup(final List<FuJianBean> list) {
        // The popup is sized from the activity's decor view: 80 px narrower and 500 px shorter.
        // For a 1080x1920 decor view that gives 1000x1420.
        LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = mLayoutInflater.inflate(R.layout.popupwindow_select_with_title, null);
        /**PopuWwindow的宽和高*/
        PopupWindow popupWindow = new PopupWindow(rootView, this.getWindow().getDecorView().getWidth() - 80, this.getWindow().getDecorView().getHeight() - 500);
        // Focusable so the popup takes key and touch focus while it is shown; together with the
        // background set next, a tap outside dismisses it.
        popupWindow.setFocusable(true);
        /**需设置一个背景，不然popupWindow默认没有背景*/
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        /**动画效果*/
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        /**居中显示*/
        popupWindow.showAtLocation((View) findViewById(R.id.query_result_detail_num), Gravity.CENTER, 0, 10);
        // The soft input mode is set after showAtLocation, on the popup that is already visible.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ListView listView = (ListView) rootView.findViewById(R.id.popupwindow_with_title_list);
        TextView textView = (TextView) rootView.findViewById(R.id.popupwindow_with_title_tile);
        textView.setText("附件列表");
        // The ListView rows come from the same list that the click handler indexes by position, so
        // row n is list element n.
        AttachmentAdapter attachmentAdapter = new AttachmentAdapter(this, list);
        listView.setAdapter(attachmentAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 如果该附件已存在于本地，直接打开
                if (FileUtils.existsIn(ApiConfig.storageRoot + ApiConfig.appDirName, list.get(position).getWjm())) {
                    // The local-file check and this open both use getWjm as the file name in the
                    // app directory.
                    FileOpenHelper.openFile(ApiConfig.storageRoot + ApiConfig.appDirName, list.get(position).getWjm(), QueryResultDetailActivity.this);
                } else {
                    // If the file is not local, it is downloaded by getFjmc, and that value also
                    // becomes the saved file name in downloadAttachment.
                    downloadAttachment(list.get(position).getFjmc());
                }
            }
        });
        // Every way the popup closes, whether an outside tap, the back key or code, restores the
        // window's full opacity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**附件下载*/
    public void downloadAttachment(final String fileName) {
        // The dialog is made non-cancelable after show, so the user cannot close it while the
        // download runs; every exit path below dismisses it.
        loadingDialog = LoadingDialogFactory.create(this, "附件加载中...");
        loadingDialog.show();
        loadingDialog.setCancelable(false);
        // Sends a form POST with the single field fjmc and a User-Agent header. onResponse gets
        // the body as a string, and onError gets transport failures.
        OkHttpUtils.post()
                .addHeader("User-Agent", "android")
                .addParams("fjmc", fileName)
                .url(ApiConfig.attachmentUrl)
                .build()
                .execute(new StringResponseParser() {
                    @Override
                    public void onResponse(String s, int id) {
                        JSONObject jsonObject;
                        String tag = null;
                        InputStream inputStream = null;
                        try {
                            jsonObject = new JSONObject(s);
                            tag = jsonObject.getString("tag");
                            // Any tag other than "success" ends the download here with a toast,
                            // and no file is written.
                            if (!tag.equals("success")) {
                                loadingDialog.dismiss();
                                Toast.makeText(QueryResultDetailActivity.this, "附件下载失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The whole Base64 payload goes to the log before it is decoded into
                            // an in-memory stream.
                            Log.e(logTag, "附件Base64编码字符串：" + jsonObject.getString("msg"));
                            /**将Base64编码的字符串转换为输入流*/
                            inputStream = new ByteArrayInputStream(Base64.decode(jsonObject.getString("msg"), Base64.DEFAULT));
                        } catch (JSONException e) {
                            // Invalid JSON or missing fields end here with a server-error toast,
                            // before any directory or file is touched.
                            e.printStackTrace();
                            loadingDialog.dismiss();
                            Toast.makeText(QueryResultDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        /**下载附件*/
                        // 如果目标目录不存在，则创建
                        File appDir = new File(ApiConfig.storageRoot + ApiConfig.appDirName);
                        // mkdirs also creates any missing parent directories of the app directory.
                        if (!appDir.exists()) {
                            appDir.mkdirs();
                        }
                        // 下载后的文件名
                        File file = new File(appDir, fileName);
                        // Declared outside the try so the catch block can close a stream that was
                        // opened before a write failed.
                        FileOutputStream fileOutputStream = null;
                        try {
                            // fileName comes from the server, so it is resolved against appDir and
                            // rejected if it lands outside. For example, "../x" in /a/app resolves
                            // to /a/x, fails the prefix check, and nothing is created.
                            if (!isInsideDir(appDir, file)) {
                                loadingDialog.dismiss();
                                Toast.makeText(QueryResultDetailActivity.this, "附件下载失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // createNewFile returns false when the file already exists. The
                            // FileOutputStream opened next truncates it anyway, so an old copy is
                            // overwritten.
                            file.createNewFile(); // 创建文件
                            // 根据路径新建一个FileOutputStream
                            fileOutputStream = new FileOutputStream(file);
                            // Copies in 1024-byte chunks. The in-memory stream returns -1 once
                            // every decoded byte has been read, which ends the loop.
                            byte[] buffer = new byte[1024];
                            int len;
                            //读取附件数据并写入到指定的路径中
                            while ((len = inputStream.read(buffer)) != -1) {
                                fileOutputStream.write(buffer, 0, len);
                            }
                            // Both streams are flushed and closed before the file is opened, so
                            // the viewer sees the complete content.
                            loadingDialog.dismiss();
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            inputStream.close();
                            // Opens the file under the same directory and name it was just written
                            // to.
                            FileOpenHelper.openFile(ApiConfig.storageRoot + ApiConfig.appDirName, fileName, QueryResultDetailActivity.this);
                        } catch (IOException e) {
                            // IOExceptions from the canonical path check, the file creation or the
                            // write all end here. A partly written file is left on disk.
                            loadingDialog.dismiss();
                            Toast.makeText(QueryResultDetailActivity.this, "附件加载异常", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                            // The output stream is closed only if it was opened; a failure while
                            // closing is ignored, since the error has already been reported.
                            if (fileOutputStream != null) {
                                try {
                                    fileOutputStream.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Transport-level failures from OkHttp: the dialog is closed and no file
                        // is touched.
                        loadingDialog.dismiss();
                        Log.e(logTag, "附件获取失败：" + e.toString());
                        Toast.makeText(QueryResultDetailActivity.this, "附件下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**判断文件是否位于指定目录之内*/
    private static boolean isInsideDir(File dir, File file) throws IOException {
        // getCanonicalPath resolves "..", "." and symbolic links, so the comparison below is
        // between real locations.
        String base = dir.getCanonicalPath();
        // The trailing separator stops a sibling with the same prefix from passing. Without it,
        // /a/app2/f would pass for dir /a/app; with it, the base is /a/app/ and the check fails.
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        // The directory itself fails too: /a/app does not start with /a/app/, so only entries
        // strictly inside the directory return true.
        return file.getCanonicalPath().startsWith(base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_query_result_detail);
        /**获取信访件的处理过程*/
        processList = (List<ProcessBean>) getIntent().getSerializableExtra("processList");
        /**获取信访件附件列表*/
        attachmentList = (List<FuJianBean>) getIntent().getSerializableExtra("fuJianList");
        /**获取信访件yfflbl列表*/
        yfflList = (List<YfflblBean>) getIntent().getSerializableExtra("yfflList");
        /**获取信访件bean*/
        complaintBean = (XFBean) getIntent().getSerializableExtra("xfjBean");
        // initViews dereferences complaintBean, yfflList and processList, so the caller must
        // supply these extras. attachmentList is only read later, when the attachment entry is
        // tapped.
        initViews();
    }

    /**初始化视图*/
    private void initViews() {
        // The navigation bar is an included layout, so its icon and title are looked up inside it
        // rather than in the activity's whole view tree.
        navigationView = findViewById(R.id.query_result_detail_navigation);
        navigationLeftIcon = (ImageView) navigationView.findViewById(R.id.navigation_left_iv);
        navigationLeftIcon.setOnClickListener(this);
        navigationTitle = (TextView) navigationView.findViewById(R.id.navigation_tv);
        navigationTitle.setText("信访件查询详情");
        /**信访件编号*/
        numberView = (TextView) findViewById(R.id.query_result_detail_num);
        numberView.setText(complaintBean.getXfjbh());
        /**姓名*/
        peopleView = (TextView) findViewById(R.id.query_result_detail_people);
        peopleView.setText(complaintBean.getXm());
        /**信访日期，只显示日期部分*/
        timeView = (TextView) findViewById(R.id.query_result_detail_time);
        // Keeps only the text before the first space. A value "d t" shows "d", and a value with no
        // space is shown whole.
        timeView.setText(complaintBean.getXfrq().split(" ")[0]);
        /**投诉主题*/
        titleView = (TextView) findViewById(R.id.query_result_detail_title);
        titleView.setText(complaintBean.getTszt());
        /**投诉内容标题*/
        contentLabelView = (TextView) findViewById(R.id.query_result_detail_content_tv);
        /**投诉内容*/
        contentView = (TextView) findViewById(R.id.query_result_detail_content);
        /**xfxs为01，02，04时显示概况信息，否则显示信件内容*/
        if (complaintBean.getXfxs().equals("01") || complaintBean.getXfxs().equals("02") || complaintBean.getXfxs().equals("04")) {
            // An xfxs of "01", "02" or "04" shows gkxx under the 概况信息 label; every other value
            // shows tsnr under 信件内容.
            contentLabelView.setText("概况信息：");
            contentView.setText(complaintBean.getGkxx());
        } else {
            contentLabelView.setText("信件内容：");
            contentView.setText(complaintBean.getTsnr());
        }
        /**投诉件状态*/
        stateView = (TextView) findViewById(R.id.query_result_detail_state);
        /**信访件状态为-3或-4时，显示已办结*/
        if (complaintBean.getXfjzt().equals("-3") || complaintBean.getXfjzt().equals("-4")) {
            // An xfjzt of "-3" or "-4" decides the state by itself. Otherwise bjbz chooses: null
            // gives an empty text, "0" gives 未办结, and any other value gives 已办结.
            stateView.setText("已办结");
        } else {
            if (complaintBean.getBjbz() == null) {
                stateView.setText("");
            } else if (complaintBean.getBjbz().equals("0")) {
                /**bjbz为0表示未办结*/
                stateView.setText("未办结");
            } else {
                stateView.setText("已办结");
            }
        }
        /**处理意见*/
        opinionView = (TextView) findViewById(R.id.query_result_detail_clyj);
        opinionView.setText(complaintBean.getClyj());
        // Both views are looked up for every record, but the remark section is only made visible
        // and filled for the closed states below.
        bzLayout = (LinearLayout) findViewById(R.id.query_result_detail_bz_ll);
        bzView = (TextView) findViewById(R.id.query_result_detail_bz);
        /**信访件状态为-3或-4时，显示备注*/
        if (complaintBean.getXfjzt().equals("-3") || complaintBean.getXfjzt().equals("-4")) {
            bzLayout.setVisibility(View.VISIBLE);
            JSONObject jsonObject;
            try {
                // The remark comes from the separate string extra wxjxx: the "bz" of the first
                // element of its "data" array, or an empty text when the array is empty.
                jsonObject = new JSONObject(getIntent().getStringExtra("wxjxx"));
                if (jsonObject.getJSONArray("data").length() == 0) {
                    bzView.setText("");
                } else {
                    bzView.setText(jsonObject.getJSONArray("data").getJSONObject(0).getString("bz"));
                }
            } catch (JSONException e) {
                // On a parse error the section stays visible with whatever text the layout gives
                // bzView.
                e.printStackTrace();
            }
        }
        /**附件*/
        fujianView = (TextView) findViewById(R.id.query_result_detail_fujian);
        // The attachment entry is always clickable; an empty attachment list is handled with a
        // toast in onClick.
        fujianView.setOnClickListener(this);
        /**yfflbl入口*/
        yfflblView = (TextView) findViewById(R.id.query_result_detail_yfflbl);
        yfflblView.setOnClickListener(this);
        //列表为空时，隐藏入口
        if (yfflList.size() == 0) {
            // With an empty yfflList the entry is removed from the layout entirely (GONE), so it
            // takes no space.
            yfflblView.setVisibility(View.GONE);
        }
        /**处理过程模块*/
        processLayout = (LinearLayout) findViewById(R.id.query_result_detail_process_ll);
        /**处理过程*/
        processRecyclerView = (RecyclerView) findViewById(R.id.query_result_detail_rv);
        /**满意度评价*/
        satisfactionButton = (Button) findViewById(R.id.query_result_detail_btn);
        satisfactionButton.setOnClickListener(this);
        /**创建一个LinearLayoutManager对象，用于定义RecyclerView上的item以怎样的顺序排列*/
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        /**为recyclerView设置布局管理器*/
        processRecyclerView.setLayoutManager(layoutManager);
        /**为recyclerView添加item分割线*/
        processRecyclerView.addItemDecoration(new DividerItemDecoration(
                this, LinearLayoutManager.VERTICAL));
        // The adapter is attached even when processList is empty; only the surrounding section is
        // hidden below.
        processAdapter = new ProcessAdapter(processList, this);
        /**为recyclerView设置适配器*/
        processRecyclerView.setAdapter(processAdapter);
        // Hides the whole process section, header included, rather than showing an empty
        // RecyclerView.
        if (processList.size() == 0) {
            processLayout.setVisibility(View.GONE);
        }
    }

}
