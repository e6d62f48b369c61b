/*
 * Gson target for the buy order list; each row holds the order, its current payment due, periods,
 * diamond and ring set.
 */
package com.valtavia.wxl.lejianapp.info;

import java.util.List;

public class OrderInfo {
    public List<ListBean> list;

    public static class ListBean {
        public Order order;
        public OrderDetailInfo.NeedPay current_need_pay;
        public String periods;
        public DiamodInfo.Diamond diamond;
        public OrderDetailInfo.RingSet ring_set;
    }

    public static class Order {
        public int id, pay_status;
        public String order_number, pay_price;
        public Status order_status;
    }

    /**
     * Adds sense to the code and explain pair.
     */
    public static class Status extends DiamodInfo.Code {
        public String sense;
    }
}
