/*
 * Drives the comparison screen against the backend. Two diamonds are added to the comparison list
 * through direct calls, then the screen's delete control, its cancel and confirm dialog buttons,
 * and its add-to-bag link are tapped. Each outcome is checked both on screen and through the
 * /member/my_compare and /member/my_cart replies. The second test binds adapter positions by hand
 * to check that a reused column view has its visibility set again when rebound.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.lejianapp.ui.main.activity.ContrastActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class J17CompareTest extends AppTestBase {
    @Test
    public void comparesTwoDiamondsRemovesOneAndBagsTheOther() throws Exception {
        newUser();
        // tk is an unclosed JSON object holding the token member. Each request appends its own
        // fields and the closing brace, so tk + "}" alone is a token-only body.
        String tk = "{" + tokenMember();
        call("/choose/join_comparison", tk + ",\"diamond_id\":1}");
        call("/choose/join_comparison", tk + ",\"diamond_id\":2}");
        ContrastActivity a = open(ContrastActivity.class, null);
        assertEquals("对比(2)", a.getTitleBar().getTitle());
        RecyclerView rv = a.findViewById(R.id.recycler_contrast);
        assertTrue(texts(rv), texts(rv).contains("0.52\n12800.00\nE\nVS1") && texts(rv).contains("1.01\n56800.00\nG"));

        // Cancelling the dialog must leave both diamonds listed. Only the confirm button removes
        // row 0 (diamond 1), which leaves diamond 2 at row 0 and the title at 对比(1).
        tap(row(rv, 0).findViewById(R.id.image_dui_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_cancel));
        assertEquals(2, call("/member/my_compare", tk + "}").getJSONArray("data").length());
        tap(row(rv, 0).findViewById(R.id.image_dui_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_sure));
        assertEquals("对比(1)", a.getTitleBar().getTitle());
        JSONArray left = call("/member/my_compare", tk + "}").getJSONArray("data");
        assertEquals(1, left.length());
        assertEquals(2, left.getJSONObject(0).getInt("id"));

        // The add-to-bag link on the remaining column must put diamond 2, and only it, into the
        // bag.
        tap(row(rv, 0).findViewById(R.id.text_dui_car));
        JSONArray bag = call("/member/my_cart", tk + "}").getJSONObject("data").getJSONArray("list");
        assertEquals(1, bag.length());
        assertEquals(2, bag.getJSONObject(0).getJSONObject("diamond").getInt("id"));
    }

    @Test
    public void withTenComparedTheHiddenAddColumnLeavesNoRecycledColumnBlank() {
        newUser();
        for (int i = 1; i <= 10; i++) call("/choose/join_comparison", "{" + tokenMember() + ",\"diamond_id\":" + i + "}");
        ContrastActivity a = open(ContrastActivity.class, null);
        RecyclerView rv = a.findViewById(R.id.recycler_contrast);
        RecyclerView.Adapter ad = rv.getAdapter();
        // Position 10 comes after the ten compared diamonds, so it is the add-column slot. Its
        // holder is created, bound there, then rebound to position 0 to show that binding a
        // diamond makes the same view visible again.
        RecyclerView.ViewHolder column = ad.createViewHolder(rv, ad.getItemViewType(10));
        ad.bindViewHolder(column, 10);
        assertEquals(View.GONE, column.itemView.getVisibility());  // ten already: no add column
        ad.bindViewHolder(column, 0);                               // the same column recycled for a diamond
        assertEquals(View.VISIBLE, column.itemView.getVisibility());
    }
}
