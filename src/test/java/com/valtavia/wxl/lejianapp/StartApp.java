/*
 * Runs the app's start path and prints what it shows instead of asserting anything. It opens the
 * splash and polls up to 100 times at 50 ms, about 5 s, for the activity the splash starts. It
 * then opens that activity as the main screen, prints each screen's texts and stops the shared
 * test server.
 */
package com.valtavia.wxl.lejianapp;

import android.content.Intent;

import com.valtavia.wxl.lejianapp.ui.login.StartActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The start: the splash, then the main screen, printing what each shows (README: start command). */
@Config(qualifiers = "w360dp-h760dp")
public class StartApp extends AppTestBase {
    @Test
    public void run() throws Exception {
        StartActivity splash = open(StartActivity.class, null);
        System.out.println("== " + splash.getClass().getSimpleName() + "\n" + texts(splash.getWindow().getDecorView()));
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            next = Shadows.shadowOf(splash).getNextStartedActivity();
        }
        MainActivity main = open(MainActivity.class, next);
        settle();
        System.out.println("== " + main.getClass().getSimpleName() + "\n" + texts(main.getWindow().getDecorView()));
        SERVER.stop();
    }
}
