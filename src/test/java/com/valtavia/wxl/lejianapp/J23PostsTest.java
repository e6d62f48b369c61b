/*
 * Exercises the detail screen for post 301 and its author's profile. Like and follow each undo on
 * a second tap, which is checked against /check/show_detail and /member/my_follow. An empty
 * comment shows a toast, while a sent comment appears both in the list and from
 * /check/get_comment. On the author screen the grid first lists that author's posts, then liked
 * posts after linear_person_like is tapped. Tapping a cell starts the detail for that post's id.
 * shown() scrolls a view on screen before reading the window's texts.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.lejianapp.ui.main.activity.PersonDetailActivity;
import com.valtavia.wxl.lejianapp.ui.main.activity.ZhubaoDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class J23PostsTest extends AppTestBase {
    @Test
    public void likeFollowCommentAndTheAuthorsPostsAndLikes() throws Exception {
        newUser();
        String me = tokenMember();
        ZhubaoDetailActivity a = open(ZhubaoDetailActivity.class, new Intent().putExtra("show_id", "301"));
        assertTrue(shown(a.findViewById(R.id.text_detail_title)).contains("我的求婚钻戒"));
        assertTrue(shown(a.findViewById(R.id.recycler_comment)).contains("钻石用户\n2024-03-05 21:00\n好漂亮！"));
        // The count is read from the screen, so the test holds whatever number the post starts
        // with.
        int likes = Integer.parseInt(text(a, R.id.text_like_num));

        tap(a, R.id.linear_like);
        assertEquals(String.valueOf(likes + 1), text(a, R.id.text_like_num));
        assertEquals(1, call("/check/show_detail", "{\"show_id\":\"301\"," + me + "}").getJSONObject("data").getJSONObject("liked").getInt("code"));
        tap(a, R.id.linear_like);
        assertEquals(String.valueOf(likes), text(a, R.id.text_like_num));

        tap(a, R.id.linear_detail_like);
        assertEquals("已关注", text(a, R.id.text_detail_type));
        assertTrue(call("/member/my_follow", "{\"nickname\":\"\"," + me + "}").toString().contains("钻石控小美"));
        tap(a, R.id.linear_detail_like);
        assertEquals("关注", text(a, R.id.text_detail_type));
        assertFalse(call("/member/my_follow", "{\"nickname\":\"\"," + me + "}").toString().contains("钻石控小美"));

        EditText edit = a.findViewById(R.id.edit_detail_comment);
        // Sending goes through the editor action, and settle() lets the request's reply be handled
        // before the check.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        edit.setText("火彩真好");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle();
        assertTrue(shown(a.findViewById(R.id.recycler_comment)).contains("火彩真好"));
        assertTrue(call("/check/get_comment", "{\"show_id\":\"301\",\"page\":1," + me + "}").toString().contains("火彩真好"));

        tap(a, R.id.linear_detail_person);
        PersonDetailActivity p = open(PersonDetailActivity.class, next(a));
        RecyclerView grid = p.findViewById(R.id.recycler_goods);
        assertEquals("钻石控小美", text(p, R.id.text_person_nickname));
        assertTrue(shown(grid).contains("我的求婚钻戒"));
        // The first cell is post 301 in the author's own list, and becomes 302 once the liked list
        // is shown.
        tap(grid.getChildAt(0));
        assertEquals("301", next(p).getStringExtra("show_id"));
        tap(p, R.id.linear_person_like);
        assertTrue(shown(grid).contains("婚戒挑选心得"));
        tap(grid.getChildAt(0));
        assertEquals("302", next(p).getStringExtra("show_id"));
    }

    /** What the screen shows once the user scrolls to that view. */
    private static String shown(View v) {
        // Requesting the view's whole rectangle with immediate scrolling makes its scroll
        // container bring it on screen, so rows laid out only when visible exist when the texts
        // are read.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        settle();
        return texts(v.getRootView());
    }
}
