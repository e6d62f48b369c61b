/*
 * Holds a single code string, which is set and read through its accessors.
 */
package com.valtavia.wxl.lejianapp.wxapi;

public class WXBaseRespEntity {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
