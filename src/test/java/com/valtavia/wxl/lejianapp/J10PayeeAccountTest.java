/*
 * Walks the payee account screen for a new member through both of its states. Before seller
 * verification, the screen finishes at once and forwards to the certificate screen with an empty
 * name. Once verification data is posted straight to the server, it shows the stored account and
 * name. Changing the account then needs an SMS code: the save button stays disabled until the code
 * is typed, and the saved values are read back from /member/cash_account.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.valtavia.wxl.lejianapp.ui.user.activity.CertificateActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.SettingActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.ShouAccountActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class J10PayeeAccountTest extends AppTestBase {
    @Test
    public void savesThePayeeAccountWithAnSmsCode() throws Exception {
        String phone = newUser();
        Context app = RuntimeEnvironment.getApplication();
        // The token is spliced in as the first member of each JSON body below, right after the
        // opening brace.
        String token = tokenMember();
        SettingActivity s = open(SettingActivity.class, new Intent(app, SettingActivity.class));
        tap(s, R.id.relative_ti_account);
        // The same intent is opened twice, once before and once after verification.
        Intent shou = next(s);

        // not verified yet: the screen hands over to the seller verification
        ShouAccountActivity a = open(ShouAccountActivity.class, shou);
        assertTrue(a.isFinishing());
        Intent cert = next(a);
        assertEquals(CertificateActivity.class.getName(), cert.getComponent().getClassName());
        assertEquals("", cert.getStringExtra("names"));

        // Verification is stored through the API rather than the screens, so the second opening
        // finds it already done.
        call("/sales/sub_identity", "{" + token + ",\"names\":\"李四\",\"identity_num\":\"440301199001019999\","
                + "\"account_payee\":\"lisi@pay.cn\",\"account_name\":\"李四\",\"seller_agreement\":1}");
        ShouAccountActivity b = open(ShouAccountActivity.class, shou);
        assertEquals("lisi@pay.cn", text(b, R.id.text_account));
        assertEquals("李四", text(b, R.id.edit_name));
        tap(b, R.id.text_get_code);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The account and name are changed before the code is entered, so the button check below
        // covers a form that is filled except for the code.
        type(b, R.id.text_account, "6222020000000001");
        type(b, R.id.edit_name, "李四四");
        assertFalse(b.findViewById(R.id.btn_sure).isEnabled()); // no code typed yet
        // The code is taken from the test server's record for this phone number.
        type(b, R.id.text_code, SERVER.smsCode(phone));
        assertTrue(b.findViewById(R.id.btn_sure).isEnabled());
        tap(b, R.id.btn_sure);
        assertTrue(b.isFinishing());

        org.json.JSONObject acc = call("/member/cash_account", "{" + token + "}").getJSONObject("data");
        assertEquals("6222020000000001", acc.getString("account_payee"));
        assertEquals("李四四", acc.getString("account_name"));
    }
}
