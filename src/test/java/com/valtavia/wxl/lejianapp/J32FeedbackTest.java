package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.lejianapp.ui.user.activity.FeedbackActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class J32FeedbackTest extends AppTestBase {
    @Test
    public void picksATypeWritesAddsPhotosAndSends() throws Exception {
        newUser();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FeedbackActivity a = open(FeedbackActivity.class, new Intent());
        RecyclerView types = a.findViewById(R.id.recycler_reason);
        assertEquals("功能建议\n页面问题\n其他\n", texts(types));

        type(a, R.id.edit_feed_content, "订单页打不开");

        GridView grid = a.findViewById(R.id.noScrollgridview);
        tap(grid.getChildAt(0).findViewById(R.id.item_grida_image));
        tap(((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(1));
        Intent gallery = next(a);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        ClipData clip = ClipData.newRawUri("", photo(app, "f1.png"));
        clip.addItem(new ClipData.Item(photo(app, "f2.png")));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, picked);
        waitFor(() -> ((GridView) a.findViewById(R.id.noScrollgridview)).getAdapter().getCount() == 3);
        tap(a, R.id.btn_feedback_submit);
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());
        tap(((RecyclerView) a.findViewById(R.id.recycler_reason)).getChildAt(1));

        tap(a, R.id.btn_feedback_submit);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    /** A small image file in the app's cache, as the gallery hands it back. */
    private static Uri photo(Application app, String name) throws Exception {
        File f = new File(app.getCacheDir(), name);
        Files.copy(Paths.get("stubs/standin/server/art.png"), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return Uri.fromFile(f);
    }
}
