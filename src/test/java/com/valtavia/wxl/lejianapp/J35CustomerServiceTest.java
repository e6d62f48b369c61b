/*
 * Checks that the customer-service entry answers with the same toast from three screens: the user
 * centre, a diamond's detail and a setting's detail. assertChat is the step they share.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valtavia.wxl.lejianapp.ui.buy.activity.GoodsDetailActivity;
import com.valtavia.wxl.lejianapp.ui.main.activity.KuanDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class J35CustomerServiceTest extends AppTestBase {
    @Test
    public void opensTheChatFromTheUserCentreADiamondAndASetting() {
        newUser();
        Context app = RuntimeEnvironment.getApplication();
        MainActivity m = open(MainActivity.class, main(0));
        tap(m, R.id.bottom_person);
        // A non-empty user name shows the person tab has loaded before its service row is tapped.
        waitFor(() -> text(m, R.id.text_user_name).length() > 0);
        assertChat(m);

        assertChat(open(GoodsDetailActivity.class, new Intent(app, GoodsDetailActivity.class).putExtra("diamond_id", 2)
                .putExtra("rsid", "").putExtra("size", "").putExtra("record_id", "").putExtra("texture_id", "")));
        assertChat(open(KuanDetailActivity.class, new Intent(app, KuanDetailActivity.class).putExtra("rsid", 101)
                .putExtra("diamond_id", "").putExtra("record_id", "")));
    }

    private static void assertChat(Activity a) {
        // Resetting first means the assertion sees the toast raised by this tap, not one left over
        // from an earlier screen.
        ShadowToast.reset();
        tap(a, R.id.relative_user_kefu);
        assertEquals("客服暂不可用", ShadowToast.getTextOfLatestToast());
    }
}
