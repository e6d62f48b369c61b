/*
 * Publishes a post tied to a purchased diamond. orderOf() creates an address, bags diamond 3 and
 * confirms the order through direct calls. The publish screen then gets that order id back as the
 * result of the order list it starts. A title and body alone are refused until photos are picked.
 * Two photos from the platform picker make three grid cells, and submitting closes the screen. The
 * newest post from /member/my_dynamic must carry the title and an uploaded cover path, and through
 * /check/show_detail it must carry diamond 3.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.valtavia.wxl.lejianapp.ui.main.activity.AddZhubaoActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.OrderActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


public class J24PublishPostTest extends AppTestBase {
    @Test
    public void publishesAPostWithTwoPhotosAboutAnOrder() throws Exception {
        String phone = newUser();
        Application app = RuntimeEnvironment.getApplication();
        String me = tokenMember();
        String order = orderOf(me, phone, 3);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An empty order_id extra opens the screen with no order attached.
        AddZhubaoActivity a = open(AddZhubaoActivity.class, new Intent().putExtra("order_id", ""));

        tap(a, R.id.linear_add);
        Intent orders = next(a);
        assertEquals(OrderActivity.class.getName(), orders.getComponent().getClassName());
        // Result code 333 and the order_id extra are handed back as the order list's result. The
        // screen then shows that order's diamond, with a name starting with 重量.
        shadowOf(a).receiveResult(orders, 333, new Intent().putExtra("order_id", order));
        settle();
        assertTrue(text(a, R.id.text_zuan_name).startsWith("重量"));

        type(a, R.id.edit_show_title, "新婚戒");
        type(a, R.id.edit_feed_content, "闪得很");
        tap(a, R.id.btn_feedback_submit);
        assertEquals("请至少发布一张图片", ShadowToast.getTextOfLatestToast());

        GridView grid = a.findViewById(R.id.noScrollgridview);
        // The first grid cell is the add cell, and the second child of its popup starts the
        // platform content picker.
        tap(grid.getChildAt(0).findViewById(R.id.item_grida_image));
        ViewGroup pop = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        tap(pop.getChildAt(1));
        Intent gallery = next(a);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, photos("p1.png", "p2.png"));
        // Two photos plus the add cell give three grid entries.
        waitFor(() -> ((GridView) a.findViewById(R.id.noScrollgridview)).getAdapter().getCount() == 3);

        tap(a, R.id.btn_feedback_submit);
        // A successful submit finishes the screen.
        assertTrue(a.isFinishing());
        JSONObject post = call("/member/my_dynamic", "{\"others_uid\":\"\",\"page\":1,\"limit\":\"15\"," + me + "}")
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("新婚戒", post.getString("title"));
        assertTrue(post.getString("cover_icon").startsWith("/uploads/"));
        JSONObject shown = call("/check/show_detail", "{\"show_id\":\"" + post.getString("id") + "\"," + me + "}").getJSONObject("data");
        assertEquals(3, shown.getJSONObject("diamond").getInt("id"));
    }

    /** Places an order for that diamond as the checkout does; returns its id. */
    private static String orderOf(String me, String phone, int diamond) throws Exception {
        call("/address/save_address", "{\"username\":\"李四\",\"mobile\":\"" + phone + "\",\"address\":\"科技园1号\",\"is_default\":\"1\","
                + "\"province_id\":440000,\"city_id\":440300,\"county_id\":440305,\"id_num\":\"440301199001011234\"," + me + "}");
        // The first listed address supplies the address_id for confirm_order.
        int address = call("/address/lists", "{" + me + "}").getJSONArray("data").getJSONObject(0).getInt("id");
        call("/choose/join_cart", "{\"diamond_id\":" + diamond + "," + me + "}");
        // The bag is read back to get the cart item id that confirm_order takes, which differs
        // from the diamond id.
        int item = call("/member/my_cart", "{\"page\":1,\"limit\":10," + me + "}").getJSONObject("data").getJSONArray("list")
                .getJSONObject(0).getJSONObject("cart_info").getInt("id");
        // buyer_agreement is sent as 1, since the settlement screen will not order without the
        // agreement. The new order is then read as the first entry of the unfiltered order list.
        call("/order/confirm_order", "{\"item_id\":" + item + ",\"address_id\":" + address + ",\"buyer_agreement\":1," + me + "}");
        return call("/order/order_list", "{\"status\":\"\",\"page\":1,\"limit\":10," + me + "}").getJSONObject("data")
                .getJSONArray("list").getJSONObject(0).getJSONObject("order").getString("id");
    }

}
