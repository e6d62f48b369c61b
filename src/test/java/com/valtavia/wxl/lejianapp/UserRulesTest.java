/*
 * Checks the user account forms. The identity and payee forms must catch empty fields with a toast
 * and start nothing, and a wrong SMS code must leave the cash account unchanged. A certified
 * seller with two sales must see the sale row and a badge of 2, with the other badges hidden, and
 * a profile whose verification row opens nothing. Server state is set up by direct API calls with
 * a fresh user's token before the screens open.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valtavia.wxl.lejianapp.ui.main.activity.BannerActivity5;
import com.valtavia.wxl.lejianapp.ui.user.activity.CertificateActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.CertificateActivity1;
import com.valtavia.wxl.lejianapp.ui.user.activity.EditInfoActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.ShouAccountActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UserRulesTest extends AppTestBase {
    /**
     * Set before each test to the Robolectric application; certificate() needs it to build its
     * intents.
     */
    Context app;

    @Before
    public void app() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void emptyFieldsAreCaughtBeforeAnythingIsSent() {
        CertificateActivity c = open(CertificateActivity.class, certificate("", ""));
        // An ID number alone is not enough: the name check fires and no next screen starts.
        type(c, R.id.edit_certificate_idcard, "440301199202023456");
        tap(c, R.id.btn_next);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertNull(next(c));

        // a payee name already given wins over the identity name; an empty account is caught
        CertificateActivity1 c1 = open(CertificateActivity1.class, certificate("王五", "王小五"));
        assertEquals("王小五", text(c1, R.id.edit_certificate_name));
        tap(c1, R.id.btn_next);
        assertEquals("请输入收款账号", ShadowToast.getTextOfLatestToast());
        assertNull(next(c1));

        // This screen needs a logged-in user; its empty real name must be caught and the screen
        // stay open.
        newUser();
        BannerActivity5 b = open(BannerActivity5.class, new Intent(app, BannerActivity5.class));
        type(b, R.id.edit_id_num, "440301199202023456");
        tap(b, R.id.btn_login);
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(b.isFinishing());
    }

    @Test
    public void aWrongSmsCodeIsRefused() throws Exception {
        String phone = newUser();
        // A ready "token":"..." fragment, placed straight inside the JSON braces of each call.
        String token = tokenMember();
        call("/sales/sub_identity", "{" + token + ",\"names\":\"孙七\",\"identity_num\":\"440301199001010007\","
                + "\"account_payee\":\"sq@pay.cn\",\"account_name\":\"孙七\",\"seller_agreement\":1}");
        ShouAccountActivity a = open(ShouAccountActivity.class, new Intent(app, ShouAccountActivity.class));
        tap(a, R.id.text_get_code);
        String code = SERVER.smsCode(phone);
        type(a, R.id.text_account, "6222020000000002");
        // Types whichever of two codes differs from the one sent, so the code is wrong even when
        // the server sent 123456.
        type(a, R.id.text_code, code.equals("123456") ? "654321" : "123456");
        tap(a, R.id.btn_sure);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        JSONObject acc = call("/member/cash_account", "{" + token + "}").getJSONObject("data");
        // The payee account set at registration must be unchanged after the refused edit.
        assertEquals("sq@pay.cn", acc.getString("account_payee"));
    }

    @Test
    public void aSellerSeesTheSaleRowItsBadgesAndACertifiedProfile() {
        newUser();
        String token = tokenMember();
        call("/sales/sub_identity", "{" + token + ",\"names\":\"周八\",\"identity_num\":\"440301199001010008\","
                + "\"account_payee\":\"zb@pay.cn\",\"account_name\":\"周八\",\"seller_agreement\":1}");
        // Two sales reports for this seller; the sale badge must then read 2.
        call("/sales/sub_sales", "{" + token + ",\"report_no\":\"2141438171\",\"carat\":\"0.5Ct\"}");
        call("/sales/sub_sales", "{" + token + ",\"report_no\":\"2141438172\",\"carat\":\"1.0Ct\"}");
        MainActivity m = open(MainActivity.class, main(0));
        tap(m, R.id.bottom_person);
        // Waits until the profile name has loaded, so the sale row and badges below reflect the
        // server's answer.
        waitFor(() -> text(m, R.id.text_user_name).length() > 0);
        assertEquals(View.VISIBLE, m.findViewById(R.id.linear_user_sale).getVisibility());
        assertEquals("2", Apps.myMessageBadge5.getText().toString());
        assertEquals(View.VISIBLE, Apps.myMessageBadge5.getVisibility());
        for (View badge : new View[]{Apps.myMessageBadge2, Apps.myMessageBadge3, Apps.myMessageBadge4, Apps.myMessageBadge6, Apps.myMessageBadge7}) {
            assertEquals(View.GONE, badge.getVisibility());
        }

        // certified: the profile says so and its verification row leads nowhere
        EditInfoActivity e = open(EditInfoActivity.class, new Intent(app, EditInfoActivity.class));
        assertEquals("已认证", text(e, R.id.text_ren));
        assertEquals(View.GONE, e.findViewById(R.id.image_right).getVisibility());
        // Drains every intent already started, so the check below sees only what the tap starts.
        while (next(e) != null) {
        }
        tap(e, R.id.relative_edit_certificate);
        assertNull(next(e));
    }

    private Intent certificate(String names, String accountName) {
        // An empty names picks the identity form, any other value the payee form; both get the
        // same identity number and an empty payee account.
        Class<?> cls = names.isEmpty() ? CertificateActivity.class : CertificateActivity1.class;
        return new Intent(app, cls).putExtra("names", names).putExtra("identity_num", "440301199202023456")
                .putExtra("account_payee", "").putExtra("account_name", accountName);
    }
}
