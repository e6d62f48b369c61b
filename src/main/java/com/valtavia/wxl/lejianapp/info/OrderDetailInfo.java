/*
 * Gson target for one buy order's page: the ring set and diamond bought, the order's money and
 * status, the amounts paid and left, the address, the latest logistics text and the order's step
 * history.
 */
package com.valtavia.wxl.lejianapp.info;

import java.util.List;

public class OrderDetailInfo {
    public RingSet ring_set;
    public DiamodInfo.Diamond diamond;
    public Order order_info;
    public Payed payed;
    public AddressInfo address;
    public String latest_logistics;
    public List<SaleDetailInfo.OrderProcessBean> order_process;

    public static class RingSet {
        public int code;
        public String show_icon, set_name;
        public Description description;
    }

    public static class Description {
        public String texture_name, size, price;
    }

    public static class Order {
        public String periods, order_number, pay_price, coupon_price, subsidy;
        /**
         * pay_status is a plain int, while order_status is a code that carries its explain text.
         */
        public int pay_status;
        public DiamodInfo.Code order_status;
        public NeedPay current_need_pay;
    }

    public static class NeedPay {
        public String cash_deposit, explain;
    }

    public static class Payed {
        public String residue, have_payed;
    }
}
