/*
 * Checks the seller's sale list for a seeded account. The all tab shows three sales in different
 * states, and one of them is deleted. The single sale on the to-ship tab is shipped through the
 * send screen, and both that sale and a finished one are opened in the detail screen. After each
 * change the server state is read back through sold, whose token comes from Share and so follows
 * the logged-in user. list idles the main looper and settles before it reads a tab's fragment, so
 * replies for a tab that was just selected are applied first.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.valtavia.wxl.lejianapp.base.Share;
import com.valtavia.wxl.lejianapp.ui.user.activity.SaleActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.SaleDetailActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.SaleSendActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * A 1600dp-tall screen, so every row the test reaches is laid out.
 */
@Config(qualifiers = "h1600dp")
public class J26MySalesTest extends AppTestBase {
    @Test
    public void listsSalesByStatusDeletesOneAndShipsOne() throws Exception {
        // A seeded account that already owns three sales.
        loginAs("13900000005");
        SaleActivity s = open(SaleActivity.class, new Intent().putExtra("position", 0));
        RecyclerView all = list(s, 0);
        assertEquals(3, all.getAdapter().getItemCount());
        String shown = texts(all);
        assertTrue(shown, shown.contains("待定价") && shown.contains("待发货") && shown.contains("交易成功"));
        tap(all.getChildAt(0).findViewById(R.id.text_sale_delete));
        // Only the sure button in the dialog deletes; afterwards both the adapter and the server's
        // my_sold list, status "0", hold two.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_sure));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, all.getAdapter().getItemCount());
        assertEquals(2, sold("/order/my_sold", "0").length());

        ((TabLayout) s.findViewById(R.id.order_tab_layout)).getTabAt(3).select();
        // Tab index 3 holds the one sale that is waiting to be shipped.
        RecyclerView unshipped = list(s, 3);
        assertEquals(1, unshipped.getAdapter().getItemCount());
        View ship = unshipped.getChildAt(0).findViewById(R.id.text_order_pay);
        // On that row, the button that buyers see as pay is labelled as ship.
        assertEquals("发货", ((android.widget.TextView) ship).getText().toString());
        tap(ship);
        Intent send = next(s);
        // The order id travels as a string extra.
        assertEquals("752", send.getStringExtra("order_id"));
        SaleSendActivity a = open(SaleSendActivity.class, send);
        assertEquals("李四", text(a, R.id.text_address_name1));
        assertEquals("重量1.01ct  颜色G  净度VVS2", text(a, R.id.text_zuan_name));
        tap(a, R.id.text_detail_sure);
        // Submitting without a waybill number is refused with a toast, and the screen stays open.
        assertEquals("请填写运单号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edit_send_number, "SF1234567890");
        tap(a, R.id.text_detail_sure);
        assertEquals("发货成功", ShadowToast.getTextOfLatestToast());
        // With a number entered, shipping succeeds and the send screen finishes itself.
        assertTrue(a.isFinishing());
        JSONObject shipped = sold("/order/sold_order", "5").getJSONObject(0).getJSONObject("order_info");
        // sold_order with status "5" returns the shipped sale, whose status code is now 6.
        assertEquals("752 6", shipped.getString("id") + " " + shipped.getJSONObject("order_status").getInt("code"));

        ((TabLayout) s.findViewById(R.id.order_tab_layout)).getTabAt(4).select();
        RecyclerView going = list(s, 4);
        tap(going.getChildAt(0).findViewById(R.id.text_order_detail));
        SaleDetailActivity d = open(SaleDetailActivity.class, next(s));
        assertEquals("已发货", text(d, R.id.text_order_detail_type));
        // The goods timeline is filled after the screen opens, so the looper is idled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(texts(d.findViewById(R.id.recycler_goods)).contains("已发货，快递单号SF1234567890"));

        SaleActivity done = open(SaleActivity.class, new Intent().putExtra("position", 4));
        // This screen is opened at position 4, yet its list is read from fragment 0.
        RecyclerView finished = list(done, 0);
        // Tapping the whole row opens the detail, which shows the completed state and the price as
        // RMB with two decimals.
        tap(finished.getChildAt(0));
        d = open(SaleDetailActivity.class, next(done));
        assertEquals("交易完成", text(d, R.id.text_order_detail_type));
        assertEquals("RMB 18000.00", text(d, R.id.text_order_detail_jing));
    }

    /**
     * Idles for 100ms, settles, and idles again, so work posted both before and after the replies
     * runs before the fragment's recycler_team is returned.
     */
    private static RecyclerView list(SaleActivity s, int page) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return s.getFragmengList().get(page).getView().findViewById(R.id.recycler_team);
    }

    /**
     * The body is built with JSONObject, so status is sent as a string, together with the token
     * stored in Share.
     */
    private static org.json.JSONArray sold(String path, String status) throws Exception {
        String token = Share.Companion.getToken(RuntimeEnvironment.getApplication());
        return call(path, new JSONObject().put("status", status).put("token", token).toString())
                .getJSONObject("data").getJSONArray("list");
    }
}
