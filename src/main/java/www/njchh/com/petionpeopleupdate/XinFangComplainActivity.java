/*
 * Runs the complaint form screen: it fills and locks the petitioner fields from the logged-in
 * user, lets the user pick a three-level region, a three-level content category, a purpose and a
 * public flag, and collects up to five attachments. The region and category lists come from the
 * server one level at a time and are cached in per-level fields that the selector tabs read back.
 * Submitting validates the form on the UI thread and builds one JSON string on a worker thread,
 * then sends message 1 to the handler, which posts it. On success the complaint is saved to local
 * preferences and a push alias is registered, after which the screen returns to
 * NavigationActivity. Every request shares the single loadingDialog field, and the two startup
 * loads share the completedCallbacks counter.
 */
package www.njchh.com.petionpeopleupdate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.mic.adressselectorlib.AddressSelector;
import com.mic.adressselectorlib.CityInterface;
import com.mic.adressselectorlib.OnItemClickListener;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.adapter.ImageGridAdapter;
import www.njchh.com.petionpeopleupdate.adapter.StringListAdapter;
import www.njchh.com.petionpeopleupdate.bean.CommonBean;
import www.njchh.com.petionpeopleupdate.bean.UserBean;
import www.njchh.com.petionpeopleupdate.config.ApiConfig;
import www.njchh.com.petionpeopleupdate.dialog.LoadingDialogFactory;
import www.njchh.com.petionpeopleupdate.util.BitmapUtils;
import www.njchh.com.petionpeopleupdate.util.CountDownButtonHelper;
import www.njchh.com.petionpeopleupdate.util.FilePathResolver;
import www.njchh.com.petionpeopleupdate.util.FormValidator;
import www.njchh.com.petionpeopleupdate.util.PrefsStore;
import www.njchh.com.petionpeopleupdate.view.MyEditText;
import www.njchh.com.petionpeopleupdate.view.MyGridView;

//信访投诉页面
public class XinFangComplainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag used by every Log.e call in this activity except the file-picker and speech-init logs.
     */
    private String logTag = XinFangComplainActivity.class.getSimpleName();
    private SharedPreferences prefs;//本地数据存储
    /**
     * Backs the three complaint-history lists under the keys touSuListTime, touSuListID and
     * touSuListName, which saveComplaintRecord rewrites.
     */
    private PrefsStore prefsStore;
    /**
     * Three parallel lists that saveComplaintRecord keeps index-aligned, with the newest entry at
     * index 0 of each.
     */
    private ArrayList<String> touSuIds, touSuTimes, touSuNames;//信访投诉编号、投诉时间、提交人姓名

    //数据部分
    private UserBean user;
    /**
     * Pattern "yyyy-MM-dd HH:mm:ss", set in onCreate; it is only used to stamp attachment file
     * names in submitComplaint.
     */
    private SimpleDateFormat dateFormat;
    private List<CommonBean> commonBeans = new ArrayList<>();
    private String defaultParentId = "0";
    private String defaultCode = "0";
    /**
     * Each request method assigns a fresh client and parameter set to these shared fields before
     * posting, so neither field holds data from an earlier request once a new one starts.
     */
    private AsyncHttpClient httpClient;
    private RequestParams requestParams;
    /**
     * Overwritten for every attachment in the submit loop; only the latest stamp survives.
     */
    private String fileTimestamp;//当前上传附件的时间
    /**
     * A single field reused by every request. Each callback dismisses whatever dialog the field
     * holds when the reply arrives, so a new dialog must be stored here before its request starts.
     */
    private Dialog loadingDialog;//加载中的对话框

    /**
     * Set to a six-digit string each time a code is requested, and sent to the SMS endpoint
     * together with the phone number.
     */
    private String verifyCode;//动态验证码
    /**
     * Wraps attachmentPaths itself, so changing the list and calling notifyDataSetChanged is
     * enough to redraw the grid. Grid position 0 is the add tile, and position i shows
     * attachmentPaths[i - 1].
     */
    private ImageGridAdapter attachmentAdapter;//附件展示适配器
    /**
     * Read from preferences under "pishAlias" in onCreate and may be null; it is passed to
     * saveAlias after a successful submission.
     */
    private String pishAlias;
    /**
     * Each of the three lists is replaced wholesale by the matching level's response in
     * loadContentCategories, and the tab listener in showCategoryPopup shows them again when the
     * user switches tabs.
     */
    private ArrayList<CommonBean> categoryLevel1Beans = new ArrayList<>();//内容分类bean集合，一级分类
    private ArrayList<CommonBean> categoryLevel2Beans = new ArrayList<>();//内容分类bean集合，二级分类
    private ArrayList<CommonBean> categoryLevel3Beans = new ArrayList<>();//内容分类bean集合，三级分类
    /**
     * Both lists are filled from resource arrays in onCreate. Arrays.asList gives fixed-size lists
     * that the popups only read.
     */
    private List<String> purposes = new ArrayList<>();//信访目的的集合
    private List<String> publicList = new ArrayList<>();
    /**
     * Local paths of the chosen files, capped at five by onActivityResult; submitComplaint encodes
     * each one to Base64.
     */
    private ArrayList<String> attachmentPaths = new ArrayList<>();//存放要上传文件的集合


    private PopupWindow attachmentPopup = null;
    /**
     * Matches the two mode-0 loads started in initViews, one for categories and one for regions.
     * Each reply, success or failure, adds one to completedCallbacks, and when the two are equal
     * the startup dialog is dismissed and the counter goes back to 0.
     */
    private int callbackTotal = 2;//总共两个初始化方法，方法最后的回调计数
    private int completedCallbacks = 0;//当前完成的初始化方法

    //提交时的参数集合
    private RequestParams submitParams = new RequestParams();
    private View navigationView;
    private ImageView leftIcon;
    private TextView titleText;
    private EditText nameInput;//信访人姓名
    private EditText phoneInput;//信访人电话
    private EditText fixPhoneInput;//固定电话
    private TextView idTypeText;//证件类型
    private EditText idNumberInput;//证件号码
    private TextView addressText;//所在地区
    /**
     * Rewritten at every region level the user taps, so it holds the code of the deepest level
     * chosen. If a city has no districts, that is the city's code.
     */
    private String addressCode;
    private EditText detailAddressInput;//详细地址
    private EditText emailInput;//电子邮箱
    private TextView questionAreaText;//问题属地
    /**
     * Same per-level overwrite as addressCode, but for the question-area selection.
     */
    private String wtsdCode;//问题属地的行政区划代码
    private EditText titleInput;//信访投诉标题
    private TextView categoryText;//信访投诉内容分类
    /**
     * Overwritten at each category level with that item's getCityNrfldm(), so after a full pick it
     * holds the third level's code.
     */
    private String categoryCode;//内容分类代码
    private TextView purposeText;//信访投诉目的
    /**
     * Set only when the chosen label matches one of the five cases in showPurposePopup; otherwise
     * it keeps its earlier value, which is null before any match.
     */
    private String purposeCode;//投诉目的代码
    private MyEditText contentInput;//投诉内容输入
    private TextView contentCountText;//投诉字数统计
    private ImageView voiceButton;//语音输入按钮
    private TextView publicText;
    private LinearLayout msgLine;
    private EditText codeInput;//验证码输入
    private Button getCodeButton;//获取验证码按钮
    private Button submitButton;
    private MyGridView attachmentGrid;//展示附件的部分
    private PopupWindow purposePopup;//选择信访投诉目的的弹出框
    private AddressSelector addressSelector;//选择地址的弹出框控件
    private PopupWindow addressPopup;
    /**
     * Cached province, city and district lists with the names picked so far. The names are joined
     * without a separator into the region text, then reset to "" once a pick completes.
     */
    private ArrayList<CommonBean> addressProvinces = new ArrayList<>();
    private String selectedProvince = "";
    private ArrayList<CommonBean> addressCities = new ArrayList<>();
    private String selectedCity = "";
    private ArrayList<CommonBean> addressDistricts = new ArrayList<>();
    private String selectedDistrict = "";
    /**
     * Names of the three chosen category levels, joined with "_" into categoryText and then reset
     * to "".
     */
    private String selectedCategory1, selectedCategory2, selectedCategory3;
    private PopupWindow categoryPopup;//选择内容分类的弹出框
    /**
     * Created in onCreate for the startup load, then replaced by the selector inflated inside each
     * new category popup.
     */
    private AddressSelector categorySelector;//选择内容分类的弹出框控件
    private LinearLayout attachmentPopupLayout;
    private PopupWindow publicPopup;
    private RecognizerDialog recognizerDialog;



    //获取内容分类列表
    private void loadContentCategories(final int mode, final String parentId, final String level, final AddressSelector selector) {
        httpClient = new AsyncHttpClient();
        requestParams = new RequestParams();
        requestParams.put("parentid", parentId);
        httpClient.post(ApiConfig.contentCategoryUrl, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Log.e(logTag, "获取内容分类，与服务器连接成功:" + content);
                //初始化方法调用的模式
                if (mode == 0) {
                    completedCallbacks += 1;
                    if (completedCallbacks == callbackTotal) {
                        loadingDialog.dismiss();
                        completedCallbacks = 0;
                    }
                }
                if (mode == 1) {
                    loadingDialog.dismiss();
                }
                // The reply must be JSON with a "tag" field and a "msg" field. On "success", msg
                // is itself a JSON array string that Gson turns into CommonBean items. The dialog
                // has already been handled above, so a parse error only prints a stack trace and
                // leaves no spinner open.
                try {
                    JSONObject json = new JSONObject(content);
                    if (json.getString("tag").equals("success")) {
                        Gson gson = new Gson();
                        switch (level) {
                            case "1":
                                categoryLevel1Beans = gson.fromJson(json.getString("msg"), new TypeToken<List<CommonBean>>() {
                                }.getType());
                                if (mode == 1) {
                                    // Opening the popup only in mode 1 means the startup fetch
                                    // just fills the cache, so later clicks go straight to
                                    // showCategoryPopup.
                                    showCategoryPopup();
                                }
                                break;
                            case "2":
                                categoryLevel2Beans = gson.fromJson(json.getString("msg"), new TypeToken<List<CommonBean>>() {
                                }.getType());
                                selector.setCities(categoryLevel2Beans);
                                selector.refresh();
                                break;
                            case "3":
                                categoryLevel3Beans = gson.fromJson(json.getString("msg"), new TypeToken<List<CommonBean>>() {
                                }.getType());
                                selector.setCities(categoryLevel3Beans);
                                selector.refresh();
                                break;
                        }
                    } else {
                        Toast.makeText(XinFangComplainActivity.this, "获取内容分类失败", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                if (mode == 0) {
                    completedCallbacks += 1;
                    if (completedCallbacks == callbackTotal) {
                        loadingDialog.dismiss();
                        completedCallbacks = 0;
                    }
                }
                if (mode == 1) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(XinFangComplainActivity.this, "获取内容分类失败", Toast.LENGTH_SHORT).show();
                Log.e(logTag, "获取内容分类，与服务器连接失败:" + error);
            }
        });
    }
    //获取行政区划
    private void loadAddresses(final int mode, final String parentId, final String level, final AddressSelector addressSelector, final String type) {
        httpClient = new AsyncHttpClient();
        requestParams = new RequestParams();
        requestParams.put("parentid", parentId);
        httpClient.post(ApiConfig.matterTypeUrl, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Log.e(logTag, "获取地址，与服务器连接成功:" + content);
                if (mode == 0) {
                    completedCallbacks += 1;
                    if (completedCallbacks == callbackTotal) {
                        loadingDialog.dismiss();
                        completedCallbacks = 0;
                    }
                }
                if (mode == 1) {
                    loadingDialog.dismiss();
                }
                try {
                    JSONObject json = new JSONObject(content);
                    if (json.getString("tag").equals("success")) {
                        Gson gson = new Gson();
                        switch (level) {
                            case "1"://省
                                addressProvinces = gson.fromJson(json.getString("msg"), new TypeToken<List<CommonBean>>() {
                                }.getType());
                                if (mode == 1) {
                                    // Both checks run, but only the one matching type fires; a
                                    // startup call with type "" never opens the popup.
                                    if (type.equals("address")) {
                                        showAddressPopup("address");
                                    }
                                    if (type.equals("wtsd")) {
                                        showAddressPopup("wtsd");
                                    }

                                }
                                break;
                            case "2"://市
                                addressCities = gson.fromJson(json.getString("msg"), new TypeToken<List<CommonBean>>() {
                                }.getType());
                                addressSelector.setCities(addressCities);
                                addressSelector.refresh();
                                break;
                            case "3"://区
                                addressDistricts = gson.fromJson(json.getString("msg"), new TypeToken<List<CommonBean>>() {
                                }.getType());
                                // An empty district list means the chosen city has no third level,
                                // so the pick ends at city level. Example: province "P" and city
                                // "C" write "PC" into the target field, and addressCode or
                                // wtsdCode keeps the city's code set on tab 1.
                                if (addressDistricts.size() == 0) {
                                    if (type.equals("address")) {
                                        addressText.setText(selectedProvince + selectedCity + selectedDistrict);
                                    }
                                    if (type.equals("wtsd")) {
                                        questionAreaText.setText(selectedProvince + selectedCity + selectedDistrict);
                                    }
                                    addressPopup.dismiss();
                                    //选择完成后重置各个变量
                                    selectedProvince = "";
                                    selectedCity = "";
                                    selectedDistrict = "";
                                } else {
                                    addressSelector.setCities(addressDistricts);
                                    addressSelector.refresh();
                                }
                                break;
                        }
                    } else {
                        Toast.makeText(XinFangComplainActivity.this, "获取地址失败", Toast.LENGTH_SHORT).show();
                        // Closing on a failed level 2 or 3 request keeps the user from being left
                        // on a tab with no list to choose from. A level 1 request runs before any
                        // popup is shown, so it closes nothing.
                        if (level.equals("2") || level.equals("3")) {
                            addressPopup.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                if (mode == 0) {
                    completedCallbacks += 1;
                    if (completedCallbacks == callbackTotal) {
                        loadingDialog.dismiss();
                        completedCallbacks = 0;
                    }
                }
                if (mode == 1) {
                    loadingDialog.dismiss();
                }
                if (level.equals("2") || level.equals("3")) {
                    addressPopup.dismiss();
                }
                Toast.makeText(XinFangComplainActivity.this, "地址获取失败", Toast.LENGTH_SHORT).show();
                Log.e(logTag, "获取地址，与服务器连接失败:" + error);
            }
        });

    }

    /**
     * Posts the phone number and the generated code under "sjh" and "yzm" with a 30-second
     * timeout. The result is only reported by toast; the resend countdown is started by the caller
     * whatever the outcome.
     */
    private void sendSms(String phone, String code) {
        //短信验证
        httpClient = new AsyncHttpClient();
        requestParams = new RequestParams();
        requestParams.put("sjh", phone);
        requestParams.put("yzm", code);
        httpClient.setTimeout(30000);
        httpClient.post(ApiConfig.appointmentUrl, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Log.e(logTag, "发送短信，与服务器连接成功:" + content);
                try {
                    JSONObject json = new JSONObject(content);
                    if (json.getString("tag").equals("success")) {
                        Toast.makeText(XinFangComplainActivity.this, "验证码稍后以短信形式发送至您手机，请注意查收", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(XinFangComplainActivity.this, "获取验证码失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                Toast.makeText(XinFangComplainActivity.this, "短信验证，与服务器连接超时", Toast.LENGTH_SHORT).show();
                Log.e(logTag, "短信验证，与服务器连接超时:" + error);
            }
        });
    }

    //投诉成功后保存投诉记录到本地
    private void saveComplaintRecord(String datetime, String complaintNo, String persionName) {
        //先清空上次保存时读入的记录，再从本地重新读入
        touSuTimes.clear();
        touSuIds.clear();
        touSuNames.clear();
        // Only the ID list's size is checked; if it is empty, the time and name lists are not
        // reloaded either, so the three stay aligned from the new entry on.
        if (prefsStore.getList("touSuListID").size() > 0) {
            for (int i = 0; i < prefsStore.getList("touSuListTime").size(); i++) {
                touSuTimes.add(prefsStore.getList("touSuListTime").get(i).toString());
            }
            for (int j = 0; j < prefsStore.getList("touSuListID").size(); j++) {
                touSuIds.add(prefsStore.getList("touSuListID").get(j).toString());
            }
            for (int k = 0; k < prefsStore.getList("touSuListName").size(); k++) {
                touSuNames.add(prefsStore.getList("touSuListName").get(k).toString());
            }
        }
        // Inserting at index 0 keeps the newest complaint first in all three lists.
        touSuTimes.add(0, datetime);
        touSuIds.add(0, complaintNo);
        touSuNames.add(0, persionName);
        prefsStore.putList("touSuListTime", touSuTimes);
        prefsStore.putList("touSuListID", touSuIds);
        prefsStore.putList("touSuListName", touSuNames);
    }

    //提交后存放推送标识，成功后跳转
    private void saveAlias(final String XFJBH, String alias) {
        httpClient = new AsyncHttpClient();
        requestParams = new RequestParams();
        requestParams.put("xfjbh", XFJBH);
        requestParams.put("alias", alias);
        httpClient.setTimeout(30000);
        httpClient.post(ApiConfig.pushUrl, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Log.e(logTag, "标识存放，与服务器连接成功:" + content);
                loadingDialog.dismiss();

                try {
                    JSONObject json = new JSONObject(content);
                    if (json.getString("tag").equals("success")) {
                        Toast.makeText(XinFangComplainActivity.this, "提交成功，信访件编号为:" + XFJBH + "请耐心等待", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(XinFangComplainActivity.this, NavigationActivity.class);
                        // With CLEAR_TOP, if NavigationActivity is already in the task, the
                        // activities above it, including this form, are finished instead of piling
                        // up.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//启用清空顶部task栈
                        startActivity(intent);
                    } else {
                        // The complaint has already been submitted and saved locally at this
                        // point; only push registration failed, so the user stays on the form.
                        Toast.makeText(XinFangComplainActivity.this, "该信访件的推送功能无法开启", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                loadingDialog.dismiss();
                Toast.makeText(XinFangComplainActivity.this, "数据提交失败", Toast.LENGTH_SHORT).show();
                Log.e(logTag, "数据提交，与服务器连接失败:" + error);
            }
        });
    }

    //处理图片选择与文件选择返回的信息
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // Checks the cap before reading the result, so a full list rejects the whole
                    // selection with one toast.
                    if (attachmentPaths.size() >= 5) {
                        Toast.makeText(XinFangComplainActivity.this, "附件数目不能超过5个", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    //获取选择器返回的数据
                    for (int i = 0; i < data.getStringArrayListExtra("select_result").size(); i++) {
                        if (attachmentPaths.size() >= 5) {
                            Toast.makeText(XinFangComplainActivity.this, "附件数目不能超过5个", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        attachmentPaths.add(data.getStringArrayListExtra("select_result").get(i));
                    }
                    attachmentAdapter.notifyDataSetChanged();
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    try {
                        // Resolves the Uri to a file path so size, suffix and later Base64 reading
                        // can work on a File. Any failure here, such as a path that cannot be
                        // opened, ends in the catch block's "file read failed" toast.
                        String filePath = FilePathResolver.getPath(XinFangComplainActivity.this, uri);
                        File f = new File(filePath);
                        @SuppressWarnings("resource")
                        FileInputStream fis = new FileInputStream(filePath);
                        // The byte count that available() reports on a freshly opened stream is
                        // used as the file size for the empty and too-large checks below.
                        long fileSize = fis.available();
                        fis.close();

                        Log.e("sdc", "文件大小:" + fileSize);
                        Log.e("sdc", "文件地址:" + filePath);
                        // Checks run in this order and the first hit wins: a blocked suffix from
                        // R.array.illegalSuffix, the five-file cap, an empty file, then the size
                        // limit.
                        if (FormValidator.endsWithAny(f.getName(), getResources().getStringArray(R.array.illegalSuffix))) {
                            Toast.makeText(XinFangComplainActivity.this, "文件格式不正确禁止上传！", Toast.LENGTH_SHORT).show();
                        } else if (attachmentPaths.size() >= 5) {
                            Toast.makeText(XinFangComplainActivity.this, "附件最多只能上传5个", Toast.LENGTH_SHORT).show();
                        } else if (fileSize == 0) {
                            Toast.makeText(XinFangComplainActivity.this, "文件没有内容禁止上传！", Toast.LENGTH_SHORT).show();
                        } else if (fileSize > 1024 * 1024 * 10) {
                            Toast.makeText(XinFangComplainActivity.this, "请控制附件大小在10M之内", Toast.LENGTH_SHORT).show();
                        } else {
                            attachmentPaths.add(filePath);
                            attachmentAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        Log.e("sdc", "异常" + e.toString());
                        Toast.makeText(XinFangComplainActivity.this, "文件读取失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //导航栏后退按钮
            case R.id.navigation_left_iv:
                finish();
                break;
            //打开选择行政区划弹窗
            case R.id.xinfang_complain_address:
                //通过行政区划是否初始化来判断，是打开弹窗还是调用接口
                if (addressProvinces.size() == 0) {
                    loadingDialog = LoadingDialogFactory.create(this, "数据加载中...");
                    loadingDialog.show();
                    loadingDialog.setCancelable(false);
                    loadAddresses(1, "0", "1", addressSelector, "address");
                } else {
                    showAddressPopup("address");
                }
                break;
            //选择发生地址
            case R.id.select_address_confirm:
                // The confirm button accepts a partial pick: whatever names were gathered so far
                // go into the question-area text, and the names are then reset. wtsdCode keeps the
                // code of the last level tapped.
                questionAreaText.setText(selectedProvince + selectedCity + selectedDistrict);
                addressPopup.dismiss();
                //选择完成后重置各个变量
                selectedProvince = "";
                selectedCity = "";
                selectedDistrict = "";
                break;
            case R.id.select_address_cancle:
                addressPopup.dismiss();
                break;
            case R.id.xinfang_complain_question_area:
                //同上
                if (addressProvinces.size() == 0) {
                    loadingDialog = LoadingDialogFactory.create(this, "数据加载中...");
                    loadingDialog.show();
                    loadingDialog.setCancelable(false);
                    loadAddresses(1, "0", "1", addressSelector, "wtsd");
                } else {
                    showAddressPopup("wtsd");
                }
                break;
            //选择内容分类
            case R.id.xinfang_complain_category:
                // Same lazy pattern as the region fields: fetch with mode 1 when the level-1 cache
                // is empty, otherwise open the popup from the cache.
                if (categoryLevel1Beans.size() == 0) {
                    loadContentCategories(1, "0", "1", categorySelector);
                    loadingDialog = LoadingDialogFactory.create(this, "数据加载中...");
                    loadingDialog.show();
                    loadingDialog.setCancelable(false);
                } else {
                    showCategoryPopup();
                }
                break;
            //选择投诉目的
            case R.id.xinfang_complain_purpose:
                showPurposePopup();
                // Dims the window behind the popup to 0.4; the popup's dismiss listener sets it
                // back to 1.
                setBackgroundAlpha(0.4f);
                break;
            case R.id.xinfang_complain_public:
                showPublicPopup();
                setBackgroundAlpha(0.4f);
                break;
            //获取验证码
            case R.id.xinfang_complain_get_code:
                CountDownButtonHelper mCountDownHelper = null;
                //短信验证的正则效验
                if (FormValidator.isMobileNumber(phoneInput.getText().toString())) {
                    mCountDownHelper = new CountDownButtonHelper(getCodeButton, "重新获取", "", 120, 1);
                    mCountDownHelper.start();
                    // 100000 + nextInt(900000) gives 100000 to 999999, so the code always has six
                    // digits. Example: nextInt returns 42, giving "100042".
                    verifyCode = String.valueOf(100000 + new SecureRandom().nextInt(900000));
                    sendSms(phoneInput.getText().toString().trim(), verifyCode);
                } else {
                    Toast.makeText(XinFangComplainActivity.this, "请检查手机号码是否填写正确" + codeInput.getText().toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.xinfang_complain_submit:
                submitComplaint();
                break;
        }
    }

    //提交信访投诉
    private void submitComplaint() {
        // Validation and the loading dialog stay on the UI thread. The worker thread builds the
        // JSON, which includes Base64 encoding of up to five files, and message 1 then hands the
        // HTTP post to the handler.
        if (validateForm()) {
            loadingDialog = LoadingDialogFactory.create(XinFangComplainActivity.this, "正在提交...");
            loadingDialog.show();
            loadingDialog.setCancelable(false);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    JSONObject data = null;
                    try {
                        data = new JSONObject();
                        // The user id comes from the application's login user, the same source
                        // onCreate uses for prefilling.
                        data.put("yhglid", ((APPAplication) getApplication()).getLoginUser().getYhid());
                        data.put("xm", nameInput.getText().toString().trim());
                        data.put("sjh", phoneInput.getText().toString().trim());
                        data.put("gddh", fixPhoneInput.getText().toString().trim());
                        data.put("dzyj", emailInput.getText().toString().trim());
                        data.put("zjlxmc", idTypeText.getText().toString().trim());
                        // The ID-type code is always "1", matching idTypeText, which initViews
                        // sets to "居民身份证" and never changes.
                        data.put("zjlx", "1");
                        data.put("zjhm", idNumberInput.getText().toString().trim());
                        data.put("zz", addressText.getText().toString());
                        data.put("zzdm", addressCode);
                        data.put("xxzz", detailAddressInput.getText().toString().trim());
                        data.put("wtsdmc", questionAreaText.getText().toString());
                        data.put("wtsddm", wtsdCode);
                        data.put("nrflmc", categoryText.getText().toString());
                        data.put("nrfldm", categoryCode);
                        data.put("xfmdmc", purposeText.getText().toString());
                        data.put("xfmddm", purposeCode);
                        data.put("tszt", titleInput.getText().toString().trim());
                        data.put("tsnr", contentInput.getText().toString().trim());
                        // Sends "1" only when the public field shows "是"; an unset field sends
                        // "0".
                        data.put("gkbz", publicText.getText().equals("是") ? "1" : "0");
                        data.put("bfyrjb", "");
                        data.put("bfyrjbmc", "");
                        data.put("bfyrzw", "");
                        data.put("bfyrzzdm", "");
                        data.put("bfyrzzmc", "");
                        data.put("bfyrhdw", "");
                        // These three values are taken from the launching Intent's extras.
                        data.put("djjgmc", getIntent().getStringExtra("DJJGMC"));
                        data.put("djjgid", getIntent().getStringExtra("DJJGID"));
                        data.put("xzqhdm", getIntent().getStringExtra("XZQHDM"));
                        data.put("xfxs", "03");
                        data.put("xfxsmc", "网上投诉");
                        data.put("source", "信访人直接提出");
                        data.put("pt", "android");



                        JSONArray attachments = new JSONArray();
                        Random random = new Random();
                        JSONObject attachment;
                        //将附件编码后传递至后台
                        for (int i = 0; i < attachmentPaths.size(); i++) {
                            String filename = new File(attachmentPaths.get(i)).getName();
                            // The extension is taken after the last dot. A name with no dot makes
                            // lastIndexOf return -1, so the whole name becomes the extension.
                            String extendName = filename.substring(filename.lastIndexOf(".") + 1);

                            attachment = new JSONObject();
                            fileTimestamp = dateFormat.format(new Date());
                            try {
                                attachment.put("fileName", fileTimestamp.replaceAll("-", "").replaceAll(" ", "").replaceAll(":", "") + (100 + random.nextInt(900)) + "." + extendName);
                                // Paths ending in a suffix from R.array.fileEndingImage go through
                                // BitmapUtils.toBase64; every other file goes through
                                // fileToBase64.
                                if (FormValidator.endsWithAny(attachmentPaths.get(i),
                                        getResources().getStringArray(R.array.fileEndingImage))) {
                                    attachment.put("fileContent",
                                            BitmapUtils.toBase64(attachmentPaths.get(i)));
                                } else {
                                    attachment.put("fileContent",
                                            BitmapUtils.fileToBase64(attachmentPaths.get(i)));
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            // An attachment whose put failed is still added, with whatever fields
                            // were set before the exception.
                            attachments.put(attachment);
                        }
                        data.put("file", attachments);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //提交
                    submitParams.put("Jsonstring", data.toString());
                    // what = 1 is the only case the handler acts on; it starts the submit post.
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }.start();
        }
    }

    //初始化接收控件
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局
        setContentLayout(R.layout.activity_xin_fang_complain);
        //获取用户信息
        user = ((APPAplication) getApplication()).getLoginUser();
        //设置日期格式
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // PrefsStore and the plain SharedPreferences below both use the package name as the
        // preference name.
        prefsStore = new PrefsStore(getApplicationContext(), getPackageName());
        touSuIds = new ArrayList<>();
        touSuTimes = new ArrayList<>();
        touSuNames = new ArrayList<>();
        //新建行政区划选择器
        addressSelector = new AddressSelector(this);
        categorySelector = new AddressSelector(this);
        initViews();
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // May be null if no alias was ever stored; it is passed to saveAlias unchanged.
        pishAlias = prefs.getString("pishAlias", null);
        publicList = Arrays.asList(getResources().getStringArray(R.array.xinfang_public));
        //投诉目的集合值
        purposes = Arrays.asList(getResources().getStringArray(R.array.xinfang_purpose));
    }


    //初始化输入框与按钮绑定的控件
    private void initViews() {
        // Wires up every view. Each profile field prefilled with a non-empty value is disabled so
        // it cannot be edited. At the end it starts the two mode-0 loads and shows the startup
        // dialog that their callbacks close.
        navigationView = findViewById(R.id.complain_navigation);
        leftIcon = (ImageView) navigationView.findViewById(R.id.navigation_left_iv);
        leftIcon.setOnClickListener(this);
        titleText = (TextView) navigationView.findViewById(R.id.navigation_tv);
        titleText.setText("信访投诉");
        nameInput = (EditText) findViewById(R.id.xinfang_complain_name);
        nameInput.setText(user.getName());
        if (!nameInput.getText().toString().equals("")) {
            nameInput.setEnabled(false);
        }
        phoneInput = (EditText) findViewById(R.id.xinfang_complain_telephone);
        phoneInput.setText(user.getSjh());
        if (!phoneInput.getText().toString().equals("")) {
            phoneInput.setEnabled(false);
        }
        fixPhoneInput = (EditText) findViewById(R.id.xinfang_complain_fix_num);
        fixPhoneInput.setText(user.getGddh());
        if (!fixPhoneInput.getText().toString().equals("")) {
            fixPhoneInput.setEnabled(false);
        }
        idTypeText = (TextView) findViewById(R.id.xinfang_complain_lei_xing);
        idTypeText.setText("居民身份证");
        idNumberInput = (EditText) findViewById(R.id.xinfang_complain_ID_num);
        idNumberInput.setText(user.getSfzh());
        if (!idNumberInput.getText().toString().equals("")) {
            idNumberInput.setEnabled(false);
        } else {
            // The ID-type click listener is registered only when the profile has no ID number,
            // that is, when the number field stays editable.
            idTypeText.setOnClickListener(this);
        }
        addressText = (TextView) findViewById(R.id.xinfang_complain_address);
        addressText.setOnClickListener(this);
        detailAddressInput = (EditText) findViewById(R.id.xinfang_complain_detail_address);
        emailInput = (EditText) findViewById(R.id.xinfang_complain_e_mail);
        emailInput.setText(user.getDzyj());
        if (!emailInput.getText().toString().equals("")) {
            emailInput.setEnabled(false);
        }
        questionAreaText = (TextView) findViewById(R.id.xinfang_complain_question_area);
        questionAreaText.setOnClickListener(this);
        titleInput = (EditText) findViewById(R.id.xinfang_complain_title);
        categoryText = (TextView) findViewById(R.id.xinfang_complain_category);
        categoryText.setOnClickListener(this);
        purposeText = (TextView) findViewById(R.id.xinfang_complain_purpose);
        purposeText.setOnClickListener(this);
        contentInput = (MyEditText) findViewById(R.id.xinfang_complain_content);
        contentCountText = (TextView) findViewById(R.id.xinfang_complain_content_num);
        //监听输入框字数变化
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns at 1500 characters; the count shows as "n/1500". The length limit on
                // submit is enforced in validateForm.
                if (s.length() >= 1500) {
                    Toast.makeText(XinFangComplainActivity.this, "信访内容字数已达上限", Toast.LENGTH_SHORT).show();
                }
                contentCountText.setText(s.length() + "/1500");
            }
        });
        //科大讯飞语音输入
        voiceButton = (ImageView) findViewById(R.id.xinfang_complain_yu_yin);
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new recognizer dialog is built on every tap, with initListener reporting
                // whether the engine started.
                recognizerDialog = new RecognizerDialog(
                        XinFangComplainActivity.this,   // 上下文
                        initListener); // 初始化监听器
                // 识别参数设置
                recognizerDialog.setParameter("language", "zh_cn");
                recognizerDialog.setParameter("accent", "mandarin");
                recognizerDialog.setParameter("vad_bos", "5000");
                recognizerDialog.setParameter("vad_eos", "10000");
                // 注册识别回调及处理
                recognizerDialog.setListener(new RecognizerDialogListener() {
                    @Override
                    public void onResult(RecognizerResult results, boolean isLast) {
                        // Each result is JSON whose "ws" array holds word slots, each with a "cw"
                        // candidate list; the first candidate's "w" of every slot is appended.
                        // Example: ws [{cw:[{w:"你"}]},{cw:[{w:"好"}]}] gives "你好".
                        StringBuffer sb = new StringBuffer();
                        // 处理直接返回的结果
                        JSONTokener tokener = new JSONTokener(results.getResultString());
                        try {
                            JSONObject joResult = new JSONObject(tokener);
                            JSONArray words = joResult.getJSONArray("ws");
                            for (int i = 0; i < words.length(); i++) {
                                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                                JSONObject obj = items.getJSONObject(0);
                                sb.append(obj.getString("w"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Whatever was gathered before any parse error is still appended at the
                        // end of the text, so each result callback adds to the text rather than
                        // replacing it.
                        contentInput.append(sb.toString());
                    }

                    @Override
                    public void onError(SpeechError error) {
                        recognizerDialog.dismiss();
                    }

                });
                // 显示识别窗口
                recognizerDialog.show();
            }
        });
        publicText = (TextView) findViewById(R.id.xinfang_complain_public);
        publicText.setOnClickListener(this);

        msgLine = (LinearLayout) findViewById(R.id.msg_line);
        codeInput = (EditText) findViewById(R.id.xinfang_complain_yanzhengma);
        getCodeButton = (Button) findViewById(R.id.xinfang_complain_get_code);
        getCodeButton.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.xinfang_complain_submit);
        submitButton.setOnClickListener(this);

        //附件初始化
        initAttachments();

        //初始化网络信息
        loadContentCategories(0, "0", "1", categorySelector);
        loadAddresses(0, "0", "1", addressSelector, "");
        loadingDialog = LoadingDialogFactory.create(XinFangComplainActivity.this, "数据加载中...");
        loadingDialog.show();
        loadingDialog.setCancelable(false);

    }

    /**
     * Only reports a failed engine start, by toast; the dialog is still shown.
     */
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.e("初始化监听器", "SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                Toast.makeText(XinFangComplainActivity.this, "讯飞语音初始化失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Builds the attachment grid and its bottom popup once; the popup is reused for every add. The
     * photo and file buttons open their pickers and close the popup, and the tap on the outer
     * layout closes it too.
     */
    public void initAttachments() {

        attachmentGrid = (MyGridView) findViewById(R.id.xinfang_complain_attachment);
        //gridview相关设置并添加附件展示，添加图标
        attachmentAdapter = new ImageGridAdapter(XinFangComplainActivity.this, attachmentPaths);
        attachmentGrid.setAdapter(attachmentAdapter);
        attachmentPopup = new PopupWindow(XinFangComplainActivity.this);
        //初始化附件选择弹窗
        View buttonView = getLayoutInflater().inflate(R.layout.attachment_popupwindows, null);
        attachmentPopupLayout = (LinearLayout) buttonView.findViewById(R.id.ll_popup);
        attachmentPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        attachmentPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        attachmentPopup.setBackgroundDrawable(new BitmapDrawable());
        attachmentPopup.setFocusable(true);
        attachmentPopup.setOutsideTouchable(true);
        attachmentPopup.setContentView(buttonView);
        RelativeLayout attachmentParent = (RelativeLayout) buttonView.findViewById(R.id.parent);
        Button attachmentPhotos = (Button) buttonView.findViewById(R.id.item_popupwindows_Photo);
        Button attachmentFiles = (Button) buttonView.findViewById(R.id.item_popupwindows_Files);
        Button attachmentCancel = (Button) buttonView.findViewById(R.id.item_popupwindows_cancel);
        attachmentParent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                attachmentPopup.dismiss();
                attachmentPopupLayout.clearAnimation();
            }
        });
        attachmentPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImagePicker();
                attachmentPopup.dismiss();
                attachmentPopupLayout.clearAnimation();
            }
        });
        attachmentFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilePicker();
                attachmentPopup.dismiss();
                attachmentPopupLayout.clearAnimation();
            }
        });
        attachmentCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attachmentPopup.dismiss();
                attachmentPopupLayout.clearAnimation();
            }
        });


        //点击第一项添加附件，点击其他项删除对应的附件
        attachmentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 opens the add popup; any other tap asks to delete. Example: tapping
                // grid position 3 offers to delete attachmentPaths[2].
                if (i == 0) {
                    attachmentPopupLayout.startAnimation(AnimationUtils.loadAnimation(XinFangComplainActivity.this, R.anim.popupwindow_translate_in));
                    attachmentPopup.showAtLocation((View) findViewById(R.id.xinfang_complain_attachment), Gravity.BOTTOM, 0, 0);
                } else {
                    confirmDeleteAttachment(i - 1);
                }
            }
        });

    }

    //camera
    private void openImagePicker() {
        // Opens the multi-image picker with the camera shown and up to 5 selectable, pre-selecting
        // the current attachments. The result returns to onActivityResult under request code 1.
        Intent intent = new Intent(XinFangComplainActivity.this, MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, "true");
        // 最大可选择图片数量
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 5);
        // 选择模式
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        // 默认选择
        if (attachmentPaths != null && attachmentPaths.size() > 0) {
            intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, attachmentPaths);
        }
        startActivityForResult(intent, 1);
    }

    //file
    private void openFilePicker() {
        // Requests any openable file type through a chooser; the result returns under request code
        // 2. If no app can handle the request, a toast says there is no file manager.
        Intent openFilesIntent = new Intent(Intent.ACTION_GET_CONTENT);
        //资源类型
        openFilesIntent.setType("*/*");
        openFilesIntent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(openFilesIntent, "选择打开方式"), 2);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(XinFangComplainActivity.this, "手机没有文件管理器", Toast.LENGTH_SHORT).show();
        }
    }

    //是否公开选择弹窗
    private void showPublicPopup() {
        //设置弹窗布局
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popupwindow_base_select_dialog, null);
        //新建弹窗
        publicPopup = new PopupWindow(view, getWindow().getDecorView().getWidth() - 80, getWindow().getDecorView().getHeight() - 500);
        //设置焦点
        publicPopup.setFocusable(true);
        //背景
        publicPopup.setBackgroundDrawable(new PaintDrawable());
        //进入退出动画
        publicPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
        publicPopup.setBackgroundDrawable(new PaintDrawable());
        //弹出
        publicPopup.showAtLocation((View) findViewById(R.id.xinfang_complain_name), Gravity.CENTER, 0, 10);
        //设置输入法交互API，
        publicPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ListView baseList = (ListView) view.findViewById(R.id.upPopWindow_treeList);
        //设置信息适配器
        baseList.setAdapter(new StringListAdapter(this, publicList));
        baseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                publicText.setText(publicList.get(position));
                publicPopup.dismiss();
            }
        });
        publicPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    //投诉目的选择弹窗
    private void showPurposePopup() {
        //设置弹窗布局
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popupwindow_base_select_dialog, null);
        //新建弹窗
        purposePopup = new PopupWindow(view, getWindow().getDecorView().getWidth() - 80, getWindow().getDecorView().getHeight() - 500);
        //设置焦点
        purposePopup.setFocusable(true);
        //背景
        purposePopup.setBackgroundDrawable(new PaintDrawable());
        //进入退出动画
        purposePopup.setAnimationStyle(R.style.mypopwindow_anim_style);
        purposePopup.setBackgroundDrawable(new PaintDrawable());
        //弹出
        purposePopup.showAtLocation((View) findViewById(R.id.xinfang_complain_name), Gravity.CENTER, 0, 10);
        //设置输入法交互API，
        purposePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ListView baseList = (ListView) view.findViewById(R.id.upPopWindow_treeList);
        //设置信息适配器
        baseList.setAdapter(new StringListAdapter(this, purposes));
        baseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                purposeText.setText(purposes.get(position));
                // Maps the five known labels to codes 01, 02, 03, 04 and 99. A label from the
                // resource array that matches none of them leaves purposeCode unchanged.
                switch (purposeText.getText().toString()) {
                    case "意见建议":
                        purposeCode = "01";
                        break;
                    case "申诉":
                        purposeCode = "02";
                        break;
                    case "求决":
                        purposeCode = "03";
                        break;
                    case "揭发控告":
                        purposeCode = "04";
                        break;
                    case "其他":
                        purposeCode = "99";
                        break;
                }
                purposePopup.dismiss();
            }
        });
        purposePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    //对表单输入进行校验
    private boolean validateForm() {
        if (nameInput.getText().toString().equals("")) {
            Toast.makeText(XinFangComplainActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (nameInput.getText().toString().length() > 25) {
            Toast.makeText(XinFangComplainActivity.this, "请控制姓名输入字数", Toast.LENGTH_SHORT).show();
            return false;
        } else if (phoneInput.getText().toString().equals("")) {
            Toast.makeText(XinFangComplainActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!FormValidator.isMobileNumber(phoneInput.getText().toString())) {
            Toast.makeText(XinFangComplainActivity.this, "请检查手机号码是否填写正确", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!emailInput.getText().toString().equals("") && user.getDzyj().equals("") && !FormValidator.isEmail(emailInput.getText().toString())) {
            Toast.makeText(XinFangComplainActivity.this, "请确认邮箱填写是否正确", Toast.LENGTH_SHORT).show();
            return false;
        } else if (idTypeText.getText().toString().equals("")) {
            Toast.makeText(XinFangComplainActivity.this, "证件类型不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (idNumberInput.getText().toString().equals("")) {
            Toast.makeText(XinFangComplainActivity.this, "证件号码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (idTypeText.getText().equals("居民身份证") && !FormValidator.isIdCard(idNumberInput.getText().toString())) {
            Toast.makeText(XinFangComplainActivity.this, "请填写正确的身份证号码", Toast.LENGTH_SHORT).show();
            return false;
        } else if (addressText.getText().toString().equals("")) {
            Toast.makeText(XinFangComplainActivity.this, "请将住址选择完整", Toast.LENGTH_SHORT).show();
            return false;
        } else if (detailAddressInput.getText().toString().equals("")) {
            Toast.makeText(XinFangComplainActivity.this, "请填写详细地址", Toast.LENGTH_SHORT).show();
            return false;
        } else if (detailAddressInput.getText().toString().length() > 70) {
            Toast.makeText(XinFangComplainActivity.this, "请控制详细住址输入字数", Toast.LENGTH_SHORT).show();
            return false;
        } else if (questionAreaText.getText().toString().equals("")) {
            Toast.makeText(XinFangComplainActivity.this, "请将问题属地选择完整", Toast.LENGTH_SHORT).show();
            return false;
        } else if (categoryText.getText().toString().equals("")) {
            Toast.makeText(XinFangComplainActivity.this, "请选择内容分类", Toast.LENGTH_SHORT).show();
            return false;
        } else if (purposeText.getText().toString().equals("")) {
            Toast.makeText(XinFangComplainActivity.this, "请选择信访目的", Toast.LENGTH_SHORT).show();
            return false;
        } else if (titleInput.getText().toString().equals("")) {
            Toast.makeText(XinFangComplainActivity.this, "请填写信访标题", Toast.LENGTH_SHORT).show();
            return false;
        } else if (titleInput.getText().toString().length() > 100) {
            Toast.makeText(XinFangComplainActivity.this, "请控制信访标题输入字数", Toast.LENGTH_SHORT).show();
            return false;
        } else if (contentInput.getText().toString().equals("")) {
            Toast.makeText(XinFangComplainActivity.this, "请填写信访内容", Toast.LENGTH_SHORT).show();
            return false;
        } else if (contentInput.getText().toString().trim().length() > 1500) {
            Toast.makeText(XinFangComplainActivity.this, "请确保信访内容字数在0-1500范围之间", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    //删除附件确认框
    private void confirmDeleteAttachment(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否删除附件？");
        builder.setTitle("提示");
        builder.setPositiveButton("是",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        attachmentPaths.remove(position);
                        attachmentAdapter.notifyDataSetChanged();
                    }
                });
        builder.setNegativeButton("否",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    //弹出选择地区的页面
    public void showAddressPopup(final String type) {
        addressPopup = new PopupWindow(this);
        View adressView = getLayoutInflater().inflate(R.layout.select_address_popupwindows, null);
        addressPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        addressPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        addressPopup.setBackgroundDrawable(new BitmapDrawable());
        addressPopup.setFocusable(true);
        addressPopup.setOutsideTouchable(true);
        addressPopup.setContentView(adressView);
        RelativeLayout addressRl = (RelativeLayout) adressView.findViewById(R.id.select_address_parent);
        addressPopup.showAtLocation((View) findViewById(R.id.xinfang_complain_name), Gravity.BOTTOM, 0, 0);
        final LinearLayout animAddressLl = (LinearLayout) adressView.findViewById(R.id.select_address_ll);
        animAddressLl.startAnimation(AnimationUtils.loadAnimation(this, R.anim.popupwindow_translate_in));
        RelativeLayout askQuestionArea = (RelativeLayout) adressView.findViewById(R.id.select_address_rl);
        Button cancel = (Button) adressView.findViewById(R.id.select_address_cancle);
        cancel.setOnClickListener(this);
        Button confirm = (Button) adressView.findViewById(R.id.select_address_confirm);
        confirm.setOnClickListener(this);

        if (type.equals("address")) {
            askQuestionArea.setVisibility(View.GONE);
        }
        addressSelector = (AddressSelector) adressView.findViewById(R.id.select_address);
        addressSelector.setTabAmount(3);
        addressSelector.setCities(addressProvinces);
        addressSelector.refresh();
        addressSelector.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void itemClick(AddressSelector selector, CityInterface city, int currentTabIndex) {
                // Example: a province tap fetches level "2" with that province's id, a city tap
                // fetches level "3" with the city's id, and a district tap writes province + city
                // + district into the target field. Each fetch shows its own dialog, which the
                // reply dismisses.
                switch (currentTabIndex) {
                    case 0:
                        loadingDialog = LoadingDialogFactory.create(XinFangComplainActivity.this, "数据加载中...");
                        loadingDialog.show();
                        loadingDialog.setCancelable(false);
                        loadAddresses(1, city.getCityId(), "2", selector, type);
                        // Safe to record after starting the request, because the reply is
                        // delivered later through the callback.
                        selectedProvince = city.getCityName();
                        if (type.equals("address")) {
                            addressCode = city.getCityXzqhdm();
                        }
                        if (type.equals("wtsd")) {
                            wtsdCode = city.getCityXzqhdm();
                        }

                        break;
                    case 1:
                        loadingDialog = LoadingDialogFactory.create(XinFangComplainActivity.this, "数据加载中...");
                        loadingDialog.show();
                        loadingDialog.setCancelable(false);
                        selectedCity = city.getCityName();
                        if (type.equals("address")) {
                            addressCode = city.getCityXzqhdm();
                        }
                        if (type.equals("wtsd")) {
                            wtsdCode = city.getCityXzqhdm();
                        }
                        loadAddresses(1, city.getCityId(), "3", selector, type);
                        break;
                    case 2:
                        selectedDistrict = city.getCityName();
                        addressPopup.dismiss();
                        if (type.equals("address")) {
                            addressCode = city.getCityXzqhdm();
                            addressText.setText(selectedProvince + selectedCity + selectedDistrict);
                        }
                        if (type.equals("wtsd")) {
                            wtsdCode = city.getCityXzqhdm();
                            questionAreaText.setText(selectedProvince + selectedCity + selectedDistrict);
                        }
                        //选择完成后重置各个变量
                        selectedProvince = "";
                        selectedCity = "";
                        selectedDistrict = "";
                        break;
                }
            }
        });

        // Switching tabs shows the cached list for that level, which is the last one fetched,
        // without a new request.
        addressSelector.setOnTabSelectedListener(new AddressSelector.OnTabSelectedListener() {
            @Override
            public void onTabSelected(AddressSelector selector, AddressSelector.Tab tab) {
                switch (tab.getIndex()) {
                    case 0:
                        selector.setCities(addressProvinces);
                        break;
                    case 1:
                        selector.setCities(addressCities);
                        break;
                    case 2:
                        selector.setCities(addressDistricts);
                        break;
                }
            }

            @Override
            public void onTabReselected(AddressSelector selector, AddressSelector.Tab tab) {

            }
        });

        addressRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressPopup.dismiss();
                animAddressLl.clearAnimation();
            }
        });
    }

    //判断点击位置是否在当前获得焦点的输入框之外
    public boolean isOutsideEditText(View v, MotionEvent event) {
        // Only a focused EditText counts. A null or non-EditText view returns false, so the
        // keyboard is left alone.
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            //点击x,y是不是在输入框x,y外
            return !((event.getX() > left) && (event.getX() < right)
                    && (event.getY() > top) && (event.getY() < bottom));

        }
        return false;
    }

    //点击输入框外部时隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On ACTION_DOWN, the keyboard is hidden when the touch falls outside the focused field,
        // and the event then goes through normal dispatch. Other actions go to the window first
        // and then to onTouchEvent when the window does not consume them.
        boolean isEvent;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            isEvent = super.dispatchTouchEvent(event);
        } else {
            isEvent = getWindow().superDispatchTouchEvent(event) || onTouchEvent(event);
        }
        return isEvent;
    }


    /**
     * Mirrors showAddressPopup for content categories. Levels 1 and 2 fetch the next level with
     * mode 1, and level 3 writes the three names joined by "_" into categoryText. Each level
     * tapped overwrites categoryCode with getCityNrfldm().
     */
    public void showCategoryPopup() {
        categoryPopup = new PopupWindow(XinFangComplainActivity.this);
        View categoryView = getLayoutInflater().inflate(R.layout.select_nrfl_popupwindows, null);
        categoryPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        categoryPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        categoryPopup.setBackgroundDrawable(new BitmapDrawable());
        categoryPopup.setFocusable(true);
        categoryPopup.setOutsideTouchable(true);
        categoryPopup.setContentView(categoryView);
        RelativeLayout categoryRl = (RelativeLayout) categoryView.findViewById(R.id.select_nrfl_parent);
        categoryPopup.showAtLocation((View) findViewById(R.id.xinfang_complain_name), Gravity.BOTTOM, 0, 0);
        final LinearLayout animCategoryLl = (LinearLayout) categoryView.findViewById(R.id.select_nrfl_ll);
        animCategoryLl.startAnimation(AnimationUtils.loadAnimation(XinFangComplainActivity.this, R.anim.popupwindow_translate_in));
        categorySelector = (AddressSelector) categoryView.findViewById(R.id.select_nrfl);
        categorySelector.setTabAmount(3);
        categorySelector.setCities(categoryLevel1Beans);
        categorySelector.refresh();
        categorySelector.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void itemClick(AddressSelector selector, CityInterface city, int currentTabIndex) {
                switch (currentTabIndex) {
                    case 0:
                        loadingDialog = LoadingDialogFactory.create(XinFangComplainActivity.this, "数据加载中...");
                        loadingDialog.show();
                        loadingDialog.setCancelable(false);
                        // Passes the categorySelector field, which at this point is the selector
                        // just inflated into this popup, so the fetched list lands in the visible
                        // tabs.
                        loadContentCategories(1, city.getCityId(), "2", categorySelector);
                        selectedCategory1 = city.getCityName();
                        categoryCode = city.getCityNrfldm();


                        break;
                    case 1:
                        loadingDialog = LoadingDialogFactory.create(XinFangComplainActivity.this, "数据加载中...");
                        loadingDialog.show();
                        loadingDialog.setCancelable(false);
                        selectedCategory2 = city.getCityName();
                        categoryCode = city.getCityNrfldm();
                        loadContentCategories(1, city.getCityId(), "3", categorySelector);
                        break;
                    case 2:
                        selectedCategory3 = city.getCityName();
                        categoryCode = city.getCityNrfldm();
                        // Example: "A", "B" and "C" become "A_B_C"; the names are then cleared for
                        // the next pick.
                        categoryText.setText(selectedCategory1 + "_" + selectedCategory2 + "_" + selectedCategory3);
                        categoryPopup.dismiss();
                        //选择完成后重置各个变量
                        selectedCategory1 = "";
                        selectedCategory2 = "";
                        selectedCategory3 = "";
                        break;
                }
            }
        });

        categorySelector.setOnTabSelectedListener(new AddressSelector.OnTabSelectedListener() {
            @Override
            public void onTabSelected(AddressSelector selector, AddressSelector.Tab tab) {
                switch (tab.getIndex()) {
                    case 0:
                        categorySelector.setCities(categoryLevel1Beans);
                        break;
                    case 1:
                        categorySelector.setCities(categoryLevel2Beans);
                        break;
                    case 2:
                        categorySelector.setCities(categoryLevel3Beans);
                        break;
                }
            }

            @Override
            public void onTabReselected(AddressSelector selector, AddressSelector.Tab tab) {

            }
        });

        categoryRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryPopup.dismiss();
                animCategoryLl.clearAnimation();
            }
        });
    }

    /**
     * Created on the main thread as a field initializer, so the submit post and its callbacks run
     * on the UI thread even though the message is sent from the worker thread.
     */
    private Handler handler = new Handler() {

        @Override

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // Posts the prepared submitParams with a 30-second timeout. On a "success"
                    // tag, "msg" holds the new complaint number. On any other tag, "msg" is shown
                    // to the user as the error text.
                    httpClient = new AsyncHttpClient();
                    httpClient.setTimeout(30000);
                    httpClient.post(ApiConfig.submitUrl, submitParams,
                            new AsyncHttpResponseHandler() {

                                @Override
                                public void onSuccess(String content) {
                                    super.onSuccess(content);
                                    Log.e(logTag, "数据提交，与服务器连接成功:" + content);
                                    try {
                                        JSONObject json = new JSONObject(content);
                                        if (json.getString("tag").equals("success")) {
                                            // Only the day (yyyy-MM-dd) is stored in the local
                                            // history, unlike the second-level stamp used for
                                            // attachment names.
                                            SimpleDateFormat formatter = new SimpleDateFormat(
                                                    "yyyy-MM-dd");
                                            Date date = new Date();
                                            String currentTime = formatter
                                                    .format(date);
                                            saveComplaintRecord(currentTime, json.getString("msg"), nameInput.getText().toString().trim());
                                            // The loading dialog is not dismissed on this path;
                                            // saveAlias's callbacks close it, so the spinner
                                            // covers both the save and the alias registration.
                                            saveAlias(json.getString("msg"), pishAlias);
                                        } else {
                                            loadingDialog.dismiss();
                                            Toast.makeText(
                                                    XinFangComplainActivity.this,
                                                    json.getString("msg"),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        loadingDialog.dismiss();
                                        Toast.makeText(XinFangComplainActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Throwable error) {
                                    super.onFailure(error);
                                    loadingDialog.dismiss();
                                    Toast.makeText(XinFangComplainActivity.this,
                                            "数据提交失败", Toast.LENGTH_SHORT).show();
                                    Log.e(logTag, "数据提交，与服务器连接失败:" + error);
                                }

                            });

                    break;
            }
        }

    };
}
