/*
 * Checks post rules on the detail, profile and publish screens against the test server. The follow
 * button hides on one's own post and shows the server's follow state on others. Comments load ten
 * at a time, with the rest fetched by an upward drag at the bottom. An own profile without posts
 * shows default texts. Publishing validates title, content and order one at a time before sending.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.lejianapp.ui.main.activity.AddZhubaoActivity;
import com.valtavia.wxl.lejianapp.ui.main.activity.PersonDetailActivity;
import com.valtavia.wxl.lejianapp.ui.main.activity.ZhubaoDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


public class PostRulesTest extends AppTestBase {
    @Test
    public void theFollowButtonShowsTheServersStateAndHidesOnOwnPosts() {
        loginAs("13800000000");
        // Show 303 is treated as the logged-in account's own post; 301 belongs to an account it
        // follows.
        ZhubaoDetailActivity own = open(ZhubaoDetailActivity.class, new Intent().putExtra("show_id", "303"));
        assertEquals(View.GONE, own.findViewById(R.id.linear_detail_like).getVisibility());
        ZhubaoDetailActivity other = open(ZhubaoDetailActivity.class, new Intent().putExtra("show_id", "301"));
        assertEquals(View.VISIBLE, other.findViewById(R.id.linear_detail_like).getVisibility());
        assertEquals("已关注", text(other, R.id.text_detail_type));
    }

    @Test
    public void commentsPastTheFirstTenComeWhenTheUserDragsUpAtTheEnd() {
        newUser();
        String me = tokenMember();
        for (int i = 1; i <= 11; i++) {
            // Eleven comments is one more than the first page, so loading more should bring
            // exactly one.
            call("/check/add_comment", "{\"show_id\":\"302\",\"content\":\"第" + i + "条\"," + me + "}");
        }
        ZhubaoDetailActivity a = open(ZhubaoDetailActivity.class, new Intent().putExtra("show_id", "302"));
        RecyclerView comments = a.findViewById(R.id.recycler_comment);
        assertEquals(10, comments.getAdapter().getItemCount());
        pull(a.findViewById(R.id.refreshLayout), 100, 700);                // a refresh first: its reply ends it
        settle();
        // Loading more happens only on an upward drag from 300 to 100 at the end of the scroll, so
        // the view is moved to the bottom first.
        a.findViewById(R.id.scroll).scrollTo(0, 100000);
        pull(a.findViewById(R.id.refreshLayout), 300, 100);
        settle();
        assertEquals(11, comments.getAdapter().getItemCount());
        a.findViewById(R.id.scroll).scrollTo(0, 100000);
        settle();
        // The text ends with the first comment added, so the list runs from newest to oldest.
        assertTrue(texts(comments).endsWith("第1条\n"));
    }

    @Test
    public void aUsersOwnProfileWithoutPostsSaysSo() {
        String phone = newUser();
        // An empty others_uid opens the user's own profile.
        PersonDetailActivity p = open(PersonDetailActivity.class, new Intent().putExtra("others_uid", ""));
        // The default nickname is a prefix plus the phone from index 7: for 13212345678 that is
        // 5678.
        assertEquals("用户" + phone.substring(7), text(p, R.id.text_person_nickname));
        assertEquals("未设置签名", text(p, R.id.text_say_word));
        assertEquals(View.VISIBLE, p.findViewById(R.id.linear_no_data).getVisibility());
    }

    @Test
    public void publishingChecksTitleContentAndOrderBeforeSending() throws Exception {
        newUser();
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted first, so picking a photo is not held up by a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddZhubaoActivity a = open(AddZhubaoActivity.class, new Intent().putExtra("order_id", ""));
        tap(((GridView) a.findViewById(R.id.noScrollgridview)).getChildAt(0).findViewById(R.id.item_grida_image));
        // The second child of the popup starts a picker; its result is then fed back by hand with
        // one photo.
        tap(((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(1));
        shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, photos("r1.png"));
        // Waiting for two grid cells lets the photo finish loading before submit is tapped.
        waitFor(() -> ((GridView) a.findViewById(R.id.noScrollgridview)).getAdapter().getCount() == 2);

        // Each submit reports only the first missing item, so the fields are filled one at a time:
        // title, then content, then the order.
        tap(a, R.id.btn_feedback_submit);
        assertEquals("请输入发布标题", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edit_show_title, "标题");
        tap(a, R.id.btn_feedback_submit);
        assertEquals("请输入发布内容", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edit_feed_content, "内容");
        tap(a, R.id.btn_feedback_submit);
        assertEquals("选择要发布的订单", ShadowToast.getTextOfLatestToast());
    }
}
