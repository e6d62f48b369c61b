/*
 * Checks the follow list. A new user follows users 2 and 3 through the server, and both appear in
 * the order they were followed. A nickname search narrows the list, a search with no match shows
 * the empty view, and an empty query restores the full list. Unfollowing the first row removes it
 * both on screen and from the server's my_follow, and tapping the remaining row opens that user's
 * profile.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.lejianapp.ui.main.activity.PersonDetailActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.FollowActivity;

import org.junit.Test;

public class J29FollowsTest extends AppTestBase {
    @Test
    public void searchUnfollowAndOpenAFollowedUser() throws Exception {
        newUser();
        String me = tokenMember();
        call("/member/add_follow", "{\"follow_uid\":2," + me + "}");
        call("/member/add_follow", "{\"follow_uid\":3," + me + "}");
        FollowActivity a = open(FollowActivity.class, new Intent());
        RecyclerView list = a.findViewById(R.id.recycler_coupon);
        // Each row gives nickname, signature (a placeholder when none is set) and the unfollow
        // button text, each followed by a newline.
        assertEquals("钻石控小美\n未设置签名\n取消关注\n婚戒研究所\n只聊婚戒\n取消关注\n", texts(list));

        type(a, R.id.edit_query, "婚戒");
        tap(a, R.id.image_follow_search);
        assertEquals("婚戒研究所\n只聊婚戒\n取消关注\n", texts(list));
        type(a, R.id.edit_query, "没有这个人");
        tap(a, R.id.image_follow_search);
        assertEquals(View.VISIBLE, a.findViewById(R.id.linear_no_data).getVisibility());
        // The empty query brings back both rows, so row 0 is the first user followed again.
        type(a, R.id.edit_query, "");
        tap(a, R.id.image_follow_search);

        tap(list.getChildAt(0).findViewById(R.id.text_follow_type));
        assertEquals("婚戒研究所\n只聊婚戒\n取消关注\n", texts(list));
        // An empty nickname asks the server for every followed user.
        String held = call("/member/my_follow", "{\"nickname\":\"\"," + me + "}").toString();
        assertFalse(held.contains("钻石控小美"));
        assertTrue(held.contains("婚戒研究所"));

        tap(list.getChildAt(0));
        Intent person = next(a);
        assertEquals(PersonDetailActivity.class.getName(), person.getComponent().getClassName());
        // The profile intent carries the uid as a string, not an int.
        assertEquals("3", person.getStringExtra("others_uid"));
    }
}
