package www.njchh.com.petionpeopleupdate.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 以 SharedPreferences 持久化字符串列表。
 * 每个列表以 JSON 数组文本保存在自己的键下（如 "pushListContent"），
 * 同一文件中的普通键（"name"、"password"、"pishAlias" 等）不受影响。
 */
public class PrefsStore {
    private final SharedPreferences prefs;

    /**
     * @param context   上下文
     * @param prefsName SharedPreferences 文件名（一般为 getPackageName()）
     */
    public PrefsStore(Context context, String prefsName) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * 读取列表，按保存时的顺序返回；未保存过时返回空列表（从不返回 null）
     */
    public List<String> getList(String key) {
        List<String> list = new ArrayList<>();
        String stored = prefs.getString(key, null);
        if (stored == null || stored.length() == 0) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.isNull(i) ? "" : array.getString(i));
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    /**
     * 保存列表（整体覆盖）；null 元素保存为空串
     */
    public void putList(String key, List<String> list) {
        JSONArray array = new JSONArray();
        for (String item : list) {
            array.put(item == null ? "" : item);
        }
        prefs.edit().putString(key, array.toString()).commit();
    }
}
