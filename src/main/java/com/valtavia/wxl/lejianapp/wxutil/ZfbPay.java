package com.valtavia.wxl.lejianapp.wxutil;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

// Runs an Alipay order on a background thread; the result Map comes back to handler as msg.obj.
public class ZfbPay {
    public static void pay(final Activity activity, final String orderInfo, final Handler handler, final int what) {
        new Thread(() -> handler.obtainMessage(what, new PayTask(activity).payV2(orderInfo, true)).sendToTarget()).start();
    }
}
