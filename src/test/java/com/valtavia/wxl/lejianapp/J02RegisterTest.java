/*
 * Registers a new user through the UI. The path runs from the SMS-code login to the register
 * screen, through both agreement pages, then fills in a phone, SMS code and password. Finally it
 * checks that the server accepts a login with that password.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.valtavia.wxl.lejianapp.ui.login.CodeActivity;
import com.valtavia.wxl.lejianapp.ui.login.LoginActivity;
import com.valtavia.wxl.lejianapp.ui.login.RegisterActivity;
import com.valtavia.wxl.lejianapp.ui.login.WebViewActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

public class J02RegisterTest extends AppTestBase {
    @Test
    public void readsBothAgreementsAndRegistersWithAnSmsCode() {
        CodeActivity login = open(CodeActivity.class, null);
        tap(login, R.id.text_register);
        RegisterActivity a = open(RegisterActivity.class, next(login));

        int[] links = {R.id.text_register_xie, R.id.text_register_xie1};
        // Each entry is a title and a text fragment separated by a bar: the page title must equal
        // the first part, and the loaded HTML must contain the second.
        String[] pages = {"用户协议|欢迎使用", "隐私政策|我们只收集"};
        for (int i = 0; i < 2; i++) {
            tap(a, links[i]);
            WebViewActivity page = open(WebViewActivity.class, next(a));
            assertEquals(pages[i].split("\\|")[0], page.getTitleBar().getTitle());
            WebView web = page.findViewById(R.id.webView);
            assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains(pages[i].split("\\|")[1]));
        }

        tap(a, R.id.text_get_code);
        // Requesting a code with an empty phone is refused.
        assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());

        // An 11-digit phone built from the low eight digits of nanoTime, zero-padded; a remainder
        // of 12345 gives 13500012345.
        String phone = "135" + String.format("%08d", System.nanoTime() % 100000000L);
        type(a, R.id.text_account, phone);
        tap(a, R.id.text_get_code);
        // Once a code is requested, the button turns into a countdown starting at 60.
        assertEquals("60 S", text(a, R.id.text_get_code));
        // SERVER exposes the code it would have sent by SMS.
        type(a, R.id.text_code, SERVER.smsCode(phone));
        type(a, R.id.edit_register_password, "pw2024");
        type(a, R.id.edit_register_pwd, "pw2024");
        tap(a, R.id.btn_register);
        Intent i = next(a);
        assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Registering also finishes the SMS-code login screen that the register screen was started
        // from.
        assertTrue(login.isFinishing());
        assertEquals(200, call("/account/login", "{\"mobile\":\"" + phone + "\",\"password\":\"pw2024\"}").optInt("code"));
    }
}
