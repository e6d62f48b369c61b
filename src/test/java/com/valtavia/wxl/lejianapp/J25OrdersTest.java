/*
 * Drives the buyer's order list end to end against the test server. A new user saves an address
 * and places three orders from the cart, and the server changes the state of two of them before
 * the order screen opens. Each tap on a row is checked against the intent it launches or against
 * the order list read back through call, so screen and server are verified together. Every request
 * body is built by appending to tk, so tk must be set before order or orders runs. The test ends
 * on the logistics screen, logged in as a different user.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.lejianapp.ui.car.activity.SettlementSuccessActivity;
import com.valtavia.wxl.lejianapp.ui.main.activity.AddZhubaoActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.OrderActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.OrderDetailActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.WuliuActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A 1200dp-tall screen, so the rows the test taps are laid out together.
 */
@Config(qualifiers = "h1200dp")
public class J25OrdersTest extends AppTestBase {
    /**
     * Request-body prefix: an opening brace plus the member token fragment, left open so callers
     * append their own fields and the closing brace.
     */
    private String tk;

    @Test
    public void listsPaysDeletesConfirmsReordersAndTracks() throws Exception {
        newUser();
        tk = "{" + tokenMember();
        call("/address/save_address", tk + ",\"username\":\"李雷\",\"mobile\":\"13911112222\",\"address\":\"科技园路1号\","
                + "\"id_num\":\"440301199001011234\",\"province_id\":\"440000\",\"city_id\":\"440300\",\"county_id\":\"440305\"}");
        // Diamonds 3, 4 and 6 are ordered in that sequence, and the pay check below shows that row
        // 0 is due, the order placed last.
        String shipped = order(3), late = order(4), due = order(6);
        SERVER.orderState(shipped, 1, 11);
        // Only shipped and late are moved, so due keeps the state it was created with, which the
        // list shows as 待付款.
        SERVER.orderState(late, 0, 14);

        // Position 0 selects the first tab, and that tab's fragment list is read on the next line.
        OrderActivity a = open(OrderActivity.class, new Intent().putExtra("position", 0));
        RecyclerView rv = a.getFragmengList().get(0).getView().findViewById(R.id.recycler_team);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertTrue(texts(rv), texts(rv).contains("订单编号：" + due + "\n待付款\n二手\n重量0.60ct  颜色I  净度VS1"));
        tap(row(rv, 0, R.id.text_order_pay));
        Intent pay = next(a);
        assertEquals(SettlementSuccessActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(due, pay.getStringExtra("order_number"));
        // pay_price is passed as a string with two decimals, not as a number.
        assertEquals("9800.00", pay.getStringExtra("pay_price"));

        tap(row(rv, 0, R.id.text_order_delete));
        // Cancel in the confirm dialog must leave all three orders on the server; only the sure
        // button deletes.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_cancel));
        assertEquals(3, orders().length());
        tap(row(rv, 0, R.id.text_order_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_sure));
        assertEquals(2, orders().length());
        // The adapter drops the deleted row as well, so screen and server both hold two.
        assertEquals(2, rv.getAdapter().getItemCount());

        // Reordering row 0 creates a new order, which comes first in the server list and is still
        // unpaid.
        tap(row(rv, 0, R.id.text_order_again));
        assertEquals(3, orders().length());
        assertEquals(0, orders().getJSONObject(0).getJSONObject("order").getInt("pay_status"));
        // After the reorder, row 2 is the shipped order, as the order number on the detail screen
        // confirms; confirming receipt moves its status code to 12.
        tap(row(rv, 2, R.id.text_order_sure));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_sure));
        assertEquals(12, orders().getJSONObject(2).getJSONObject("order").getJSONObject("order_status").getInt("code"));

        tap(row(rv, 2, R.id.text_order_sale));
        Intent resale = next(a);
        assertEquals(2, resale.getIntExtra("position", 0));
        // The resale intent carries the row position and that order's info as JSON text, including
        // its carat value.
        assertTrue(resale.getStringExtra("order_info").contains("\"carat\":\"0.70\""));
        tap(row(rv, 2, R.id.text_order_image));
        assertEquals(AddZhubaoActivity.class.getName(), next(a).getComponent().getClassName());
        tap(row(rv, 2, R.id.text_order_detail));
        OrderDetailActivity d = open(OrderDetailActivity.class, next(a));
        // After receipt is confirmed the detail shows the order as finished, and the address name
        // comes from the address saved at the start.
        assertEquals("已完成", text(d, R.id.text_order_detail_type));
        assertEquals("李雷", text(d, R.id.text_address_name));
        assertEquals("订单编号：" + shipped, text(d, R.id.text_order_number));
        tap(d, R.id.relative_wuliu);
        Intent track = next(d);
        assertEquals(WuliuActivity.class.getName(), track.getComponent().getClassName());

        loginAs("13800000000");
        // The order id is a fixed string, so the carrier status, waybill number and tracking line
        // all come from the server's data for that order.
        WuliuActivity w = open(WuliuActivity.class, new Intent().putExtra("order_id", "904"));
        assertEquals("运输中", text(w, R.id.text_wuliu_status));
        assertEquals("SF1234567890", text(w, R.id.text_wuliu_number));
        assertTrue(texts(w.findViewById(R.id.recycler_address)).contains("快件到达深圳转运中心"));
        pull(w.findViewById(R.id.refreshLayout), 100, 700);                // each pull-down is ended by its reply
        settle();
        // The second pull is checked before any settle, so its request is still open and the
        // loading dialog is up; this only happens if the first reply ended the earlier refresh.
        pull(w.findViewById(R.id.refreshLayout), 100, 700);
        assertTrue(w.getLoadingDialog().isShowing());
    }

    /**
     * Adds the diamond to the cart, takes the id of the first cart item and the first saved
     * address, and confirms an order with enter_type 2 and the buyer agreement set, returning its
     * order number. The new item must be first in my_cart and an address must already exist, which
     * is why save_address runs before any order.
     */
    private String order(int diamond) throws Exception {
        call("/choose/join_cart", tk + ",\"diamond_id\":" + diamond + "}");
        int item = call("/member/my_cart", tk + "}").getJSONObject("data").getJSONArray("list")
                .getJSONObject(0).getJSONObject("cart_info").getInt("id");
        int address = call("/address/lists", tk + "}").getJSONArray("data").getJSONObject(0).getInt("id");
        return call("/order/confirm_order", tk + ",\"enter_type\":\"2\",\"item_id\":" + item + ",\"address_id\":\"" + address
                + "\",\"buyer_agreement\":1}").getJSONObject("data").getString("order_number");
    }

    /**
     * An empty status asks for orders in every state; the data.list array is returned.
     */
    private JSONArray orders() throws Exception {
        return call("/order/order_list", tk + ",\"status\":\"\"}").getJSONObject("data").getJSONArray("list");
    }

    /**
     * Finds the view with the given id inside row i, using the base class's row lookup.
     */
    private static View row(RecyclerView rv, int i, int id) {
        return row(rv, i).findViewById(id);
    }
}
