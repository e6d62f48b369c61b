/*
 * Receives WeChat OpenSDK callbacks for both sharing and login. onCreate and onNewIntent hand the
 * launching intent to the SDK, which then calls onResp. A stored share-or-login flag decides what
 * happens next. For a share the activity just closes. Otherwise the returned code is traded for an
 * access token, the user profile is fetched, and the openid is posted to either the bind endpoint
 * or the third-party login endpoint. The fields openid, nickname and headimgurl carry the profile
 * from the userinfo callback to the shared handler. That handler reads the server reply by message
 * code (99 login, 88 bind) and saves the account, opens the main or binding screen, or shows the
 * server's message.
 */
package com.valtavia.wxl.lejianapp.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.valtavia.wxl.lejianapp.MainActivity;
import com.valtavia.wxl.lejianapp.base.Config;
import com.valtavia.wxl.lejianapp.base.Share;
import com.valtavia.wxl.lejianapp.ui.login.BangActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wt.weiutils.utils.AppManager;
import com.wt.weiutils.utils.HttpUtil;
import com.wt.weiutils.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    /**
     * Holds the live instance from onCreate until onDestroy sets it back to null.
     */
    private static WXEntryActivity entryActivity;
    private IWXAPI api;
    /**
     * openid and nickname start empty and are filled by the userinfo callback. handler forwards
     * them to BangActivity on code 202, and the login request is only posted after both are set.
     */
    String openid = "";
    String nickname = "";
    private String wx_openid;
    WXAccessTokenEntity accessTokenEntity;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        entryActivity = this;
        // The api object is created and registered before handleIntent, because handleIntent
        // dispatches through it to onReq or onResp.
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        try {
            Intent intent = getIntent();
            boolean result = api.handleIntent(intent, this);

            // handleIntent returns false when the SDK does not accept the intent, and the activity
            // then closes at once.
            if (!result) {
                Log.d("toby", "onCreate: 参数不合法，未被SDK处理，退出");
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results returned to this activity go through the same SDK dispatch, so they also end in
        // onReq or onResp.
        api.handleIntent(data, this);

    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent. The activity finishes right
        // after the dispatch returns, whatever onResp started.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d("toby", "onReq: "+ JSON.toJSONString(baseReq));
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The SDK response is round-tripped through fastjson into WXBaseRespEntity so its
        // authorization code can be read with getCode. Only the login branch uses that code.
        WXBaseRespEntity baseRespEntity = JSON.parseObject(JSON.toJSONString(baseResp), WXBaseRespEntity.class);
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // A flag of 1 means the response ends a share, and any other value means an
                // authorization. Inside the authorization path, a value of 2 later selects binding
                // over login.
                if(Share.Companion.getShareOrLogin(this) == 1){//分享成功
                    finish();
                }else{//授权成功
                    // Step one of the OAuth exchange: the code from the response is swapped for an
                    // access token and openid. The reply comes back on the main looper with what
                    // 111.
                    String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=WX_APP_ID_PLACEHOLDER&secret=WX_APP_SECRET_PLACEHOLDER&code="+
                            baseRespEntity.getCode()+"&grant_type=authorization_code";
                   HttpUtil.getInstance().get(url, null, 111, new Handler(Looper.getMainLooper()) {
                       @Override
                       public void handleMessage(@NonNull Message msg) {
                           super.handleMessage(msg);
                           String result =msg.obj.toString();
                           // the response carries the access token, so only the message code is logged
                           Log.i("result", "获取地址===="+msg.what);

                           try {
                               // Only what 111 leads to the profile request. Any other value ends
                               // this callback without a further request.
                               if(msg.what == 111){
                                   JSONObject jsonObject = new JSONObject(result);
                                   StringBuffer stringBuffer = new StringBuffer();
                                   stringBuffer.append("https://api.weixin.qq.com/sns/userinfo?");
                                   stringBuffer.append("access_token=").append(jsonObject.getString("access_token"));
                                   stringBuffer.append("&openid=").append(jsonObject.getString("openid"));
                                   // Step two: the token and openid from the first reply fetch the
                                   // user profile, which is answered with what 222.
                                   HttpUtil.getInstance().get(stringBuffer.toString(), null, 222, new Handler(Looper.getMainLooper()){
                                       @Override
                                       public void handleMessage(@NonNull Message msg) {
                                           super.handleMessage(msg);
                                           String result = msg.obj.toString();
                                           Log.i("result", "获取地址===="+result);
                                           try {
                                               if(msg.what == 222){
                                                   JSONObject jsonObject1 = new JSONObject(result);
                                                   // getString throws JSONException when nickname or
                                                   // headimgurl is absent, which reaches the catch that
                                                   // toasts and closes. openid uses optString and
                                                   // becomes empty instead.
                                                   nickname = jsonObject1.getString("nickname");
                                                   openid = jsonObject1.optString("openid");
                                                   headimgurl = jsonObject1.getString("headimgurl");
                                                   // Flag 2 binds this WeChat account to the logged-in
                                                   // user, sending the saved token along. The reply
                                                   // comes back with code 88.
                                                   if(Share.Companion.getShareOrLogin(WXEntryActivity.this) == 2){//绑定微信
                                                       JSONObject map = new JSONObject();
                                                       map.put("openid",openid);
                                                       map.put("token", Share.Companion.getToken(WXEntryActivity.this));
                                                       map.put("sftype",1);
                                                       HttpUtil.getInstance().postJson(Config.Companion.getBANG_URL(),map.toString(),88,"",handler);
                                                   }else {
                                                       // Any other flag logs in by openid alone, with reply
                                                       // code 99. Both replies are delivered to the shared
                                                       // handler field.
                                                       JSONObject map = new JSONObject();
                                                       map.put("openid",openid);
                                                       map.put("sftype",1);
                                                       HttpUtil.getInstance().postJson(Config.Companion.getIP()+"/account/three_login", map.toString(), 99, "", handler);
                                                   }
                                               }
                                           } catch (JSONException e) {
                                               e.printStackTrace();
                                               ToastUtils.showInfoToast(WXEntryActivity.this, "微信授权失败");
                                               finish();
                                           }
                                       }
                                   });
                               }


                           } catch (JSONException e) {
                               e.printStackTrace();
                               ToastUtils.showInfoToast(WXEntryActivity.this, "微信授权失败");
                               finish();
                           }
                       }
                   });
                }
                // This is logged as soon as the share finishes or the token request is queued,
                // before any network reply arrives.
                Log.d("toby", "baseResp:--A:发送成功");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                int shareOrLogin = Share.Companion.getShareOrLogin(this);
                Log.d("toby", "baseResp:--A:发送取消");
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.d("toby", "baseResp:--A:发送被拒绝");
                finish();
                break;
            // Unlike the cancel, denial and default cases, this case only logs and does not call
            // finish.
            case BaseResp.ErrCode.ERR_BAN:
                Log.d("toby", "baseResp:--A:签名错误");
                break;

            default:
                finish();
                break;
        }
    }

    /**
     * Main-thread handler for the two server replies, which it tells apart by msg.what.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String result =msg.obj.toString();
            switch (msg.what){
                case 99:
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        // Code 200 means the server knows this openid. The returned mobile, id and
                        // token are saved, every activity tracked by AppManager is finished, and
                        // MainActivity opens at position 0 with empty record fields.
                        if(code == 200){
                            JSONObject data = jsonObject.getJSONObject("data");
                            int id = data.getInt("id");
                            String mobile = data.getString("mobile");
                            String token = data.getString("token");
                            Share.Companion.saveAccount(WXEntryActivity.this, mobile);
                            Share.Companion.saveUid(WXEntryActivity.this, id);
                            Share.Companion.saveToken(WXEntryActivity.this, token);
                            AppManager.getInstance().finishAllActivity();
                            Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
                            intent.putExtra("position",0);
                            intent.putExtra("record_id","");
                            intent.putExtra("texture_id","");
                            intent.putExtra("size","");
                            intent.putExtra("rsid","");
                            startActivity(intent);
                            finish();
                        }else if(code == 202){
                            Intent intent = new Intent(WXEntryActivity.this, BangActivity.class);
                            intent.putExtra("openid",openid);
                            intent.putExtra("nickname",nickname);
                            intent.putExtra("sftype","1");
                            intent.putExtra("headimgurl",headimgurl);
                            startActivity(intent);
                            finish();
                        }else{
                            // Any other code shows the server's msg, which is empty if that key is
                            // absent, and closes.
                            ToastUtils.showInfoToast(WXEntryActivity.this, jsonObject.optString("msg"));
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        finish();
                    }

                    break;
                case 88:
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        // msg is read with getString before the code is checked, so a bind reply
                        // without msg goes to the catch and closes without a toast, even on 200.
                        String msg1 = jsonObject.getString("msg");
                        if(code == 200){
                            // A successful bind stores "1" through saveWei before closing.
                            Share.Companion.saveWei(WXEntryActivity.this,"1");
                            ToastUtils.showInfoToast(WXEntryActivity.this,"绑定成功");
                            finish();
                        }else{
                            ToastUtils.showInfoToast(WXEntryActivity.this,msg1);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        finish();
                    }
                    break;
            }
        }
    };


    /**
     * Profile picture URL from the userinfo reply, forwarded to BangActivity along with openid and
     * nickname.
     */
    private String headimgurl = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference stops it from pointing at a destroyed activity.
        entryActivity = null;
    }
}
