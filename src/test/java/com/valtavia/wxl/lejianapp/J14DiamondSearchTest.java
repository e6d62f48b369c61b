/*
 * Runs the diamond search for a logged-in user. On the buy tab it picks a second shape, narrows
 * the colour range and types a price range, then checks the filter extras handed to the result
 * list. On the list screen it checks the count and both sort orders, adds one diamond to compare
 * twice and another to the bag, and reads both server lists back through ids. The badges held in
 * Apps are compared by identity, showing that the adds update the existing badge views.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.lejianapp.base.Share;
import com.valtavia.wxl.lejianapp.ui.buy.activity.XuanListActivity;
import com.valtavia.wxl.lejianapp.ui.buy.fragment.BuyFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import q.rorbin.badgeview.QBadgeView;

public class J14DiamondSearchTest extends AppTestBase {
    /** The keyboard going away lays the screen out again. */
    private static void keyboardClosed(Activity a) {
        // The price limits only take effect once a layout pass runs, which is why each typed price
        // is followed by this call before it is checked.
        a.findViewById(android.R.id.content).requestLayout();
        settle();
    }

    private static String price(Activity a, int i) {
        return ((TextView) row(a.getWindow().getDecorView(), R.id.recycler_address, i).findViewById(R.id.text_xuan_price)).getText().toString();
    }

    private static View row(View screen, int list, int i) {
        return row((RecyclerView) screen.findViewById(list), i);
    }

    /**
     * Returns the ids in a server list for the current user, each followed by a space, from page 1
     * with up to 20 rows. The data member is either an array or an object holding one under list.
     * A row with a nested diamond contributes that diamond's id, otherwise its own id, so compare
     * and cart rows give the same format.
     */
    private static String ids(String path) throws Exception {
        String token = Share.Companion.getToken(RuntimeEnvironment.getApplication());
        Object d = call(path, "{\"page\":1,\"limit\":20,\"token\":\"" + token + "\"}").get("data");
        JSONArray l = d instanceof JSONArray ? (JSONArray) d : ((org.json.JSONObject) d).getJSONArray("list");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < l.length(); i++) {
            org.json.JSONObject o = l.getJSONObject(i);
            b.append(o.has("diamond") ? o.getJSONObject("diamond").optInt("id") : o.getInt("id")).append(' ');
        }
        return b.toString();
    }

    @Test
    public void filterSortAndAddToCompareAndBag() throws Exception {
        newUser();
        MainActivity a = open(MainActivity.class, main(0));
        tap(a, R.id.bottom_classify);
        View buy = null;
        // The fragment is found by scanning; if no BuyFragment is attached, buy stays null and the
        // next step throws.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof BuyFragment) buy = f.getView();
        tap(row(buy, R.id.recycler_xing, 1));                   // princess beside the preselected round
        drag(buy.findViewById(R.id.my_seek_color), 9, 8, 4);    // colours D..G
        type(a, R.id.edit_price_di, "50");                      // below the lowest price: raised to it
        keyboardClosed(a);
        assertEquals("1000.0", text(a, R.id.edit_price_di));
        type(a, R.id.edit_price_gao, "60000");
        keyboardClosed(a);
        tap(a, R.id.text_xuan_sure);
        Intent list = next(a);
        // The preselected round shape stays in the filter, and each shape is sent as a code
        // followed by its name.
        assertEquals("ROUND,圆形,PRINCESS,公主方", list.getStringExtra("shape"));
        assertEquals("D,E,F,G", list.getStringExtra("color"));
        // Prices come back as floating-point strings, so the typed 60000 reads 60000.0.
        assertEquals("60000.0", list.getStringExtra("price_end"));

        XuanListActivity x = open(XuanListActivity.class, list);
        RecyclerView rv = x.findViewById(R.id.recycler_address);
        assertEquals(4, rv.getAdapter().getItemCount());        // diamonds 1, 3, 10, 2 by price
        assertEquals("12800.00", price(x, 0));
        tap(x, R.id.linear_xuan_price);                          // highest price first
        assertEquals("56800.00", price(x, 0));
        View top = row(x.getWindow().getDecorView(), R.id.recycler_address, 0);
        tap(top.findViewById(R.id.text_xuan_dui));
        tap(top.findViewById(R.id.text_xuan_dui));               // twice: refused
        assertEquals("已在对比列表中", ShadowToast.getTextOfLatestToast());
        QBadgeView car = Apps.myMessageBadge1, dui = Apps.myMessageBadge2;
        // The second row after the descending sort is a different diamond, so only the bag count
        // changes here.
        tap(row(x.getWindow().getDecorView(), R.id.recycler_address, 1).findViewById(R.id.text_xuan_car));
        assertTrue(car == Apps.myMessageBadge1 && dui == Apps.myMessageBadge2);   // the same badges, new counts
        // Each badge now shows 1: compare from the first tap on the top row, bag from this tap.
        assertEquals("1 1", car.getBadgeNumber() + " " + dui.getBadgeNumber());
        // In descending price order, diamonds 1, 3, 10, 2 become 2, 10, 3, 1, so the compared top
        // row is 2 and the bagged second row is 10.
        assertEquals("2 ", ids("/member/my_compare"));
        assertEquals("10 ", ids("/member/my_cart"));
    }
}
