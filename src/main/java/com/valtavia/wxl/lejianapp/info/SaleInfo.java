/*
 * A seller's sale status code, with remark, account and identity fields.
 */
package com.valtavia.wxl.lejianapp.info;

public class SaleInfo {
    public DiamodInfo.Code status;
    public String remark, account_name, account_payee, names, identity_num;
}
