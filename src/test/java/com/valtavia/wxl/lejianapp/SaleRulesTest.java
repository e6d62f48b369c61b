/*
 * Covers the selling flow against the test server. It checks the pending-sales list with its
 * deposit and edit actions, the sale form's checks on certificate number, photos and report
 * lookup, and that an unverified seller is sent to verification. It also checks that a sale cannot
 * be shipped or have its deposit paid twice, and the estimate screen's cut rule. The h1600dp
 * qualifier gives a tall screen, so more rows stay laid out, which matters because row() searches
 * attached children only.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.lejianapp.ui.main.activity.EvaluationActivity;
import com.valtavia.wxl.lejianapp.ui.sale.activity.AddSaleActivity;
import com.valtavia.wxl.lejianapp.ui.sale.activity.SaleSuccessActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.CertificateActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.SaleActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.SaleSendActivity;
import com.wt.weiutils.weight.CustomPop;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@Config(qualifiers = "h1600dp")
public class SaleRulesTest extends AppTestBase {
    @Test
    public void pendingSaleOpensItsDepositAndAFormThatChecksNumberAndPhotos() {
        loginAs("13800000000");
        SaleActivity s = open(SaleActivity.class, new Intent().putExtra("position", 1));
        // Advancing the main clock 100 ms lets the pending tab load its rows before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView pending = s.getFragmengList().get(1).getView().findViewById(R.id.recycler_team);
        String shown = texts(pending);
        // The pending tab lists the 0.72 ct sale but not the 1.00 ct one; shown is passed as the
        // message so a failure prints the whole list.
        assertTrue(shown, shown.contains("重量0.72ct  颜色G  净度VS2") && !shown.contains("重量1.00ct"));
        tap(row(pending, "重量0.72ct  颜色G  净度VS2").findViewById(R.id.text_sale_pay));
        Intent deposit = next(s);
        assertEquals(SaleSuccessActivity.class.getName(), deposit.getComponent().getClassName());
        // Paying the deposit hands the sale's number and amount to the success screen.
        assertEquals("SD20240301001 300.00", deposit.getStringExtra("order_number") + " " + deposit.getStringExtra("pay_price"));
        tap(row(pending, "重量0.50ct  颜色F  净度VS1").findViewById(R.id.text_sale_edit));
        AddSaleActivity a = open(AddSaleActivity.class, next(s));
        View paid = row(pending, "重量0.72ct  颜色G  净度VS2"), none = row(pending, "重量0.50ct  颜色F  净度VS1");
        RecyclerView.ViewHolder hp = pending.getChildViewHolder(paid), hn = pending.getChildViewHolder(none);
        int p = hp.getAdapterPosition(), n = hn.getAdapterPosition();
        pending.getAdapter().bindViewHolder(hp, n);                         // rows shown again for the other sale: the deposit goes with its sale
        // Bound to the sale without a deposit, the price is empty; bound back, the deposit label
        // shows again, so a reused row keeps none of the other sale's values.
        assertEquals("", ((TextView) hp.itemView.findViewById(R.id.text_sale_price)).getText().toString());
        pending.getAdapter().bindViewHolder(hn, p);
        assertEquals(View.VISIBLE, hn.itemView.findViewById(R.id.text_baozheng).getVisibility());
        // The edit form opens filled from the sale: certificate number, location and shape.
        assertEquals("3345678901 广东省 圆形", text(a, R.id.edit_sale_zheng) + " " + text(a, R.id.text_sale_address)
                + " " + text(a, R.id.text_sale_xing));
        tap(a, R.id.btn_sale_next);
        assertEquals("请至少上传5张照片", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edit_sale_zheng, "334567890");
        tap(a, R.id.btn_sale_next);
        // A ten-digit number was refused for photos, and a nine-digit one for the number, so the
        // number is checked before the photo count.
        assertEquals("请输入正确的证书编号", ShadowToast.getTextOfLatestToast());
        assertNull(next(a));

        type(a, R.id.edit_sale_zheng, "9999999999");
        tap(a, R.id.image_sale_cha);
        assertEquals("请填写钻石信息", ShadowToast.getTextOfLatestToast());
        // An unknown number asks for the details and leaves the fields as they were; a known one
        // fills weight, shape, colour and cut from its report.
        assertEquals("0.50FEX", text(a, R.id.text_evaluation_weight) + text(a, R.id.text_sale_color) + text(a, R.id.text_sale_cut));
        type(a, R.id.edit_sale_zheng, "7312984450");
        tap(a, R.id.image_sale_cha);
        assertEquals("0.60Ct梨形I", text(a, R.id.text_evaluation_weight) + text(a, R.id.text_sale_xing)
                + text(a, R.id.text_sale_color) + text(a, R.id.text_sale_cut));
    }

    @Test
    public void unverifiedSellerIsSentToVerification() {
        newUser();
        MainActivity m = open(MainActivity.class, new Intent().putExtra("position", 2).putExtra("order_info", "")
                .putExtra("record_id", "").putExtra("texture_id", "").putExtra("size", "").putExtra("rsid", ""));
        // Opened at position 2, the main screen offers the sale submit button.
        tap(m, R.id.btn_sale_submit);
        Intent verify = next(m);
        assertEquals(CertificateActivity.class.getName(), verify.getComponent().getClassName());
        // An unverified new user has no names, so the verification screen is given an empty
        // string.
        assertEquals("", verify.getStringExtra("names"));
    }

    @Test
    public void shippedOrderAndPaidDepositAreNotDoneTwice() {
        loginAs("13800000000");
        SaleSendActivity send = open(SaleSendActivity.class, new Intent().putExtra("order_id", "705"));
        type(send, R.id.edit_send_number, "SF0000000001");
        tap(send, R.id.text_detail_sure);
        // The server refuses to ship order 705, and the screen stays open.
        assertEquals("当前订单不能发货", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());
        tap(send, R.id.image_saomiao);                                      // the camera refused: no scanner
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(send).getAction());
        ShadowActivity.PermissionsRequest ask = shadowOf(send).getLastRequestedPermission();
        send.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{-1, -1, -1});
        // With all three permissions denied the scanner does not open; granting the camera alone,
        // with the other two still -1, is enough to open it.
        assertNull(next(send));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);   // the camera alone: the scanner
        send.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{0, -1, -1});
        assertEquals(CaptureActivity.class.getName(), next(send).getComponent().getClassName());

        SaleSuccessActivity pay = open(SaleSuccessActivity.class, new Intent().putExtra("order_number", "SD20240215001")
                .putExtra("pay_price", "640.00").putExtra("order_close_time", 8));
        tap(pay, R.id.relative_pay_ali);
        tap(pay, R.id.btn_submit_sure);
        // This deposit is already paid, so paying again is refused with the server's message.
        assertEquals("保证金已支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saleFormListsShapesInOrderAndSendsWhatItShows() throws Exception {
        newSeller();
        // An edit payload holding the report fields and five photos under icon_list, serialised
        // into order_info.
        JSONObject d = new JSONObject().put("report_no", "5566778899").put("carat", "0.50").put("shape", "ROUND")
                .put("color", "F").put("clarity", "VS1").put("cut", "VG").put("polish", "EX").put("symmetry", "EX")
                .put("fluo", "N").put("voucher", "发票").put("style", "寄回").put("location", "北京市");
        JSONArray icons = new JSONArray();
        for (int i = 0; i < 5; i++) icons.put(new JSONObject().put("path", "/img/s" + i + ".png").put("id", "" + i));
        Intent edit = new Intent().putExtra("order_info", d.put("icon_list", icons).toString());
        AddSaleActivity early = tapBeforeReplies(AddSaleActivity.class, edit,   // the options and shapes come late
                R.id.text_sale_color, R.id.text_evaluation_weight, R.id.text_sale_xing);
        // Confirming the dialog opened before the option lists arrived must keep the payload's
        // shape and cut.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_sure));
        assertEquals("ROUND VG", text(early, R.id.text_sale_xing) + " " + text(early, R.id.text_sale_cut));
        AddSaleActivity a = open(AddSaleActivity.class, edit);
        // The weight picker is opened under a locale that writes decimals with a comma.
        inCommaLocale(() -> tap(a, R.id.text_evaluation_weight));
        ShadowDialog.getLatestDialog().dismiss();
        // Permission results with empty arrays, as when a request is cut short, must leave the
        // form usable.
        a.onRequestPermissionsResult(CustomPop.CAMERA_PERMISSION_CODE, new String[0], new int[0]);   // requests cut short
        a.onRequestPermissionsResult(CustomPop.PHOTO_PERMISSION_CODE, new String[0], new int[0]);
        tap(a, R.id.btn_sale_next);
        // The evaluation the server stored shows that the form sent the shape, cut and style it
        // displayed.
        JSONObject sent = call("/sales/evaluate", "{\"report_no\":\"5566778899\"," + tokenMember() + "}")
                .getJSONObject("data").getJSONObject("diamond");
        assertEquals("ROUND VG 寄回", sent.getString("shape") + " " + sent.getString("cut") + " " + sent.getString("style"));

        // Waiting for eight bitmaps lets loading finish before the shape picker is opened.
        waitFor(() -> a.getBitmaps().size() == 8);
        tap(a, R.id.text_sale_xing);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Picking the fourth item of the picker's first column shows that item's title, so the
        // shapes are listed in a fixed order.
        tap(((ViewGroup) ((ViewGroup) dialog.findViewById(R.id.picker_02)).getChildAt(0)).getChildAt(3));
        tap(dialog.findViewById(R.id.text_dialog_sure));
        assertEquals("椭圆", text(a, R.id.text_sale_xing));
    }

    @Test
    public void estimateAsksForACutOnlyForRoundStones() {
        loginAs("13800000000");
        EvaluationActivity a = open(EvaluationActivity.class, null);
        // Eight shape titles mean the shape list has arrived.
        waitFor(() -> a.getShapeTitles().size() == 8);
        type(a, R.id.edit_sale_zheng, "7312984450");
        tap(a, R.id.image_sale_cha);
        // The report fills no cut for this stone, so submit is refused first for another missing
        // field.
        assertEquals("", text(a, R.id.text_sale_cut));
        tap(a, R.id.btn_sale_next);
        assertEquals("请选择色调", ShadowToast.getTextOfLatestToast());

        tap(a, R.id.text_sale_xing);
        Dialog d = ShadowDialog.getLatestDialog();
        // Round is chosen by its index among the loaded titles, so the tap does not depend on a
        // fixed position.
        tap(((ViewGroup) ((ViewGroup) d.findViewById(R.id.picker_02)).getChildAt(0)).getChildAt(a.getShapeTitles().indexOf("圆形")));
        tap(d.findViewById(R.id.text_dialog_sure));
        tap(a, R.id.btn_sale_next);
        assertEquals("请选择切工", ShadowToast.getTextOfLatestToast());
        // Typing the English name for round must demand a cut just as picking it does; resetting
        // the toasts makes the assertion see a new toast.
        type(a, R.id.text_sale_xing, "ROUND");                              // as a report in English shows it
        ShadowToast.reset();
        tap(a, R.id.btn_sale_next);
        assertEquals("请选择切工", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the first attached row whose text contains shown. Rows outside the layout are not
     * searched, and a miss fails with shown as the message.
     */
    private static View row(RecyclerView list, String shown) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(shown)) return list.getChildAt(i);
        }
        throw new AssertionError(shown);
    }
}
