package com.valtavia.wxl.lejianapp.wxutil;

import java.util.Map;

// Alipay result map; only resultStatus is read.
public class PayResult {
    private final String resultStatus;

    public PayResult(Map<String, String> result) {
        resultStatus = result.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
