/*
 * Shows the activity_first layout and nothing else. It extends AppCompatActivity directly, not
 * BaseActivity.
 */
package www.njchh.com.petionpeopleupdate;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import www.njchh.com.guizhou.R;

public class FirstActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
    }
}
