/*
 * Logs in by phone and password. A wrong password is refused and no token is saved; the right one
 * opens the main screen on tab 0 and stores a token that the server accepts. A second, freshly
 * registered user then logs in on a new screen that starts prefilled with the first phone, and
 * this replaces the stored token and goods value.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.valtavia.wxl.lejianapp.base.Share;
import com.valtavia.wxl.lejianapp.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class J04PasswordLoginTest extends AppTestBase {
    @Test
    public void logsInWithPhoneAndPasswordAsTwoUsers() throws Exception {
        // Relies on 13800000000 already existing on the server with the password 123456.
        LoginActivity a = open(LoginActivity.class, null);
        type(a, R.id.text_account, "13800000000");
        type(a, R.id.text_password, "654321");
        tap(a, R.id.btn_login);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
        // The refused login leaves the saved token empty.
        assertEquals("", Share.Companion.getToken(a));

        type(a, R.id.text_password, "123456");
        tap(a, R.id.btn_login);
        Intent i = next(a);
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(0, i.getIntExtra("position", -1));
        // The saved goods value for this user is checked as a fixed text; the second user's check
        // below ties it to the nickname.
        assertEquals("钻石用户", Share.Companion.getGoods(a));
        assertEquals("13800000000", me(a, "mobile"));

        // the next login starts from the saved phone; another user replaces it
        String other = "134" + String.format("%08d", System.nanoTime() % 100000000L);
        call("/account/yzm", "{\"mobile\":\"" + other + "\",\"type\":\"1\"}");
        call("/account/register", "{\"mobile\":\"" + other + "\",\"password\":\"abc789\",\"yzm\":\""
                + SERVER.smsCode(other) + "\",\"subsidy\":\"\"}");
        LoginActivity b = open(LoginActivity.class, null);
        // The new screen starts from the phone saved at the last login.
        assertEquals("13800000000", text(b, R.id.text_account));
        type(b, R.id.text_account, other);
        type(b, R.id.text_password, "abc789");
        tap(b, R.id.btn_login);
        assertEquals(MainActivity.class.getName(), next(b).getComponent().getClassName());
        assertEquals(other, me(b, "mobile"));
        // Share's goods value follows the logged-in user's nickname.
        assertEquals(me(b, "nickname"), Share.Companion.getGoods(b));
    }

    /**
     * Reads one field of the profile that the saved token belongs to.
     */
    private static String me(LoginActivity a, String key) throws Exception {
        return call("/member/index", "{\"token\":\"" + Share.Companion.getToken(a) + "\"}")
                .getJSONObject("data").getJSONObject("userinfo").getString(key);
    }
}
