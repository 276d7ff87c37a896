/*
 * Help screen that gives BannerView a fixed list of string entries, under a navigation bar with a
 * title and a back icon that closes the screen.
 */
package www.njchh.com.petionpeopleupdate;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.view.BannerView;

public class HelpActivity extends BaseActivity implements View.OnClickListener {
    private View navigationView;
    private ImageView leftIcon;
    private TextView titleView;
    private BannerView bannerView;
    /**
     * Passed to BannerView as strings, in this order.
     */
    private String[] imageIds = {
            "2130903040",
            "2130903046",
            "2130903049",
            "2130903051",
            "2130903053",
            "2130903054",
            "2130903056",
            "2130903058",
            "2130903066",
            "2130903068",
            "2130903069"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_help);
        bannerView = (BannerView) findViewById(R.id.banner_view);
        // Arrays.asList returns a fixed-size list backed by imageIds, so adding or removing
        // entries through it throws.
        bannerView.setList(Arrays.asList(imageIds));
        navigationView = findViewById(R.id.help_navigation);
        leftIcon = (ImageView) navigationView.findViewById(R.id.navigation_left_iv);
        leftIcon.setOnClickListener(this);
        titleView = (TextView) navigationView.findViewById(R.id.navigation_tv);
        titleView.setText("使用帮助");
    }

    @Override
    public void onClick(View v) {
        // The back icon is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.navigation_left_iv:
                this.finish();
                break;
            default:
                break;
        }
    }
}
