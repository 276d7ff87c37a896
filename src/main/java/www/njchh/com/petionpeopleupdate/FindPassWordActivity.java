/*
 * Password recovery screen. It sets the title and places a pager of tab pages from TabPagerAdapter
 * under a TabLayout. Because the TabLayout is bound to the ViewPager, selecting a tab changes the
 * page and swiping a page moves the tab indicator. The back icon closes the screen.
 */
package www.njchh.com.petionpeopleupdate;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.adapter.TabPagerAdapter;

public class FindPassWordActivity extends BaseActivity implements View.OnClickListener{
    private View navigationView;
    private ImageView leftIcon;
    private TextView titleView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    private String TAG = "FindPassWordActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.find_password);
        navigationView = findViewById(R.id.find_password_navigation);
        leftIcon = (ImageView) navigationView.findViewById(R.id.navigation_left_iv);
        leftIcon.setOnClickListener(this);
        titleView = (TextView) navigationView.findViewById(R.id.navigation_tv);
        titleView.setText("找回密码");

        //重置密码
        viewPager = (ViewPager) findViewById(R.id.find_password_viewpager);
        // The adapter gets this activity's support fragment manager, so its pages are fragments
        // owned by this activity.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (TabLayout) findViewById(R.id.find_password_sliding_tabs);
        // The tabs are created from the adapter already set on the pager, so the adapter must be
        // assigned first.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener. Any other id falls through without
        // effect.
        switch (v.getId()){
            case R.id.navigation_left_iv:
                finish();
                break;
            default:
                break;
        }
    }
}
