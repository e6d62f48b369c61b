/*
 * Walks through the first launch. The splash screen shows its version line and later starts the
 * main screen, whose tabs then enforce login: without a user, the bag tab starts the SMS-code
 * login, and with one, the person tab moves the pager to page 4.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.valtavia.wxl.lejianapp.ui.login.CodeActivity;
import com.valtavia.wxl.lejianapp.ui.login.StartActivity;

import org.junit.Test;

public class J01StartTest extends AppTestBase {
    @Test
    public void splashLeadsToTheTabsAndTabsNeedALogin() throws Exception {
        StartActivity splash = open(StartActivity.class, null);
        assertTrue(texts(splash.getWindow().getDecorView()).contains("版本号1.0"));
        Intent main = null;
        // Polls up to 100 times at 50 ms each, about 5 s, until the splash screen has started its
        // next screen.
        for (int i = 0; i < 100 && main == null; i++) {
            Thread.sleep(50);
            main = next(splash);
        }
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity a = open(MainActivity.class, main);
        assertTrue(texts(a.getWindow().getDecorView()).contains("推荐钻石"));

        tap(a, R.id.bottom_car);
        assertEquals(CodeActivity.class.getName(), next(a).getComponent().getClassName());

        newUser();
        tap(a, R.id.bottom_person);
        assertEquals(4, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());

        // started without the splash's extras, or at the sale tab without an order
        open(MainActivity.class, main(2));
        open(MainActivity.class, new Intent());
    }
}
