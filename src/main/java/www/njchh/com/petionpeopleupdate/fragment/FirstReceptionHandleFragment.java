/*
 * Shows the first-reception handling result for one petition: receiving unit, date and staff,
 * accepting units, refusal details, referral, and mediation or judicial channels. loadData posts
 * the petition id from the arguments as xfjbh once the view is bound and the page is visible. It
 * parses the msg string of a successful reply into a RightBean2, and fillViews writes the thirteen
 * text views from it. Once either callback has run, no further request is sent for this instance.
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
import www.njchh.com.petionpeopleupdate.bean.RightBean2;
import www.njchh.com.petionpeopleupdate.dialog.LoadingDialogFactory;
import www.njchh.com.petionpeopleupdate.util.SpanUtils;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

/**
 * 初次接待处理情况
 */

public class FirstReceptionHandleFragment extends LazyFragment {
    private static String TAG = "FirstReceptionHandle";

    /**
     * Inflated once and reused, so the view lookups and the text written by fillViews survive
     * later calls to onCreateView.
     */
    private View rootView;
    private TextView companyView;//接待单位：
    private TextView receptionDateView;//接待日期：
    private TextView receptionPeopleView;//接待人员：
    private TextView contactNumView;//联系电话：
    private TextView programeCompanyView;//程序性受理单位：
    private TextView entityCompanyView;//实体性受理单位
    private TextView notAcceptView;//不予受理告知单编号
    private TextView notAcceptReasonView;//不予受理原因
    private TextView disciplineSupervisionView;//转至 （层级）纪检监察机关核实处理
    private TextView companyNumView;//告知单位编号：
    private TextView mediationChannelView;//调解渠道：
    private TextView mediationCompanyView;//调解责任单位：
    private TextView justiceChannelView;//司法渠道：

    private String applyId;
    /**
     * viewCreated marks that the text views are bound; dataLoaded is set by both the success and
     * the failure callback and stops any later request.
     */
    private boolean viewCreated, dataLoaded;
    private Dialog progressDialog;
    /**
     * Null until a successful reply is parsed; fillViews dereferences it directly, so it must only
     * run after assignment.
     */
    private RightBean2 rightBean;//回调json对应的bean


    /**
     * Only the id entry is read back here, in onCreateView, where it becomes the request
     * parameter.
     */
    public static FirstReceptionHandleFragment newInstance(int sectionNumber, String id) {
        Bundle args = new Bundle();
        args.putInt("index", sectionNumber);
        args.putString("id", id);
        FirstReceptionHandleFragment fragment = new FirstReceptionHandleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.first_reception_handle_1, container, false);
            applyId = getArguments().getString("id");

            companyView = (TextView) rootView.findViewById(R.id.first_reception_handle_1_reception_company);
            receptionDateView = (TextView) rootView.findViewById(R.id.first_reception_handle_1_reception_date);
            receptionPeopleView = (TextView) rootView.findViewById(R.id.first_reception_handle_1_reception_people);
            contactNumView = (TextView) rootView.findViewById(R.id.first_reception_handle_1_contact_num);
            programeCompanyView = (TextView) rootView.findViewById(R.id.first_reception_handle_1_programe_company);
            entityCompanyView = (TextView) rootView.findViewById(R.id.first_reception_handle_1_entity_company);
            notAcceptView = (TextView) rootView.findViewById(R.id.first_reception_handle_1_not_accept);
            notAcceptReasonView = (TextView) rootView.findViewById(R.id.first_reception_handle_1_not_accept_reason);
            disciplineSupervisionView = (TextView) rootView.findViewById(R.id.first_reception_handle_1_discipline_supervision);
            companyNumView = (TextView) rootView.findViewById(R.id.first_reception_handle_1_company_num);
            mediationChannelView = (TextView) rootView.findViewById(R.id.first_reception_handle_1_mediation_channel);
            mediationCompanyView = (TextView) rootView.findViewById(R.id.first_reception_handle_1_mediation_company);
            justiceChannelView = (TextView) rootView.findViewById(R.id.first_reception_handle_1_justice_channel);


            // Set before loadData so that call can pass its check when the page is already
            // visible.
            viewCreated = true;
            loadData();
        }
        //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除， 要不然会抛出异常
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;


    }

    private void fillViews() {
        // A null getter result becomes an empty string so the text never reads null. The label
        // ends with a newline so the value starts on the next line; the range 0 to 5 covers just
        // the 5 characters of 接待单位： and not the newline.
        companyView.setText(SpanUtils.makeBold("接待单位：\n" + (rightBean.getJddw() == null ? "" : rightBean.getJddw()), 0, 5));
        receptionDateView.setText(SpanUtils.makeBold("接待日期：\n" + (rightBean.getJdrq() == null ? "" : rightBean.getJdrq()), 0, 5));
        receptionPeopleView.setText(SpanUtils.makeBold("接待人员：" + (rightBean.getJdry() == null ? "" : rightBean.getJdry()), 0, 5));
        contactNumView.setText(SpanUtils.makeBold("联系电话：" + (rightBean.getLxdh() == null ? "" : rightBean.getLxdh()), 0, 5));
        // 程序性受理单位： is 8 characters, which is why the bold range ends at 8.
        programeCompanyView.setText(SpanUtils.makeBold("程序性受理单位：\n" + (rightBean.getCxxsldw() == null ? "" : rightBean.getCxxsldw()), 0, 8));
        entityCompanyView.setText(SpanUtils.makeBold("实体性受理单位：\n" + (rightBean.getStxsldw() == null ? "" : rightBean.getStxsldw()), 0, 8));
        // Shows the notice number alone, with no label or bold span, unlike the fields around it.
        notAcceptView.setText(rightBean.getByslgzdbh() == null ? "" : rightBean.getByslgzdbh());
        notAcceptReasonView.setText(SpanUtils.makeBold("不予受理原因：\n" + (rightBean.getByslyy() == null ? "" : rightBean.getByslyy()), 0, 7));
        // Built as plain text with the tier value in the middle. For a tier value of 省级 it reads
        // 转至    省级(层级), with 纪检监察机关核实处理 on the next line.
        disciplineSupervisionView.setText("转至    " + (rightBean.getCj() == null ? "" : rightBean.getCj()) + "(层级)" + "\n纪检监察机关核实处理");
        companyNumView.setText(SpanUtils.makeBold("告知单位编号：\n" + (rightBean.getGzdbh() == null ? "" : rightBean.getGzdbh()), 0, 7));
        mediationChannelView.setText(SpanUtils.makeBold("调解渠道：" + (rightBean.getTjqd() == null ? "" : rightBean.getTjqd()), 0, 5));
        // 调解责任单位： is 7 characters, matching the range end.
        mediationCompanyView.setText(SpanUtils.makeBold("调解责任单位：" + (rightBean.getTjzrdw() == null ? "" : rightBean.getTjzrdw()), 0, 7));
        justiceChannelView.setText(SpanUtils.makeBold("司法渠道：" + (rightBean.getSfqd() == null ? "" : rightBean.getSfqd()), 0, 5));


    }

    /**
     * 页面可见时调用此方法
     */
    @Override
    protected void loadData() {
        // Runs from onCreateView and from each visibility change; the request is sent only when
        // the view exists, the page is visible and no callback has arrived yet.
        if (viewCreated && userVisible) {
            if (!dataLoaded) {
                AsyncHttpClient httpClient = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.put("xfjbh", applyId);
                //设置超时,单位毫秒
                httpClient.setTimeout(30 * 1000);
                progressDialog = LoadingDialogFactory.create(getActivity(), "正在查询...");
                progressDialog.show();
                // Not cancelable, so the dialog stays up until a callback dismisses it.
                progressDialog.setCancelable(false);
                httpClient.post(ApiConfig.penaltyAdviceStatusUrl, params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String response) {
                                super.onSuccess(response);
                                progressDialog.dismiss();
                                Log.e(TAG, "初次接待处理情况，与服务器连接成功：" + response);
                                // Set before parsing, so a malformed or unsuccessful reply still
                                // counts as loaded.
                                dataLoaded = true;

                                 //解析json
                                try {
                                    // The reply must hold a string msg and a boolean success; a
                                    // missing key throws JSONException, which is printed and
                                    // leaves the views empty.
                                    JSONObject jsonObject = new JSONObject(response);
                                    String msg = jsonObject.getString("msg");
                                    boolean success = jsonObject.getBoolean("success");
                                    if (success) {
                                        Gson gson = new Gson();
                                        // msg holds JSON text, which Gson parses into the bean
                                        // before fillViews reads it.
                                        rightBean = gson.fromJson(msg, RightBean2.class);
                                        //解析数据并展示
                                        fillViews();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }

                            @Override
                            public void onFailure(Throwable t) {
                                // Returns at once when the fragment has no activity, so no dialog
                                // call or toast happens then.
                                if (getActivity() == null) return;
                                super.onFailure(t);
                                progressDialog.dismiss();
                                dataLoaded = true;

                                Toast.makeText(FirstReceptionHandleFragment.this.getActivity(), "查询连接超时", Toast.LENGTH_SHORT).show();
                                Log.e(TAG, "查询连接超时:" + t);

                            }
                        });

            }
        }
    }
}
