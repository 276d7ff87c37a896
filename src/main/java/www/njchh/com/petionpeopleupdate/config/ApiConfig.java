package www.njchh.com.petionpeopleupdate.config;

import android.os.Environment;

/**
 * 应用配置：服务器地址与本地目录。
 * 所有接口地址都由同一个 BASE_URL 拼出，指向本机的信访服务（端口可由系统属性 petition.server.port 指定）。
 */
public class ApiConfig {

    public static String BASE_URL = "http://127.0.0.1:" + System.getProperty("petition.server.port", "18866") + "/";

    // 账户
    public static String loginUrl = BASE_URL + "loginUrl";
    public static String registerUrl = BASE_URL + "registerUrl";
    public static String helloWorldUrl = BASE_URL + "helloWorldUrl";
    public static String verifyCodeUrl = BASE_URL + "verifyCodeUrl";
    public static String MODIFY_USER_URL = BASE_URL + "MODIFY_USER_URL";
    public static String fetchCodeUrl = BASE_URL + "fetchCodeUrl";
    public static String submitIssueUrl = BASE_URL + "submitIssueUrl";
    public static String resetAccountUrl = BASE_URL + "resetAccountUrl";
    public static String changePasswordUrl = BASE_URL + "changePasswordUrl";
    /** "1"：身份证号输入框失去焦点时即校验姓名与身份证号 */
    public static String defaultType = "1";

    // 信访投诉、建议、查询
    public static String appointmentUrl = BASE_URL + "appointmentUrl";
    public static String contentCategoryUrl = BASE_URL + "contentCategoryUrl";
    public static String matterTypeUrl = BASE_URL + "matterTypeUrl";
    public static String submitUrl = BASE_URL + "submitUrl";
    public static String pushUrl = BASE_URL + "pushUrl";
    public static String queryUrl = BASE_URL + "queryUrl";
    public static String MY_XFJ_LIST_URL = BASE_URL + "MY_XFJ_LIST_URL";
    public static String attachmentUrl = BASE_URL + "attachmentUrl";
    public static String myEvaluationUrl = BASE_URL + "myEvaluationUrl";
    public static String myEvaluationCreateUrl = BASE_URL + "myEvaluationCreateUrl";

    // 政策法规
    public static String policyConfigUrl = BASE_URL + "policyConfigUrl";
    public static String policyDetailUrl = BASE_URL + "policyDetailUrl";

    // 权益保障卡
    public static String getInvestigationStatusUrl = BASE_URL + "getInvestigationStatusUrl";
    public static String penaltyAdviceStatusUrl = BASE_URL + "penaltyAdviceStatusUrl";
    public static String penaltyOpinionUrl = BASE_URL + "penaltyOpinionUrl";
    public static String getFilingStatusUrl = BASE_URL + "getFilingStatusUrl";
    public static String getFilingOpinionUrl = BASE_URL + "getFilingOpinionUrl";
    public static String getReviewStatusUrl = BASE_URL + "getReviewStatusUrl";
    public static String getReviewOpinionUrl = BASE_URL + "getReviewOpinionUrl";

    // 版本更新
    public static String versionUrl = BASE_URL + "versionUrl";

    // H5 页面（WebViewActivity）
    public static String webPageUrl = BASE_URL + "h5/index.html";
    public static String webSubmitUrl = BASE_URL + "webSubmitUrl";

    // 各市州手机信访客户端下载地址（ChooseDepartmentActivity）
    public static String guiyangAppUrl = BASE_URL + "download/wwapp.apk";
    public static String bijieAppUrl = BASE_URL + "download/毕节手机信访(群众版).apk";
    public static String qiandongnanAppUrl = BASE_URL + "download/黔东南手机信访(群众版).apk";

    // 本地目录
    public static String storageRoot = Environment.getExternalStorageDirectory().getPath() + "/";
    public static String appDirName = "GuizhouXinfang";
    public static String uploadDirectory = storageRoot + appDirName + "/upload/";
}
