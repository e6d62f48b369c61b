/*
 * Checks the person tab of the main screen for a new user with two bag items and one comparison.
 * It covers the name, member level, counters, balance and message badges, then how the sales
 * entries change once the user becomes a seller. Before the seller step, the sales entry only
 * switches the pager; afterwards, a sale row appears and the entries start other activities.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.valtavia.wxl.lejianapp.ui.user.activity.OrderActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.SaleActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class J08UserCentreTest extends AppTestBase {
    @Test
    public void showsProfileCountersBadgesAndTheSaleRowOnceASeller() throws Exception {
        String phone = newUser();
        Context app = RuntimeEnvironment.getApplication();
        String token = tokenMember();
        // Two bag items and one comparison feed the counters checked below.
        call("/choose/join_cart", "{" + token + ",\"diamond_id\":1}");
        call("/choose/join_cart", "{" + token + ",\"diamond_id\":2}");
        call("/choose/join_comparison", "{" + token + ",\"diamond_id\":3}");

        MainActivity a = open(MainActivity.class, main(0));
        tap(a, R.id.bottom_person);
        // Waits until the profile has filled in the name before reading any counter.
        waitFor(() -> text(a, R.id.text_user_name).length() > 0);
        // The name is 用户 plus the phone's last four digits, so 13512345678 gives 用户5678.
        assertEquals("用户" + phone.substring(7), text(a, R.id.text_user_name));
        assertEquals("普通会员", text(a, R.id.text_user_vip));
        assertEquals("2", text(a, R.id.text_user_car));
        assertEquals("1", text(a, R.id.text_user_duibi));
        assertEquals("0", text(a, R.id.text_user_footprint));
        assertEquals("0.00", text(a, R.id.text_user_balance));
        // The unread count is read from the server, so the badge check holds whatever messages
        // exist.
        int unread = call("/member/index", "{" + token + "}").getJSONObject("data").getInt("message");
        // The badges are static views held by Apps.
        assertEquals(String.valueOf(unread), Apps.myMessageBadge1.getText().toString());
        assertEquals(View.GONE, Apps.myMessageBadge2.getVisibility());

        // not a seller: no sale row, and "my sales" switches to the sale tab
        assertEquals(View.GONE, a.findViewById(R.id.linear_user_sale).getVisibility());
        tap(a, R.id.relative_sale);
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());

        // Registers the seller identity directly on the server.
        call("/sales/sub_identity", "{" + token + ",\"names\":\"赵六\",\"identity_num\":\"440301199001015678\","
                + "\"account_payee\":\"zl@pay.cn\",\"account_name\":\"赵六\",\"seller_agreement\":1}");
        // Tapping the tab again reloads the profile, so the sale row shows.
        tap(a, R.id.bottom_person);
        assertEquals(View.VISIBLE, a.findViewById(R.id.linear_user_sale).getVisibility());
        assertEquals("全部", text(a, R.id.text_user_sale));
        tap(a, R.id.relative_sale);
        Intent sales = next(a);
        assertEquals(SaleActivity.class.getName(), sales.getComponent().getClassName());
        // As a seller, the sales entry starts SaleActivity at position 0 instead of switching
        // tabs.
        assertEquals(0, sales.getIntExtra("position", -1));
        tap(a, R.id.linear_user_his);
        Intent orders = next(a);
        assertEquals(OrderActivity.class.getName(), orders.getComponent().getClassName());
        // The history row opens the order screen at position 4.
        assertEquals(4, orders.getIntExtra("position", -1));
    }
}
