/*
 * Shows the basic details of one petition record, whose id comes from the fragment arguments. The
 * view is built once and kept hidden. loadData posts the id to the status endpoint behind a modal
 * loading dialog. On success it parses the "msg" JSON into RightBean1, and fillViews writes each
 * field with a bold label and reveals the view. The queried flag is set by any reply or failure,
 * so after that this fragment instance never asks again.
 */
package www.njchh.com.petionpeopleupdate.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.config.ApiConfig;
import www.njchh.com.petionpeopleupdate.bean.RightBean1;
import www.njchh.com.petionpeopleupdate.dialog.LoadingDialogFactory;
import www.njchh.com.petionpeopleupdate.util.SpanUtils;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

/**
 * 信访表信息
 */

public class XinFangBasicInfoFragment extends LazyFragment {

    private static String logTag = "XinFangBasicTable";
    private View rootView;
    private boolean initialized;
    /**
     * Read from the "id" argument that newInstance stores; it is sent as "xfjbh" and shown as the
     * record number.
     */
    private String recordId;
    /**
     * Becomes true when a success or failure reply arrives, not when the request starts.
     */
    private boolean queried;
    private Dialog loadingDialog;
    private TextView xinfangIdText, nameText, clientText, agentText, genderText, ageText, peopleNumText, idNumText,
            contactWayText, visitPeopleText, problemPlaceText, visitorLiveText, mainProblemText;
    private RightBean1 detailBean;

    public static XinFangBasicInfoFragment newInstance(int sectionNumber, String id) {
        Bundle args = new Bundle();
        args.putInt("index", sectionNumber);
        args.putString("id", id);
        XinFangBasicInfoFragment fragment = new XinFangBasicInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each field is label plus value, with the bold span covering exactly the label's characters.
     * For example, "姓名：" is 3 characters, so the span is (0, 3); for "身份证号码：\n" it is (0, 6),
     * which leaves the newline plain. Null values are shown as empty text. detailBean must be set
     * before this is called.
     */
    private void fillViews() {
        rootView.setVisibility(View.VISIBLE);//取消看不见
        xinfangIdText.setText("信访件编号：" + recordId);
        nameText.setText(SpanUtils.makeBold("姓名：" + (detailBean.getXm() == null ? "" : detailBean.getXm()), 0, 3));
        clientText.setText(SpanUtils.makeBold("当事人：" + (detailBean.getDsr() == null ? "" : detailBean.getDsr()), 0 , 4));
        agentText.setText(SpanUtils.makeBold("代理人：" + (detailBean.getDlr() == null ? "" : detailBean.getDlr()), 0, 4));
        genderText.setText(SpanUtils.makeBold("性别：" + (detailBean.getXb() == null ? "" : detailBean.getXb()), 0, 3));
        ageText.setText(SpanUtils.makeBold("年龄：" + (detailBean.getNl() == null ? "" : detailBean.getNl()), 0, 3));
        peopleNumText.setText(SpanUtils.makeBold("走访人数：" + (detailBean.getZfrs() == null ? "" : detailBean.getZfrs()), 0, 5));
        idNumText.setText(SpanUtils.makeBold("身份证号码：\n" + (detailBean.getSfzhm() == null ? "" : detailBean.getSfzhm()), 0, 6));
        contactWayText.setText(SpanUtils.makeBold("联系方式：" + (detailBean.getLxfs() == null ? "" : detailBean.getLxfs()), 0, 5));
        visitPeopleText.setText(SpanUtils.makeBold("随访人员：" + (detailBean.getSfr() == null ? "" : detailBean.getSfr()), 0, 5));
        problemPlaceText.setText(SpanUtils.makeBold("问题发生地：" + (detailBean.getWtfsd() == null ? "" : detailBean.getWtfsd()), 0, 6));
        visitorLiveText.setText(SpanUtils.makeBold("走访人常驻地：" + (detailBean.getZfrczd() == null ? "" : detailBean.getZfrczd()), 0, 7));
        mainProblemText.setText(SpanUtils.makeBold("反映主要问题：" + (detailBean.getFyzywt() == null ? "" : detailBean.getFyzywt()), 0, 7));
    }

    @Override
    protected void loadData() {
        // Runs only after onCreateView has built the views, only while userVisible is true, and
        // only until a reply has been received.
        if (!initialized || !userVisible || queried) {
            return;
        }

        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("xfjbh", recordId);
        httpClient.setTimeout(30 * 1000);
        // The dialog is made non-cancelable so the user waits for the reply, which is the only
        // path that dismisses it.
        loadingDialog = LoadingDialogFactory.create(getActivity(), "正在查询...");
        loadingDialog.show();
        loadingDialog.setCancelable(false);
        httpClient.post(ApiConfig.getInvestigationStatusUrl, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                // Returns early when the fragment is detached, because getActivity() is then null
                // and the toasts, finish() and the dialog would have no window.
                if (getActivity() == null) return;
                super.onSuccess(s);
                Log.e(logTag, "信访基本信息查询，与服务器连接成功：" + s);
                loadingDialog.dismiss();
                queried = true;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String msg = jsonObject.getString("msg");
                    // The "success" flag decides the branch, and "msg" means different things in
                    // each: record JSON on success, an error text otherwise.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        Gson gson = new Gson();
                        // "msg" is itself a JSON string, and Gson maps it onto RightBean1 for
                        // fillViews.
                        detailBean = gson.fromJson(msg, RightBean1.class);
                        fillViews();
                    } else {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        // A server-side refusal closes the whole host activity, not just this tab.
                        getActivity().finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // By this point the dialog is dismissed and queried is true, so a malformed
                    // reply leaves the view hidden with no retry.
                    Toast.makeText(getActivity(), "服务器异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (getActivity() == null) return;
                super.onFailure(throwable);
                loadingDialog.dismiss();
                // Marking a failure as queried means a timeout is not retried when the tab becomes
                // visible again.
                queried = true;
                Toast.makeText(getActivity(), "查询连接超时", Toast.LENGTH_SHORT).show();
                Log.e(logTag, "查询连接超时:" + throwable);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.xinfang_basic_table, container, false);
            // Kept GONE so that empty labels are never shown; fillViews makes the view visible
            // once data is in place.
            rootView.setVisibility(View.GONE);
            // getArguments() is only non-null when the fragment was made through newInstance or
            // given arguments some other way.
            recordId = getArguments().getString("id");
            xinfangIdText = rootView.findViewById(R.id.xinfang_basic_table_xinfang_id);
            nameText = rootView.findViewById(R.id.xinfang_basic_table_name);
            clientText = rootView.findViewById(R.id.xinfang_basic_table_client);
            agentText = rootView.findViewById(R.id.xinfang_basic_table_agent);
            genderText = rootView.findViewById(R.id.xinfang_basic_table_gender);
            ageText = rootView.findViewById(R.id.xinfang_basic_table_age);
            peopleNumText = rootView.findViewById(R.id.xinfang_basic_table_people_num);
            idNumText = rootView.findViewById(R.id.xinfang_basic_table_id_num);
            contactWayText = rootView.findViewById(R.id.xinfang_basic_table_contact_way);
            visitPeopleText = rootView.findViewById(R.id.xinfang_basic_table_visit_people);
            problemPlaceText = rootView.findViewById(R.id.xinfang_basic_table_problem_place);
            visitorLiveText = rootView.findViewById(R.id.xinfang_basic_table_visitor_live);
            mainProblemText = rootView.findViewById(R.id.xinfang_basic_table_main_problem);
            initialized = true;
            // Called right after setup because the tab may already be visible, in which case no
            // later visibility change would trigger the load.
            loadData();
        }
        // The retained view is detached from any earlier container before it is returned, since a
        // view cannot have two parents.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
}
