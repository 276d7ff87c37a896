/*
 * Lets the user pick the unit a complaint goes to. The province bureau and Gui'an buttons open
 * XinFangComplainActivity directly with a fixed unit name, unit id and region code. Most city
 * buttons open ChooseDepartmentActivity_2 and pass the area name in "area". Three cities rely on a
 * separate app: the screen only tells the user to use it if its package is installed, and
 * otherwise asks through AppUpdater whether to download it. The shared navigation bar's back icon
 * closes the screen.
 */
package www.njchh.com.petionpeopleupdate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.config.ApiConfig;
import www.njchh.com.petionpeopleupdate.dialog.AppUpdater;
import www.njchh.com.petionpeopleupdate.util.AppInstallChecker;

public class ChooseDepartmentActivity extends BaseActivity implements View.OnClickListener{
    private View navigationView;
    private ImageView leftIcon;
    private TextView titleView;
    /**
     * Rebuilt at the start of every click, so no value carries over from one click to the next.
     */
    private Intent intent;
    private Button button,button1,button2,button3,button4,button5,button6,button7,button8,button9,button10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.choose_department_activity_1);
        navigationView = findViewById(R.id.choose_department_1_navigation);
        // Looked up inside navigationView so the shared navigation_left_iv and navigation_tv ids
        // resolve within this screen's navigation bar.
        leftIcon = (ImageView) navigationView.findViewById(R.id.navigation_left_iv);
        leftIcon.setOnClickListener(this);
        titleView = (TextView) navigationView.findViewById(R.id.navigation_tv);
        titleView.setText("选择单位");
        //点击事件
        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(this);
        button1 = (Button) findViewById(R.id.button_1);
        button1.setOnClickListener(this);
        button2 = (Button) findViewById(R.id.button_2);
        button2.setOnClickListener(this);
        button3 = (Button) findViewById(R.id.button_3);
        button3.setOnClickListener(this);
        button4 = (Button) findViewById(R.id.button_4);
        button4.setOnClickListener(this);
        button5 = (Button) findViewById(R.id.button_5);
        button5.setOnClickListener(this);
        button6 = (Button) findViewById(R.id.button_6);
        button6.setOnClickListener(this);
        button7 = (Button) findViewById(R.id.button_7);
        button7.setOnClickListener(this);
        button8 = (Button) findViewById(R.id.button_8);
        button8.setOnClickListener(this);
        button9 = (Button) findViewById(R.id.button_9);
        button9.setOnClickListener(this);
        button10 = (Button) findViewById(R.id.button_10);
        button10.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Default target for the city cases. The province bureau and Gui'an cases replace it, and
        // the install-check cases never start it.
        intent  = new Intent(ChooseDepartmentActivity.this,ChooseDepartmentActivity_2.class);
        switch (view.getId()){
            case R.id.button://省信访局
                // The unit is fixed here, so the second-level choice is skipped. The complaint
                // screen receives the unit name (DJJGMC), unit id (DJJGID) and region code
                // (XZQHDM) as strings.
                intent  = new Intent(ChooseDepartmentActivity.this,XinFangComplainActivity.class);
                intent.putExtra("DJJGMC", "贵州省信访局");
                intent.putExtra("DJJGID", "52004");
                intent.putExtra("XZQHDM", "520000");
                startActivity(intent);
                break;
            case R.id.button_1://贵阳市
                // If the package is installed, only a toast is shown and nothing is launched.
                // Otherwise AppUpdater is given the apk file name and the download URL from
                // ApiConfig, and its dialog asks before downloading.
                if (AppInstallChecker.isAppInstalled(this,"com.ionicframework.sf860300")) {
                    Toast.makeText(this, "请使用贵阳信访", Toast.LENGTH_SHORT).show();
                }else {
                    AppUpdater appUpdater = new AppUpdater(this,"wwapp.apk"
                            ,ApiConfig.guiyangAppUrl);
                    appUpdater.showTipDialog("提示","该功能需要下载贵阳手机信访，是否下载？");
                }
                break;
            case R.id.button_2://遵义市
                // The area name goes to ChooseDepartmentActivity_2 as the "area" string extra.
                intent.putExtra("area", "遵义市");
                startActivity(intent);
                break;
            case R.id.button_3://六盘水市
                intent.putExtra("area", "六盘水市");
                startActivity(intent);
                break;
            case R.id.button_4://安顺市
                intent.putExtra("area", "安顺市");
                startActivity(intent);
                break;
            case R.id.button_5://毕节市
                // Same install-or-download pattern as Guiyang, with this city's package, apk name
                // and URL.
                if (AppInstallChecker.isAppInstalled(this,"www.njchh.com.bijiepeople")) {
                    Toast.makeText(this, "请使用毕节手机信访", Toast.LENGTH_SHORT).show();
                }else {
                    AppUpdater appUpdater = new AppUpdater(this,"毕节手机信访(群众版).apk"
                            ,ApiConfig.bijieAppUrl);
                    appUpdater.showTipDialog("提示","该功能需要下载毕节手机信访，是否下载？");
                }
                break;
            case R.id.button_6://铜仁市
                intent.putExtra("area", "铜仁市");
                startActivity(intent);
                break;
            case R.id.button_7://黔东南州
                // Same install-or-download pattern, with Qiandongnan's package, apk name and URL.
                if (AppInstallChecker.isAppInstalled(this,"www.njchh.com.qdnpeople")) {
                    Toast.makeText(this, "请使用黔东南手机信访", Toast.LENGTH_SHORT).show();
                }else {
                    AppUpdater appUpdater = new AppUpdater(this,"黔东南手机信访(群众版).apk"
                            ,ApiConfig.qiandongnanAppUrl);
                    appUpdater.showTipDialog("提示","该功能需要下载黔东南手机信访，是否下载？");
                }
                break;
            case R.id.button_8://黔南州
                // The full prefecture name is sent as "area", not the short name in the case
                // label.
                intent.putExtra("area", "黔南布依族苗族自治州");
                startActivity(intent);
                break;
            case R.id.button_9://黔西南州
                intent.putExtra("area", "黔西南布依族苗族自治州");
                startActivity(intent);
                break;
            case R.id.button_10://贵安新区
                // Handled like the province bureau: it goes straight to the complaint form with
                // its own unit name and id and the same region code.
                intent  = new Intent(ChooseDepartmentActivity.this,XinFangComplainActivity.class);
                intent.putExtra("DJJGMC", "贵州省贵安新区政法与群众工作部");
                intent.putExtra("DJJGID", "5200675");
                intent.putExtra("XZQHDM", "520000");
                startActivity(intent);
                break;
            // Back icon in the navigation bar.
            case R.id.navigation_left_iv:
                finish();
                break;
            default:
                break;
        }


    }

}
