/*
 * Shipping data: the receiving contact and address, the buyer's address, and the diamond.
 */
package com.valtavia.wxl.lejianapp.info;

public class SendInfo {
    public Legem legem;
    public AddressInfo buyer;
    public DiamodInfo diamond;

    public static class Legem {
        public String legem_contact, legem_consignee, legem_address;
    }
}
