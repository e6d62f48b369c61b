/*
 * Opens each of the four article screens with no intent. It checks that each screen's visible text
 * starts with its own heading and contains none of the other three. It then checks that tapping
 * the first child of the title bar finishes the screen. Screens and headings are paired by index
 * across the two arrays.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.valtavia.wxl.lejianapp.base.ProActivity;
import com.valtavia.wxl.lejianapp.ui.main.activity.BannerActivity1;
import com.valtavia.wxl.lejianapp.ui.main.activity.BannerActivity2;
import com.valtavia.wxl.lejianapp.ui.main.activity.BannerActivity3;
import com.valtavia.wxl.lejianapp.ui.main.activity.BannerActivity4;

import org.junit.Test;

public class J13ArticlesTest extends AppTestBase {
    @Test
    public void eachArticleShowsItsPageAndBackClosesIt() {
        Class<?>[] pages = {BannerActivity1.class, BannerActivity2.class, BannerActivity3.class, BannerActivity4.class};
        String[] heads = {"活动详情", "钻石的4C", "如何挑选戒托", "钻石保养"};
        for (int i = 0; i < pages.length; i++) {
            @SuppressWarnings("unchecked")
            ProActivity a = open((Class<ProActivity>) pages[i], null);
            String shown = texts(a.getWindow().getDecorView());
            assertTrue(shown, shown.startsWith(heads[i]));
            // Pages are compared pairwise, so a heading that leaked onto another article's screen
            // fails here.
            for (int j = 0; j < heads.length; j++) assertTrue(j == i || !shown.contains(heads[j]));
            ViewGroup bar = a.getTitleBar();
            tap(bar.getChildAt(0));
            assertTrue(a.isFinishing());
        }
    }
}
