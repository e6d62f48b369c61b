/*
 * Checks that a ring setting and a diamond end up together in one bag line, whichever is chosen
 * first. In the first test, a setting, material and size picked on the detail screen carry through
 * the search form into a carat-limited diamond list, and adding a diamond writes one line with
 * both. In the second, an existing diamond-only line is completed in place from the list of
 * settings that fit it. Helpers read the bag over the server API with the stored token and flatten
 * a line into "diamond setting texture size" text for one-line comparison.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.lejianapp.base.Share;
import com.valtavia.wxl.lejianapp.info.XuanListInfo;
import com.valtavia.wxl.lejianapp.ui.buy.activity.XuanListActivity;
import com.valtavia.wxl.lejianapp.ui.buy.fragment.BuyFragment;
import com.valtavia.wxl.lejianapp.ui.main.activity.KuanActivity;
import com.valtavia.wxl.lejianapp.ui.main.activity.KuanDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SettingRulesTest extends AppTestBase {
    private static View row(Activity a, int list, int i) {
        return row((RecyclerView) a.findViewById(list), i);
    }

    private static String token() {
        return Share.Companion.getToken(RuntimeEnvironment.getApplication());
    }

    private static JSONArray bag() throws Exception {
        return call("/member/my_cart", "{\"page\":1,\"limit\":20,\"token\":\"" + token() + "\"}").getJSONObject("data").getJSONArray("list");
    }

    private static String ring(JSONObject line) throws Exception {
        JSONObject r = line.getJSONObject("ring_set");
        // optInt gives 0 when the line has no diamond id, so a setting-only line reads as "0 ..."
        // instead of throwing.
        return line.getJSONObject("diamond").optInt("id") + " " + r.getInt("id") + " " + r.getString("texture") + " " + r.getString("size");
    }

    @Test
    public void aSettingChosenFirstGoesWithTheDiamondIntoOneBagLine() throws Exception {
        KuanDetailActivity d = open(KuanDetailActivity.class, new Intent().putExtra("rsid", 101).putExtra("diamond_id", "").putExtra("record_id", ""));
        tap(d, R.id.text_detail_car);                                  // not logged in
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        newUser();
        // The second material chip and the spinner's fourth entry are the choices that show up as
        // PT950铂金 and size 14 in the bag line checked at the end.
        tap(((ViewGroup) d.findViewById(R.id.type_flex_box)).getChildAt(1).findViewById(R.id.text_caizhi));
        // The property is set only around this selection and cleared right after, so it does not
        // carry into other tests.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ((Spinner) d.findViewById(R.id.Spinner01)).setSelection(3);
        settle();
        System.clearProperty("robolectric.useRealSpinnerSelection");
        tap(d, R.id.text_xuan_kuan);                                   // now a diamond for it
        Intent m = next(d);
        assertEquals(1, m.getIntExtra("position", 0));
        // The main screen opened with this intent must show the chosen setting's title and its
        // fitting shape and carat range, 0.3~1.5.
        MainActivity a = open(MainActivity.class, m);
        View buy = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof BuyFragment) buy = f.getView();
        assertEquals("六爪经典（镶嵌款式）", ((TextView) buy.findViewById(R.id.text_xuan_title)).getText().toString());
        assertEquals("适合 圆形 0.3~1.5克拉", ((TextView) buy.findViewById(R.id.text_xuan_content)).getText().toString());
        tap(a, R.id.text_xuan_sure);
        XuanListActivity x = open(XuanListActivity.class, next(a));
        assertTrue(x.getCollectList().size() > 0);
        // Every listed stone must fall in the setting's 0.3 to 1.5 ct range.
        for (XuanListInfo.ListBean z : x.getCollectList()) {
            assertTrue(Double.parseDouble(z.carat) >= 0.3 && Double.parseDouble(z.carat) <= 1.5);
        }
        tap(row(x, R.id.recycler_address, 0).findViewById(R.id.text_xuan_car));
        // Setting 101 with the material and size chosen above, in a single line with the first
        // row's diamond.
        assertEquals(x.getCollectList().get(0).id + " 101 PT950铂金 14", ring(bag().getJSONObject(0)));
        assertEquals(1, bag().length());
    }

    @Test
    public void aBagLineGetsItsSettingInPlace() throws Exception {
        newUser();
        // A diamond-only line for diamond 9; its cart id is then passed as record_id.
        call("/choose/join_cart", "{\"token\":\"" + token() + "\",\"diamond_id\":9,\"rsid\":\"\",\"size\":\"\",\"texture_id\":\"\"}");
        String line = String.valueOf(bag().getJSONObject(0).getJSONObject("cart_info").getInt("id"));
        KuanActivity k = open(KuanActivity.class, new Intent().putExtra("diamond_id", "9").putExtra("record_id", line));
        assertTrue(text(k, R.id.text_zuan_title).contains("2.02ct"));
        View first = row(k, R.id.recycler_message, 0);                 // only a setting for 2.02 ct
        assertEquals("群镶皇冠", ((TextView) first.findViewById(R.id.text_kuan_title)).getText().toString());
        tap(first);
        Intent in = next(k);
        // The record_id must pass unchanged to the setting's detail screen so the add fills that
        // same line.
        assertEquals(line, in.getStringExtra("record_id"));
        KuanDetailActivity d = open(KuanDetailActivity.class, in);
        assertEquals("垫形 2.02克拉 颜色E 净度VS1 切工EX", text(d, R.id.text_detail_xuan));
        int badge = Apps.myMessageBadge1.getBadgeNumber();
        tap(d, R.id.text_detail_car);
        assertEquals("已加入购物袋", ShadowToast.getTextOfLatestToast());
        // Filling an existing line must leave the badge count as it was.
        assertEquals(badge, Apps.myMessageBadge1.getBadgeNumber());
        JSONArray b = bag();
        assertEquals(1, b.length());
        // The line keeps diamond 9 and gains setting 104 in PT950铂金, size 10.
        assertEquals("9 104 PT950铂金 10", ring(b.getJSONObject(0)));
    }
}
