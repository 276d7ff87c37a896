/*
 * Fragment that fetches, for one application id, the review's reception and acceptance record and
 * shows it in eight labelled text views. The id arrives in the arguments and is posted as xfjbh to
 * the review-status endpoint by loadData, which fires only once the views exist, the inherited
 * userVisible flag is set and no reply has come back yet. On success the msg text of the JSON
 * reply becomes a RightBean6 through Gson and showResult fills the views; on failure a toast
 * appears. A modal loading dialog is shown while the request is open.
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
import www.njchh.com.petionpeopleupdate.bean.RightBean6;
import www.njchh.com.petionpeopleupdate.dialog.LoadingDialogFactory;
import www.njchh.com.petionpeopleupdate.util.SpanUtils;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

/**
 * 复核申请的接待处理情况
 */
public class ApplyReviewHandleFragment extends LazyFragment {
    private static String TAG = "ApplyReviewHandle";
    private View rootView;
    /**
     * True once onCreateView has found the views; loadData checks it because showResult writes to
     * them.
     */
    private boolean viewReady;
    /**
     * Set by either callback; from then on loadData sends nothing more.
     */
    private boolean requested;
    private TextView receptionCompany;
    private TextView receptionDate;
    private TextView receptionPerson;
    private TextView contactPhone;
    private TextView acceptDate;
    private TextView undertakeCompany;
    private TextView notAcceptText;
    private TextView notAcceptReason;

    private String applyId;
    private Dialog progressDialog;
    /**
     * Filled from the reply's msg text; null until the first successful reply.
     */
    private RightBean6 result;

    public ApplyReviewHandleFragment() {
    }

    /**
     * The id goes in under "id", which onCreateView reads into applyId.
     */
    public static ApplyReviewHandleFragment newInstance (int index, String applyId) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putString("id",applyId);

        ApplyReviewHandleFragment fragment = new ApplyReviewHandleFragment();

        fragment.setArguments(args);
        return fragment;
    }

    private void showResult(){
        // makeBold(text, 0, 5) bolds the five-character label with its full-width colon; with a
        // null field the view shows only the label.
        receptionCompany.setText(SpanUtils.makeBold("接待单位："+(result.getJddw() == null?"":result.getJddw()),0,5));
        receptionDate.setText(SpanUtils.makeBold("接待日期："+(result.getJdrq() == null?"":result.getJdrq()),0,5));
        receptionPerson.setText(SpanUtils.makeBold("接待人员："+(result.getJdry() == null?"":result.getJdry()),0,5));
        contactPhone.setText(SpanUtils.makeBold("联系电话："+(result.getLxdh() == null?"":result.getLxdh()),0,5));
        acceptDate.setText(SpanUtils.makeBold("受理日期："+(result.getSlrq() == null?"":result.getSlrq()),0,5));
        undertakeCompany.setText(SpanUtils.makeBold("承办单位："+(result.getCbdw() == null?"":result.getCbdw()),0,5));
        notAcceptText.setText(SpanUtils.makeBold("不予受理："+(result.getBysl() == null?"":result.getBysl()),0,5));
        // Seven-character label, so the bold span ends at 7.
        notAcceptReason.setText(SpanUtils.makeBold("不予受理原因："+(result.getByslyy() == null?"":result.getByslyy()),0,7));
    }

    @Override
    protected void loadData() {
        if (viewReady && userVisible && !requested) {
            AsyncHttpClient httpClient = new AsyncHttpClient();
            RequestParams rp = new RequestParams();
            rp.put("xfjbh", applyId);
            // 30000 ms, that is 30 s.
            httpClient.setTimeout(30000);
            progressDialog = LoadingDialogFactory.create(getActivity(), "正在查询...");
            progressDialog.show();
            // Back key and outside taps cannot close it; each callback dismisses it.
            progressDialog.setCancelable(false);
            httpClient.post(ApiConfig.getReviewStatusUrl, rp, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    Log.e(TAG, "复核接待处理情况，与服务器连接成功：" + s);
                    progressDialog.dismiss();

                    // Recorded before parsing, so success false or bad JSON also stops any repeat
                    // request.
                    requested = true;
                    try {
                        JSONObject obj = new JSONObject(s);
                        String msg = obj.getString("msg");
                        if (obj.getBoolean("success") == true) {
                            Gson g = new Gson();
                            // msg carries the record as JSON text, which Gson maps onto RightBean6
                            // fields.
                            result = g.fromJson(msg,RightBean6.class);
                            showResult();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // No attached activity means no toast can be made; return immediately, leaving
                    // requested false.
                    if (getActivity() == null) return;
                    super.onFailure(throwable);
                    progressDialog.dismiss();

                    requested = true;
                    Toast.makeText(getActivity(),"查询连接超时",Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "查询连接超时:" + throwable);
                }
            });
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // Runs once: later view recreations reuse the cached rootView without a new lookup or load
        // attempt.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.apply_review_handle_1, container, false);
            applyId = getArguments().getString("id");
            receptionCompany = (TextView)rootView.findViewById(R.id.apply_review_handle_1_reception_company);
            receptionDate = (TextView)rootView.findViewById(R.id.apply_review_handle_1_reception_date);
            receptionPerson = (TextView)rootView.findViewById(R.id.apply_review_handle_1_reception_people);
            contactPhone = (TextView)rootView.findViewById(R.id.apply_review_handle_1_contact_num);
            acceptDate = (TextView)rootView.findViewById(R.id.apply_review_handle_1_accept_date);
            undertakeCompany = (TextView)rootView.findViewById(R.id.apply_review_handle_1_undertake_company);
            notAcceptText = (TextView)rootView.findViewById(R.id.apply_review_handle_1_not_accept);
            notAcceptReason = (TextView)rootView.findViewById(R.id.apply_review_handle_1_not_accept_reason);

            viewReady = true;
            loadData();
        }
        // Remove the cached view from its old container first, as a view may have only one parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
}
