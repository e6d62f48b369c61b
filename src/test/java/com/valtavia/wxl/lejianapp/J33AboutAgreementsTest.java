/*
 * Reads the fixed pages. The about page is reached from settings, the agreements are opened on
 * WebViewActivity by a type extra, and the sale agreement screen has a confirm dialog. That dialog
 * either opens an example post or continues to AddSaleActivity, finishing the agreement screen.
 * page returns the HTML last passed to loadDataWithBaseURL, or "" when nothing was loaded, so a
 * page that loaded nothing fails a contains check instead of throwing.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.valtavia.wxl.lejianapp.ui.login.WebViewActivity;
import com.valtavia.wxl.lejianapp.ui.main.activity.ZhubaoDetailActivity;
import com.valtavia.wxl.lejianapp.ui.sale.activity.AddSaleActivity;
import com.valtavia.wxl.lejianapp.ui.sale.activity.WebSaleActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.AboutActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class J33AboutAgreementsTest extends AppTestBase {
    @Test
    public void readsTheAboutPageAndTheAgreements() {
        Context app = RuntimeEnvironment.getApplication();
        // Opened with an explicit intent for the settings screen.
        SettingActivity s = open(SettingActivity.class, new Intent(app, SettingActivity.class));
        tap(s, R.id.text_car_about);
        AboutActivity about = open(AboutActivity.class, next(s));
        assertEquals("版本号1.0", text(about, R.id.text_start_content));
        assertTrue(page(about).contains("钻石与戒托的选购"));
        // getBlockNetworkImage must be false for the about page's web view.
        assertFalse(((WebView) about.findViewById(R.id.webView)).getSettings().getBlockNetworkImage());  // its pictures load

        // Types "14" and "50" each select their own title and page.
        WebViewActivity user = open(WebViewActivity.class, new Intent(app, WebViewActivity.class).putExtra("type", "14"));
        assertEquals("用户协议", user.getTitleBar().getTitle());
        assertTrue(page(user).contains("欢迎使用"));
        WebViewActivity privacy = open(WebViewActivity.class, new Intent(app, WebViewActivity.class).putExtra("type", "50"));
        assertEquals("隐私政策", privacy.getTitleBar().getTitle());
        assertTrue(page(privacy).contains("我们只收集"));
        // a type the screen does not know loads nothing
        WebViewActivity other = open(WebViewActivity.class, new Intent(app, WebViewActivity.class).putExtra("type", "107"));
        // No loadDataWithBaseURL call was recorded for this type.
        assertNull(shadowOf((WebView) other.findViewById(R.id.webView)).getLastLoadDataWithBaseURL());

        WebSaleActivity sale = open(WebSaleActivity.class, new Intent(app, WebSaleActivity.class).putExtra("type", "3"));
        assertTrue(page(sale).contains("出售钻石前请阅读本协议"));
        tap(sale, R.id.text_sale_sure);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_detail));   // the example post, opened without an id
        // The detail screen must open from an intent with no id.
        open(ZhubaoDetailActivity.class, next(sale));
        tap(sale, R.id.text_sale_sure);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_sure));
        assertEquals(AddSaleActivity.class.getName(), next(sale).getComponent().getClassName());
        // The sure button leads on to AddSaleActivity and also finishes the agreement screen.
        assertTrue(sale.isFinishing());
    }

    private static String page(Activity a) {
        // Uses the last loadDataWithBaseURL call recorded for the activity's webView.
        ShadowWebView.LoadDataWithBaseURL d = shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
        return d == null ? "" : d.data;
    }
}
