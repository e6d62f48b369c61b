/*
 * Drives the profile editing screen end to end for a newly registered user. It checks the defaults
 * the screen loads, fills in nickname, motto, sex and birthday through their dialogs, runs the
 * avatar picker once cancelled and once confirmed, then submits. The saved values are read back
 * from the server's /member/index response, so each assertion checks what the submit stored. The
 * avatar id read from the activity before submitting is the value later compared with head_icon
 * and the upload path.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.valtavia.wxl.lejianapp.ui.user.activity.CertificateActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.EditInfoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


public class J09EditProfileTest extends AppTestBase {
    @Test
    public void changesNicknameSexBirthdayMottoAndAvatar() throws Exception {
        String phone = newUser();
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before the screen opens, because the avatar step below
        // starts a content picker for an image.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditInfoActivity a = open(EditInfoActivity.class, new Intent(app, EditInfoActivity.class));
        // The nickname arrives from the server after the screen opens, so the test waits until the
        // field is non-empty before reading any loaded value.
        waitFor(() -> text(a, R.id.edit_info_name).length() > 0);
        // The default nickname is the prefix followed by the phone number from index 7 on, which
        // is the last four digits of an 11-digit number.
        assertEquals("用户" + phone.substring(7), text(a, R.id.edit_info_name));
        // A new user has no birthday, so only the hint is checked.
        assertEquals("请选择生日", ((TextView) a.findViewById(R.id.text_edit_birthday)).getHint().toString());
        assertEquals("未认证", text(a, R.id.text_ren));
        tap(a, R.id.relative_edit_certificate);
        // The verification row only starts the certificate screen; the test keeps working on this
        // same activity.
        assertEquals(CertificateActivity.class.getName(), next(a).getComponent().getClassName());

        type(a, R.id.edit_info_name, "小钻");
        type(a, R.id.edit_info_sign, "只买圆钻");
        tap(a, R.id.relative_edit_sex);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.linear_edit_woman));
        assertEquals("女", text(a, R.id.text_info_sex));
        tap(a, R.id.relative_edit_birthday);
        Dialog date = ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May, which the screen shows as
        // 1995-05-20 after the confirm button.
        find(date.getWindow().getDecorView(), DatePicker.class, null).updateDate(1995, 4, 20);
        tap(find(date.getWindow().getDecorView(), Button.class, "确定"));
        assertEquals("1995-05-20", text(a, R.id.text_edit_birthday));

        // the first pick is cancelled and uploads nothing; the second photo is uploaded
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            tap(a, R.id.relative_edit_head);
            // The avatar dialog has an option under the same view id; tapping it starts the
            // ACTION_GET_CONTENT request checked next.
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.linear_edit_woman));
            ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            // The picker's reply goes straight to the activity with this round's result code;
            // settle lets any upload finish before the id is compared.
            shadowOf(a).receiveResult(pick.intent, result, photos("face.png"));
            settle();
            // The id must stay "0" after RESULT_CANCELED and differ from "0" after RESULT_OK.
            assertEquals(result == Activity.RESULT_OK, !a.getHead_icon().equals("0"));
        }
        String head = a.getHead_icon();
        tap(a, R.id.btn_edit_submit);
        assertTrue(a.isFinishing());

        // The profile is fetched again with the stored token, so the checks below see persisted
        // data, not screen state.
        JSONObject u = call("/member/index", "{\"token\":\"" + com.valtavia.wxl.lejianapp.base.Share.Companion.getToken(app) + "\"}")
                .getJSONObject("data").getJSONObject("userinfo");
        assertEquals("小钻", u.getString("nickname"));
        assertEquals("女", u.getString("sex"));
        assertEquals("1995-05-20", u.getString("birthday"));
        assertEquals("只买圆钻", u.getString("say_word"));
        assertEquals(head, u.getString("head_icon"));
        // head_img is expected to be built from head_icon as /uploads/<id>.png.
        assertTrue(u.getString("head_img").endsWith("/uploads/" + head + ".png"));
        assertFalse(head.isEmpty());
    }
}
