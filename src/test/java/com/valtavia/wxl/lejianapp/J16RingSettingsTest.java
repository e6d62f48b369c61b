/*
 * Exercises the ring setting list and detail. The list opens as a four-item grid, sorts by price
 * both ways and switches to a list, and its second row after sorting opens setting 102. On the
 * detail, picking the second texture changes the price and label, and a size chosen through the
 * spinner is added to the bag and read back from /member/my_cart. A large diamond then limits the
 * list to one setting, an adapter holder is rebound from a setting with a texture to one without,
 * and an unknown setting id produces a toast.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valtavia.wxl.lejianapp.base.Share;
import com.valtavia.wxl.lejianapp.info.KuanInfo;
import com.valtavia.wxl.lejianapp.ui.main.activity.KuanActivity;
import com.valtavia.wxl.lejianapp.ui.main.activity.KuanDetailActivity;
import com.valtavia.wxl.lejianapp.ui.main.adapter.XuanKuanAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class J16RingSettingsTest extends AppTestBase {
    /**
     * Row i of the setting list; the same view id serves both the grid and the list layout.
     */
    private static View row(Activity a, int i) {
        return row((RecyclerView) a.findViewById(R.id.recycler_message), i);
    }

    private static String title(Activity a, int i) {
        return ((TextView) row(a, i).findViewById(R.id.text_kuan_title)).getText().toString();
    }

    @Test
    public void sortedGridAndListOpenASettingWhoseTextureAndSizeGoToTheBag() throws Exception {
        newUser();
        // Empty extras mean no diamond is chosen, so every setting is listed.
        KuanActivity k = open(KuanActivity.class, new Intent().putExtra("diamond_id", "").putExtra("record_id", ""));
        RecyclerView rv = k.findViewById(R.id.recycler_message);
        assertTrue(rv.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(4, rv.getAdapter().getItemCount());
        tap(k, R.id.linear_kuan_price);                        // cheapest first
        assertEquals("简约四爪", title(k, 0));
        tap(k, R.id.linear_kuan_price);                        // dearest first
        assertEquals("群镶皇冠", title(k, 0));
        // The toggle replaces the grid layout manager on the same RecyclerView.
        tap(k, R.id.image_kuan_qie);                           // as a list
        assertFalse(rv.getLayoutManager() instanceof GridLayoutManager);
        // After the dearest-first sort, row 1 is setting 102.
        tap(row(k, 1));
        Intent in = next(k);
        assertEquals(102, in.getIntExtra("rsid", 0));

        KuanDetailActivity d = open(KuanDetailActivity.class, in);
        assertEquals("公主之冠", text(d, R.id.text_detail_title));
        assertEquals("3580.00", text(d, R.id.text_detail_price));
        // The second child of the texture box switches the price from 3580.00 to 3380.00 and the
        // label to 18K黄金.
        tap(((ViewGroup) d.findViewById(R.id.type_flex_box)).getChildAt(1).findViewById(R.id.text_caizhi));
        assertEquals("3380.00", text(d, R.id.text_detail_price));
        assertEquals("18K黄金", text(d, R.id.text_caizhi1));
        System.setProperty("robolectric.useRealSpinnerSelection", "true");   // picked as on a device, with its row view
        ((Spinner) d.findViewById(R.id.Spinner01)).setSelection(2);
        settle();
        // The property is cleared right after, so other spinner use keeps the default behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        tap(d, R.id.text_detail_car);
        String token = Share.Companion.getToken(RuntimeEnvironment.getApplication());
        JSONObject line = call("/member/my_cart", "{\"page\":1,\"limit\":20,\"token\":\"" + token + "\"}")
                .getJSONObject("data").getJSONArray("list").getJSONObject(0).getJSONObject("ring_set");
        // Spinner position 2 is stored as size 13, together with setting 102 and the chosen
        // texture.
        assertEquals("102 18K黄金 13", line.getInt("id") + " " + line.getString("texture") + " " + line.getString("size"));

        // a 2.02 ct diamond fits one setting only
        KuanActivity big = open(KuanActivity.class, new Intent().putExtra("diamond_id", "9").putExtra("record_id", ""));
        assertEquals(1, ((RecyclerView) big.findViewById(R.id.recycler_message)).getAdapter().getItemCount());
        // The title names the diamond's carat, which is what limits the list to one setting.
        assertTrue(text(big, R.id.text_zuan_title).contains("2.02ct"));

        // a reused card of a setting without textures names none
        KuanInfo.ListBean[] two = new Gson().fromJson("[{\"set_name\":\"A\",\"texture\":[{\"texture\":\"18K白金\"}]},{\"set_name\":\"B\"}]", KuanInfo.ListBean[].class);
        XuanKuanAdapter cards = new XuanKuanAdapter(big, new ArrayList<>(Arrays.asList(two)));
        // The holder is created once and bound twice, as a recycled card would be. The second bind
        // for B, which has no texture array, must leave text_kuan_size empty whatever A's bind put
        // there.
        RecyclerView.ViewHolder card = cards.onCreateViewHolder(rv, 0);
        cards.onBindViewHolder(card, 0);
        cards.onBindViewHolder(card, 1);
        assertEquals("", ((TextView) card.itemView.findViewById(R.id.text_kuan_size)).getText().toString());

        // a setting no longer sold: its detail says so
        open(KuanDetailActivity.class, new Intent().putExtra("rsid", 999).putExtra("diamond_id", "").putExtra("record_id", ""));
        // Setting 999 is unknown to the server, which leads to a "not found" toast.
        assertEquals("戒托不存在", ShadowToast.getTextOfLatestToast());
    }
}
