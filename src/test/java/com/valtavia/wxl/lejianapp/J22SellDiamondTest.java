/*
 * Follows a seller from the main screen's sale tab through the sale form, the price submission
 * screen and the deposit payment screen. The certificate lookup fills the grades, pickers set the
 * voucher, style and location, and six photos come back from the platform picker before the first
 * is removed. The submission screen's figures are checked after cleared, retyped and comma-locale
 * inputs. The payment is left cancelled, and /order/my_sold must show the sale's fields, five
 * photos and a deposit whose pay status code is 0.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valtavia.wxl.lejianapp.base.Share;
import com.valtavia.wxl.lejianapp.ui.login.WebViewActivity;
import com.valtavia.wxl.lejianapp.ui.sale.activity.AddSaleActivity;
import com.valtavia.wxl.lejianapp.ui.sale.activity.SaleSubmitActivity;
import com.valtavia.wxl.lejianapp.ui.sale.activity.SaleSuccessActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


public class J22SellDiamondTest extends AppTestBase {
    @Test
    public void fillsTheSaleFormSeesTheEstimateAndLeavesTheDepositUnpaid() throws Exception {
        newSeller();
        Application app = RuntimeEnvironment.getApplication();
        // The seller's token is read through Share so the sold list can be queried directly at the
        // end.
        String token = Share.Companion.getToken(app);
        MainActivity m = open(MainActivity.class, main(0));
        tap(m, R.id.bottom_consult);
        tap(m, R.id.btn_sale_submit);
        Intent form = next(m);
        assertEquals(AddSaleActivity.class.getName(), form.getComponent().getClassName());
        AddSaleActivity a = open(AddSaleActivity.class, form);

        // Nine digits are refused with a toast. The ten-digit number then fills the eight grade
        // fields.
        type(a, R.id.edit_sale_zheng, "334567890");
        tap(a, R.id.image_sale_cha);
        assertEquals("请输入正确的证书编号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edit_sale_zheng, "3345678901");
        tap(a, R.id.image_sale_cha);
        assertEquals("0.50Ct圆形FVS1EXEXEXN", text(a, R.id.text_evaluation_weight) + text(a, R.id.text_sale_xing)
                + text(a, R.id.text_sale_color) + text(a, R.id.text_sale_jing) + text(a, R.id.text_sale_cut)
                + text(a, R.id.text_sale_pao) + text(a, R.id.text_sale_dui) + text(a, R.id.text_sale_ying));
        pick(a, R.id.text_ping_zheng, "发票");
        pick(a, R.id.text_ping_kuan, "折现");
        pick(a, R.id.text_sale_address, "北京市");

        // Six photos picked in the platform picker, then the first one removed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView grid = a.findViewById(R.id.noScrollgridview);
        // getView(0, ...) builds a fresh cell for position 0, which is the add cell while no photo
        // is picked. The second child of its popup starts the platform content picker.
        tap(grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_grida_image));
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        tap(((ViewGroup) pop.getContentView()).getChildAt(1));
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, photos("s0.png", "s1.png", "s2.png", "s3.png", "s4.png", "s5.png"));
        // Six picked photos plus the add cell make seven grid entries, and deleting the first
        // photo leaves six.
        waitFor(() -> grid.getAdapter().getCount() == 7);
        tap(grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_grida_delete));
        assertEquals(6, grid.getAdapter().getCount());

        tap(a, R.id.btn_sale_next);
        Intent price = next(a);
        assertEquals("3345678901", price.getStringExtra("report_no"));
        SaleSubmitActivity s = open(SaleSubmitActivity.class, price);
        assertEquals("重量0.50ct  颜色F  净度VS1", text(s, R.id.text_submit_title));
        TextView terms = s.findViewById(R.id.text_submit_xuzhi);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        assertEquals("卖家协议", open(WebViewActivity.class, next(s)).getTitleBar().getTitle());
        tap(s, R.id.text_submit);
        assertEquals("净得价不能为空", ShadowToast.getTextOfLatestToast());
        // A cleared price leaves nothing to submit; a price changed with the keyboard still open is
        // submitted as changed.
        Runnable keyboardClosed = () -> s.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        type(s, R.id.edit_submit_price, "5000");
        keyboardClosed.run();
        type(s, R.id.edit_submit_price, "");
        keyboardClosed.run();
        // Resetting ensures the next assertion reads a toast from this submit and not the one left
        // by the first empty submit.
        ShadowToast.reset();
        tap(s, R.id.text_submit);
        assertEquals("净得价不能为空", ShadowToast.getTextOfLatestToast());
        type(s, R.id.edit_submit_price, "5000");
        keyboardClosed.run();
        ((EditText) s.findViewById(R.id.edit_submit_price)).getText().replace(0, 4, "10000");   // typed over the selected price
        tap(s, R.id.text_submit);
        assertEquals("200.00", next(s).getStringExtra("pay_price"));
        // The screen works the price out when the keyboard closes, on the window's next layout,
        // with a point in any locale.
        inCommaLocale(keyboardClosed);
        // With 10000 in the field, the net price shows 9000.00, which is 1000.00 less, and the
        // deposit shows 200.00.
        assertEquals("9000.00", text(s, R.id.edit_submit_price1));
        assertEquals("200.00", text(s, R.id.text_submit_bao));
        tap(s, R.id.text_submit);
        Intent pay = next(s);
        SaleSuccessActivity p = open(SaleSuccessActivity.class, pay);
        assertEquals("200.00", text(p, R.id.text_success_price));
        // The linear_huabei section stays hidden on this deposit screen.
        assertEquals(View.GONE, p.findViewById(R.id.linear_huabei).getVisibility());
        tap(p, R.id.btn_submit_sure);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        tap(p, R.id.relative_pay_ali);
        tap(p, R.id.btn_submit_sure);
        waitFor(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));

        // The sold list is read with status "1", and its first entry must be this sale.
        JSONObject sale = call("/order/my_sold", new JSONObject().put("status", "1").put("token", token).toString())
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        JSONObject d = sale.getJSONObject("diamond");
        assertEquals("3345678901 圆形 0.50 北京市 发票 折现 5", d.getString("report_no") + " " + d.getString("shape") + " "
                + d.getString("carat") + " " + d.getString("location") + " " + d.getString("voucher") + " "
                + d.getString("style") + " " + d.getJSONArray("icon_list").length());
        JSONObject deposit = sale.getJSONObject("cash_deposit");
        assertEquals(pay.getStringExtra("order_number"), deposit.getString("order_number"));
        // The deposit's order number matches the one passed to the payment screen, and its pay
        // status code is still 0 after the cancelled payment.
        assertEquals("200.00 0", deposit.getString("cash_deposit") + " " + deposit.getJSONObject("pay_status").getInt("code"));
    }
}
