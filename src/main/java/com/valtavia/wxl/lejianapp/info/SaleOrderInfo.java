/*
 * Gson target for the sale order list; each row has deposit amounts, the order id and status, and
 * a plain DiamodInfo.
 */
package com.valtavia.wxl.lejianapp.info;

import java.util.List;

public class SaleOrderInfo {
    public List<ListBean> list;

    public static class ListBean {
        public SaleDetailInfo.CashDeposit cash_deposit;
        public Order order_info;
        public DiamodInfo diamond;
    }

    public static class Order {
        public String id;
        public DiamodInfo.Code order_status;
    }
}
