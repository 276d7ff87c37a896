/*
 * Fragment that shows the reply opinion document and its delivery details for one application. The
 * application id comes from the "id" argument, and loadData posts it as xfjbh to the
 * filing-opinion endpoint only after onCreateView has looked up the views and while the inherited
 * userVisible flag is set; it stops asking once a reply or failure has come back. A successful
 * reply's msg text is mapped by Gson to RightBean5 and written into ten labelled text views by
 * showResult, while a failed request shows a toast. A non-cancelable loading dialog stays up until
 * either callback runs.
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
import www.njchh.com.petionpeopleupdate.bean.RightBean5;
import www.njchh.com.petionpeopleupdate.dialog.LoadingDialogFactory;
import www.njchh.com.petionpeopleupdate.util.SpanUtils;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

/**
 * 复查申请的答复意见书及送达情况
 */
public class ApplyCheckAgainHandleFragment extends LazyFragment {
    private static String TAG = "ApplyCheckAgainHandle";
    private View rootView;
    /**
     * Becomes true at the end of the first onCreateView, guarding loadData against touching views
     * that are not yet found.
     */
    private boolean viewReady;
    /**
     * Latched by both callbacks; once set, loadData does nothing, so leaving and returning to the
     * page does not query again.
     */
    private boolean requested;

    private TextView opinionTitle;
    private TextView opinionContent;
    private TextView referenceNum;
    private TextView publicDate;
    private TextView undertaker;
    private TextView contactPhone;
    private TextView deliveryWay;
    private TextView deliveryTime;
    private TextView deliveryPerson;
    private TextView typeInTime;

    private String applyId;
    private Dialog progressDialog;
    /**
     * Null until a successful reply; showResult reads it, so it is called only from the success
     * path.
     */
    private RightBean5 result;

    public ApplyCheckAgainHandleFragment() {
    }

    /**
     * Packs index and the application id into the argument bundle; onCreateView later reads the id
     * back with key "id".
     */
    public static ApplyCheckAgainHandleFragment newInstance(int index, String applyId) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putString("id",applyId);

        ApplyCheckAgainHandleFragment fragment = new ApplyCheckAgainHandleFragment();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The two numbers span the bold label prefix. "答复（调解）意见书（标题）：" is 14 characters. "文号：" and
     * "内容：" are 3. "承办人:" (ASCII colon) and "送达人：" are 4. "录入系统时间：" is 7. Most other labels are 5. A null field
     * shows only the label.
     */
    private void showResult(){
        opinionTitle.setText(SpanUtils.makeBold("答复（调解）意见书（标题）："+
                (result.getFcyjsbt() == null ?"":result.getFcyjsbt()),0,14));
        referenceNum.setText(SpanUtils.makeBold("文号："+(result.getWh() == null?"":result.getWh()),0,3));
        publicDate.setText(SpanUtils.makeBold("发文日期："+(result.getFwrq() == null?"":result.getFwrq()),0,5));
        opinionContent.setText(SpanUtils.makeBold("内容："+(result.getFcyjsnr() == null?"":result.getFcyjsnr()),0,3));
        undertaker.setText(SpanUtils.makeBold("承办人:"+(result.getCbr() == null?"":result.getCbr()),0,4));
        contactPhone.setText(SpanUtils.makeBold("联系电话："+(result.getLxdh() == null?"":result.getLxdh()),0,5));
        deliveryWay.setText(SpanUtils.makeBold("送达方式："+(result.getSdfs() == null?"":result.getSdfs()),0,5));
        deliveryTime.setText(SpanUtils.makeBold("送达时间："+(result.getSdrq() == null?"":result.getSdrq()),0,5));
        deliveryPerson.setText(SpanUtils.makeBold("送达人："+(result.getSdr() == null?"":result.getSdr()),0,4));
        // The newline after the label puts the date on its own line; the bold span 0 to 7 ends
        // before it, covering only the seven label characters.
        typeInTime.setText(SpanUtils.makeBold("录入系统时间：\n"+(result.getLrxtrq() == null?"":result.getLrxtrq()),0,7));
    }

    @Override
    protected void loadData() {
        // All three must hold: views found, page visible and no reply yet; otherwise the call
        // returns with no side effects.
        if (viewReady && userVisible && !requested) {
            AsyncHttpClient httpClient = new AsyncHttpClient();
            RequestParams rp = new RequestParams();
            rp.put("xfjbh", applyId);
            httpClient.setTimeout(30000);
            progressDialog = LoadingDialogFactory.create(getActivity(), "正在查询...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            // The callbacks below run later; until then the loading dialog blocks the screen.
            httpClient.post(ApiConfig.getFilingOpinionUrl, rp, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    Log.e(TAG, "复查接待处理情况，与服务器连接成功：" + s);
                    progressDialog.dismiss();

                    // Set before parsing, so a body with success false or malformed JSON still
                    // counts as answered and is not fetched again.
                    requested = true;
                    try {
                        JSONObject obj = new JSONObject(s);
                        String msg = obj.getString("msg");
                        // Only when success is true is the msg text decoded and shown; otherwise
                        // the views are left untouched.
                        if (obj.getBoolean("success") == true) {
                            Gson g = new Gson();
                            result = g.fromJson(msg,RightBean5.class);
                            showResult();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // A detached fragment has no activity for the toast, so the handler returns at
                    // once and requested stays false.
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
        // First pass only: inflate, read the id, find the views, then mark ready and try loading;
        // later calls reuse the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.apply_check_again_handle_2, container, false);
            applyId = getArguments().getString("id");
            opinionTitle = (TextView)rootView.findViewById(R.id.apply_check_again_handle_2_opinion_paper_title);
            referenceNum = (TextView)rootView.findViewById(R.id.apply_check_again_handle_2_reference_num);
            publicDate = (TextView)rootView.findViewById(R.id.apply_check_again_handle_2_public_date);
            opinionContent = (TextView)rootView.findViewById(R.id.apply_check_again_handle_2_opinion_paper_context);
            undertaker = (TextView)rootView.findViewById(R.id.apply_check_again_handle_2_undertaker);
            contactPhone = (TextView)rootView.findViewById(R.id.apply_check_again_handle_2_contact_num);
            deliveryWay = (TextView)rootView.findViewById(R.id.apply_check_again_handle_2_delivery_way);
            deliveryTime = (TextView)rootView.findViewById(R.id.apply_check_again_handle_2_delivery_time);
            deliveryPerson = (TextView)rootView.findViewById(R.id.apply_check_again_handle_2_delivery_people);
            typeInTime = (TextView)rootView.findViewById(R.id.apply_check_again_handle_2_type_in_time);

            viewReady = true;
            loadData();
        }
        // Detach the cached view from any earlier parent, since Android allows a view only one
        // parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
}
