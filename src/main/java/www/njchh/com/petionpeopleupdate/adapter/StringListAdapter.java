package www.njchh.com.petionpeopleupdate.adapter;

import android.content.Context;

import java.util.List;

/**
 * 选择弹窗的文字列表适配器（是否公开、投诉目的等）
 */
public class StringListAdapter extends SimpleListAdapter {

    public StringListAdapter(Context context, List<String> items) {
        super(context, items);
    }
}
