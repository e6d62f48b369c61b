/*
 * Covers WeChat sign-in without the WeChat app: the test hands auth responses straight to
 * WXEntryActivity and answers the app's https calls in-process. An unknown WeChat user must bind a
 * phone, the same WeChat account later signs in directly, and a phone user binds a second WeChat
 * account from account and safety. The static block installs a JVM-wide URL handler whose
 * connections return the JSON built by weChat(), so an auth code c yields the openid wx-c.
 * respond() and weChatAnswers() feed codes in and wait for the app's reaction.
 */
package com.valtavia.wxl.lejianapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valtavia.wxl.lejianapp.base.Share;
import com.valtavia.wxl.lejianapp.ui.login.BangActivity;
import com.valtavia.wxl.lejianapp.ui.login.LoginActivity;
import com.valtavia.wxl.lejianapp.ui.user.activity.SafeActivity;
import com.valtavia.wxl.lejianapp.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

public class J06WeChatLoginTest extends AppTestBase {
    @Test
    public void weChatSignInBindsAPhoneThenSignsInStraight() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        tap(login, R.id.linear_wei);
        assertNull(next(login)); // the SDK finds no WeChat app here

        // WeChat hands back an auth code: an unknown WeChat user is asked to bind a phone
        String n = String.format("%08d", System.nanoTime() % 100000000L), phone = "133" + n;
        Intent i = weChatAnswers("a" + n);
        assertEquals(BangActivity.class.getName(), i.getComponent().getClassName());
        // The bind screen receives the openid derived from the code.
        assertEquals("wx-a" + n, i.getStringExtra("openid"));
        BangActivity bang = open(BangActivity.class, i);
        tap(bang, R.id.text_get_code);
        assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
        type(bang, R.id.text_account, phone);
        tap(bang, R.id.text_get_code);
        type(bang, R.id.text_code, SERVER.smsCode(phone));
        tap(bang, R.id.btn_bang);
        assertEquals(MainActivity.class.getName(), next(bang).getComponent().getClassName());
        JSONObject me = me();
        assertEquals(phone, me.getString("mobile"));
        // The nickname comes from the user-info reply: the openid wx-a12345678 minus its first
        // three characters gives 微信a12345678.
        assertEquals("微信a" + n, me.getString("nickname"));
        assertEquals("wx-a" + n, me.getString("wx_openid"));

        // the same WeChat account later signs in straight away
        Share.Companion.clearUidOrToken(bang);
        assertEquals(MainActivity.class.getName(), weChatAnswers("a" + n).getComponent().getClassName());
        assertEquals(phone, me().getString("mobile"));

        // a phone user binds a second WeChat account from account and safety
        String other = newUser();
        SafeActivity safe = open(SafeActivity.class, null);
        // A user without WeChat sees the bind label.
        assertEquals("绑定", text(safe, R.id.text_safe_wei));
        tap(safe, R.id.relative_safe_wei);
        respond("b" + n);
        // waitFor polls until the success toast appears.
        waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        // A freshly opened screen reflects the server's new state.
        assertEquals("已绑定", text(open(SafeActivity.class, null), R.id.text_safe_wei));
        assertEquals("wx-b" + n, me().getString("wx_openid"));
        // The openid is attached to the logged-in phone user; the session does not switch to
        // another user.
        assertEquals(other, me().getString("mobile"));
    }

    private static JSONObject me() throws Exception {
        // Reads the token through the application context, so it finds the saved token whichever
        // screen is open.
        String token = Share.Companion.getToken(org.robolectric.RuntimeEnvironment.getApplication());
        return call("/member/index", "{\"token\":\"" + token + "\"}").getJSONObject("data").getJSONObject("userinfo");
    }

    /** WeChat's callback screen gets an auth response as the SDK hands it over. */
    private static WXEntryActivity respond(String code) {
        // Opens the callback screen and calls onResp directly, as the SDK would after the WeChat
        // app returns.
        WXEntryActivity wx = open(WXEntryActivity.class, new Intent());
        SendAuth.Resp r = new SendAuth.Resp();
        // ERR_OK makes this a successful auth that carries the code.
        r.errCode = BaseResp.ErrCode.ERR_OK;
        r.code = code;
        r.state = "wechat_sdk_demo_test";
        wx.onResp(r);
        return wx;
    }

    private static Intent weChatAnswers(String code) {
        WXEntryActivity wx = respond(code);
        // Polls until the entry screen has started an activity, then returns that intent.
        waitFor(() -> Shadows.shadowOf(wx).peekNextStartedActivity() != null);
        return next(wx);
    }

    // WeChat's servers as the app reaches them over https (no WeChat here): a code gives the openid "wx-<code>".
    static {
        try {
            // The factory can be set only once per JVM, and a second attempt throws an Error,
            // which the catch swallows. Non-https protocols get null, which leaves Java's default
            // handlers in use.
            URL.setURLStreamHandlerFactory(p -> !p.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) {
                    // Every https connection succeeds without a socket: connect and disconnect do
                    // nothing, the status is always 200 and the body is weChat(url), using the
                    // connection's inherited url field.
                    return new HttpURLConnection(u) {
                        public void connect() {
                        }

                        public void disconnect() {
                        }

                        public boolean usingProxy() {
                            return false;
                        }

                        public int getResponseCode() {
                            return 200;
                        }

                        public InputStream getInputStream() throws IOException {
                            return new ByteArrayInputStream(weChat(url).getBytes(StandardCharsets.UTF_8));
                        }
                    };
                }
            });
        } catch (Error alreadySet) {
        }
    }

    static String weChat(URL u) throws IOException {
        String q = u.getQuery() == null ? "" : u.getQuery();
        // Any host other than WeChat's API fails with an IOException, as if there were no network.
        if (!u.getHost().equals("api.weixin.qq.com")) throw new IOException("no network");
        if (u.getPath().equals("/sns/oauth2/access_token")) {
            // The token exchange returns openid wx- plus the code, so a query of appid=x&code=a1
            // gives access token at-a1 and openid wx-a1. The greedy pattern takes the last code=
            // in the query, and a query without one is returned unchanged.
            String code = q.replaceAll(".*[?&]?code=([^&]*).*", "$1");
            return "{\"access_token\":\"at-" + code + "\",\"openid\":\"wx-" + code + "\"}";
        }
        // Any other path is answered as user info, with the openid read from the query:
        // openid=wx-a1 gives the nickname 微信a1. substring(3) needs an id at least three characters
        // long.
        String id = q.replaceAll(".*openid=([^&]*).*", "$1");
        return "{\"openid\":\"" + id + "\",\"nickname\":\"微信" + id.substring(3) + "\",\"headimgurl\":\"http://127.0.0.1/img/head.png\"}";
    }
}
