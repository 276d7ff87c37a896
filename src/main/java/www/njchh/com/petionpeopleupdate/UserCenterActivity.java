/*
 * Shows the logged-in user's profile, read once in onCreate from the login user held by the
 * application object, in a column of text views. A shared navigation bar supplies the back button
 * and the title, and its right-hand button becomes an edit entry. onClick sends the back, edit and
 * exit buttons to finishing, opening ModifyUserActivity, or returning to LoginActivity.
 */
package www.njchh.com.petionpeopleupdate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import www.njchh.com.guizhou.R;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener{

    private View navigationBar;
    private ImageView backButton;
    private TextView titleText;
    private Button editButton;
    private TextView usernameText;
    private TextView nameText;
    private TextView idCardText;
    private TextView telText;
    private TextView genderText;
    private TextView birthDateText;
    private TextView addressText;
    private TextView postalCodeText;
    private TextView emailText;
    private TextView fixedPhoneText;
    private Button exitButton;
    private Intent navigationIntent;

    /**
     * Must run after the layout is set, since every lookup depends on it. Each profile value is
     * read from the login user only at this moment, so edits made elsewhere show up only when the
     * activity is created again.
     */
    private void initViews(){
        navigationBar = findViewById(R.id.user_navigation);
        backButton = (ImageView)navigationBar.findViewById(R.id.navigation_left_iv);
        backButton.setOnClickListener(this);
        titleText = (TextView)navigationBar.findViewById(R.id.navigation_tv);
        titleText.setText("用户中心");
        //初始化修改功能
        editButton = (Button)findViewById(R.id.navigation_right_tv);
        editButton.setOnClickListener(this);
        editButton.setVisibility(View.VISIBLE);
        editButton.setText("修改");

        usernameText = (TextView)findViewById(R.id.user_yhm);
        usernameText.setText(((APPAplication)getApplication()).getLoginUser().getUsername());

        nameText = (TextView)findViewById(R.id.user_name);
        nameText.setText(((APPAplication)getApplication()).getLoginUser().getName());

        idCardText = (TextView)findViewById(R.id.user_sfzh);
        idCardText.setText(((APPAplication)getApplication()).getLoginUser().getSfzh());

        telText = (TextView)findViewById(R.id.user_tel);
        telText.setText(((APPAplication)getApplication()).getLoginUser().getSjh());

        genderText = (TextView)findViewById(R.id.user_gender);
        // Only the exact code "M" shows 男; any other value, including lowercase "m", shows 女. The
        // gender value must be non-null, since equals is called on it.
        genderText.setText(((APPAplication)getApplication()).getLoginUser().getXb().equals("M")?"男":"女");

        birthDateText = (TextView)findViewById(R.id.user_csrq);
        birthDateText.setText(((APPAplication)getApplication()).getLoginUser().getCsrq());

        addressText = (TextView)findViewById(R.id.user_address);
        addressText.setText(((APPAplication)getApplication()).getLoginUser().getDz());

        postalCodeText = (TextView)findViewById(R.id.user_code);
        postalCodeText.setText(((APPAplication)getApplication()).getLoginUser().getYzbm());


        emailText = (TextView)findViewById(R.id.user_email);
        emailText.setText(((APPAplication)getApplication()).getLoginUser().getDzyj());


        fixedPhoneText = (TextView)findViewById(R.id.user_fix_num);
        fixedPhoneText.setText(((APPAplication)getApplication()).getLoginUser().getGddh());


        exitButton = (Button)findViewById(R.id.user_exit);
        exitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.navigation_left_iv:

                finish();
                break;
            case R.id.navigation_right_tv:
                // navigationIntent is reused for every navigation, so it only ever holds the most
                // recent target.
                navigationIntent  = new Intent(UserCenterActivity.this,ModifyUserActivity.class);
                startActivity(navigationIntent);
                break;
            case R.id.user_exit:
                navigationIntent = new Intent(UserCenterActivity.this,LoginActivity.class);
                // With CLEAR_TOP, any activities above an existing LoginActivity in the task, this
                // one included, are closed; this activity does not call finish itself.
                navigationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(navigationIntent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content layout has to be in place before initViews, or every findViewById there
        // would find nothing.
        setContentLayout(R.layout.activity_user);
        initViews();
    }
}
