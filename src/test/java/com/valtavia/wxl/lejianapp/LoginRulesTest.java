/*
 * Exercises the login, registration, code-login, recovery and account-deletion screens against the
 * test server. Each refusal is checked two ways: the latest toast carries the message, and the
 * activity started nothing. Where it matters, a direct call to /account/login confirms that the
 * server's state did not change. Successful paths chain screens through next(): a phone without an
 * account goes from code login through code confirmation and password setting to the main screen,
 * after which the saved token must be accepted.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.valtavia.wxl.lejianapp.base.Share;
import com.valtavia.wxl.lejianapp.ui.login.CodeActivity;
import com.valtavia.wxl.lejianapp.ui.login.FindCodeActivity;
import com.valtavia.wxl.lejianapp.ui.login.FindPwdActivity;
import com.valtavia.wxl.lejianapp.ui.login.LoginActivity;
import com.valtavia.wxl.lejianapp.ui.login.RegisterActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.LoginOutActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginRulesTest extends AppTestBase {
    @Test
    public void wrongCodesAndPasswordsAreRefusedWithTheServersMessage() {
        String p = phone();
        RegisterActivity r = open(RegisterActivity.class, null);
        // 13800000000 already has an account, so requesting a code for it is refused before any
        // form is filled.
        type(r, R.id.text_account, "13800000000");
        tap(r, R.id.text_get_code);
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        type(r, R.id.text_account, p);
        tap(r, R.id.text_get_code);
        // 000000 is not the code the server issued for p, so registration is refused and the phone
        // stays unregistered.
        fill(r, "000000", "pw1", "pw1");
        tap(r, R.id.btn_register);
        refused(r, "验证码错误");
        assertEquals("该手机号未注册", login(p, "pw1"));

        CodeActivity c = open(CodeActivity.class, null);
        type(c, R.id.text_account, p);
        tap(c, R.id.text_get_code);
        type(c, R.id.text_code, "000000");
        tap(c, R.id.btn_login);
        refused(c, "验证码错误");
        // A refused code login leaves the saved token empty.
        assertEquals("", Share.Companion.getToken(c));

        // With these extras the recovery screen refuses to send a code to a phone the server does
        // not know.
        FindCodeActivity f = open(FindCodeActivity.class, new Intent().putExtra("type", 2).putExtra("status", 1));
        type(f, R.id.text_account, p);
        tap(f, R.id.text_get_code);
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());

        String u = newUser();
        LoginOutActivity out = open(LoginOutActivity.class, null);
        tap(out, R.id.text_get_code);
        // SERVER.smsCode reads the code the test server issued for this phone, so the right code
        // can be typed without an SMS.
        type(out, R.id.text_code, SERVER.smsCode(u));
        type(out, R.id.text_pwd, "654321");
        tap(out, R.id.btn_sure);
        refused(out, "密码错误");
        // After the wrong password refuses the deletion, the account still logs in with 123456.
        assertNull(login(u, "123456"));
    }

    @Test
    public void emptyOrMismatchedFieldsAreCaughtByTheScreen() {
        LoginActivity l = open(LoginActivity.class, null);
        type(l, R.id.text_password, "123456");
        // With only a password typed the button is disabled; adding the account enables it.
        assertFalse(l.findViewById(R.id.btn_login).isEnabled());
        type(l, R.id.text_account, "13800000000");
        assertTrue(l.findViewById(R.id.btn_login).isEnabled());

        String p = phone();
        RegisterActivity r = open(RegisterActivity.class, null);
        type(r, R.id.text_account, p);
        tap(r, R.id.text_get_code);
        fill(r, SERVER.smsCode(p), "pw1", "pw2");
        tap(r, R.id.btn_register);
        // The mismatch is caught on the screen, so the phone stays unregistered even though its
        // code was right.
        refused(r, "两次密码输入不一致");
        assertEquals("该手机号未注册", login(p, "pw1"));
    }

    @Test
    public void theResendLabelCountsDownAMinuteOnTheMainClock() {
        CodeActivity c = open(CodeActivity.class, null);
        type(c, R.id.text_account, phone());
        tap(c, R.id.text_get_code);
        assertEquals("60 S", text(c, R.id.text_get_code));
        assertFalse(c.findViewById(R.id.text_get_code).isClickable());
        // idleFor advances the main looper's clock, so the countdown ticks without real waiting.
        // 60 minus 45 leaves "15 S", and the remaining 15 seconds reach zero, where the label
        // switches to the resend text and becomes clickable again.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertEquals("15 S", text(c, R.id.text_get_code));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("重新发送", text(c, R.id.text_get_code));
        assertTrue(c.findViewById(R.id.text_get_code).isClickable());
    }

    @Test
    public void aNewPhoneSetsItsPasswordAndStaysLoggedInWhileALoggedInUserSkipsTheLogin() {
        String p = phone();
        CodeActivity c = open(CodeActivity.class, null);
        type(c, R.id.text_account, p);
        tap(c, R.id.text_get_code);
        type(c, R.id.text_code, SERVER.smsCode(p));
        tap(c, R.id.btn_login);
        // A phone without an account is taken from code login on to the recovery screen instead of
        // being logged in.
        FindCodeActivity f = open(FindCodeActivity.class, next(c));
        tap(f, R.id.text_get_code);
        type(f, R.id.text_code, SERVER.smsCode(p));
        tap(f, R.id.btn_sure);
        FindPwdActivity pwd = open(FindPwdActivity.class, next(f));
        type(pwd, R.id.text_account, "first1");
        type(pwd, R.id.text_code, "first1");
        tap(pwd, R.id.btn_sure);
        assertEquals(MainActivity.class.getName(), next(pwd).getComponent().getClassName());
        // Setting the password ends on the main screen, and the new password then logs in.
        assertNull(login(p, "first1"));
        String token = Share.Companion.getToken(pwd);
        // An authenticated endpoint answering 200 to the saved token shows the user stays logged
        // in.
        assertEquals(200, call("/member/index", "{\"token\":\"" + token + "\"}").optInt("code"));

        CodeActivity again = open(CodeActivity.class, null);
        // With a token saved, opening code login forwards straight to the main screen and finishes
        // itself.
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    private static String phone() {
        // A fresh number is 132 plus the low eight digits of nanoTime, zero-padded: a remainder of
        // 4567 gives 13200004567.
        return "132" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /** The server's refusal for this login, or null when it succeeds. */
    private static String login(String phone, String password) {
        JSONObject r = call("/account/login", "{\"mobile\":\"" + phone + "\",\"password\":\"" + password + "\"}");
        // Any code other than 200 counts as a refusal and returns the server's msg; optInt gives 0
        // when code is absent, so that case is a refusal too.
        return r.optInt("code") == 200 ? null : r.optString("msg");
    }

    private static void fill(RegisterActivity r, String code, String pw, String again) {
        type(r, R.id.text_code, code);
        type(r, R.id.edit_register_password, pw);
        type(r, R.id.edit_register_pwd, again);
    }

    /**
     * A refusal means the toast matches and the activity started no other screen.
     */
    private static void refused(Activity a, String msg) {
        assertEquals(msg, ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
    }
}
