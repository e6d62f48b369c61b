/*
 * Checks login by SMS code for two phones: one already registered through the server and one the
 * server has never seen. The login helper types a phone, requests a code, types the code that
 * SERVER reports and taps login, then returns the intent the screen started. me() reads the
 * profile that belongs to the saved token, so each check follows the token the app stored.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.valtavia.wxl.lejianapp.base.Share;
import com.valtavia.wxl.lejianapp.ui.login.CodeActivity;
import com.valtavia.wxl.lejianapp.ui.login.FindCodeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class J03CodeLoginTest extends AppTestBase {
    @Test
    public void logsInWithAnSmsCodeAndKeepsTheToken() throws Exception {
        String known = phone(), fresh = phone();
        // Registration needs a code first, so one is requested and then read back from SERVER.
        call("/account/yzm", "{\"mobile\":\"" + known + "\",\"type\":\"1\"}");
        call("/account/register", "{\"mobile\":\"" + known + "\",\"password\":\"123456\",\"yzm\":\"" + SERVER.smsCode(known) + "\",\"subsidy\":\"\"}");

        CodeActivity a = open(CodeActivity.class, null);
        tap(a, R.id.text_get_code);
        assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
        // The empty-phone refusal starts nothing.
        assertNull(next(a));

        // a registered user goes to the main screen
        Intent i = login(a, known);
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(known, me(a).getString("mobile"));
        assertEquals(known, Share.Companion.getAccount(a));

        // after logging out, a phone never seen before gets an account and is asked to set its password
        Share.Companion.clearUidOrToken(a);
        CodeActivity b = open(CodeActivity.class, null);
        // A new login screen comes prefilled with the last saved account.
        assertEquals(known, text(b, R.id.text_account));
        i = login(b, fresh);
        // The unseen phone lands on FindCodeActivity with type and status both 2, and the server
        // has created its account.
        assertEquals(FindCodeActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(2, i.getIntExtra("type", 0));
        assertEquals(2, i.getIntExtra("status", 0));
        assertEquals(fresh, me(b).getString("mobile"));
    }

    private static String phone() {
        // The prefix plus the low eight digits of nanoTime, zero-padded to make 11 digits.
        return "136" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    private static Intent login(CodeActivity a, String phone) {
        type(a, R.id.text_account, phone);
        tap(a, R.id.text_get_code);
        // A code must be reported as sent before it can be read back from SERVER.
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        type(a, R.id.text_code, SERVER.smsCode(phone));
        tap(a, R.id.btn_login);
        return next(a);
    }

    private static JSONObject me(CodeActivity a) throws Exception {
        return call("/member/index", "{\"token\":\"" + Share.Companion.getToken(a) + "\"}").getJSONObject("data").getJSONObject("userinfo");
    }
}
