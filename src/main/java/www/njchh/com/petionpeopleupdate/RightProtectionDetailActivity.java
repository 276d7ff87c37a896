/*
 * Shows the detail pages of one card, using the ID passed as the "id" extra by
 * RightProtectionActivity. The ID and the fragment manager go to TabPagerAdapter2, which supplies
 * the ViewPager's pages, and the pager starts on the first page.
 */
package www.njchh.com.petionpeopleupdate;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.adapter.TabPagerAdapter2;

/*
* 权益保障卡详情
* */
public class RightProtectionDetailActivity extends BaseActivity {
    private ViewPager viewPager;
    private TabPagerAdapter2 pagerAdapter;
    private String protectionId;
    private static String TAG = "RightProtectionDetailActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_right_protection_detail);
        // 从上个页面获取当前的权益保障卡ID
        protectionId = getIntent().getStringExtra("id");
        viewPager = (ViewPager) findViewById(R.id.right_protection_detail_viewpager);
        pagerAdapter = new TabPagerAdapter2(getSupportFragmentManager(), this, protectionId);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // The page-change callbacks are all empty, so swiping between pages triggers no extra work
        // in this activity.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
