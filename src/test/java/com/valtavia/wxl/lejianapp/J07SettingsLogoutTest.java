/*
 * Checks the two ways out of an account. Logging out from settings ends the session only on the
 * device. Closing the account through account and safety needs an SMS code and the password, and
 * removes the user on the server.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import com.valtavia.wxl.lejianapp.base.Share;
import com.valtavia.wxl.lejianapp.ui.login.CodeActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.LoginOutActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.SafeActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class J07SettingsLogoutTest extends AppTestBase {
    @Test
    public void logsOutOneUserAndClosesAnothersAccount() {
        // log out: the session ends on this device only
        String leaving = newUser();
        SettingActivity s = open(SettingActivity.class, null);
        tap(s, R.id.text_setting_loginout);
        // Confirms the logout dialog with its positive button.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(CodeActivity.class.getName(), next(s).getComponent().getClassName());
        assertEquals("", Share.Companion.getToken(s));
        // The server still accepts the old password: logout changed only local state.
        assertEquals(200, call("/account/login", "{\"mobile\":\"" + leaving + "\",\"password\":\"123456\"}").optInt("code"));

        // close the account: settings, account and safety, then an SMS code and the password
        String closing = newUser();
        SettingActivity s2 = open(SettingActivity.class, null);
        tap(s2, R.id.relative_setting_safe);
        SafeActivity safe = open(SafeActivity.class, next(s2));
        // The account is shown masked as the first three digits, four stars, then the digits from
        // index 7 on, so 13512345678 shows as 135****5678.
        assertEquals(closing.substring(0, 3) + "****" + closing.substring(7), text(safe, R.id.text_safe_account));
        tap(safe, R.id.text_safe_zhu);
        LoginOutActivity out = open(LoginOutActivity.class, next(safe));
        // The close screen arrives prefilled with the account.
        assertEquals(closing, text(out, R.id.text_account));
        // Cleared to check that requesting a code with no phone is refused.
        type(out, R.id.text_account, "");
        tap(out, R.id.text_get_code);
        assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
        type(out, R.id.text_account, closing);
        tap(out, R.id.text_get_code);
        type(out, R.id.text_code, SERVER.smsCode(closing));
        type(out, R.id.text_pwd, "123456");
        tap(out, R.id.btn_sure);
        assertEquals(CodeActivity.class.getName(), next(out).getComponent().getClassName());
        assertEquals("", Share.Companion.getToken(out));
        // Closing the account also clears the saved account along with the token.
        assertEquals("", Share.Companion.getAccount(out));
        // The server now reports the phone as unregistered.
        assertEquals("该手机号未注册", call("/account/login", "{\"mobile\":\"" + closing + "\",\"password\":\"123456\"}").optString("msg"));
    }
}
