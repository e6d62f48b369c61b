/*
 * Checks the feedback form. Storage permissions are granted before the screen opens. The three
 * problem types are listed and the text is typed. The first grid cell opens a popup whose second
 * entry launches a GET_CONTENT intent, and two photos are sent back as its result. Once the grid
 * shows them, submitting without a type is refused, and after picking a type the submission
 * succeeds and the screen finishes.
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

import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.lejianapp.ui.user.activity.FeedbackActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


public class J32FeedbackTest extends AppTestBase {
    @Test
    public void picksATypeWritesAddsPhotosAndSends() throws Exception {
        newUser();
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted to the application before the screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FeedbackActivity a = open(FeedbackActivity.class, new Intent());
        RecyclerView types = a.findViewById(R.id.recycler_reason);
        // Each type row ends with a newline.
        assertEquals("功能建议\n页面问题\n其他\n", texts(types));

        type(a, R.id.edit_feed_content, "订单页打不开");

        GridView grid = a.findViewById(R.id.noScrollgridview);
        tap(grid.getChildAt(0).findViewById(R.id.item_grida_image));
        tap(((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(1));
        Intent gallery = next(a);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, photos("f1.png", "f2.png"));
        // Waits until the grid holds three cells: the two returned photos plus one more.
        waitFor(() -> ((GridView) a.findViewById(R.id.noScrollgridview)).getAdapter().getCount() == 3);
        tap(a, R.id.btn_feedback_submit);
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());
        // Picks the second type; the list is looked up again from the activity.
        tap(((RecyclerView) a.findViewById(R.id.recycler_reason)).getChildAt(1));

        tap(a, R.id.btn_feedback_submit);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

}
