/*
 * Walks the buyer checkout. Two addresses and one bag item with ring options are created through
 * direct calls, then the settlement screen is opened for that item. The test checks the agreement
 * gate and switches to the second address through the address picker's result. It places the order
 * with invoice fields and confirms through /order/order_list and /order/orderDetails that the
 * order carries that address. The payment screen is then tried with no method, the instalment
 * option and the WeChat option, and finally with the Alipay option while paid() holds the result
 * status for that one attempt.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.valtavia.wxl.lejianapp.ui.car.activity.PaySuccessActivity;
import com.valtavia.wxl.lejianapp.ui.car.activity.SettlementActivity;
import com.valtavia.wxl.lejianapp.ui.car.activity.SettlementSuccessActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.AddressActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.OrderActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

public class J19CheckoutTest extends AppTestBase {
    @Test
    public void placesTheOrderAndPaysOnlyWhenPaid() throws Exception {
        newUser();
        String tk = "{" + tokenMember();
        // place holds the shared address fields. Only the username and is_default differ between
        // the two saved addresses, and the first one, saved with is_default "1", is the one the
        // settlement screen preselects.
        String place = ",\"mobile\":\"13911112222\",\"address\":\"科技园路1号\",\"id_num\":\"440301199001011234\","
                + "\"province_id\":\"440000\",\"city_id\":\"440300\",\"county_id\":\"440305\"";
        call("/address/save_address", tk + ",\"username\":\"李雷\",\"is_default\":\"1\"" + place + "}");
        call("/address/save_address", tk + ",\"username\":\"韩梅梅\",\"is_default\":\"2\"" + place + "}");
        call("/choose/join_cart", tk + ",\"diamond_id\":1,\"rsid\":\"101\",\"texture_id\":\"201\",\"size\":\"12\"}");
        int item = call("/member/my_cart", tk + "}").getJSONObject("data").getJSONArray("list")
                .getJSONObject(0).getJSONObject("cart_info").getInt("id");

        // enter_type "2" is the value the bag tab passes when settling, so this opens settlement
        // as if it came from the bag.
        SettlementActivity s = open(SettlementActivity.class, new Intent().putExtra("item_id", item).putExtra("enter_type", "2"));
        assertEquals("李雷", text(s, R.id.text_address_name));
        assertEquals("16080.00", text(s, R.id.text_pay_price));
        assertEquals("18K白金   12", text(s, R.id.text_kuan_content));
        tap(s, R.id.text_settlement_submit);
        assertEquals("请先同意卖家协议", ShadowToast.getTextOfLatestToast());

        // The address picker is opened with status "2", and tapping row 1 sets its result.
        // Robolectric does not route activity results, so receiveResult passes the picker's result
        // code and intent back to the settlement screen.
        tap(s, R.id.relative_choose_address);
        Intent pick = next(s);
        assertEquals("2", pick.getStringExtra("status"));
        AddressActivity list = open(AddressActivity.class, pick);
        RecyclerView rows = list.findViewById(R.id.recycler_address);
        tap(rows.findViewHolderForAdapterPosition(1).itemView);
        Shadows.shadowOf(s).receiveResult(pick, Shadows.shadowOf(list).getResultCode(), Shadows.shadowOf(list).getResultIntent());
        assertEquals("韩梅梅", text(s, R.id.text_address_name));
        type(s, R.id.edit_settle_qi, "乐见公司");
        type(s, R.id.edit_settle_zi, "L&H");
        // Ticking the seller agreement is what lets this second submit through to start the
        // payment screen, whose pay_price and order_number extras are then checked against the
        // server's order.
        tap(s, R.id.image_settle_mai);
        tap(s, R.id.text_settlement_submit);
        Intent pay = next(s);
        assertEquals("16080.00", pay.getStringExtra("pay_price"));
        JSONArray orders = call("/order/order_list", tk + ",\"status\":\"1\"}").getJSONObject("data").getJSONArray("list");
        assertEquals(1, orders.length());
        JSONObject order = orders.getJSONObject(0).getJSONObject("order");
        assertEquals(pay.getStringExtra("order_number"), order.getString("order_number"));
        assertEquals("韩梅梅", call("/order/orderDetails", tk + ",\"order_id\":" + order.getInt("id") + "}")
                .getJSONObject("data").getJSONObject("address").getString("username"));

        SettlementSuccessActivity p = open(SettlementSuccessActivity.class, pay);
        assertTrue(text(p, R.id.text_ali1).endsWith("*3期"));
        tap(p, R.id.btn_submit_sure);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        tap(p, R.id.relative_pay_ali1);
        tap(p, R.id.btn_submit_sure);
        // The reply to the payment attempt is handled asynchronously, so the test waits for the
        // toast instead of asserting it at once.
        waitFor(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
        tap(p, R.id.relative_pay_wei);
        tap(p, R.id.btn_submit_sure);
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        // None of the failed attempts started an activity.
        assertNull(next(p));

        // Only this attempt runs with the status set to "9000". finally restores "6001" so that
        // later tests see that value even if the wait throws.
        paid("9000");
        try {
            tap(p, R.id.relative_pay_ali);
            tap(p, R.id.btn_submit_sure);
            waitFor(() -> Shadows.shadowOf(p).peekNextStartedActivity() != null);
        } finally {
            paid("6001");
        }
        // The success screen is opened from the intent the payment screen started, and it reports
        // the method and the amount.
        PaySuccessActivity done = open(PaySuccessActivity.class, next(p));
        assertEquals("支付宝支付", text(done, R.id.text_pay_type));
        assertEquals("16080.00", text(done, R.id.text_pay_price));
        tap(done, R.id.btn_submit_sure);
        assertEquals(OrderActivity.class.getName(), next(done).getComponent().getClassName());
    }

    /** Sets the billing stand-in's answer (paid only here, among the tests). */
    private static void paid(String status) throws Exception {
        // resultStatus is a private static field, so setAccessible is needed, and set() takes null
        // as the instance.
        java.lang.reflect.Field f = PayTask.class.getDeclaredField("resultStatus");
        f.setAccessible(true);
        f.set(null, status);
    }
}
