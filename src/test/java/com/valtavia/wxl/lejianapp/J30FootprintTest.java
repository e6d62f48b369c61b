/*
 * Checks the footprint screen. Opening a diamond's details on the server records it in the user's
 * history, and the screen lists the diamond viewed last first. Deleting a row removes it on screen
 * and from the server history. The bag button puts the remaining diamond in the cart, and tapping
 * the row opens that diamond's detail screen.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.lejianapp.ui.buy.activity.GoodsDetailActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.FootprintActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class J30FootprintTest extends AppTestBase {
    @Test
    public void viewedDiamondsDeleteOneAndBagAnother() throws Exception {
        newUser();
        String me = tokenMember();
        FootprintActivity empty = open(FootprintActivity.class, new Intent());
        // A new user has no footprints yet.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.linear_no_data).getVisibility());

        // Diamonds 1 and 2 are viewed in that order, with an empty rsid.
        call("/choose/diamond_details", "{\"diamond_id\":1,\"rsid\":\"\"," + me + "}");
        call("/choose/diamond_details", "{\"diamond_id\":2,\"rsid\":\"\"," + me + "}");
        FootprintActivity a = open(FootprintActivity.class, new Intent());
        RecyclerView list = a.findViewById(R.id.recycler_message);
        String rows = texts(list);
        // The 1.01ct row, diamond 2 as the checks below show, comes before the 0.52ct row because
        // it was viewed last.
        assertTrue(rows, rows.indexOf("重量1.01ct  颜色G  净度VVS2") < rows.indexOf("重量0.52ct  颜色E  净度VS1"));

        // Deletes row 0, the diamond 2 entry.
        tap(list.getChildAt(0).findViewById(R.id.text_foot_delete));
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(list).contains("重量0.52ct"));
        JSONArray held = call("/member/history", "{\"page\":1,\"limit\":20," + me + "}").getJSONObject("data").getJSONArray("list");
        assertEquals(1, held.length());
        // The remaining history entry has id 1.
        assertEquals(1, held.getJSONObject(0).getInt("id"));

        tap(list.getChildAt(0).findViewById(R.id.text_foot_car));
        assertEquals("已加入购物袋", ShadowToast.getTextOfLatestToast());
        JSONArray bag = call("/member/my_cart", "{\"page\":1,\"limit\":10," + me + "}").getJSONObject("data").getJSONArray("list");
        // The first cart item is diamond 1.
        assertEquals(1, bag.getJSONObject(0).getJSONObject("diamond").getInt("id"));

        tap(list.getChildAt(0));
        Intent detail = next(a);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries diamond_id as an int.
        assertEquals(1, detail.getIntExtra("diamond_id", 0));
    }
}
