/*
 * Checks the home screen against the server's /index/index data. Each list must show the matching
 * fields, and tapping rows, banners and buttons must start the expected screens. Rows and banners
 * are reached through helpers that scroll a list or pager to a position, settle the UI, tap the
 * view there, and return the intent that tap started. Logged out, items that need an account lead
 * to the code login screen; after newUser the same taps open detail screens carrying the item's
 * id. The home fragment is then detached and reattached to check that the lists come back, and one
 * post card is bound by hand to check its cover size.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.valtavia.wxl.lejianapp.info.MainInfo;
import com.valtavia.wxl.lejianapp.ui.buy.activity.GoodsDetailActivity;
import com.valtavia.wxl.lejianapp.ui.login.CodeActivity;
import com.valtavia.wxl.lejianapp.ui.main.activity.BannerActivity1;
import com.valtavia.wxl.lejianapp.ui.main.activity.BannerActivity2;
import com.valtavia.wxl.lejianapp.ui.main.activity.BannerActivity4;
import com.valtavia.wxl.lejianapp.ui.main.activity.BannerActivity5;
import com.valtavia.wxl.lejianapp.ui.main.activity.KuanActivity;
import com.valtavia.wxl.lejianapp.ui.main.activity.KuanDetailActivity;
import com.valtavia.wxl.lejianapp.ui.main.activity.ZhubaoDetailActivity;
import com.valtavia.wxl.lejianapp.ui.main.adapter.MainZhuAdapter;
import com.valtavia.wxl.lejianapp.ui.main.fragment.MainFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class J12HomeTest extends AppTestBase {

    private static View item(MainActivity a, int list, int i) {
        RecyclerView rv = a.findViewById(list);
        // Scrolling first makes the row bound, so findViewHolderForAdapterPosition does not return
        // null for a row that starts off screen; settle lets the layout pass run.
        rv.scrollToPosition(i);
        settle();
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String shows(MainActivity a, int list, int i, int view) {
        return ((TextView) item(a, list, i).findViewById(view)).getText().toString();
    }

    /** Taps row i of the list and returns the screen it started. */
    private static Intent row(MainActivity a, int list, int i) {
        tap(item(a, list, i));
        return next(a);
    }

    private static Intent banner(MainActivity a, int page) {
        // The banner widget holds a ViewPager as its first child; the page is set without
        // animation so the scroll offset is final after settle.
        ViewPager p = (ViewPager) ((ViewGroup) a.findViewById(R.id.bannerViewPager)).getChildAt(0);
        p.setCurrentItem(page, false);
        settle();
        // The page on show is the child whose left edge equals the pager's scroll offset, and only
        // that child is tapped; if none lines up, nothing is tapped.
        for (int i = 0; i < p.getChildCount(); i++) {
            View v = p.getChildAt(i);
            if (v.getLeft() == p.getScrollX()) tap(v);
        }
        return next(a);
    }

    private static String cls(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void homeShowsEachListAndOpensItsScreens() throws Exception {
        MainActivity a = open(MainActivity.class, main(0));
        JSONObject d = call("/index/index", "").getJSONObject("data");
        JSONArray rec = d.getJSONArray("recommend"), pop = d.getJSONArray("popularity");
        assertEquals(rec.getJSONObject(0).getString("on_line_price"), shows(a, R.id.recycler_main_jing, 0, R.id.text_main_price));
        assertEquals(pop.getJSONObject(1).getString("set_name"), shows(a, R.id.recycler_main_ren, 1, R.id.text_ren_title));
        // Row 2 of the popularity list is checked against fixed text: title, texture and price
        // joined by single spaces.
        assertEquals("公主之冠 18K黄金 3380.00", shows(a, R.id.recycler_main_ren, 2, R.id.text_ren_title) + " "
                + shows(a, R.id.recycler_main_ren, 2, R.id.text_ren_content) + " " + shows(a, R.id.recycler_main_ren, 2, R.id.text_ren_price));
        assertEquals(d.getJSONArray("show").getJSONObject(0).getString("title"), shows(a, R.id.recycler_main_zhu, 0, R.id.text_zhu_title));

        // logged out: a diamond asks for the login, the first banners and discover pages do not
        assertEquals(CodeActivity.class.getName(), cls(row(a, R.id.recycler_main_jing, 0)));
        assertEquals(BannerActivity1.class.getName(), cls(banner(a, 0)));
        // Banner 2 needs an account, so while logged out it opens the login screen.
        assertEquals(CodeActivity.class.getName(), cls(banner(a, 2)));
        assertEquals(BannerActivity2.class.getName(), cls(row(a, R.id.recycler_main_find, 0)));
        assertEquals(BannerActivity4.class.getName(), cls(row(a, R.id.recycler_main_find, 2)));

        newUser();
        // After login, the same banner opens the real-name form.
        assertEquals(BannerActivity5.class.getName(), cls(banner(a, 2)));
        Intent g = row(a, R.id.recycler_main_jing, 1);
        assertEquals(GoodsDetailActivity.class.getName(), cls(g));
        // The diamond id travels as an int extra; the default 0 would only appear if it were
        // missing.
        assertEquals(rec.getJSONObject(1).getInt("id"), g.getIntExtra("diamond_id", 0));
        Intent k = row(a, R.id.recycler_main_ren, 1);
        assertEquals(KuanDetailActivity.class.getName(), cls(k));
        assertEquals(pop.getJSONObject(1).getInt("id"), k.getIntExtra("rsid", 0));
        Intent z = row(a, R.id.recycler_main_zhu, 0);
        assertEquals(ZhubaoDetailActivity.class.getName(), cls(z));
        // show_id is passed as a string, so it is compared with the id read as a string.
        assertEquals(d.getJSONArray("show").getJSONObject(0).getString("id"), z.getStringExtra("show_id"));
        tap(a, R.id.linear_main_kuan);
        assertEquals(KuanActivity.class.getName(), cls(next(a)));
        tap(a, R.id.text_zuan_more);
        // The "more" link does not start a screen; it switches the main pager to page 1.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());

        // the home page's view made again (its view was dropped, as a pager or back stack does) shows the lists again
        FragmentManager fm = a.getSupportFragmentManager();
        // get() throws if no MainFragment is attached, failing the test at this point.
        Fragment home = fm.getFragments().stream().filter(f -> f instanceof MainFragment).findFirst().get();
        // commitNow runs each transaction at once, so the fragment's view is destroyed and rebuilt
        // before the list is read again.
        fm.beginTransaction().detach(home).commitNow();
        fm.beginTransaction().attach(home).commitNow();
        settle();
        assertEquals(rec.getJSONObject(0).getString("on_line_price"), shows(a, R.id.recycler_main_jing, 0, R.id.text_main_price));

        // a post whose cover has no width gets a square card
        MainInfo.ShowBean[] post = new Gson().fromJson("[{\"title\":\"A\",\"cover_icon_width\":\"0\",\"cover_icon_height\":\"0\"}]", MainInfo.ShowBean[].class);
        MainZhuAdapter cards = new MainZhuAdapter(a, new ArrayList<>(Arrays.asList(post)));
        // The real list serves only as the parent for inflating; the holder is bound directly,
        // with no adapter attached to any list.
        RecyclerView.ViewHolder card = cards.onCreateViewHolder(a.findViewById(R.id.recycler_main_zhu), 0);
        cards.onBindViewHolder(card, 0);
        ViewGroup.LayoutParams cover = card.itemView.findViewById(R.id.image_main_icon).getLayoutParams();
        assertEquals(cover.width, cover.height);
    }
}
