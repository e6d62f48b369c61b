/*
 * Receives WeChat Pay results from the SDK and turns them into screens or a callback. The
 * launching intent is handed to the SDK in onCreate and onNewIntent, which then calls onResp. On
 * success one of two pay-success screens opens, chosen and filled from static order fields in
 * Apps. Failure and cancel show a toast and report -1 or -2 to the static OnPayBack listener.
 * Every response ends by closing this activity with no transition animation.
 */
package com.valtavia.wxl.lejianapp.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.valtavia.wxl.lejianapp.Apps;
import com.valtavia.wxl.lejianapp.ui.car.activity.PaySuccessActivity;
import com.valtavia.wxl.lejianapp.ui.sale.activity.SalePaySuccessActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wt.weiutils.utils.CustomToast;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {


    private static final String WEIXIN_ID = "WX_APP_ID_PLACEHOLDER";
    /**
     * A single listener is shared by all instances. It is set through setBack and kept until
     * replaced, so it can belong to whichever screen registered last.
     */
    private static OnPayBack back;
    IWXAPI api;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(getWindow().FEATURE_NO_TITLE);
        api = WXAPIFactory.createWXAPI(this, WEIXIN_ID);
        // The result is read from the launching intent; the SDK calls onResp synchronously from
        // this dispatch.
        api.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
       super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq arg0) {

    }

    @Override
    public void onResp(BaseResp resp) {
        int code = resp.errCode;
        String errStr = resp.errStr;
        String transaction = resp.transaction;
        String openId = resp.openId;
        // Code, error text, transaction and openid are logged for every response before branching.
        Log.i("result", "==code===" + code);
        Log.i("result", "==errStr===" + errStr);
        Log.i("result", "==transaction===" + transaction);
        Log.i("result", "==openId===" + openId);
        switch (code) {
            case BaseResp.ErrCode.ERR_OK: //支付成功
                CustomToast.showToast(this, Gravity.CENTER, 0, "支付成功");
                // An order_type of "1" selects the sale success screen, and any other value the
                // car-order screen. Both get the same pay_type, pay_price and type extras from
                // Apps.
                if (Apps.order_type.equals("1")) {
                    Intent paySuccess = new Intent(this, SalePaySuccessActivity.class);
                    paySuccess.putExtra("pay_type", Apps.pay_type);
                    paySuccess.putExtra("pay_price", Apps.pay_price);
                    paySuccess.putExtra("type", Apps.order_type);
                    startActivity(paySuccess);
                    finish();
                } else {
                    Intent paySuccess = new Intent(this, PaySuccessActivity.class);
                    paySuccess.putExtra("pay_type", Apps.pay_type);
                    paySuccess.putExtra("pay_price", Apps.pay_price);
                    paySuccess.putExtra("type", Apps.order_type);
                    startActivity(paySuccess);
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_COMM:    //签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等
                CustomToast.showToast(this, Gravity.CENTER, 0, "支付失败");
                // ERR_COMM reports -1 and user cancel reports -2. Success and all other codes
                // never call the listener.
                if(back != null){
                    back.onPayBack(-1);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                CustomToast.showToast(this, Gravity.CENTER, 0, "支付失败");
                if(back != null){
                    back.onPayBack(-2);
                }
                break;
            // Other codes, such as auth denial, show nothing and only close.
            default:
                break;

        }
        finish();
        // Passing zero for both animations makes the close instant.
        overridePendingTransition(0,0);
    }

    /**
     * Replaces the shared listener for every later response, including responses in other
     * instances.
     */
    public static void setBack(OnPayBack back){
        WXPayEntryActivity.back = back;
    }

    /**
     * Instance accessor that returns the same static listener setBack stored.
     */
    public OnPayBack getBack(){
        return back;
    }

    /**
     * 支付回调
     */
    public interface OnPayBack{
        void onPayBack(int code);
    }

}
