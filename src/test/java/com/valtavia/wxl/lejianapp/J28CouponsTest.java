/*
 * Checks the coupon screen. A new user sees the empty view. A seeded account sees four coupons
 * with amount, title, type, condition and expiry text, and an overlay image on rows 2 and 3 but
 * not on row 1. The last two binds reuse a holder from one row for another position, checking that
 * the adapter resets visibility and colour instead of keeping what the earlier row set.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.lejianapp.ui.user.activity.CouponActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * A 1200dp-tall screen, so all four rows get holders that findViewHolderForAdapterPosition can
 * return.
 */
@Config(qualifiers = "h1200dp")
public class J28CouponsTest extends AppTestBase {
    @Test
    public void showsCouponsAndTheirState() {
        newUser();
        // The screen is opened with a null intent.
        CouponActivity none = open(CouponActivity.class, null);
        assertEquals(View.VISIBLE, none.findViewById(R.id.linear_no_data).getVisibility());

        loginAs("13800000000");
        CouponActivity a = open(CouponActivity.class, null);
        RecyclerView rv = a.findViewById(R.id.recycler_coupon);
        assertEquals(4, rv.getAdapter().getItemCount());
        String s = texts(rv);
        // A fixed-amount coupon shows its amount, title, type, threshold and expiry date, each on
        // its own line.
        assertTrue(s, s.contains("500\n满10000减500\n满减券\n满10000可用\n2030-12-31到期"));
        // A rate coupon shows the rate as its amount.
        assertTrue(s, s.contains("9.5\n满50000打9.5折\n折扣券"));
        assertEquals(View.GONE, overlay(rv, 1));
        assertEquals(View.VISIBLE, overlay(rv, 2));
        assertEquals(View.VISIBLE, overlay(rv, 3));
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(3);  // an expired coupon's row shown again for a usable one
        rv.getAdapter().bindViewHolder(h, 1);
        assertEquals(View.GONE, h.itemView.findViewById(R.id.image_coupon_dao).getVisibility());
        // The title must not keep the grey 0xff999999 colour.
        assertNotEquals(0xff999999, ((TextView) h.itemView.findViewById(R.id.text_coupon_title)).getCurrentTextColor());
        h = rv.findViewHolderForAdapterPosition(0);                         // a type-1 row, condition hidden, shown again for the rate coupon
        rv.getAdapter().bindViewHolder(h, 2);
        // The condition view must become visible again after the earlier row hid it.
        assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.text_coupon_manzu).getVisibility());
    }

    /**
     * Returns the visibility of the overlay image in row i; the row must have a bound holder.
     */
    private static int overlay(RecyclerView rv, int i) {
        return rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.image_coupon_dao).getVisibility();
    }
}
