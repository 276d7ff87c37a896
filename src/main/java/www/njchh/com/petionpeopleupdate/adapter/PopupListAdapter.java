/*
 * Reuses SimpleListAdapter as is for the city picker, passing the city names straight to its
 * constructor.
 */
package www.njchh.com.petionpeopleupdate.adapter;

import android.content.Context;

import java.util.List;

/**
 * 城市选择弹窗列表适配器：每行一个城市名
 */
public class PopupListAdapter extends SimpleListAdapter {

    public PopupListAdapter(Context context, List<String> cities) {
        super(context, cities);
    }
}
