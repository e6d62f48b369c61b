/*
 * Tests the diamond detail screen in two flows. The first opens an id the server does not know and
 * checks that the grade picture shows nothing and that pull-to-refresh still works after a refused
 * load. It then opens a real diamond and checks that the grade popup closes itself while a menu
 * popup opened over it stays, and that adding to the bag keeps the same badge. The second opens
 * diamond 2 with a setting, checks the titles, adds to bag and compare, follows the certificate
 * and setting links, then jumps to a recommended diamond and bags it without the setting.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.lejianapp.base.Share;
import com.valtavia.wxl.lejianapp.ui.buy.activity.GoodsDetailActivity;
import com.valtavia.wxl.lejianapp.ui.main.activity.KuanDetailActivity;
import com.valtavia.wxl.lejianapp.ui.main.activity.QueryCertificateActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import q.rorbin.badgeview.QBadgeView;

public class J15DiamondDetailTest extends AppTestBase {
    private static View row(GoodsDetailActivity a, int list, int i) {
        return row((RecyclerView) a.findViewById(list), i);
    }

    /** The user's bag as "diamond/setting/texture/size" per line. */
    private static String bag() throws Exception {
        // Each cart row becomes the diamond id and a slash, then the setting as id/texture/size,
        // or nothing when the setting's code is 0, then a space. A lone diamond 7 reads "7/ " and
        // diamond 2 with setting 101 reads "2/101/18K白金/12 ".
        String token = Share.Companion.getToken(RuntimeEnvironment.getApplication());
        JSONArray l = call("/member/my_cart", "{\"page\":1,\"limit\":20,\"token\":\"" + token + "\"}")
                .getJSONObject("data").getJSONArray("list");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < l.length(); i++) {
            JSONObject r = l.getJSONObject(i).getJSONObject("ring_set");
            b.append(l.getJSONObject(i).getJSONObject("diamond").optInt("id")).append('/')
                    .append(r.optInt("code") == 0 ? "" : r.optInt("id") + "/" + r.optString("texture") + "/" + r.optString("size")).append(' ');
        }
        return b.toString();
    }

    private static PopupWindow popup() {
        // This is the last popup the app opened, or null if none has been shown.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void gradePicturesWaitForTheDetailAndCloseThemselvesAndTheBagBadgeIsKept() {
        newUser();
        // Every setting-related extra is empty, so no setting is attached to the diamond.
        Intent in = new Intent().putExtra("diamond_id", 999).putExtra("rsid", "").putExtra("size", "")
                .putExtra("texture_id", "").putExtra("record_id", "");
        GoodsDetailActivity none = open(GoodsDetailActivity.class, in);
        tap(none, R.id.image_qiege);                               // no such diamond, so no detail: nothing to show
        assertNull(popup());
        pull(none.findViewById(R.id.refreshLayout), 100, 700);     // the refused detail ends the pull-down too
        settle();
        // A second pull can only start a new load if the first refresh ended; the showing loading
        // dialog proves that it did.
        pull(none.findViewById(R.id.refreshLayout), 100, 700);
        assertTrue(none.getLoadingDialog().isShowing());
        // The same intent is reused with the id replaced by 2, a diamond the server has.
        GoodsDetailActivity g = open(GoodsDetailActivity.class, in.putExtra("diamond_id", 2));
        tap(g, R.id.image_qiege);
        PopupWindow grade = popup();
        tap(g, R.id.image_detail_content);                        // the menu over it
        PopupWindow menu = popup();
        tap(grade.getContentView().findViewById(R.id.image_pop_close));
        // Closing the grade popup must not dismiss the menu opened after it.
        assertTrue(!grade.isShowing() && menu.isShowing());

        QBadgeView bag = Apps.myMessageBadge1;
        tap(g, R.id.text_detail_car);
        // The same badge object stays in Apps, with its number updated in place.
        assertSame(bag, Apps.myMessageBadge1);
        assertEquals(1, bag.getBadgeNumber());
    }

    @Test
    public void detailWithItsSettingAddsToBagAndCompareAndOpensRecommendations() throws Exception {
        newUser();
        Intent in = new Intent().putExtra("diamond_id", 2).putExtra("rsid", "101").putExtra("size", "12")
                .putExtra("texture_id", "201").putExtra("record_id", "");
        GoodsDetailActivity g = open(GoodsDetailActivity.class, in);
        // The title joins shape, carat, colour, clarity, cut and fluorescence from the server
        // record.
        assertEquals("圆形 1.01Ct 颜色G 净度VVS2 切工EX 荧光N", text(g, R.id.text_detail_title));
        // The lab and the report number are separated by two spaces.
        assertEquals("GIA  2196542310", text(g, R.id.text_detail_zheng));
        assertEquals("六爪经典（镶嵌款式）", text(g, R.id.text_kuan_title));
        tap(g, R.id.text_detail_car);
        tap(g, R.id.text_detail_dui);
        tap(g, R.id.text_detail_dui);                          // twice: refused
        assertEquals("已在对比列表中", ShadowToast.getTextOfLatestToast());
        tap(g, R.id.relative_detail_gia);
        Intent q = next(g);
        assertEquals(QueryCertificateActivity.class.getName(), q.getComponent().getClassName());
        assertEquals("2196542310", q.getStringExtra("report_no"));
        tap(row(g, R.id.recycler_detail_kuan, 0));
        Intent k = next(g);
        assertEquals(KuanDetailActivity.class.getName(), k.getComponent().getClassName());
        // The setting card passes the diamond id on as a string.
        assertEquals("2", k.getStringExtra("diamond_id"));

        View rec = row(g, R.id.recycler_message, 0);
        assertTrue(((TextView) rec.findViewById(R.id.text_xuan_title)).getText().toString().contains("净度"));
        tap(rec);
        Intent other = next(g);
        // Opening a recommended diamond finishes the current detail instead of stacking a second
        // one.
        assertTrue(g.isFinishing());
        int second = other.getIntExtra("diamond_id", 0);
        // The recommended diamond must be a real id other than the one being shown.
        assertTrue(second != 2 && second > 0);
        GoodsDetailActivity g2 = open(GoodsDetailActivity.class, other);
        tap(g2, R.id.image_xuan_close);                        // without the setting
        tap(g2, R.id.text_detail_car);
        // The server lists the later addition first. The recommended diamond has no setting, and
        // diamond 2 keeps setting 101 with texture id 201 returned as its name and size 12.
        assertEquals(second + "/ 2/101/18K白金/12 ", bag());
    }
}
