/*
 * One coupon; type and is_use arrive as code-and-explain objects.
 */
package com.valtavia.wxl.lejianapp.info;

public class CouponInfo {
    public DiamodInfo.Code type, is_use;
    public String manzu, val, desc, title, end_time;
}
