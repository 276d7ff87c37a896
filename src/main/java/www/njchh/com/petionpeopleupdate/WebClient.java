/*
 * Answers false for every URL, so the X5 WebView loads each link itself rather than handing it
 * elsewhere.
 */
package www.njchh.com.petionpeopleupdate;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * WebViewActivity 的 X5 WebViewClient：链接在当前 WebView 中打开。
 */
public class WebClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
