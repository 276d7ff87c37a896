/*
 * Checks the app's entry path under Robolectric. The application object must be APPAplication, and
 * the package manager must resolve the MAIN/LAUNCHER intent for this package to LoginActivity.
 * That activity, built with the same intent, must show its title, name, password, button and two
 * link views. Each view's text, or its hint in brackets when empty, is printed as a readable log
 * before the title text is checked.
 */
package www.njchh.com.petionpeopleupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import www.njchh.com.guizhou.R;

/** The app starts from its launcher entry: the application class runs and the login screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {

    @Test
    public void launcherShowsTheLoginScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof APPAplication);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first resolved activity; with no launcher entry, get(0) throws and the test
        // fails here rather than at the class check.
        ResolveInfo launcher = pm.queryIntentActivities(main, 0).get(0);
        Class<?> type = Class.forName(launcher.activityInfo.name);
        assertEquals(LoginActivity.class, type);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, main).setup().get();
        StringBuilder screen = new StringBuilder();
        for (int id : new int[]{R.id.logo_title_tv, R.id.login_name, R.id.login_password, R.id.login_button,
                R.id.login_forget_password, R.id.login_register}) {
            View view = login.findViewById(id);
            assertEquals(View.VISIBLE, view.getVisibility());
            // Every listed id is cast to TextView, so each must be a TextView or a subclass such
            // as Button or EditText.
            TextView tv = (TextView) view;
            screen.append(login.getResources().getResourceEntryName(id)).append(": ")
                    .append(tv.getText().length() > 0 ? tv.getText() : "[" + tv.getHint() + "]").append('\n');
        }
        System.out.println("== " + login.getTitle() + " ==\n" + screen);
        assertEquals("贵州省手机信访", text(login, R.id.logo_title_tv));
    }
}
