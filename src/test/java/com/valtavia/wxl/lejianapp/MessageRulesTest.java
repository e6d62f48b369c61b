/*
 * Covers two message-area rules. Opening a message marks it read, so the list shows the grey icon
 * once it resumes. Feedback with a reason picked but no text is refused on the screen. icon()
 * reports which drawable resource the first row's icon was created from.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.lejianapp.ui.user.activity.FeedbackActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.MessageActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.MessageMsgActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MessageRulesTest extends AppTestBase {
    @Test
    public void aReadMessageShowsAsReadOnReturnToTheList() {
        newUser();
        // A controller is kept here instead of using open(), so the list can later be paused and
        // resumed.
        ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class).setup();
        settle();
        assertEquals(R.drawable.msg_red, icon(c.get()));
        tap(((RecyclerView) c.get().findViewById(R.id.recycler_message)).getChildAt(0));
        open(MessageMsgActivity.class, next(c.get()));
        // Pausing and resuming replays the return to the list, and settle() lets the reload arrive
        // before the icon is read again.
        c.pause().resume();
        settle();
        assertEquals(R.drawable.msg_grey, icon(c.get()));
    }

    @Test
    public void feedbackWithoutTextIsNotSent() {
        newUser();
        FeedbackActivity a = open(FeedbackActivity.class, new Intent());
        tap(((RecyclerView) a.findViewById(R.id.recycler_reason)).getChildAt(0));
        tap(a, R.id.btn_feedback_submit);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // The refusal keeps the feedback screen open.
        assertFalse(a.isFinishing());
    }

    private static int icon(MessageActivity a) {
        RecyclerView list = a.findViewById(R.id.recycler_message);
        // Comparing the resource the drawable came from tells the red and grey icons apart without
        // comparing bitmaps.
        return shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.image_message_icon)).getDrawable()).getCreatedFromResId();
    }
}
