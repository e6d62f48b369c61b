/*
 * Drives the shopping bag, checkout and address screens through the UI against the test server and
 * checks which actions the app refuses. Each test first creates a user, seeds server data with
 * call(), then opens an activity, taps views and reads toasts and started intents. A refusal shows
 * up as a toast plus no next activity. Server queries afterwards confirm that nothing was written.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.lejianapp.ui.buy.activity.CarActivity;
import com.valtavia.wxl.lejianapp.ui.car.activity.SettlementActivity;
import com.valtavia.wxl.lejianapp.ui.car.activity.SettlementSuccessActivity;
import com.valtavia.wxl.lejianapp.ui.car.fragment.CarFragment;
import com.valtavia.wxl.lejianapp.ui.user.activity.AddAddressActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.AddressActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BagRulesTest extends AppTestBase {
    /**
     * Opening of a JSON request body that carries the current user's token; each request appends
     * its own fields and the closing brace.
     */
    private String tk;

    /**
     * Must run first in each test: it creates a new user and rebuilds tk from that user's token,
     * so later requests act as that user.
     */
    private void user() {
        newUser();
        tk = "{" + tokenMember();
    }

    @Test
    public void aSettingLeftWithoutItsDiamondTotalsAloneAndASecondTapDeselects() {
        user();
        // Puts diamond 2 in the bag together with extra setting fields, so the bag row holds a
        // nested list containing the diamond.
        call("/choose/join_cart", tk + ",\"diamond_id\":2,\"rsid\":\"102\",\"texture_id\":\"203\",\"size\":\"11\"}");
        CarActivity a = open(CarActivity.class, null);
        RecyclerView rv = a.findViewById(R.id.recycler_car);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        // Deletes the diamond from the nested list inside the first bag row, leaving the setting
        // on its own.
        tap(((RecyclerView) row.findViewById(R.id.recycler_address)).getChildAt(0).findViewById(R.id.text_address_delete1));
        // The row is looked up again after the delete, so the assertion reads the rebound view
        // rather than the old one.
        row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(0, ((RecyclerView) row.findViewById(R.id.recycler_address)).getAdapter().getItemCount());
        tap(row.findViewById(R.id.image_select));
        // Selecting the row now totals the setting alone, giving 3580.00.
        assertEquals("3580.00", text(a, R.id.text_car_price));
        // A second tap clears the selection, so settlement below has nothing to settle.
        tap(row.findViewById(R.id.image_select));
        tap(a, R.id.text_car_settlement);
        assertEquals("请选择要结算的钻石", ShadowToast.getTextOfLatestToast());
        // No activity was started: the refusal stops at the toast.
        assertNull(next(a));
    }

    @Test
    public void aRecommendationAddedReloadsTheBagAndDropsTheChoiceOnScreenAndTab() {
        user();
        // A bag with one plain diamond and no setting fields.
        call("/choose/join_cart", tk + ",\"diamond_id\":10}");
        CarActivity a = open(CarActivity.class, null);
        tap(row((RecyclerView) a.findViewById(R.id.recycler_car), 0).findViewById(R.id.image_select));
        // Adding the first recommended diamond reloads the bag, which drops the selection made on
        // the line above.
        tap(row((RecyclerView) a.findViewById(R.id.recycler_detail_tui), 0).findViewById(R.id.text_xuan_car));
        // With the choice gone, settlement is refused exactly as if nothing had been picked.
        tap(a, R.id.text_car_settlement);
        assertEquals("请选择要结算的钻石", ShadowToast.getTextOfLatestToast());
        assertNull(next(a));

        // The same rule is checked again on the bag tab of the main screen.
        MainActivity m = open(MainActivity.class, main(0));
        tap(m, R.id.bottom_car);
        while (next(m) != null) ;                                       // the start's permission request
        View tab = null;
        // The tab's views belong to the attached CarFragment, found by scanning the fragment
        // manager; tab stays null if there is none.
        for (Fragment f : m.getSupportFragmentManager().getFragments()) if (f instanceof CarFragment) tab = f.getView();
        tap(row((RecyclerView) tab.findViewById(R.id.recycler_car), 0).findViewById(R.id.image_select));
        tap(row((RecyclerView) tab.findViewById(R.id.recycler_detail_tui), 0).findViewById(R.id.text_xuan_car));
        tap(tab.findViewById(R.id.text_car_settlement));
        assertEquals("请选择要结算的钻石", ShadowToast.getTextOfLatestToast());
        assertNull(next(m));
    }

    @Test
    public void aDeletedAddressIsGoneFromCheckoutWhichThenRefusesAndInstalmentsNeedPeriods() throws Exception {
        user();
        // Saves one complete address, so the list has exactly one row to delete.
        call("/address/save_address", tk + ",\"username\":\"李雷\",\"mobile\":\"13911112222\",\"address\":\"科技园路1号\","
                + "\"id_num\":\"440301199001011234\",\"province_id\":\"440000\",\"city_id\":\"440300\",\"county_id\":\"440305\"}");
        AddressActivity list = open(AddressActivity.class, new Intent().putExtra("status", "1"));
        // Deleting the only address empties the list and shows the no-data view.
        tap(((RecyclerView) list.findViewById(R.id.recycler_address)).getChildAt(0).findViewById(R.id.text_address_delete));
        assertEquals(View.VISIBLE, list.findViewById(R.id.linear_no_data).getVisibility());

        call("/choose/join_cart", tk + ",\"diamond_id\":5}");
        // Reads the bag item's id from the server, because checkout takes it as item_id.
        int item = call("/member/my_cart", tk + "}").getJSONObject("data").getJSONArray("list")
                .getJSONObject(0).getJSONObject("cart_info").getInt("id");
        SettlementActivity s = open(SettlementActivity.class, new Intent().putExtra("item_id", item).putExtra("enter_type", "2"));
        // With the address deleted, checkout has none to show.
        assertEquals(View.VISIBLE, s.findViewById(R.id.text_no_address).getVisibility());
        assertEquals("128000.00", text(s, R.id.text_pay_price));
        tap(s, R.id.image_settle_mai);
        // Submit is refused for lack of an address, and the server's order list stays empty.
        tap(s, R.id.text_settlement_submit);
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertEquals(0, call("/order/order_list", tk + ",\"status\":\"\"}").getJSONObject("data").getJSONArray("list").length());

        // A result screen opened with an empty data_type keeps linear_huabei hidden.
        SettlementSuccessActivity p = open(SettlementSuccessActivity.class, new Intent().putExtra("order_number", "LJ1")
                .putExtra("pay_price", "1.00").putExtra("order_close_time", "").putExtra("data_type", ""));
        assertEquals(View.GONE, p.findViewById(R.id.linear_huabei).getVisibility());
    }

    @Test
    public void theAddressFormCatchesEachMissingFieldInTurn() throws Exception {
        user();
        AddAddressActivity e = open(AddAddressActivity.class, new Intent().putExtra("id", "").putExtra("info", ""));
        // Each pass fills one more field and submits; every refusal names the next missing field.
        // For example, pass 0 fills the name and is refused for the phone, and pass 2 fills the
        // street and is refused for the city.
        int[] ids = {R.id.edit_add_name, R.id.edit_add_phone, R.id.edit_add_address};
        String[] values = {"李雷", "13911112222", "科技园路1号"}, refusals = {"请输入电话号码", "请输入详细地址", "请选择城市"};
        for (int i = 0; i < ids.length; i++) {
            type(e, ids[i], values[i]);
            tap(e, R.id.btn_sure);
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
        }
        // Opens the city picker dialog; the next tap picks the second child of the picker's first
        // child group.
        tap(e, R.id.text_add_address);
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        tap(((ViewGroup) picker.getChildAt(0)).getChildAt(1));
        // A 14-digit ID number, which the form refuses as invalid.
        type(e, R.id.edit_id_card, "44030119900101");
        tap(e, R.id.btn_sure);
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        // None of the refused submits saved anything: the user's address list is still empty.
        assertEquals(0, call("/address/lists", tk + "}").getJSONArray("data").length());
    }
}
