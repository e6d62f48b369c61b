/*
 * Checks the message list. Two new users are created and the second follows the first, so the
 * first receives a follow message. The reader's uid is read from Share before the second newUser
 * replaces the stored login. The follow is made with the fan's token, and loginAs then switches
 * back to the reader. Opening the follow message shows its title, text and time, and marks only
 * that message as seen on the server; an id with no message gives a toast.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.lejianapp.base.Share;
import com.valtavia.wxl.lejianapp.ui.user.activity.MessageActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.MessageMsgActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class J31MessagesTest extends AppTestBase {
    @Test
    public void listsMessagesAndOpensOne() throws Exception {
        String reader = newUser();
        // This must be read now, because the next newUser changes the uid held in Share.
        int readerId = Share.Companion.getUid(RuntimeEnvironment.getApplication());
        String fan = newUser();
        // The token in Share belongs to fan at this point, so fan is the one who follows the
        // reader.
        call("/member/add_follow", "{\"follow_uid\":" + readerId + ",\"token\":\"" + Share.Companion.getToken(RuntimeEnvironment.getApplication()) + "\"}");
        loginAs(reader);
        String me = tokenMember();

        MessageActivity a = open(MessageActivity.class, new Intent());
        RecyclerView list = a.findViewById(R.id.recycler_message);
        String rows = texts(list);
        assertTrue(rows, rows.startsWith("新人礼券已发放到您的账户。\n"));
        // The follow message names the fan as 用户 followed by fan from index 7 on.
        assertTrue(rows, rows.contains("用户" + fan.substring(7) + "关注了你\n"));
        // Row 1's icon is created from msg_red before that message is opened.
        assertEquals(R.drawable.msg_red, shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.image_message_icon)).getDrawable()).getCreatedFromResId());

        tap(list.getChildAt(1));
        MessageMsgActivity m = open(MessageMsgActivity.class, next(a));
        assertEquals("新增关注", text(m, R.id.text_msg_title));
        assertEquals("用户" + fan.substring(7) + "关注了你", text(m, R.id.text_msg_detail));
        // The time is shown as four-digit year, month, day, hour and minute.
        assertTrue(text(m, R.id.text_msg_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        JSONArray held = call("/member/message_list", "{\"page\":1,\"limit\":15," + me + "}").getJSONObject("data").getJSONArray("list");
        assertEquals(0, held.getJSONObject(0).getJSONObject("is_see").getInt("code"));
        // After opening row 1, only that message has is_see code 1; row 0 stays at 0.
        assertEquals(1, held.getJSONObject(1).getJSONObject("is_see").getInt("code"));

        open(MessageMsgActivity.class, new Intent().putExtra("msg_id", 502));
        // An unknown msg_id ends in a toast rather than an empty screen.
        assertEquals("消息不存在", ShadowToast.getTextOfLatestToast());
    }
}
