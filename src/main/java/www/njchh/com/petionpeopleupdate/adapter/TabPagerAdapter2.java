package www.njchh.com.petionpeopleupdate.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import www.njchh.com.petionpeopleupdate.fragment.ApplyCheckAgainFragment;
import www.njchh.com.petionpeopleupdate.fragment.ApplyCheckAgainHandleFragment;
import www.njchh.com.petionpeopleupdate.fragment.ApplyReviewHandleFragment;
import www.njchh.com.petionpeopleupdate.fragment.ApplyReviewHandleFragment2;
import www.njchh.com.petionpeopleupdate.fragment.FirstReceptionHandleFragment;
import www.njchh.com.petionpeopleupdate.fragment.FirstVisitHandleFragment;
import www.njchh.com.petionpeopleupdate.fragment.XinFangBasicInfoFragment;

/**
 * 权益保障卡详情的七个页面，每页按保障卡编号（信访件编号）查询一项办理情况
 */
public class TabPagerAdapter2 extends FragmentPagerAdapter {
    private static final String[] TITLES = {
            "信访表信息",
            "初次接待处理情况",
            "答复（调解）意见书及送达",
            "复查申请的接待处理情况",
            "复查申请的答复意见书及送达情况",
            "复核申请的接待处理情况",
            "复核答复意见书及送达情况"
    };

    private String protectionId;

    /**
     * @param context the hosting activity; the page titles are fixed text, so it is not kept
     * @param protectionId 权益保障卡编号，传给每个页面作为查询参数 xfjbh
     */
    public TabPagerAdapter2(FragmentManager fm, Context context, String protectionId) {
        super(fm);
        this.protectionId = protectionId;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return XinFangBasicInfoFragment.newInstance(position, protectionId);
            case 1:
                return FirstReceptionHandleFragment.newInstance(position, protectionId);
            case 2:
                return FirstVisitHandleFragment.newInstance(position, protectionId);
            case 3:
                return ApplyCheckAgainFragment.newInstance(position, protectionId);
            case 4:
                return ApplyCheckAgainHandleFragment.newInstance(position, protectionId);
            case 5:
                return ApplyReviewHandleFragment.newInstance(position, protectionId);
            default:
                return ApplyReviewHandleFragment2.newInstance(position, protectionId);
        }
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
