/*
 * Builds orders for a new user through the server API, then checks how the order-list tabs, the
 * order detail and the certificate picker treat them. orders() must run first: it creates the
 * user, stores the token prefix in tk and saves the address that order() reads. Each order() adds
 * one diamond to the cart, confirms it and records its number-to-id pair in ids. SERVER.orderState
 * moves orders into other states before any screen opens.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.lejianapp.ui.user.activity.OrderActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.OrderDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class OrderRulesTest extends AppTestBase {
    /**
     * Opening of each JSON body: "{" plus the member token fragment, to which each request appends
     * its own fields and the closing brace.
     */
    private String tk;
    /**
     * Maps each order number to the server's numeric id, which the detail screen and the API calls
     * take.
     */
    private final JSONObject ids = new JSONObject();

    @Test
    public void eachTabListsOnlyItsOrders() throws Exception {
        // Three orders; the last two are moved to other states so that each checked tab lists
        // exactly one.
        String due = orders(), shipped = order(4), done = order(6);
        SERVER.orderState(shipped, 1, 11);
        SERVER.orderState(done, 1, 12);
        // Indexed by tab: tab 1 should list the unpaid order, tab 3 the one set to 11, and tab 4
        // the one set to 12. Nulls mark tabs that are not checked.
        String[] shown = {null, due, null, shipped, done};
        for (int tab : new int[]{1, 3, 4}) {
            OrderActivity a = open(OrderActivity.class, new Intent().putExtra("position", tab).putExtra("type", 0));
            // For tab 4 the list is read from fragment 0; for tabs 1 and 3 it is read from the
            // fragment at the tab's index.
            RecyclerView rv = a.getFragmengList().get(tab == 4 ? 0 : tab).getView().findViewById(R.id.recycler_team);
            assertEquals(1, rv.getAdapter().getItemCount());
            assertTrue(texts(rv).contains("订单编号：" + shown[tab]));
        }
    }

    @Test
    public void theDetailOffersTheActionsOfEachState() throws Exception {
        String due = orders(), shipped = order(4), late = order(6);
        SERVER.orderState(shipped, 1, 11);
        SERVER.orderState(late, 0, 14);

        OrderDetailActivity d = detail(due);
        assertEquals(View.VISIBLE, d.findViewById(R.id.text_order_detail_delete).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.text_detail_sure).getVisibility());
        tap(d, R.id.text_order_detail_pay);
        Intent pay = next(d);
        // Pay hands over the total as a two-decimal string, and data_type as a JSON array with
        // three entries.
        assertEquals("18600.00", pay.getStringExtra("pay_price"));
        assertEquals(3, new JSONArray(pay.getStringExtra("data_type")).length());

        d = detail(shipped);
        assertEquals(View.GONE, d.findViewById(R.id.text_order_detail_pay).getVisibility());
        tap(d, R.id.text_detail_sure);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_sure));
        assertTrue(d.isFinishing());
        // After receipt is confirmed in the dialog, the server reports status code 12 for the
        // shipped order.
        assertEquals(12, call("/order/orderDetails", tk + ",\"order_id\":" + ids.getInt(shipped) + "}")
                .getJSONObject("data").getJSONObject("order_info").getJSONObject("order_status").getInt("code"));

        d = detail(late);
        assertEquals(View.VISIBLE, d.findViewById(R.id.text_order_detail_again).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.text_order_detail_pay).getVisibility());
        tap(d, R.id.text_order_detail_delete);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_sure));
        assertTrue(d.isFinishing());
        // Deleting the late order leaves two of the three in the full list.
        assertEquals(2, call("/order/order_list", tk + ",\"status\":\"\"}").getJSONObject("data").getJSONArray("list").length());
    }

    @Test
    public void aRowBoundAgainShowsOnlyItsOwnOrderAndAPickedOrderReturns() throws Exception {
        String due = orders(), odd = order(4);
        SERVER.orderState(odd, 1, 4);                                       // paid, in a state with no action of its own
        OrderActivity a = open(OrderActivity.class, new Intent().putExtra("position", 0));
        RecyclerView rv = a.getFragmengList().get(0).getView().findViewById(R.id.recycler_team);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(1); // the unpaid order's row, with pay and delete
        // Rebinding the unpaid order's holder to position 0 must clear its pay and delete buttons;
        // otherwise a reused row would offer actions for the wrong order.
        rv.getAdapter().bindViewHolder(h, 0);
        assertEquals(View.GONE, h.itemView.findViewById(R.id.text_order_pay).getVisibility());
        assertEquals(View.GONE, h.itemView.findViewById(R.id.text_order_delete).getVisibility());

        SERVER.orderState(odd, 1, 12);                                      // picked for a certificate from a finished order, on its detail
        OrderActivity picker = open(OrderActivity.class, new Intent().putExtra("position", 4).putExtra("type", 2));
        tap(row((RecyclerView) picker.getFragmengList().get(0).getView().findViewById(R.id.recycler_team), 0).findViewById(R.id.text_order_detail));
        // With type 2, tapping a row's detail starts the detail screen for a result instead of as
        // a plain screen.
        ShadowActivity.IntentForResult ask = shadowOf(picker).getNextStartedActivityForResult();
        OrderDetailActivity d = open(OrderDetailActivity.class, ask.intent);
        tap(d, R.id.text_detail_image);
        assertTrue(d.isFinishing());
        // Robolectric does not pass results between activities on its own, so the detail's result
        // is fed to the picker by hand. The picker then finishes and returns the picked order's id
        // as a string.
        shadowOf(picker).receiveResult(ask.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        assertTrue(picker.isFinishing());
        assertEquals(String.valueOf(ids.getInt(odd)), shadowOf(picker).getResultIntent().getStringExtra("order_id"));
    }

    private OrderDetailActivity detail(String number) throws Exception {
        // Every detail is opened with status 0 and addressed by the numeric id stored in ids.
        return open(OrderDetailActivity.class, new Intent().putExtra("order_id", String.valueOf(ids.getInt(number))).putExtra("status", 0));
    }

    /** A new user with an address and a first unpaid order (diamond 3); returns its number. */
    private String orders() throws Exception {
        newUser();
        tk = "{" + tokenMember();
        call("/address/save_address", tk + ",\"username\":\"李雷\",\"mobile\":\"13911112222\",\"address\":\"科技园路1号\","
                + "\"id_num\":\"440301199001011234\",\"province_id\":\"440000\",\"city_id\":\"440300\",\"county_id\":\"440305\"}");
        return order(3);
    }

    private String order(int diamond) throws Exception {
        call("/choose/join_cart", tk + ",\"diamond_id\":" + diamond + "}");
        // The first cart entry, the first address and the first order in the list are taken to be
        // the ones just created.
        int item = call("/member/my_cart", tk + "}").getJSONObject("data").getJSONArray("list")
                .getJSONObject(0).getJSONObject("cart_info").getInt("id");
        int address = call("/address/lists", tk + "}").getJSONArray("data").getJSONObject(0).getInt("id");
        // enter_type 2 with buyer_agreement 1 confirms the cart item into an order at the saved
        // address.
        call("/order/confirm_order", tk + ",\"enter_type\":\"2\",\"item_id\":" + item + ",\"address_id\":\"" + address + "\",\"buyer_agreement\":1}");
        JSONObject o = call("/order/order_list", tk + ",\"status\":\"\"}").getJSONObject("data").getJSONArray("list")
                .getJSONObject(0).getJSONObject("order");
        ids.put(o.getString("order_number"), o.getInt("id"));
        return o.getString("order_number");
    }
}
