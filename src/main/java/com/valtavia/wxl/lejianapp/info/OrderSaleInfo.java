/*
 * Gson target for the list of diamonds put up for sale, each with its cash deposit, order number
 * and pay status code.
 */
package com.valtavia.wxl.lejianapp.info;

import java.util.List;

public class OrderSaleInfo {
    public List<ListBean> list;

    public static class ListBean {
        public CashDeposit cash_deposit;
        public DiamondBean diamond;
    }

    public static class CashDeposit {
        public String cash_deposit, order_number;
        public DiamodInfo.Code pay_status;
    }

    public static class DiamondBean extends DiamodInfo.Diamond {
        public String id;
        public DiamodInfo.Code status;
    }
}
