/*
 * Reply to a sale submission: a price range and a diamond with an int type.
 */
package com.valtavia.wxl.lejianapp.info;

public class SubmitSaleInfo {
    public XuanCanInfo.Price price;
    public Diamond diamond;

    public static class Diamond extends DiamodInfo {
        public int type;
    }
}
