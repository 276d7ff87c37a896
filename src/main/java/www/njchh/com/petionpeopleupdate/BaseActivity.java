/*
 * Small helpers for screens that extend it: one sets the layout, the other dims or restores the
 * whole window by changing its alpha.
 */
package www.njchh.com.petionpeopleupdate;

import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

/**
 * 所有自带导航栏页面的基类。
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 设置页面布局（同步完成，调用后即可 findViewById）
     *
     * @param layoutResId 布局资源 id
     */
    public void setContentLayout(int layoutResId) {
        setContentView(layoutResId);
    }

    /**
     * 设置窗口背景透明度，弹出框显示时变暗（如 0.4f），关闭时恢复（1f）
     *
     * @param alpha 0.0-1.0，1 表示完全不透明
     */
    public void setBackgroundAlpha(float alpha) {
        // The new alpha only takes effect once the modified params are handed back through
        // setAttributes two lines below.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }
}
