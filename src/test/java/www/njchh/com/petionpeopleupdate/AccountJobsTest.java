/*
 * Runs whole account flows in Robolectric, from LoginActivity or the menu through registration,
 * two ways of password recovery, the user centre and profile editing, and checks both what the
 * screens show and what the server field ends up storing. Each test drives the UI with enter, tap,
 * next and tab, then waits on started intents, toasts or dialogs through the inherited helpers.
 * Those four static helpers also serve AccountRulesTest through static imports, so changing their
 * behaviour affects both classes.
 */
package www.njchh.com.petionpeopleupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.fragment.FindPasswordPhoneFragment;
import www.njchh.com.petionpeopleupdate.fragment.FindPasswordSecurityFragment;

/** The account jobs, each from the launcher through the app's own screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestBase {

    /** Focuses the field and types into it, as a person does (leaving the previous field fires its check). */
    static void enter(View root, int id, String text) {
        // Because a field's check only runs when another field takes focus, the last field entered
        // before a submit stays unchecked.
        TextView field = root.findViewById(id);
        // The assertion fails if the view cannot take focus, which would mean the check on leaving
        // the previous field never ran.
        assertTrue(field.requestFocus());
        field.setText(text);
    }

    /** The screen the activity started next, whose class is given. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next started intent and fails if it names another class before opening it as
        // that type.
        Intent intent = awaitStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    /** The view of the password-recovery tab of this type (both tabs hold a find_password_button). */
    static View tab(FragmentActivity find, Class<? extends Fragment> type) {
        // The fragment may exist before its view is created, so the wait is for a fragment of the
        // type that also has a view.
        idleUntil(() -> {
            for (Fragment f : find.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    return true;
                }
            }
            return false;
        });
        for (Fragment f : find.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        // Reached only if no fragment of the type is present.
        throw new AssertionError();
    }

    static void tap(View root, int id) {
        // Fails when the view has no click listener, so a tap that does nothing is caught here.
        assertTrue(root.findViewById(id).performClick());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void crashRestartsAtTheLoginScreen() {
        APPAplication app = (APPAplication) RuntimeEnvironment.getApplication();
        // Calls the installed default handler directly with a fresh exception instead of crashing
        // a thread; the app must then start LoginActivity and kill its own process.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        server.setLatestVersion(2, "1.1", "guizhou_xinfang.apk");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Building the login screen starts the update check, which shows this dialog when the
        // server reports a newer version.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("软件更新", shadowOf(dialog).getTitle().toString());
        assertEquals("发现新版本，请立刻更新", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A one-element array lets the lambda store the intent it finds.
        Intent[] install = new Intent[1];
        idleUntil(() -> {
            // Drains started activities one by one and ignores any that are not the ACTION_VIEW
            // install request.
            Intent i = shadowOf(login).getNextStartedActivity();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) {
                install[0] = i;
            }
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installer reads the APK through a content URI, so without this flag it could not
        // open the file.
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        byte[] served = Files.readAllBytes(Paths.get("stubs/server/data/download/guizhou_xinfang.apk"));
        assertEquals("content://www.njchh.com.guizhou.fileprovider/download/guizhou_xinfang.apk",
                install[0].getData().toString());
        File apk = new File(login.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "guizhou_xinfang.apk");
        // The saved file must equal byte for byte what the server serves from its download folder.
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void sameVersionShowsNoUpdateDialog() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        // UpdateChecker logs the server's reply just before it posts its result
        idleUntil(() -> !ShadowLog.getLogsForTag("UpdateChecker").isEmpty());
        // The short pause lets the result posted after the log reach the main looper before idle
        // drains it, so the absence of a dialog is not just a timing gap.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A failed check would show this toast instead of a dialog, so its absence separates "no
        // update" from "no answer".
        assertFalse(ShadowToast.showedToast("服务器异常"));
    }

    @Test
    public void registeredAccountCanLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppTestBase.tap(login, R.id.login_register);
        UserRegisterActivity reg = next(login, UserRegisterActivity.class);
        View form = reg.getWindow().getDecorView();
        enter(form, R.id.register_user_name, "wangwu");
        enter(form, R.id.register_pwd, "secret1");
        enter(form, R.id.register_pwd_again, "secret1");
        enter(form, R.id.register_real_name, "王五");
        enter(form, R.id.register_id_card, "520103198505050031");
        enter(form, R.id.register_telphone, "13700007777");
        ((Spinner) reg.findViewById(R.id.register_security_problem_spinner)).setSelection(4);
        // Idling once lets the spinner's selection callback run before the answer field is filled.
        idleUntil(() -> true);
        enter(form, R.id.register_security_problem_answer, "遵义");
        ((RadioButton) reg.findViewById(R.id.register_radio_female)).setChecked(true);
        enter(form, R.id.register_e_mail, "wangwu@example.com");
        AppTestBase.tap(reg, R.id.register_summit);
        awaitToast("注册成功");
        assertTrue(reg.isFinishing());

        JsonObject stored = server.user("wangwu");
        assertEquals("王五", stored.get("name").getAsString());
        // The female radio button is stored as "F"; index 4 of the question spinner is stored as
        // its question text.
        assertEquals("F", stored.get("xb").getAsString());
        assertEquals("您的出生地是？", stored.get("mbwt").getAsString());
        assertEquals("遵义", stored.get("mbda").getAsString());
        assertEquals("wangwu@example.com", stored.get("dzyj").getAsString());
        LoginActivity again = logIn("wangwu", "secret1");
        next(again, NavigationActivity.class);
    }

    @Test
    public void smsCodeOpensThePasswordReset() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppTestBase.tap(login, R.id.login_forget_password);
        FindPassWordActivity find = next(login, FindPassWordActivity.class);
        View tab = tab(find, FindPasswordPhoneFragment.class);
        enter(tab, R.id.msg_code_input_user_name, "zhangsan");
        tap(tab, R.id.find_password_telphone);
        // Tapping the mobile field fetches the user's mobile, shown masked, which get_msg_code
        // needs first.
        idleUntil(() -> text(tab, R.id.find_password_telphone).equals("138****1234"));
        tap(tab, R.id.get_msg_code);
        awaitToast("验证码已发送至138****1234");
        // The code button stays disabled during the countdown, and its label shows the seconds
        // remaining.
        assertFalse(tab.findViewById(R.id.get_msg_code).isEnabled());
        assertTrue(text(tab, R.id.get_msg_code).endsWith("秒"));

        enter(tab, R.id.msg_verify_code, "000000");   // codes run 100000-999999
        tap(tab, R.id.find_password_button);
        awaitToast("验证码无效，请重新获取");
        // server.smsCode returns the code it issued for this mobile, so only this second submit
        // can succeed.
        enter(tab, R.id.msg_verify_code, server.smsCode("13800001234"));
        tap(tab, R.id.find_password_button);
        Intent reset = awaitStarted(find);
        assertEquals(SetNewPasswordActivity.class.getName(), reset.getComponent().getClassName());
        // The reset screen receives the user name, so it resets the password of the user who
        // passed recovery.
        assertEquals("zhangsan", reset.getStringExtra("userName"));
    }

    /** The second tab, then the new password itself, then a login with it. */
    @Test
    public void securityAnswerResetsThePassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppTestBase.tap(login, R.id.login_forget_password);
        FindPassWordActivity find = next(login, FindPassWordActivity.class);
        View tab = tab(find, FindPasswordSecurityFragment.class);
        enter(tab, R.id.find_password_input_user_name, "lisi");
        tap(tab, R.id.find_password_security_problem);
        // lisi has no security question, so recovery by answer is refused for that user.
        awaitToast("该用户未设置安全问题，找回密码功能无法使用");
        enter(tab, R.id.find_password_input_user_name, "zhangsan");
        tap(tab, R.id.find_password_security_problem);
        idleUntil(() -> text(tab, R.id.find_password_security_problem).equals("您母亲的姓名是？"));
        enter(tab, R.id.find_password_problem_answer, "王芳");
        tap(tab, R.id.find_password_button);
        awaitToast("您的回答与设置的问题答案不一致，请重新输入答案");
        enter(tab, R.id.find_password_problem_answer, "李梅");
        tap(tab, R.id.find_password_button);
        SetNewPasswordActivity reset = next(find, SetNewPasswordActivity.class);

        AppTestBase.tap(reset, R.id.set_new_password_button);
        awaitToast("新密码不能为空");
        type(reset, R.id.set_new_password_new_password, "abc123");
        type(reset, R.id.set_new_password_again, "abc124");
        AppTestBase.tap(reset, R.id.set_new_password_button);
        awaitToast("您两次输入的密码不一致");
        // After a mismatch the first password field is cleared as well.
        assertEquals("", AppTestBase.text(reset, R.id.set_new_password_new_password));
        type(reset, R.id.set_new_password_new_password, "abc123");
        type(reset, R.id.set_new_password_again, "abc123");
        AppTestBase.tap(reset, R.id.set_new_password_button);
        awaitToast("重置密码成功");
        Intent back = awaitStarted(reset);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP returns to the existing login screen rather than stacking a new one.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        LoginActivity relogin = open(back);
        // The returned login screen must not show the old password.
        assertEquals("", AppTestBase.text(relogin, R.id.login_password));
        type(relogin, R.id.login_name, "zhangsan");
        type(relogin, R.id.login_password, "abc123");
        AppTestBase.tap(relogin, R.id.login_button);
        // Reaching the menu proves that the new password, not the old one, is now in force.
        next(relogin, NavigationActivity.class);
    }

    @Test
    public void userCentreShowsTheUserAndLogsOut() {
        NavigationActivity menu = openMenu();
        AppTestBase.tap(menu, R.id.navigation_user_ll);
        UserCenterActivity centre = next(menu, UserCenterActivity.class);
        assertEquals("zhangsan", AppTestBase.text(centre, R.id.user_yhm));
        assertEquals("张三", AppTestBase.text(centre, R.id.user_name));
        // These values are zhangsan's record as the server provides it at the start of each test.
        assertEquals("52010219900101123X", AppTestBase.text(centre, R.id.user_sfzh));
        assertEquals("13800001234", AppTestBase.text(centre, R.id.user_tel));
        assertEquals("男", AppTestBase.text(centre, R.id.user_gender));
        assertEquals("1990-01-01", AppTestBase.text(centre, R.id.user_csrq));
        assertEquals("zhangsan@example.com", AppTestBase.text(centre, R.id.user_email));
        assertEquals("0851-85551234", AppTestBase.text(centre, R.id.user_fix_num));
        AppTestBase.tap(centre, R.id.user_exit);
        Intent exit = awaitStarted(centre);
        assertEquals(LoginActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void editedProfileIsSavedAndShown() {
        NavigationActivity menu = openMenu();
        AppTestBase.tap(menu, R.id.navigation_user_ll);
        UserCenterActivity centre = next(menu, UserCenterActivity.class);
        AppTestBase.tap(centre, R.id.navigation_right_tv);
        ModifyUserActivity modify = next(centre, ModifyUserActivity.class);
        // The form opens pre-filled from the current profile: male, question index 1 and its
        // answer.
        assertTrue(((RadioButton) modify.findViewById(R.id.modify_user_radio_male)).isChecked());
        assertEquals(1, ((Spinner) modify.findViewById(R.id.modify_user_security_problem_spinner)).getSelectedItemPosition());
        assertEquals("李梅", AppTestBase.text(modify, R.id.modify_user_security_problem_answer));
        assertEquals("13800001234", AppTestBase.text(modify, R.id.modify_user_telphone));

        View form = modify.getWindow().getDecorView();
        enter(form, R.id.modify_user_telphone, "13811112222");
        ((RadioButton) modify.findViewById(R.id.modify_user_radio_female)).setChecked(true);
        ((Spinner) modify.findViewById(R.id.modify_user_security_problem_spinner)).setSelection(3);
        // Idling once lets the spinner's selection callback run before the answer is typed.
        idleUntil(() -> true);
        enter(form, R.id.modify_user_security_problem_answer, "刘华");
        enter(form, R.id.modify_user_e_mail, "zs@example.org");
        enter(form, R.id.modify_user_address, "贵州省遵义市红花岗区");
        AppTestBase.tap(modify, R.id.modify_user_summit);
        UserCenterActivity shown = next(modify, UserCenterActivity.class);

        assertEquals("13811112222", AppTestBase.text(shown, R.id.user_tel));
        assertEquals("女", AppTestBase.text(shown, R.id.user_gender));
        assertEquals("zs@example.org", AppTestBase.text(shown, R.id.user_email));
        assertEquals("贵州省遵义市红花岗区", AppTestBase.text(shown, R.id.user_address));
        JsonObject stored = server.user("zhangsan");
        assertEquals("您配偶的姓名是？", stored.get("mbwt").getAsString());
        assertEquals("刘华", stored.get("mbda").getAsString());
        // The password is left untouched by a profile edit.
        assertEquals("123456", stored.get("mm").getAsString());
    }
}
