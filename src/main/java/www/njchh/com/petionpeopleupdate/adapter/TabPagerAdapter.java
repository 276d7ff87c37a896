package www.njchh.com.petionpeopleupdate.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import www.njchh.com.petionpeopleupdate.fragment.FindPasswordPhoneFragment;
import www.njchh.com.petionpeopleupdate.fragment.FindPasswordSecurityFragment;

/**
 * 找回密码的两个页签：短信验证、密保问题
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"短信验证", "密保问题"};

    /**
     * @param context the hosting activity; the tab titles are fixed text, so it is not kept
     */
    public TabPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return FindPasswordPhoneFragment.newInstance(0);
        }
        return FindPasswordSecurityFragment.newInstance(1);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
