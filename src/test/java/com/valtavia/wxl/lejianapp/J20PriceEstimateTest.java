/*
 * Tests the diamond price estimate screen. The first test fills the grades once from a certificate
 * lookup and once by hand, using the shape picker dialog, the weight ruler and option pickers. It
 * compares the range the screen shows with the range /sales/sub_appraisal returns for the same
 * fields. The second test taps fields before the options reply arrives and checks they still work
 * afterwards, including the weight ruler under a locale that writes decimals with a comma. form(),
 * range() and expected() turn screen and server state into strings to compare.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valtavia.wxl.lejianapp.ui.main.activity.EvaluationActivity;
import com.valtavia.wxl.lejianapp.utils.RangeSeekBar11;
import com.valtavia.wxl.lejianapp.weight.HeightView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

public class J20PriceEstimateTest extends AppTestBase {
    @Test
    public void looksUpOrEntersGradesAndGetsAPriceRange() throws Exception {
        loginAs("13800000000");
        EvaluationActivity a = open(EvaluationActivity.class, null);
        // The shape titles come from the server. Waiting for all eight ensures the pickers have
        // their options before any tap.
        waitFor(() -> a.getShapeTitles().size() == 8);
        assertEquals(Arrays.asList("圆形", "公主方", "祖母绿", "椭圆", "梨形", "心形", "垫形", "马眼"), a.getShapeTitles());   // in the server's order, as the icons

        type(a, R.id.edit_sale_zheng, "2185436721");
        tap(a, R.id.image_sale_cha);
        assertEquals("0.52Ct圆形EVS1EXEXEXN", form(a));
        // The lookup alone is not enough: Next is refused with a toast until the remaining pickers
        // are set.
        tap(a, R.id.btn_sale_next);
        assertEquals("请选择色调", ShadowToast.getTextOfLatestToast());
        pick(a, R.id.text_ping_kuan, "无");
        pick(a, R.id.text_sale_old, "二手");
        tap(a, R.id.btn_sale_next);
        String first = range(a);
        // expected() posts the same fields to the server and formats its bounds exactly as the
        // range bar's two labels read.
        assertEquals(expected("2185436721", "0.52Ct", "圆形", "E", "VS1", "EX", "二手"), first);

        type(a, R.id.edit_sale_zheng, "9999999999");
        tap(a, R.id.image_sale_cha);
        // An unknown certificate number fills nothing, so the fields below are entered by hand.
        assertEquals("请填写钻石信息", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.text_sale_xing);
        Dialog d = ShadowDialog.getLatestDialog();
        // The picker's first child holds one view per shape, in the order of getShapeTitles(), so
        // indexOf finds the view to tap.
        ViewGroup shapes = (ViewGroup) ((ViewGroup) d.findViewById(R.id.picker_02)).getChildAt(0);
        tap(shapes.getChildAt(a.getShapeTitles().indexOf("椭圆")));
        tap(d.findViewById(R.id.text_dialog_sure));
        tap(a, R.id.text_evaluation_weight);
        d = ShadowDialog.getLatestDialog();
        HeightView ruler = d.findViewById(R.id.height_ruler);
        // step is 8dp in pixels. The drag moves the ruler left by 70 steps from x=400, and
        // confirming then leaves 0.9Ct in the weight field.
        float step = 8 * ruler.getResources().getDisplayMetrics().density;
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_MOVE, 400 - 70 * step, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 400 - 70 * step, 10, 0));
        tap(d.findViewById(R.id.text_dialog_sure));
        pick(a, R.id.text_sale_color, "H");
        pick(a, R.id.text_sale_jing, "SI1");
        assertEquals("0.9Ct椭圆HSI1EXEXN", form(a));
        tap(a, R.id.btn_sale_next);
        String second = range(a);
        assertEquals(expected("9999999999", "0.9Ct", "椭圆", "H", "SI1", "无", "二手"), second);
        assertNotEquals(first, second);
    }

    @Test
    public void fieldsTappedBeforeTheOptionsArriveOpenNothing() throws Exception {
        loginAs("13800000000");
        EvaluationActivity a = tapBeforeReplies(EvaluationActivity.class, null,  // the options reply comes late
                R.id.text_sale_color, R.id.text_evaluation_weight, R.id.text_sale_xing);
        waitFor(() -> a.getShapeTitles().size() == 8);
        pick(a, R.id.text_sale_color, "H");
        assertEquals("H", text(a, R.id.text_sale_color));
        // The weight field is opened under a comma-decimal locale and must still bring up the
        // ruler dialog.
        inCommaLocale(() -> tap(a, R.id.text_evaluation_weight));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.height_ruler) != null);
    }

    /**
     * Joins the eight grade fields' texts with no separator, in a fixed order, so an empty field
     * shows only as a shorter string.
     */
    private static String form(Activity a) {
        StringBuilder b = new StringBuilder();
        for (int id : new int[]{R.id.text_evaluation_weight, R.id.text_sale_xing, R.id.text_sale_color, R.id.text_sale_jing,
                R.id.text_sale_cut, R.id.text_sale_pao, R.id.text_sale_dui, R.id.text_sale_ying}) {
            b.append(text(a, id));
        }
        return b.toString();
    }

    /**
     * Requires the result panel to be visible, then reads the range bar's private leftText and
     * rightText and joins them with a hyphen.
     */
    private static String range(Activity a) throws Exception {
        assertEquals(View.VISIBLE, a.findViewById(R.id.linear_result).getVisibility());
        RangeSeekBar11 bar = a.findViewById(R.id.rangeSeekBar4);
        return field(bar, "leftText") + "-" + field(bar, "rightText");
    }

    /**
     * Looks the field up on the runtime class only, so a field declared in a superclass is not
     * found.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Polish, symmetry, fluo and hue are fixed, matching what both filled forms show. The price is
     * read from data.price and formatted as ￥min-￥max.
     */
    private static String expected(String no, String carat, String shape, String color, String clarity, String cut, String old)
            throws Exception {
        JSONObject q = new JSONObject().put("report_no", no).put("carat", carat).put("shape", shape).put("color", color)
                .put("clarity", clarity).put("cut", cut).put("polish", "EX").put("symmetry", "EX").put("fluo", "N")
                .put("old_or_new", old).put("hue", "无");
        JSONObject p = call("/sales/sub_appraisal", q.toString()).getJSONObject("data").getJSONObject("price");
        return "￥" + p.getString("min_price") + "-￥" + p.getString("max_price");
    }
}
