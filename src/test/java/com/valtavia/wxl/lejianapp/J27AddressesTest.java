/*
 * Covers the address book for a new user: the empty list, adding two addresses through the form
 * and its three-column region picker, editing the second, deleting it, and a lapsed login. After
 * each change the server list is read back through call with the token body, and the screen list
 * is compared with it. fill types every field, opens the region dialog, sets its three pickers to
 * the given indices, confirms, and then taps save, so a single call both picks the region and
 * submits the form. The add intent is captured once and reused to open fresh forms.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.lejianapp.base.Share;
import com.valtavia.wxl.lejianapp.ui.user.activity.AddAddressActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.AddressActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class J27AddressesTest extends AppTestBase {
    @Test
    public void addsTwoWithTheRegionPickerEditsAndDeletesOne() throws Exception {
        newUser();
        String tk = "{" + tokenMember() + "}";
        Intent mine = new Intent().putExtra("status", "1");
        AddressActivity list = open(AddressActivity.class, mine);
        // A new user has no addresses, so the no-data view is visible.
        assertEquals(View.VISIBLE, list.findViewById(R.id.linear_no_data).getVisibility());
        tap(list, R.id.btn_address_add);
        Intent add = next(list);

        AddAddressActivity e = open(AddAddressActivity.class, add);
        tap(e, R.id.btn_sure);
        // An empty form is refused at the name check first.
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        fill(e, "李雷", "科技园路1号", 0, 0, 0);
        // Picker indices 0, 0, 0 give the city shown in the form; this first address is later
        // listed as the default.
        assertEquals("深圳市", text(e, R.id.text_address_city));
        e = open(AddAddressActivity.class, add);
        // Indices 0, 1, 0 change only the middle picker, so the second address gets another city
        // in the same province, as the list below shows; saving finishes the form.
        fill(e, "韩梅梅", "天河路2号", 0, 1, 0);
        assertTrue(e.isFinishing());

        list = open(AddressActivity.class, mine);
        RecyclerView rv = list.findViewById(R.id.recycler_address);
        // Each row joins name, phone, the default marker (on the first row only) and the province,
        // city, district and street run together.
        assertTrue(texts(rv), texts(rv).contains("李雷\n13911112222\n默认\n广东省深圳市南山区科技园路1号")
                && texts(rv).contains("韩梅梅\n13911112222\n广东省广州市天河区天河路2号"));
        // Edit on row 1 opens the form already filled, with the district shown.
        tap(rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text_address_edit));
        e = open(AddAddressActivity.class, next(list));
        assertEquals("天河区", text(e, R.id.text_address_area));
        type(e, R.id.edit_add_name, "韩梅");
        tap(e, R.id.btn_sure);
        JSONArray held = call("/address/lists", tk).getJSONArray("data");
        // Saving an edit updates the existing entry, so the server still holds two, and the second
        // one is renamed.
        assertEquals(2, held.length());
        assertEquals("韩梅", held.getJSONObject(1).getString("username"));

        list = open(AddressActivity.class, mine);
        rv = list.findViewById(R.id.recycler_address);
        tap(rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text_address_delete));   // the tapped row, not the first
        held = call("/address/lists", tk).getJSONArray("data");
        assertEquals(1, held.length());
        assertEquals("李雷", held.getJSONObject(0).getString("username"));
        // The adapter drops the deleted row as well.
        assertEquals(1, rv.getAdapter().getItemCount());

        // the login has lapsed: a refused save leaves the form open to use, a refused reload ends the refresh
        Share.Companion.saveToken(RuntimeEnvironment.getApplication(), "lapsed");
        e = open(AddAddressActivity.class, add);
        fill(e, "李雷", "科技园路1号", 0, 0, 0);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The refused save leaves the loading dialog closed.
        assertFalse(e.getLoadingDialog().isShowing());
        list = open(AddressActivity.class, mine);
        pull(list.findViewById(R.id.refreshLayout), 100, 700);
        settle();
        pull(list.findViewById(R.id.refreshLayout), 100, 700);
        // The dialog is showing for the second pull only if the refused reply ended the first
        // refresh.
        assertTrue(list.getLoadingDialog().isShowing());
    }

    /**
     * region needs at least three values, one for each picker column, or the loop fails with an
     * index error.
     */
    private static void fill(AddAddressActivity e, String name, String street, int... region) {
        type(e, R.id.edit_add_name, name);
        type(e, R.id.edit_add_phone, "13911112222");
        type(e, R.id.edit_add_address, street);
        type(e, R.id.edit_id_card, "440301199001011234");
        tap(e, R.id.text_add_address);
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog's content root has the button bar as child 0 and the row of three
        // NumberPickers as child 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < 3; i++) ((NumberPicker) ((ViewGroup) root.getChildAt(1)).getChildAt(i)).setValue(region[i]);
        // The second view in the button bar confirms the picked region.
        tap(((ViewGroup) root.getChildAt(0)).getChildAt(1));
        tap(e, R.id.btn_sure);
    }
}
