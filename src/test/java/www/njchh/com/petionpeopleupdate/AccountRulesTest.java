/*
 * Checks the refusals behind the account flows: field-by-field checks on leaving a field, the
 * order of checks on submit, server-side refusals, recovery steps taken out of order or after the
 * user name changes, and the messages shown when the server cannot be reached. The flows reuse
 * AccountJobsTest's helpers through static imports, and most checks end in awaitToast followed by
 * a look at which fields were cleared.
 */
package www.njchh.com.petionpeopleupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static www.njchh.com.petionpeopleupdate.AccountJobsTest.enter;
import static www.njchh.com.petionpeopleupdate.AccountJobsTest.next;
import static www.njchh.com.petionpeopleupdate.AccountJobsTest.tab;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import www.njchh.com.guizhou.R;
import www.njchh.com.petionpeopleupdate.fragment.FindPasswordPhoneFragment;
import www.njchh.com.petionpeopleupdate.fragment.FindPasswordSecurityFragment;

/** The checks and error replies the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends AppTestBase {

    /**
     * Opens the registration screen the way a user does, from the login screen's register link.
     */
    private static UserRegisterActivity registerForm() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.login_register);
        return next(login, UserRegisterActivity.class);
    }

    /**
     * Opens password recovery from the login screen's forget-password link.
     */
    private static FindPassWordActivity findPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.login_forget_password);
        return next(login, FindPassWordActivity.class);
    }

    @Test
    public void registerChecksEachFieldOnLeavingIt() {
        UserRegisterActivity reg = registerForm();
        View form = reg.getWindow().getDecorView();
        enter(form, R.id.register_user_name, "Wang");
        // Entering the password field moves focus off the user name, which runs its check; the
        // uppercase "W" fails it.
        enter(form, R.id.register_pwd, "");
        awaitToast("用户名输入必须是4-16小写英文字母，数字或者其组合");
        assertEquals("", text(reg, R.id.register_user_name));
        enter(form, R.id.register_user_name, "zhangsan");
        enter(form, R.id.register_pwd, "secret1");
        awaitToast("用户名已存在");
        // Both a badly formed name and a name the server already knows clear the user name field.
        assertEquals("", text(reg, R.id.register_user_name));

        enter(form, R.id.register_pwd_again, "secret2");
        enter(form, R.id.register_real_name, "王5");
        // The mismatch is checked when the second password field is left, and both password fields
        // are cleared.
        awaitToast("您两次输入的密码不一致,请重新输入");
        assertEquals("", text(reg, R.id.register_pwd));
        assertEquals("", text(reg, R.id.register_pwd_again));
        enter(form, R.id.register_id_card, "520103198505050032");
        // A digit in the real name fails its check, which runs when the ID field takes focus.
        awaitToast("请确认您的真实姓名是否填写正确");
        assertEquals("", text(reg, R.id.register_real_name));
        enter(form, R.id.register_telphone, "");
        awaitToast("请检查身份证号是否填写正确");
        // An ID that fails its check is kept for correction, unlike the other fields, which are
        // cleared.
        assertEquals("520103198505050032", text(reg, R.id.register_id_card));

        // the server's name/ID match: 张三's ID under another name
        enter(form, R.id.register_real_name, "王五");
        enter(form, R.id.register_id_card, "52010219900101123X");
        enter(form, R.id.register_telphone, "");
        // The server matches names against IDs, so the mismatch clears both name and ID.
        awaitToast("用户名和身份证号不匹配，请重新输入");
        assertEquals("", text(reg, R.id.register_real_name));
        assertEquals("", text(reg, R.id.register_id_card));
    }

    @Test
    public void registerSubmitChecksInOrderThenTheServerRefuses() {
        UserRegisterActivity reg = registerForm();
        View form = reg.getWindow().getDecorView();
        enter(form, R.id.register_pwd, "secret1");
        enter(form, R.id.register_pwd_again, "secret1");
        enter(form, R.id.register_real_name, "王五");
        enter(form, R.id.register_id_card, "520103198505050031");
        enter(form, R.id.register_telphone, "");
        enter(form, R.id.register_e_mail, "wangwu@");
        enter(form, R.id.register_user_name, "zhangsan");   // typed last: its own check has not run
        tap(reg, R.id.register_summit);
        // The mobile number is required and is empty, so this check comes first.
        awaitToast("请完成以上必填选项");
        type(reg, R.id.register_telphone, "1380000123");
        tap(reg, R.id.register_summit);
        // A 10-digit number fails the mobile check, which runs before the email check.
        awaitToast("请检查手机号码是否填写正确");
        type(reg, R.id.register_telphone, "13800001235");
        tap(reg, R.id.register_summit);
        awaitToast("请确认邮箱填写是否正确");
        // An empty email passes; only a malformed one is refused.
        type(reg, R.id.register_e_mail, "");
        tap(reg, R.id.register_summit);
        // Every local check passes, so the toast now comes from the server refusing the duplicate
        // name.
        awaitToast("用户名已存在");   // now the server's reply
        assertFalse(reg.isFinishing());
        // The existing record is not overwritten.
        assertEquals("张三", server.user("zhangsan").get("name").getAsString());
    }

    @Test
    public void smsRecoveryRefusals() {
        FindPassWordActivity find = findPassword();
        View tab = tab(find, FindPasswordPhoneFragment.class);
        AccountJobsTest.tap(tab, R.id.find_password_telphone);
        // Fetching the mobile needs a user name first.
        awaitToast("请输入用户名");
        AccountJobsTest.tap(tab, R.id.get_msg_code);
        // The code can't be requested until the mobile has been fetched.
        awaitToast("请先获取手机号码");
        AccountJobsTest.tap(tab, R.id.find_password_button);
        // With no code entered, submit gives the same message as a wrong code.
        awaitToast("验证码无效，请重新获取");
        enter(tab, R.id.msg_code_input_user_name, "wangwu");
        AccountJobsTest.tap(tab, R.id.find_password_telphone);
        awaitToast("用户不存在");

        // the name changed after the mobile was fetched: the server refuses, the countdown stops
        enter(tab, R.id.msg_code_input_user_name, "zhangsan");
        AccountJobsTest.tap(tab, R.id.find_password_telphone);
        idleUntil(() -> AccountJobsTest.text(tab, R.id.find_password_telphone).equals("138****1234"));
        enter(tab, R.id.msg_code_input_user_name, "lisi");
        AccountJobsTest.tap(tab, R.id.get_msg_code);
        awaitToast("手机号与该用户绑定的手机号不一致");
        // After this refusal the button is enabled again and relabelled, so the user can request a
        // new code at once.
        assertTrue(tab.findViewById(R.id.get_msg_code).isEnabled());
        assertEquals("重新获取", AccountJobsTest.text(tab, R.id.get_msg_code));

        // a code sent for one name is refused once the name is changed
        enter(tab, R.id.msg_code_input_user_name, "zhangsan");
        AccountJobsTest.tap(tab, R.id.get_msg_code);
        awaitToast("验证码已发送至138****1234");
        enter(tab, R.id.msg_code_input_user_name, "lisi");
        enter(tab, R.id.msg_verify_code, server.smsCode("13800001234"));
        AccountJobsTest.tap(tab, R.id.find_password_button);
        // The code checks out against the mobile, but the request is refused because the name no
        // longer matches the one the code was sent for.
        awaitToast("验证码无效，请重新获取");
    }

    @Test
    public void securityRecoveryRefusals() {
        FindPassWordActivity find = findPassword();
        View tab = tab(find, FindPasswordSecurityFragment.class);
        AccountJobsTest.tap(tab, R.id.find_password_security_problem);
        // Loading the question needs a user name first.
        awaitToast("请先输入用户名");
        AccountJobsTest.tap(tab, R.id.find_password_button);
        // Submit checks for an answer before anything else.
        awaitToast("请输入问题答案");
        enter(tab, R.id.find_password_input_user_name, "wangwu");
        AccountJobsTest.tap(tab, R.id.find_password_security_problem);
        awaitToast("用户不存在");

        // an answer loaded for one name is refused once the name is changed
        enter(tab, R.id.find_password_input_user_name, "zhangsan");
        AccountJobsTest.tap(tab, R.id.find_password_security_problem);
        idleUntil(() -> AccountJobsTest.text(tab, R.id.find_password_security_problem).equals("您母亲的姓名是？"));
        enter(tab, R.id.find_password_input_user_name, "lisi");
        enter(tab, R.id.find_password_problem_answer, "李梅");
        AccountJobsTest.tap(tab, R.id.find_password_button);
        // 李梅 is zhangsan's correct answer, yet it is refused once the name becomes lisi.
        awaitToast("您的回答与设置的问题答案不一致，请重新输入答案");
    }

    /** Submit reads the passwords, name and ID as they stand, not as they were when a field was left. */
    @Test
    public void registerSubmitChecksTheFieldsAsTheyStand() {
        UserRegisterActivity reg = registerForm();
        View form = reg.getWindow().getDecorView();
        enter(form, R.id.register_user_name, "wangwu");
        enter(form, R.id.register_real_name, "王五");
        enter(form, R.id.register_id_card, "520103198505050031");
        enter(form, R.id.register_telphone, "13700007777");   // leaving the ID field records the match
        enter(form, R.id.register_pwd, "secret1");
        enter(form, R.id.register_pwd_again, "secret2");     // still focused at submit
        tap(reg, R.id.register_summit);
        awaitToast("您两次输入的密码不一致,请重新输入");
        // type replaces the text without moving focus, so no check runs on leaving a field here.
        type(reg, R.id.register_pwd_again, "secret1");
        type(reg, R.id.register_id_card, "52010219900101123X");   // 张三's ID, never checked under 王五
        tap(reg, R.id.register_summit);
        // Submit checks the current name and ID again, not the earlier match.
        awaitToast("用户名和身份证号不匹配，请重新输入");
        // No account is created after a refused submit.
        assertNull(server.user("wangwu"));
    }

    @Test
    public void profileEditChecksMobileThenEmail() {
        NavigationActivity menu = openMenu();
        tap(menu, R.id.navigation_user_ll);
        UserCenterActivity centre = next(menu, UserCenterActivity.class);
        tap(centre, R.id.navigation_right_tv);
        ModifyUserActivity modify = next(centre, ModifyUserActivity.class);
        type(modify, R.id.modify_user_telphone, "23800001234");
        type(modify, R.id.modify_user_e_mail, "zs@");
        // Both fields are invalid, and the mobile is reported first.
        tap(modify, R.id.modify_user_summit);
        awaitToast("请检查手机号码是否填写正确");
        type(modify, R.id.modify_user_telphone, "13800001234");
        tap(modify, R.id.modify_user_summit);
        awaitToast("请确认邮箱填写是否正确");
        // The stored email is unchanged, so a refused edit saves nothing.
        assertEquals("zhangsan@example.com", server.user("zhangsan").get("dzyj").getAsString());
    }

    @Test
    public void unreachableServerMessages() {
        // With the server stopped, every network call fails.
        server.stop();
        LoginActivity login = logIn("zhangsan", "123456");
        // the login reply and the update check at start, in either order
        idleUntil(() -> ShadowToast.showedToast("与服务器连接失败，请稍后重试") && ShadowToast.showedToast("服务器异常"));

        // Opens the reset screen directly with the user name extra, since recovery can't reach the
        // server.
        Intent reset = new Intent(login, SetNewPasswordActivity.class).putExtra("userName", "zhangsan");
        SetNewPasswordActivity screen = open(reset);
        type(screen, R.id.set_new_password_new_password, "abc123");
        type(screen, R.id.set_new_password_again, "abc123");
        tap(screen, R.id.set_new_password_button);
        // The reset reports a failed submission instead of success.
        awaitToast("提交失败");
    }
}
