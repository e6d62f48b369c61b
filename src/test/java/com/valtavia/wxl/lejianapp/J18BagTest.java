/*
 * Exercises the shopping bag both as a standalone screen and as the bottom tab of the main screen.
 * Two diamonds are put in the bag through direct calls, one of them with ring style and size
 * options. Taps on the row selectors update the shown total. Deleting a row and re-adding from the
 * recommendation list are checked against /member/my_cart. Settling from the tab must start the
 * settlement screen with the remaining item's id and an enter_type of "2".
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.lejianapp.ui.buy.activity.CarActivity;
import com.valtavia.wxl.lejianapp.ui.car.activity.SettlementActivity;
import com.valtavia.wxl.lejianapp.ui.car.fragment.CarFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs this class on a 1200dp-tall configuration, which gives the screens' lists more height to
 * lay rows out in.
 */
@Config(qualifiers = "h1200dp")
public class J18BagTest extends AppTestBase {
    @Test
    public void bagShowsSelectsTotalsRemovesAndSettles() throws Exception {
        newUser();
        String tk = "{" + tokenMember();
        call("/choose/join_cart", tk + ",\"diamond_id\":1,\"rsid\":\"101\",\"texture_id\":\"201\",\"size\":\"12\"}");
        call("/choose/join_cart", tk + ",\"diamond_id\":10}");
        CarActivity a = open(CarActivity.class, null);
        RecyclerView rv = a.findViewById(R.id.recycler_car);
        assertTrue(texts(rv), texts(rv).contains("重量0.80ct  颜色G  净度VS2") && texts(rv).contains("六爪经典"));

        // With nothing selected, settling only shows a toast and starts no activity.
        tap(a, R.id.text_car_settlement);
        assertEquals("请选择要结算的钻石", ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
        // Selecting row 1 alone gives 16080.00, and adding row 0 raises the total to 25800.00. So
        // the two rows are summed, and row 0 contributes 9720.00.
        tap(row(rv, 1).findViewById(R.id.image_select));
        assertEquals("16080.00", text(a, R.id.text_car_price));
        tap(row(rv, 0).findViewById(R.id.image_select));
        assertEquals("25800.00", text(a, R.id.text_car_price));

        // The delete link sits inside each bag row's nested address list. Removing row 0 must
        // shrink both the server bag and the adapter to one entry.
        tap(row((RecyclerView) row(rv, 0).findViewById(R.id.recycler_address), 0).findViewById(R.id.text_address_delete1));
        JSONArray bag = call("/member/my_cart", tk + "}").getJSONObject("data").getJSONArray("list");
        assertEquals(1, bag.length());
        assertEquals(1, rv.getAdapter().getItemCount());
        // Id of the remaining bag item, checked later against the item_id extra passed to
        // settlement.
        int item = bag.getJSONObject(0).getJSONObject("cart_info").getInt("id");
        // Bagging the first recommended diamond restores two items, both on the server and on
        // screen.
        tap(row(a.findViewById(R.id.recycler_detail_tui), 0).findViewById(R.id.text_xuan_car));
        assertEquals(2, call("/member/my_cart", tk + "}").getJSONObject("data").getJSONArray("list").length());
        assertEquals(2, rv.getAdapter().getItemCount());

        // main(0) builds the start intent for the main screen. The bag tab is reached by tapping
        // its bottom button, and its view is found by scanning the attached fragments for the
        // CarFragment.
        Intent start = main(0);
        MainActivity m = open(MainActivity.class, start);
        tap(m, R.id.bottom_car);
        View tab = null;
        for (Fragment f : m.getSupportFragmentManager().getFragments()) if (f instanceof CarFragment) tab = f.getView();
        RecyclerView rv2 = tab.findViewById(R.id.recycler_car);
        assertTrue(texts(rv2), texts(rv2).contains("重量0.52ct  颜色E  净度VS1"));
        tap(row(rv2, 1).findViewById(R.id.image_select));
        assertEquals("16080.00", ((android.widget.TextView) tab.findViewById(R.id.text_car_price)).getText().toString());
        tap(tab.findViewById(R.id.text_car_settlement));
        Intent settle = next(m);
        assertEquals(SettlementActivity.class.getName(), settle.getComponent().getClassName());
        assertEquals(item, settle.getIntExtra("item_id", 0));
        assertEquals("2", settle.getStringExtra("enter_type"));
        // The first recommendation's compare link must leave exactly one compared diamond for this
        // user.
        tap(row(tab.findViewById(R.id.recycler_detail_tui), 0).findViewById(R.id.text_xuan_dui));
        assertEquals(1, call("/member/my_compare", tk + "}").getJSONArray("data").length());

        // After one more delete from the tab, the main screen reopened from the next started
        // intent must show a bag with the single remaining item.
        tap(row((RecyclerView) row(rv2, 0).findViewById(R.id.recycler_address), 0).findViewById(R.id.text_address_delete1));
        assertEquals(1, call("/member/my_cart", tk + "}").getJSONObject("data").getJSONArray("list").length());
        MainActivity again = open(MainActivity.class, next(m));
        for (Fragment f : again.getSupportFragmentManager().getFragments()) if (f instanceof CarFragment) tab = f.getView();
        assertEquals(1, ((RecyclerView) tab.findViewById(R.id.recycler_car)).getAdapter().getItemCount());
    }
}
