/*
 * These tests cover login, the privacy policy, registration with SMS codes, and password reset,
 * all run through LoginActivity and its fragments against the fake server. start() builds a fresh
 * activity and returns the login fragment's view, and the other flows are entered by clicking from
 * it. The SMS code a test types is read from server.state().codes, where the fake server keeps the
 * code it sent to each phone. A successful flow is confirmed by assertOpensMainAs: MainActivity is
 * started, the login screen is finishing, and the session holds the user name.
 */
package com.calmevan.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import cn.quararex.RichEditor;
import com.calmevan.AppTest;
import com.calmevan.R;
import com.calmevan.jpush.JPushOperatorHandler;
import com.calmevan.jpush.PushManager;
import com.calmevan.ui.dialog.AgreementDetailDialogFragment;
import com.calmevan.ui.home.MainActivity;
import com.calmevan.ui.login.fragment.LoginFragment;
import com.calmevan.ui.login.fragment.RegisterFragment;
import com.calmevan.ui.login.fragment.ResetPasswordFragment;
import com.calmevan.user.UserSession;
import com.google.gson.JsonObject;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginTest extends AppTest {

    /**
     * Set by start() or by the rotation test. assertOpensMainAs reads started intents from it, so
     * it must hold the current instance.
     */
    private LoginActivity login;

    private View start() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return fragment(login, LoginFragment.class).getView();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A phone number no test has registered yet. */
    private static String newPhone() {
        // Builds 137 plus eight digits taken from the clock in microseconds modulo 10^8,
        // zero-padded, so the result always has 11 digits. For example, nanoTime 123456789012345
        // gives 123456789012, then 56789012, then 13756789012. Uniqueness rests only on the clock
        // moving between calls.
        return String.format("137%08d", System.nanoTime() / 1000 % 100000000);
    }

    private Intent assertOpensMainAs(String userName) {
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A successful login must also close the login screen and store the user in the session.
        assertTrue(login.isFinishing());
        assertEquals(userName, UserSession.Companion.getOrCreateInstance().getUserInfo().userName);
        return main;
    }

    @Test
    public void loginChecksTheFieldsThenOpensTheMainScreenWhichSetsThePushAlias() {
        View v = start();
        // The number starts with 2 and fails the phone check even though the password is valid.
        // The next attempt has a five-character password, which is below the six-character
        // minimum.
        type(v, R.id.et_username, "23800000000");
        type(v, R.id.et_password, "123456");
        click(v, R.id.btn_login);
        assertEquals("手机号为空或不正确，请输入正确的手机号", latestToast());
        type(v, R.id.et_username, "13800000000");
        type(v, R.id.et_password, "12345");
        click(v, R.id.btn_login);
        assertEquals("密码为空或不正确，请输入6位以上的密码", latestToast());
        // This password passes the local checks, so only the server rejects it.
        type(v, R.id.et_password, "654321");
        click(v, R.id.btn_login);
        clickText(dialogWith("用户名或密码错误"), "确定");
        type(v, R.id.et_password, "123456");
        click(v, R.id.btn_login);
        Intent main = assertOpensMainAs("13800000000");

        // The main screen hands the user name to JPush as the alias; the result comes back to the handler.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        waitFor(() -> JPushOperatorHandler.Companion.getInstance().getResults().containsKey(PushManager.Companion.getSeq()));
        assertEquals("13800000000", JPushOperatorHandler.Companion.getInstance().getResults().get(PushManager.Companion.getSeq()).getAlias());
    }

    @Test
    public void thePrivacyLinkShowsThePolicy() {
        click(start(), R.id.tv_agreement);
        // The agreement link opens a dialog fragment whose editor holds the policy HTML.
        View page = fragment(login, AgreementDetailDialogFragment.class).getView();
        assertEquals("隐私政策", text(page, R.id.title));
        assertTrue(((RichEditor) page.findViewById(R.id.editor)).getHtml().contains("我们收集的信息"));
    }

    @Test
    public void registerChecksTheFieldsInOrderVerifiesTheSmsCodeAndLogsIn() {
        click(start(), R.id.btn_register);
        View v = fragment(login, RegisterFragment.class).getView();
        String phone = newPhone();
        type(v, R.id.register_userName, phone);
        type(v, R.id.register_password, "abc123");
        // register_salt holds the inviter's phone. Here it is the first seeded user, so the new
        // record's parent_id ends up as 1.
        type(v, R.id.register_salt, "13800000000");
        click(v, R.id.btn_register);
        // The checks run in a fixed order: the agreement box, phone length, password length,
        // inviter number, then the SMS code. Each step below fixes one field to reach the next
        // check.
        assertEquals("注册前请先同意《隐私政策》", latestToast());
        ((CheckBox) v.findViewById(R.id.register_checkBox)).setChecked(true);
        type(v, R.id.register_userName, "1370000");
        click(v, R.id.btn_register);
        assertEquals("请输入11位手机号码", latestToast());
        type(v, R.id.register_userName, phone);
        type(v, R.id.register_password, "abc12");
        click(v, R.id.btn_register);
        assertEquals("密码不能少于6位", latestToast());
        type(v, R.id.register_password, "abc123");
        type(v, R.id.register_salt, "1380000");
        click(v, R.id.btn_register);
        assertEquals("请输入11位邀请人手机号码", latestToast());
        type(v, R.id.register_salt, "13800000000");
        click(v, R.id.btn_register);
        assertEquals("请输入短信认证码", latestToast());

        click(v, R.id.register_smsBtn);
        // A successful send starts a 60-second countdown shown on the button.
        waitFor(() -> text(v, R.id.register_smsBtn).equals("已发送(60s)"));
        // Typing the right code verifies it without any click: the button reads verified, and the
        // field is no longer focusable.
        type(v, R.id.register_sms, server.state().codes.get(phone));
        assertEquals("已认证", text(v, R.id.register_smsBtn));
        assertFalse(v.findViewById(R.id.register_sms).isFocusable());
        click(v, R.id.btn_register);
        assertOpensMainAs(phone);
        JsonObject user = server.state().user(phone);
        assertEquals("abc123", user.get("password").getAsString());
        assertEquals("1", user.get("parent_id").getAsString());
    }

    @Test
    public void theServerChecksTheSmsCodeOfARegistration() {
        click(start(), R.id.btn_register);
        View v = fragment(login, RegisterFragment.class).getView();
        String phone = newPhone();
        type(v, R.id.register_userName, phone);
        type(v, R.id.register_password, "abc123");
        type(v, R.id.register_salt, "13800000000");
        ((CheckBox) v.findViewById(R.id.register_checkBox)).setChecked(true);
        click(v, R.id.register_smsBtn);
        waitFor(() -> text(v, R.id.register_smsBtn).equals("已发送(60s)"));
        String code = server.state().codes.get(phone);
        type(v, R.id.register_sms, code);
        assertEquals("已认证", text(v, R.id.register_smsBtn));
        // Meanwhile a new code was sent to the phone: the one typed no longer holds.
        server.state().codes.put(phone, code.equals("000000") ? "111111" : "000000");
        click(v, R.id.btn_register);
        clickText(dialogWith("验证码错误"), "确定");
        assertNull(server.state().user(phone));
    }

    @Test
    public void afterRotationTheLoginScreenHoldsOneLoginAndTheRegisterScreenStillSendsTheCode() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        click(fragment(screen.get(), LoginFragment.class).getView(), R.id.btn_register);
        fragment(screen.get(), RegisterFragment.class);
        // recreate() stands in for rotation. Exactly one LoginFragment must exist afterwards, so
        // restoring must not add a second one on top of the restored one.
        login = screen.recreate().get();
        View v = fragment(login, RegisterFragment.class).getView();
        long logins = login.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof LoginFragment).count();
        assertEquals(1, logins);
        String phone = newPhone();
        type(v, R.id.register_userName, phone);
        click(v, R.id.register_smsBtn);
        waitFor(() -> text(v, R.id.register_smsBtn).equals("已发送(60s)"));
        // The register fragment restored after recreation must still send the request that makes
        // the server store a code.
        assertTrue(server.state().codes.containsKey(phone));
    }

    @Test
    public void aVerifiedCodeStaysVerifiedAfterTheWaitRunsOut() {
        click(start(), R.id.btn_register);
        View v = fragment(login, RegisterFragment.class).getView();
        String phone = newPhone();
        type(v, R.id.register_userName, phone);
        click(v, R.id.register_smsBtn);
        waitFor(() -> text(v, R.id.register_smsBtn).equals("已发送(60s)"));
        type(v, R.id.register_sms, server.state().codes.get(phone));
        // Runs the main looper 121 seconds of fake time, well past the countdown. The verified
        // state must outlive the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals("已认证", text(v, R.id.register_smsBtn));
        ((CheckBox) v.findViewById(R.id.register_checkBox)).setChecked(true);
        type(v, R.id.register_password, "abc123");
        type(v, R.id.register_salt, "13800000000");
        click(v, R.id.btn_register);
        assertOpensMainAs(phone);
    }

    @Test
    public void aCodeSentInTheLastSecondStillBlocksSendingForSixtySeconds() {
        click(start(), R.id.btn_register);
        View v = fragment(login, RegisterFragment.class).getView();
        type(v, R.id.register_userName, newPhone());
        click(v, R.id.register_smsBtn);
        waitFor(() -> text(v, R.id.register_smsBtn).equals("已发送(60s)"));
        // The last second: the sent countdown shows 1s and the send-again one is at 0 with its tick pending.
        while (!text(v, R.id.register_smsBtn).equals("已发送(1s)")) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A click at 1s is accepted and restarts the countdown at 60. Thirty-one seconds later a
        // click is refused with the toast about sending within 60 seconds, so the block counts
        // from the second send.
        click(v, R.id.register_smsBtn);
        waitFor(() -> text(v, R.id.register_smsBtn).equals("已发送(60s)"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        click(v, R.id.register_smsBtn);
        assertEquals("请勿在60秒内连续发送短信认证码", latestToast());
    }

    @Test
    public void wrongSmsCodesCountDownTheAttemptsThenLockTheCode() {
        click(start(), R.id.btn_register);
        View v = fragment(login, RegisterFragment.class).getView();
        String phone = newPhone();
        type(v, R.id.register_userName, phone);
        click(v, R.id.register_smsBtn);
        waitFor(() -> text(v, R.id.register_smsBtn).equals("已发送(60s)"));
        String code = server.state().codes.get(phone);
        String wrong = code.equals("000000") ? "111111" : "000000";
        // Five wrong entries show the remaining attempts counting down from 5 to 1, and the sixth
        // locks the code.
        for (int left = 5; left > 0; left--) {
            type(v, R.id.register_sms, wrong);
            clickText(dialogWith("您的剩余尝试次数为" + left + "次"), "确定");
        }
        type(v, R.id.register_sms, wrong);
        clickText(dialogWith("短信认证码校验失败次数过多，请重新获取"), "确定");
        // Even the right code is no longer checked.
        type(v, R.id.register_sms, code);
        clickText(dialogWith("短信认证码校验失败次数过多，请重新获取"), "确定");
        ((CheckBox) v.findViewById(R.id.register_checkBox)).setChecked(true);
        type(v, R.id.register_password, "abc123");
        type(v, R.id.register_salt, "13800000000");
        // Registration is then refused locally with the wrong-code toast, and no user reaches the
        // server.
        click(v, R.id.btn_register);
        assertEquals("验证码不正确，请输入正确的验证码", latestToast());
        assertNull(server.state().user(phone));
    }

    @Test
    public void resetPasswordSendsTheCodeChangesThePasswordAndLogsIn() {
        // The seeded password 654321 is restored in finally, because other tests log in with it.
        JsonObject user = server.state().user("13900000000");
        try {
            click(start(), R.id.tv_forgotpassword);
            View v = fragment(login, ResetPasswordFragment.class).getView();
            // A fresh number is unknown to the server, which answers not-registered instead of
            // sending a code.
            type(v, R.id.resetPwd_userName, newPhone());
            click(v, R.id.resetPwd_smsBtn);
            clickText(dialogWith("该手机号未注册"), "确定");
            type(v, R.id.resetPwd_userName, "13900000000");
            click(v, R.id.resetPwd_smsBtn);
            waitFor(() -> text(v, R.id.resetPwd_smsBtn).equals("已发送(60s)"));
            type(v, R.id.resetPwd_sms, server.state().codes.get("13900000000"));
            assertEquals("已认证", text(v, R.id.resetPwd_smsBtn));
            // The password check on submit runs only after the code has been verified.
            type(v, R.id.resetPwd_password, "abc12");
            click(v, R.id.resetPwd_submit);
            assertEquals("密码不能少于6位", latestToast());
            type(v, R.id.resetPwd_password, "765432");
            click(v, R.id.resetPwd_submit);
            assertOpensMainAs("13900000000");
            assertEquals("765432", user.get("password").getAsString());
        } finally {
            user.addProperty("password", "654321");
        }
    }
}
