/*
 * Gson target for one sale order: status, totals, deposit and net proceeds, the diamond and the
 * step history. OrderDetailInfo also reuses OrderProcessBean.
 */
package com.valtavia.wxl.lejianapp.info;

import java.util.List;

public class SaleDetailInfo {
    public Order order_info;
    public CashDeposit cash_deposit;
    public List<OrderProcessBean> order_process;
    public DiamodInfo.Diamond diamond;

    public static class Order {
        public DiamodInfo.Code order_status;
        public String total_price, order_number;
    }

    public static class CashDeposit {
        public String net_proceeds, cash_deposit;
    }

    public static class OrderProcessBean {
        public String description, create_time;
    }
}
