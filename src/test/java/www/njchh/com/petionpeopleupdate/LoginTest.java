/*
 * Logs in through the login screen with the seed account, a wrong password and blank fields. The
 * tests check that the menu starts, that the user is stored and the name remembered, and which
 * server or local message appears. Each test types through logIn and reads the outcome from toasts
 * and started intents.
 */
package www.njchh.com.petionpeopleupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import www.njchh.com.guizhou.R;

/** Logging in through LoginActivity against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    @Test
    public void seedUserReachesTheMenuAndIsRemembered() {
        LoginActivity login = logIn("zhangsan", "123456");
        Intent next = awaitStarted(login);
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        awaitToast("登录成功");
        APPAplication app = (APPAplication) RuntimeEnvironment.getApplication();
        assertEquals("张三", app.getLoginUser().getName());
        assertEquals("10001", app.getLoginUser().getYhid());

        // A fresh login screen reads back the name saved by the successful login above.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("zhangsan", text(again, R.id.login_name));
        assertEquals("", text(again, R.id.login_password));   // the password is not kept
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = logIn("zhangsan", "wrong");
        awaitToast("用户名或密码错误");
        assertNull(((APPAplication) RuntimeEnvironment.getApplication()).getLoginUser());
        Intent next;
        // Drains every intent the screen started; any there must be implicit, so no screen was
        // opened by class.
        while ((next = shadowOf(login).getNextStartedActivity()) != null) {
            assertNull(next.getComponent());
        }
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        logIn("", "123456");
        awaitToast("用户名不能为空！");
        // A single space counts as empty, so the password is trimmed before the check.
        logIn("zhangsan", " ");
        awaitToast("密码不能为空！");
    }
}
