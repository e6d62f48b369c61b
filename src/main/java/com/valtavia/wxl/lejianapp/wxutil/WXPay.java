/*
 * Builds a PayReq from a JSON payment payload and hands it to the WeChat SDK, showing a toast when
 * the payload or the send fails.
 */
package com.valtavia.wxl.lejianapp.wxutil;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

// Sends the server's WeChat payment payload to the WeChat app.
public class WXPay {
    private final Activity activity;

    public WXPay(Activity activity) {
        this.activity = activity;
    }

    public void payByNet(String json) {
        PayReq req = new PayReq();
        try {
            JSONObject o = new JSONObject(json);
            // appid is optional and falls back to a fixed default. Every other field is required:
            // a missing one throws JSONException, which shows the failure toast and sends nothing.
            req.appId = o.optString("appid", "WX_APP_ID_PLACEHOLDER");
            req.partnerId = o.getString("partnerid");
            req.prepayId = o.getString("prepayid");
            req.packageValue = o.getString("package");
            req.nonceStr = o.getString("noncestr");
            req.timeStamp = o.getString("timestamp");
            req.sign = o.getString("sign");
        } catch (JSONException e) {
            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The API is created and registered with the same appId that the request carries.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
        api.registerApp(req.appId);
        // A false result from sendReq is reported to the user as WeChat not being installed.
        if (!api.sendReq(req)) Toast.makeText(activity, "未安装微信", Toast.LENGTH_SHORT).show();
    }
}
