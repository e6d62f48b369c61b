/*
 * Gson target for the checkout page, where every money value arrives as a string. Coupon holds a
 * code and a detail with an int type and its value. ring_spec reuses the order's texture, size and
 * price shape.
 */
package com.valtavia.wxl.lejianapp.info;

public class SettlementInfo {
    public AddressInfo address;
    public String express_fee, premium_fee, final_price;
    public Subsidies subsidies;
    public OrderDetailInfo.RingSet ring_set;
    public OrderDetailInfo.Description ring_spec;
    public DiamodInfo.Diamond diamond;
    public Coupon coupon;

    public static class Subsidies {
        public String ratio, subsidies;
    }

    public static class Coupon {
        public int code;
        public Detail detail;
    }

    public static class Detail {
        public int type;
        public String val;
    }
}
