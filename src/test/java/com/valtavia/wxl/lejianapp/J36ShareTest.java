/*
 * Drives the share sheet on three detail screens and checks what the share SDK hands to WeChat:
 * title, description, page link and scene. share() is the common path. It opens the sheet, checks
 * that the window dims to 0.6 alpha and returns to 1 once the sheet closes, and returns the extras
 * of the intent started toward com.tencent.mm. A cancel yields null, and a SharePop2 shown
 * directly confirms that its cancel button reports through onSaveOrCancel exactly once.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.PopupWindow;

import com.valtavia.wxl.lejianapp.base.Config;
import com.valtavia.wxl.lejianapp.ui.buy.activity.GoodsDetailActivity;
import com.valtavia.wxl.lejianapp.ui.main.activity.KuanDetailActivity;
import com.valtavia.wxl.lejianapp.ui.main.activity.ZhubaoDetailActivity;
import com.valtavia.wxl.lejianapp.utils.PopCallBackListener;
import com.valtavia.wxl.lejianapp.utils.SharePop2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class J36ShareTest extends AppTestBase {
    /** Opens the share sheet, taps one of its buttons and returns what the SDK handed to WeChat (null: nothing). */
    private static Bundle share(Activity a, int sheet, int button) {
        tap(a, sheet);
        PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        assertTrue(texts(p.getContentView()).contains("朋友圈"));
        assertEquals(0.6f, a.getWindow().getAttributes().alpha, 0.01);
        tap(p.getContentView().findViewById(button));
        assertFalse(p.isShowing());
        assertEquals(1f, a.getWindow().getAttributes().alpha, 0.01);
        Intent wx = next(a);
        // When the tapped button started no activity, as with cancel, there is nothing to inspect.
        if (wx == null) return null;
        assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
        return wx.getExtras();
    }

    @Test
    public void diamondSettingAndPostAreHandedToWeChat() {
        newUser();
        GoodsDetailActivity g = open(GoodsDetailActivity.class, new Intent().putExtra("diamond_id", 5)
                .putExtra("rsid", "").putExtra("size", "").putExtra("texture_id", "").putExtra("record_id", ""));
        assertNull(share(g, R.id.image_share, R.id.btCancel));
        // A one-element array lets the anonymous listener increment a count the test can read,
        // since a captured local must be effectively final.
        int[] cancels = {0};
        SharePop2 pop = new SharePop2(g);
        pop.show(new PopCallBackListener() {
            public void onShareWeChat() {
            }

            public void onShareFriend() {
            }

            public void onSaveOrCancel() {
                cancels[0]++;
            }
        });
        tap(pop.getContentView().findViewById(R.id.btCancel));
        assertEquals(1, cancels[0]);
        Bundle b = share(g, R.id.image_share, R.id.imageWeChat);
        assertEquals(text(g, R.id.text_detail_title), b.getString("_wxobject_title"));
        // The link is the image host plus a type segment and the id: diamond 5 gives IP_IMG +
        // "/share/diamond/5", ring 103 gives "/share/ring/103", and show 301 gives
        // "/share/show/301".
        assertEquals(Config.Companion.getIP_IMG() + "/share/diamond/5", b.getString("_wxwebpageobject_webpageUrl"));
        assertEquals(0, b.getInt("_wxapi_sendmessagetowx_req_scene"));     // to a friend

        KuanDetailActivity k = open(KuanDetailActivity.class, new Intent().putExtra("rsid", 103)
                .putExtra("diamond_id", "").putExtra("record_id", ""));
        // The moments button sends scene 1 where the chat button sent 0, and a setting's share
        // also carries a description.
        b = share(k, R.id.image_share, R.id.imageWeFriend);
        assertEquals("简约四爪", b.getString("_wxobject_title"));
        assertEquals("18K白金", b.getString("_wxobject_description"));
        assertEquals(Config.Companion.getIP_IMG() + "/share/ring/103", b.getString("_wxwebpageobject_webpageUrl"));
        assertEquals(1, b.getInt("_wxapi_sendmessagetowx_req_scene"));     // to the moments

        ZhubaoDetailActivity z = open(ZhubaoDetailActivity.class, new Intent().putExtra("show_id", "301"));
        // A post opens its sheet from linear_share instead of image_share.
        b = share(z, R.id.linear_share, R.id.imageWeChat);
        assertEquals("我的求婚钻戒", b.getString("_wxobject_title"));
        assertEquals(Config.Companion.getIP_IMG() + "/share/show/301", b.getString("_wxwebpageobject_webpageUrl"));
    }
}
