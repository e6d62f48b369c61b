/*
 * Drives the diamond search screens against the test server and checks their rules. A search
 * intent opens a list that must respect color and type filters and sort by price, then by carat on
 * taps. The list must also page in more rows without repeats, narrow carats to a chosen setting
 * and end loading on a failed page. On the search form, typed price and carat ranges must stay in
 * bounds, and an added diamond must land in the right shopping-bag line. Helpers build the search
 * intent with all fourteen extras filled, read list rows and the bag, and type into range fields.
 * Tests that touch the bag create a user first so a token is stored.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.lejianapp.base.Share;
import com.valtavia.wxl.lejianapp.info.XuanListInfo;
import com.valtavia.wxl.lejianapp.ui.buy.activity.XuanListActivity;
import com.valtavia.wxl.lejianapp.ui.buy.fragment.BuyFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;

public class SearchRulesTest extends AppTestBase {
    /**
     * Only color, others, rsid, size, texture_id and record_id vary between tests; the shape,
     * price, carat, clarity, cut and fluo extras are always empty strings, so those filters stay
     * open. In these tests others "1" yields rows with type code 1 and "2" rows whose type reads
     * 二手, rsid names a setting and record_id a bag line to fill.
     */
    private static Intent search(String color, String others, String rsid, String size, String texture, String record) {
        return new Intent().putExtra("others", others).putExtra("shape", "").putExtra("price_start", "").putExtra("price_end", "")
                .putExtra("carat_start", "").putExtra("carat_end", "").putExtra("color", color).putExtra("clarity", "")
                .putExtra("cut", "").putExtra("fluo", "").putExtra("rsid", rsid).putExtra("size", size)
                .putExtra("texture_id", texture).putExtra("record_id", record);
    }

    /**
     * Carat arrives as text on each row; a non-numeric value throws NumberFormatException and
     * fails the test at the assertion that reads it.
     */
    private static double carat(XuanListInfo.ListBean d) {
        return Double.parseDouble(d.carat);
    }

    /**
     * Reads row i of the list screen's recycler_address list.
     */
    private static View row(Activity a, int i){
        return row((RecyclerView) a.findViewById(R.id.recycler_address), i);
    }

    /** Types into a range field and closes the keyboard, which lays the screen out again. */
    private static void typeRange(Activity a, int id, String s) {
        type(a, id, s);
        // The tests read the range fields only after this relayout and the settle that follows, so
        // the values they see are the ones left after layout.
        a.findViewById(android.R.id.content).requestLayout();
        settle();
    }

    private static JSONArray bag() throws Exception {
        // The token is whatever the app last stored, so the bag read belongs to the user most
        // recently logged in by the test.
        String token = Share.Companion.getToken(RuntimeEnvironment.getApplication());
        // Only the first page of up to 20 lines is read; no test here puts more than two lines in
        // the bag.
        return call("/member/my_cart", "{\"page\":1,\"limit\":20,\"token\":\"" + token + "\"}").getJSONObject("data").getJSONArray("list");
    }

    @Test
    public void filtersExcludeSortsOrderAndALoggedOutAddIsRefused() {
        // Colors D and E with others "1": every row must match both filters and come in ascending
        // online price.
        XuanListActivity x = open(XuanListActivity.class, search("D,E", "1", "", "", "", ""));
        // The checks after the sort taps reuse l, so they rely on getCollectList handing back the
        // very list the activity re-sorts, not a copy.
        List<XuanListInfo.ListBean> l = x.getCollectList();
        assertTrue(l.size() > 1);
        for (int i = 0; i < l.size(); i++) {
            assertTrue(l.get(i).color.matches("[DE]") && l.get(i).type.code == 1);
            if (i > 0) assertTrue(Double.parseDouble(l.get(i - 1).on_line_price) <= Double.parseDouble(l.get(i).on_line_price));
        }
        tap(x, R.id.linear_xuan_kela);                                  // carat, small first
        for (int i = 1; i < l.size(); i++) assertTrue(carat(l.get(i - 1)) <= carat(l.get(i)));
        tap(x, R.id.linear_xuan_kela);                                  // carat, large first
        for (int i = 1; i < l.size(); i++) assertTrue(carat(l.get(i - 1)) >= carat(l.get(i)));

        tap(row(x, 0).findViewById(R.id.text_xuan_dui));                // not logged in
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // A refused add must leave the bag badge at zero.
        assertEquals(0, Apps.myMessageBadge2.getBadgeNumber());

        XuanListActivity used = open(XuanListActivity.class, search("", "2", "", "", "", ""));
        assertTrue(used.getCollectList().size() > 0);
        for (XuanListInfo.ListBean d : used.getCollectList()) assertEquals("二手", d.type.explain);
    }

    @Test
    public void aSecondPageAppendsAndASettingNarrowsTheCarats() {
        XuanListActivity x = open(XuanListActivity.class, search("", "1", "", "", "", ""));
        List<XuanListInfo.ListBean> l = x.getCollectList();
        // The first page holds exactly ten rows; more come only after scrolling past the end and
        // pulling the refresh layout up.
        assertEquals(10, l.size());
        RecyclerView rv = x.findViewById(R.id.recycler_address);
        rv.scrollBy(0, 100000);                                         // to the end and on: the next page
        pull(x.findViewById(R.id.refreshLayout), 300, 100);
        settle();
        assertTrue(l.size() > 10);
        // Equal sizes of the set and the list show that each id appears once, so the appended page
        // shares no row with the first.
        HashSet<Integer> ids = new HashSet<>();
        for (XuanListInfo.ListBean d : l) ids.add(d.id);
        assertEquals(l.size(), ids.size());

        // rsid 103 selects a setting: its title shows in the header and every row must fall in 0.2
        // to 1.0 ct.
        XuanListActivity s = open(XuanListActivity.class, search("", "1", "103", "", "", ""));
        assertEquals("简约四爪（镶嵌款式）", text(s, R.id.text_xuan_title));
        for (XuanListInfo.ListBean d : s.getCollectList()) assertTrue(carat(d) >= 0.2 && carat(d) <= 1.0);
        tap(s, R.id.image_xuan_close);                                  // the setting dropped
        assertEquals(View.GONE, s.findViewById(R.id.relative_xuan_kuan).getVisibility());
        // At least one row above 1.0 ct must appear once the setting is gone, proving the limit
        // was lifted and not merely that no large stone exists.
        boolean larger = false;
        for (XuanListInfo.ListBean d : s.getCollectList()) larger |= carat(d) > 1.0;
        assertTrue(larger);
    }

    @Test
    public void aFailedPageEndsTheLoadMore() throws Exception {
        XuanListActivity x = open(XuanListActivity.class, search("", "1", "", "", "", ""));
        ViewGroup layout = x.findViewById(R.id.refreshLayout);
        ((RecyclerView) x.findViewById(R.id.recycler_address)).scrollBy(0, 100000);
        pull(layout, 300, 100);                                         // the next page asked for
        Handler h = x.getHandler();
        int what = com.valtavia.wxl.lejianapp.base.Config.Companion.getXUAN_LIST_CODE();
        // Polls up to 500 times at 20 ms, about 10 s, until the list reply is queued on the
        // activity's handler, so it can be caught before it is handled.
        for (int i = 0; i < 500 && !h.hasMessages(what); i++) Thread.sleep(20);
        h.removeMessages(what);                                         // the reply lost on the way
        // A code -1 reply takes its place; the load-more footer, the refresh layout's last child,
        // must then be hidden.
        h.obtainMessage(what, "{\"code\":-1,\"msg\":\"timeout\"}").sendToTarget();
        settle();
        assertEquals(View.GONE, layout.getChildAt(layout.getChildCount() - 1).getVisibility());
    }

    @Test
    public void underACommaLocaleTypedRangesStillClampAndARemovedPageIgnoresLayouts() {
        // Runs under a locale whose decimal separator is a comma, so any default-locale formatting
        // or parsing of the ranges would meet commas; the results below must still use dots.
        inCommaLocale(() -> {
            MainActivity a = open(MainActivity.class, main(1));
            typeRange(a, R.id.edit_price_di, "50");
            // A low price of 50 is expected to rise to 1000.0, with the high price one tenth above
            // it at 1000.1.
            assertEquals("1000.0 1000.1", text(a, R.id.edit_price_di) + " " + text(a, R.id.edit_price_gao));
            typeRange(a, R.id.edit_kela_di, "0.35");
            // A low carat of 0.35 sets the high carat to 0.39, the last value in the same tenth.
            assertEquals("0.39", text(a, R.id.edit_kela_gao));
            type(a, R.id.edit_price_di, "5000");
            // Removing the buy fragment and then laying out again checks that a layout pass after
            // the page is gone throws nothing; there is no assertion, only the absence of an
            // exception.
            for (Fragment f : a.getSupportFragmentManager().getFragments())
                if (f instanceof BuyFragment) a.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
            a.findViewById(android.R.id.content).requestLayout();
            settle();
        });
    }

    @Test
    public void typedRangesAreKeptInBoundsAndBarsSelectBetweenTheirThumbs() throws Exception {
        newUser();
        MainActivity early = tapBeforeReplies(MainActivity.class, main(1));   // the ranges come late: a typed price stays
        type(early, R.id.edit_price_di, "50");
        // A global layout is dispatched by hand while the range data is still missing; the typed
        // 50 must survive it unclamped.
        early.findViewById(android.R.id.content).getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals("50", text(early, R.id.edit_price_di));
        MainActivity a = open(MainActivity.class, main(1));
        View buy = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof BuyFragment) buy = f.getView();
        typeRange(a, R.id.edit_kela_di, "0.35");                        // the high carat ends the low one's tenth
        assertEquals("0.39", text(a, R.id.edit_kela_gao));
        typeRange(a, R.id.edit_price_di, "5000");
        typeRange(a, R.id.edit_price_gao, "300");                       // below the low price: raised above it
        // 5000 + 0.1 = 5000.1: a high price below the low one is set one tenth above it.
        assertEquals("5000.1", text(a, R.id.edit_price_gao));
        typeRange(a, R.id.edit_price_gao, "900000");                    // above the dearest: lowered to it
        assertEquals("500000.0", text(a, R.id.edit_price_gao));
        // The two drags set the clarity bar's thumbs; the clarity sent below, VVS1,VVS2,VS1, is
        // the set of grades between them.
        View bar = buy.findViewById(R.id.my_seek_jing);
        drag(bar, 9, 0, 2);
        drag(bar, 9, 8, 5);
        // Ticking second-hand shows up as others "2" in the next intent.
        tap(a, R.id.linear_xuan_ershou);
        tap(a, R.id.text_xuan_sure);
        Intent in = next(a);
        assertEquals("VVS1,VVS2,VS1", in.getStringExtra("clarity"));
        assertEquals("0.35 0.39 5000.0 500000.0 2", in.getStringExtra("carat_start") + " " + in.getStringExtra("carat_end") + " "
                + in.getStringExtra("price_start") + " " + in.getStringExtra("price_end") + " " + in.getStringExtra("others"));

        tap(a, R.id.text_xuan_chong);                                   // reset
        tap(a, R.id.text_xuan_sure);
        in = next(a);
        // After reset only the default round shape stays; clarity, color and the low price are
        // empty and others is back to "1".
        assertEquals("ROUND,圆形||||1", in.getStringExtra("shape") + "|" + in.getStringExtra("clarity") + "|"
                + in.getStringExtra("color") + "|" + in.getStringExtra("price_start") + "|" + in.getStringExtra("others"));
    }

    @Test
    public void aDiamondForABagLineFillsThatLineAndOneForASettingJoinsIt() throws Exception {
        String token = "\"token\":\"" + login() + "\"";
        // Puts a setting-only line in the bag: setting 101, material 202, size 12, with an empty
        // diamond_id.
        call("/ring/join_cart", "{" + token + ",\"diamond_id\":\"\",\"rsid\":101,\"texture_id\":202,\"size\":\"12\"}");
        // That line's cart id is passed as record_id, so the list fills this line instead of
        // adding a new one.
        String line = String.valueOf(bag().getJSONObject(0).getJSONObject("cart_info").getInt("id"));
        XuanListActivity x = open(XuanListActivity.class, search("", "1", "", "", "", line));
        int badge = Apps.myMessageBadge1.getBadgeNumber();
        tap(row(x, 0).findViewById(R.id.text_xuan_car));
        JSONArray b = bag();
        // Still one line, now holding the chosen diamond; the badge must not change because no
        // line was added.
        assertEquals(1, b.length());
        assertEquals(x.getCollectList().get(0).id, b.getJSONObject(0).getJSONObject("diamond").getInt("id"));
        assertEquals(badge, Apps.myMessageBadge1.getBadgeNumber());

        // Setting 103, size 10 and material 205 with no record_id: the add must create a new line
        // carrying that setting.
        XuanListActivity s = open(XuanListActivity.class, search("", "1", "103", "10", "205", ""));
        tap(row(s, 1).findViewById(R.id.text_xuan_car));
        // The new line is expected first in the bag listing, ahead of the earlier one.
        JSONObject n = bag().getJSONObject(0);
        assertEquals(s.getCollectList().get(1).id, n.getJSONObject("diamond").getInt("id"));
        // Material 205 is expected to read 18K白金 in the line.
        assertEquals("103 18K白金 10", n.getJSONObject("ring_set").getInt("id") + " " + n.getJSONObject("ring_set").getString("texture")
                + " " + n.getJSONObject("ring_set").getString("size"));
        assertEquals(2, bag().length());
    }

    private static String login() {
        newUser();
        return Share.Companion.getToken(RuntimeEnvironment.getApplication());
    }
}
