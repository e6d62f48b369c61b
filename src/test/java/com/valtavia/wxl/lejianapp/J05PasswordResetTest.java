/*
 * Sets new passwords through two entry points into the same reset flow: the forgotten-password
 * link on the password login for a logged-out user, and the password row in account and safety for
 * a logged-in one. Both paths run through reset(). The test then asks the server whether each new
 * password works and whether the default one is refused.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.valtavia.wxl.lejianapp.base.Share;
import com.valtavia.wxl.lejianapp.ui.login.FindCodeActivity;
import com.valtavia.wxl.lejianapp.ui.login.FindPwdActivity;
import com.valtavia.wxl.lejianapp.ui.login.LoginActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.SafeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class J05PasswordResetTest extends AppTestBase {
    @Test
    public void setsANewPasswordWhenForgottenAndWhenChanged() {
        // forgotten: from the password login, for a user who is not logged in
        String forgot = newUser();
        // Clears the saved token, so the first user starts logged out.
        Share.Companion.clearUidOrToken(RuntimeEnvironment.getApplication());
        LoginActivity login = open(LoginActivity.class, null);
        tap(login, R.id.text_forget);
        reset(login, forgot, "forgot1");

        // changed: from account and safety, logged in
        String change = newUser();
        SafeActivity safe = open(SafeActivity.class, null);
        tap(safe, R.id.relative_safe_pwd);
        reset(safe, change, "change1");

        // For each user, the new password must log in and 123456, the password newUser gave, must
        // now be refused.
        for (String[] p : new String[][]{{forgot, "forgot1"}, {change, "change1"}}) {
            assertEquals(200, call("/account/login", "{\"mobile\":\"" + p[0] + "\",\"password\":\"" + p[1] + "\"}").optInt("code"));
            assertEquals("密码错误", call("/account/login", "{\"mobile\":\"" + p[0] + "\",\"password\":\"123456\"}").optString("msg"));
        }
    }

    /** Verifies the SMS code on FindCode, sets the password on FindPwd, and lands on the password login. */
    private static void reset(Activity from, String phone, String password) {
        FindCodeActivity code = open(FindCodeActivity.class, next(from));
        // The code screen arrives prefilled with this user's phone.
        assertEquals(phone, text(code, R.id.text_account));
        tap(code, R.id.text_get_code);
        type(code, R.id.text_code, SERVER.smsCode(phone));
        tap(code, R.id.btn_sure);
        Intent i = next(code);
        // The verified phone is passed on to the password screen as mobile.
        assertEquals(phone, i.getStringExtra("mobile"));
        FindPwdActivity pwd = open(FindPwdActivity.class, i);
        type(pwd, R.id.text_account, password);
        // A confirmation that differs by one character is refused first.
        type(pwd, R.id.text_code, password + "x");
        tap(pwd, R.id.btn_sure);
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.text_code, password);
        tap(pwd, R.id.btn_sure);
        assertEquals(LoginActivity.class.getName(), next(pwd).getComponent().getClassName());
        // Setting the password clears the token, so both paths end logged out.
        assertEquals("", Share.Companion.getToken(pwd));
    }
}
