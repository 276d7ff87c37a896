package www.njchh.com.petionpeopleupdate.util;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

/**
 * 文本样式工具
 */
public class SpanUtils {

    private SpanUtils() {
    }

    /**
     * 将 text 的 [start, end) 部分加粗（一般为 "标签：" 部分）。
     */
    public static CharSequence makeBold(String text, int start, int end) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
