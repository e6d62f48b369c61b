/*
 * Completes seller verification through its three chained screens, then the real-name form. The
 * first screen rejects a short ID number with a toast and starts nothing. A valid 18-digit number
 * moves on, the name is carried to the account screen, and the agreement screen's confirm dialog
 * finishes all three. The stored identity is checked through /sales/get_identity before the
 * real-name screen is tested, including its agreement link.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.valtavia.wxl.lejianapp.ui.login.WebViewActivity;
import com.valtavia.wxl.lejianapp.ui.main.activity.BannerActivity5;
import com.valtavia.wxl.lejianapp.ui.user.activity.CertificateActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.CertificateActivity1;
import com.valtavia.wxl.lejianapp.ui.user.activity.CertificateActivity2;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class J11SellerVerificationTest extends AppTestBase {
    @Test
    public void submitsIdentityAccountAndAgreementThenTheRealName() throws Exception {
        newUser();
        Context app = RuntimeEnvironment.getApplication();
        // All four extras are empty strings, the state of a member who has not been verified yet.
        CertificateActivity c = open(CertificateActivity.class, new Intent(app, CertificateActivity.class)
                .putExtra("account_name", "").putExtra("account_payee", "").putExtra("names", "").putExtra("identity_num", ""));
        type(c, R.id.edit_certificate_name, "王五");
        // Ten digits fail the ID check.
        type(c, R.id.edit_certificate_idcard, "4403011992");
        tap(c, R.id.btn_next);
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        // next gives null because the failed check started no screen.
        assertNull(next(c));
        type(c, R.id.edit_certificate_idcard, "440301199202023456");
        tap(c, R.id.btn_next);

        CertificateActivity1 c1 = open(CertificateActivity1.class, next(c));
        // The name typed on the first screen is carried into the second.
        assertEquals("王五", text(c1, R.id.edit_certificate_name));
        type(c1, R.id.edit_certificate_account, "wangwu@pay.cn");
        tap(c1, R.id.btn_next);

        CertificateActivity2 c2 = open(CertificateActivity2.class, next(c1));
        WebView web = c2.findViewById(R.id.webView);
        // The agreement is loaded into the WebView as data, so the shadow's last loaded data is
        // searched for its title.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("卖家协议"));
        tap(c2, R.id.btn_next);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_sure));
        // Confirming the dialog closes the whole chain, including the two earlier screens still
        // behind it.
        assertTrue(c2.isFinishing() && c1.isFinishing() && c.isFinishing());

        String token = tokenMember();
        JSONObject id = call("/sales/get_identity", "{" + token + "}").getJSONObject("data");
        assertEquals("王五", id.getString("names"));
        assertEquals("440301199202023456", id.getString("identity_num"));
        assertEquals("wangwu@pay.cn", id.getString("account_payee"));
        // account_name was never typed; it repeats the name from the first screen.
        assertEquals("王五", id.getString("account_name"));

        BannerActivity5 b = open(BannerActivity5.class, new Intent(app, BannerActivity5.class));
        tap(b, R.id.text_xieyi);
        Intent plan = next(b);
        assertEquals(WebViewActivity.class.getName(), plan.getComponent().getClassName());
        // The link passes its page as the string extra "122".
        assertEquals("122", plan.getStringExtra("type"));
        type(b, R.id.edit_real_name, "王五");
        type(b, R.id.edit_id_num, "440301199202023456");
        tap(b, R.id.btn_login);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(b.isFinishing());
    }
}
