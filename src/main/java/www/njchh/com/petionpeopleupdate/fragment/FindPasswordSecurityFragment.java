/*
 * Lets a user reset a password by answering the security question set for a user name. Touching
 * the question text or the answer box posts the typed user name. The reply holds both the question
 * ("prop1") and its answer ("prop2"), which are stored together with the user name they belong to.
 * The find button opens SetNewPasswordActivity only when the typed answer and the current user
 * name both match that stored pair.
 */
package www.njchh.com.petionpeopleupdate.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.SetNewPasswordActivity;
import www.njchh.com.petionpeopleupdate.config.ApiConfig;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

/**
 * 校验用户名+安全问题
 */

public class FindPasswordSecurityFragment extends LazyFragment {

    private static String logTag = "PasswordProblemFragment";
    private View rootView;
    private boolean initialized;
    private boolean ready;
    private EditText userNameInput, answerInput;
    private TextView securityQuestionText;
    private Button findButton;
    /**
     * Replaced by a new client on every load; the field only keeps the latest one.
     */
    private AsyncHttpClient httpClient;
    /**
     * Stays null until a question is loaded; "x".equals(null) is false, so the find button rejects
     * every answer until then.
     */
    private String securityAnswer;
    // 答案所属的用户名
    private String answerUserName;

    public static FindPasswordSecurityFragment newInstance(int sectionNumber) {
        Bundle args = new Bundle();
        args.putInt("index", sectionNumber);
        FindPasswordSecurityFragment fragment = new FindPasswordSecurityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The user name is read once into a final local, so the answer gets tied to the name that was
     * sent, even if the box changes before the reply arrives.
     */
    private void loadSecurityQuestion() {
        RequestParams requestParams = new RequestParams();
        final String userName = userNameInput.getText().toString();
        requestParams.put("username", userName);
        httpClient = new AsyncHttpClient();
        httpClient.setTimeout(10 * 1000);
        httpClient.post(ApiConfig.resetAccountUrl, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // 响应中含有安全问题答案，不写入日志
                Log.e(logTag, "用户名检验,服务器连接成功：");
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    Object tag = jsonObject.get("tag");
                    if (tag.equals("success")) {
                        JSONObject temp = jsonObject.getJSONObject("msg");
                        // Parses the "msg" object again from its own text, which gives a separate
                        // JSONObject with the same content.
                        JSONObject mainBoday = new JSONObject(temp.toString());
                        // An empty "prop1" or "-1" means no question is set. securityAnswer and
                        // answerUserName are left as they were, so values loaded for an earlier
                        // name remain.
                        if (mainBoday.getString("prop1").equals("") || mainBoday.getString("prop1").equals("-1")) {
                            Toast.makeText(getActivity(), "该用户未设置安全问题，找回密码功能无法使用", Toast.LENGTH_SHORT).show();
                        }else {
                            securityQuestionText.setText(mainBoday.getString("prop1"));
                            securityAnswer = mainBoday.getString("prop2");
                            // Recording the name with the answer lets the find button reject a
                            // correct answer typed after the user name was changed.
                            answerUserName = userName;
                        }
                    } else {
                        Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply with missing keys ends up here: nothing is shown to the user, and
                    // earlier question state is kept.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                Toast.makeText(getActivity(), "用户名是否存在检查失败", Toast.LENGTH_SHORT).show();
                Log.e(logTag, "用户名检验，服务器连接失败：" + throwable);
            }
        });
    }

    @Override
    protected void loadData() {
        if (!initialized || !userVisible || !ready) {
            return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_password_problem, container, false);
            userNameInput = rootView.findViewById(R.id.find_password_input_user_name);
            securityQuestionText = rootView.findViewById(R.id.find_password_security_problem);
            securityQuestionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userNameInput.getText().toString().equals("")) {
                        Toast.makeText(getActivity(), "请先输入用户名", Toast.LENGTH_SHORT).show();
                    } else {
                        loadSecurityQuestion();
                    }
                }
            });
            answerInput = rootView.findViewById(R.id.find_password_problem_answer);
            // onTouch runs for every touch event (down, move, up), so a single tap can post
            // several question requests. Returning false lets the EditText still take focus and
            // open the keyboard.
            answerInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (userNameInput.getText().toString().equals("")) {
                        Toast.makeText(getActivity(), "请先输入用户名", Toast.LENGTH_SHORT).show();
                    } else {
                        loadSecurityQuestion();
                    }
                    return false;
                }
            });
			findButton = rootView.findViewById(R.id.find_password_button);
            findButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (answerInput.getText().toString().equals("")){
                        Toast.makeText(getActivity(), "请输入问题答案", Toast.LENGTH_SHORT).show();
                    }else {
                        // Both the answer and the user name must equal what the last successful
                        // load stored; the comparison is exact and case-sensitive.
                        if (answerInput.getText().toString().equals(securityAnswer)
                                && userNameInput.getText().toString().equals(answerUserName)) {
                            Intent intent = new Intent(getActivity(), SetNewPasswordActivity.class);
                            intent.putExtra("userName", userNameInput.getText().toString());
                            startActivity(intent);
                            // Finishing the host activity keeps Back from returning to this form.
                            getActivity().finish();
                        } else {
                            Toast.makeText(getActivity(), "您的回答与设置的问题答案不一致，请重新输入答案", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            initialized = true;
        }
        // The cached view may still be attached to an old container and must be detached before it
        // is returned for reuse.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
}
