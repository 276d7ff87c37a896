/*
 * Shows the reply (mediation) opinion issued at the first-visit stage for one petition: title,
 * reference number, issue date, content, handler, contact, delivery details and entry time.
 * loadData posts the petition id as xfjbh once the view is bound and the page is visible. A
 * successful reply's msg string is parsed into a RightBean3, and fillViews writes it into ten text
 * views. The fields and labels match the review-stage page, while the endpoint and bean differ.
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
import www.njchh.com.petionpeopleupdate.bean.RightBean3;
import www.njchh.com.petionpeopleupdate.dialog.LoadingDialogFactory;
import www.njchh.com.petionpeopleupdate.util.SpanUtils;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

/**
 * Its log tag is the same string FirstReceptionHandleFragment uses, so log lines from both pages
 * share one tag.
 */
public class FirstVisitHandleFragment extends LazyFragment {
    private static String TAG = "FirstReceptionHandle";

    /**
     * Inflated once and reused, so view lookups happen only on the first call to onCreateView.
     */
    private View rootView;
    private TextView opinionTitleView;//答复（调解）意见书（标题）
    private TextView referenceNumView;//文号
    private TextView publicDateView;//发文日期
    private TextView opinionContentView;//内容
    private TextView undertakerView;//承办人：
    private TextView contactNumView;//联系电话：
    private TextView deliveryWayView;//送达方式：
    private TextView deliveryTimeView;//送达时间：
    private TextView deliveryPeopleView;//送达人：
    private TextView typeInTimeView;//录入系统时间：
    private String applyId;
    /**
     * viewCreated gates loading until the views are bound; dataLoaded is set by either callback
     * and blocks any further request.
     */
    private boolean viewCreated, dataLoaded;
    private Dialog progressDialog;
    /**
     * Null until a successful reply is parsed; fillViews uses it without a null check.
     */
    private RightBean3 rightBean;//回调json对应的bean

    public static FirstVisitHandleFragment newInstance(int sectionNumber, String id) {
        Bundle args = new Bundle();
        args.putInt("index", sectionNumber);
        args.putString("id", id);
        FirstVisitHandleFragment fragment = new FirstVisitHandleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.first_reception_handle_2, container, false);
            applyId = getArguments().getString("id");
            opinionTitleView = (TextView) rootView.findViewById(R.id.first_reception_handle_2_opinion_paper_title);
            referenceNumView = (TextView) rootView.findViewById(R.id.first_reception_handle_2_reference_num);
            publicDateView = (TextView) rootView.findViewById(R.id.first_reception_handle_2_public_date);
            opinionContentView = (TextView) rootView.findViewById(R.id.first_reception_handle_2_opinion_paper_context);
            undertakerView = (TextView) rootView.findViewById(R.id.first_reception_handle_2_undertaker);
            contactNumView = (TextView) rootView.findViewById(R.id.first_reception_handle_2_contact_num);
            deliveryWayView = (TextView) rootView.findViewById(R.id.first_reception_handle_2_delivery_way);
            deliveryTimeView = (TextView) rootView.findViewById(R.id.first_reception_handle_2_delivery_time);
            deliveryPeopleView = (TextView) rootView.findViewById(R.id.first_reception_handle_2_delivery_people);
            typeInTimeView = (TextView) rootView.findViewById(R.id.first_reception_handle_2_type_in_time);
            // Has to be set before loadData, or that call would skip the request on an already
            // visible page.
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
        // Null values become empty strings so the text never reads null. Each makeBold end index
        // is the label length: this title label is 14 characters and 内容： is 3, so only the label
        // is in the range.
        opinionTitleView.setText(SpanUtils.makeBold("答复（调解）意见书（标题）：" + (rightBean.getDfyjsbt() == null ? "" : rightBean.getDfyjsbt()), 0, 14));
        referenceNumView.setText(SpanUtils.makeBold("文号：" + (rightBean.getWh() == null ? "" : rightBean.getWh()), 0, 3));
        publicDateView.setText(SpanUtils.makeBold("发文日期：" + (rightBean.getFwrq() == null ? "" : rightBean.getFwrq()), 0, 5));
        opinionContentView.setText(SpanUtils.makeBold("内容：" + (rightBean.getDfyjsnr() == null ? "" : rightBean.getDfyjsnr()), 0, 3));
        // The half-width colon still gives a 4-character label, hence 4.
        undertakerView.setText(SpanUtils.makeBold("承办人:" + (rightBean.getCbr() == null ? "" : rightBean.getCbr()), 0, 4));
        contactNumView.setText(SpanUtils.makeBold("联系电话：" + (rightBean.getLxdh() == null ? "" : rightBean.getLxdh()), 0, 5));
        deliveryWayView.setText(SpanUtils.makeBold("送达方式：" + (rightBean.getSdfs() == null ? "" : rightBean.getSdfs()), 0, 5));
        deliveryTimeView.setText(SpanUtils.makeBold("送达时间：" + (rightBean.getSdrq() == null ? "" : rightBean.getSdrq()), 0, 5));
        deliveryPeopleView.setText(SpanUtils.makeBold("送达人：" + (rightBean.getSdr() == null ? "" : rightBean.getSdr()), 0, 4));
        // The 7-character label is followed by a newline, so the range 0 to 7 stops before it and
        // the time goes on its own line.
        typeInTimeView.setText(SpanUtils.makeBold("录入系统时间：\n" + (rightBean.getLrxtrq() == null ? "" : rightBean.getLrxtrq()), 0, 7));
    }

    /**
     * 页面可见时调用此方法
     */
    @Override
    protected void loadData() {
        // Both flags must hold, and dataLoaded must still be false, for a request to be sent.
        if (viewCreated && userVisible) {
            if (!dataLoaded) {
                AsyncHttpClient httpClient = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.put("xfjbh", applyId);
                //设置超时,单位毫秒
                httpClient.setTimeout(30 * 1000);
                progressDialog = LoadingDialogFactory.create(getActivity(), "正在查询...");
                progressDialog.show();
                // Not cancelable, so only the callbacks close it.
                progressDialog.setCancelable(false);
                httpClient.post(ApiConfig.penaltyOpinionUrl, params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String response) {
                                super.onSuccess(response);
                                Log.e(TAG, "初访接待处理情况，与服务器连接成功：" + response);
                                progressDialog.dismiss();
                                // Set before parsing, so a reply that fails to parse is not
                                // requested again.
                                dataLoaded = true;
                                try {
                                    // Expects a string msg and a boolean success; a missing key
                                    // throws JSONException, which is printed and leaves the views
                                    // unfilled.
                                    JSONObject jsonObject = new JSONObject(response);
                                    String msg = jsonObject.getString("msg");
                                    boolean success = jsonObject.getBoolean("success");
                                    if (success) {
                                        Gson gson = new Gson();
                                        // msg is JSON text, parsed a second time into the bean.
                                        rightBean = gson.fromJson(msg, RightBean3.class);
                                        //解析数据并展示
                                        fillViews();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFailure(Throwable t) {
                                // Returns early when the fragment is detached, skipping the dialog
                                // dismissal and the toast.
                                if (getActivity() == null) return;
                                super.onFailure(t);
                                progressDialog.dismiss();
                                dataLoaded = true;

                                Toast.makeText(FirstVisitHandleFragment.this.getActivity(), "查询连接超时", Toast.LENGTH_SHORT).show();
                                Log.e(TAG, "查询连接超时:" + t);

                            }
                        });

            }
        }
    }
}
