/*
 * Keeps the signed-in user's values in one private SharedPreferences file named by USER, and sends
 * share content to WeChat. Each saveX/getX pair writes and reads one fixed key of that file, and
 * the getters fall back to 0 or an empty string when the key is absent. A share starts in share1,
 * which builds and registers wxApi, records 1 under "shareOrLogin", obtains a 50 by 50 thumbnail
 * and hands it to shareData. shareData wraps the content in a WeChat media message and sends it
 * through the wxApi that share1 set, so share1 must run first.
 */
package com.valtavia.wxl.lejianapp.base

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.util.Log

import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.info.ShareContent
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMusicObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.wt.weiutils.utils.ImageUtil

/**
 * All members sit in the companion object, so callers reach them through the class name with a
 * Context and never create an instance.
 */
class Share {
    companion object {
        /**
         * Preference file name used by every getter and setter below, so all keys live in one
         * file.
         */
        val USER = "user"
        var STATE_USER = "state"
        /**
         * Null until share1 runs; each share1 call replaces it with a new instance, and shareData
         * reads it.
         */
        var wxApi: IWXAPI? = null

        /**
         * Returns 0 when no uid was saved or after clearUidOrToken removed it.
         */
        fun getUid(context: Context): Int {
            // MODE_PRIVATE limits the file to this app, and the same name returns the same
            // preferences object within the process, so reads see values written by apply
            // elsewhere.
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return sharedPreferences.getInt("uid", 0)
        }

        fun saveUid(context: Context, uid: Int) {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putInt("uid", uid)
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a following getUid already sees the new value.
            editor.apply()
        }
        fun getKeywords(context: Context): String {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            // getString is declared nullable, and toString gives a non-null String; with "" as the
            // default, a missing key yields "".
            return sharedPreferences.getString("keywords", "").toString()
        }
        fun saveKeywords(context: Context, keywords: String) {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString("keywords", keywords)
            editor.apply()
        }
        fun getAccount(context: Context): String {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return sharedPreferences.getString("account", "").toString()
        }
        fun saveAccount(context: Context, account: String) {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString("account", account)
            editor.apply()
        }

        fun getToken(context: Context): String {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return sharedPreferences.getString("token", "").toString()
        }

        fun saveToken(context: Context, token: String) {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString("token", token)
            editor.apply()
        }

        fun getCity(context: Context): String {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return sharedPreferences.getString("city", "").toString()
        }

        fun saveCity(context: Context, city: String) {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString("city", city)
            editor.apply()
        }

        fun getLng(context: Context): String {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return sharedPreferences.getString("lng", "").toString()
        }

        fun saveLng(context: Context, lng: String) {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString("lng", lng)
            editor.apply()
        }

        fun getLat(context: Context): String {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return sharedPreferences.getString("lat", "").toString()
        }

        fun saveLat(context: Context, lat: String) {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString("lat", lat)
            editor.apply()
        }

        /**
         * Removes only "token" and "uid", so afterwards getUid returns 0 and getToken returns "",
         * while account, city, nickname and the other keys stay.
         */
        fun clearUidOrToken(context: Context) {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.remove("token")
            editor.remove("uid")
            // commit writes synchronously on the calling thread, unlike apply in the setters; its
            // boolean result is not checked.
            editor.commit()
        }

        /**
         * share1 stores 1 here before each share; getShareOrLogin returns 0 until a value has been
         * saved.
         */
        fun saveIsShareOrLogin(context: Context, num: Int) {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putInt("shareOrLogin", num)
            editor.apply()
        }

        fun getShareOrLogin(context: Context): Int {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return sharedPreferences.getInt("shareOrLogin", 0)
        }


        fun saveWei(context: Context, num: String) {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString("wx_openid", num)
            editor.apply()
        }

        /**
         * Unlike the String getters above, these return the nullable String? straight from
         * getString, with "" as the default.
         */
        fun getWei(context: Context): String? {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return sharedPreferences.getString("wx_openid", "")
        }

        fun savePay(context: Context, num: String) {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString("pay_pwd", num)
            editor.apply()
        }

        fun getPay(context: Context): String? {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return sharedPreferences.getString("pay_pwd", "")
        }

        fun saveKefu(context: Context, num: String) {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString("kefu", num)
            editor.apply()
        }

        fun getKefu(context: Context): String? {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return sharedPreferences.getString("kefu", "")
        }

        fun saveNickname(context: Context, num: String) {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString("nickname", num)
            editor.apply()
        }

        fun getNickname(context: Context): String? {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return sharedPreferences.getString("nickname", "")
        }

        fun saveGoods(context: Context, num: String) {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString("goods", num)
            editor.apply()
        }

        fun getGoods(context: Context): String? {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return sharedPreferences.getString("goods", "")
        }
        fun saveBao(context: Context, num: String) {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString("bao", num)
            editor.apply()
        }

        fun getBao(context: Context): String? {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return sharedPreferences.getString("bao", "")
        }
        fun saveOrder(context: Context, num: String) {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString("order", num)
            editor.apply()
        }

        fun getOrder(context: Context): String? {
            val sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE)
            return sharedPreferences.getString("order", "")
        }

        /**
         * code selects the WeChat scene in shareData, and share.type selects the message kind. The
         * thumbnail is either loaded from share.picUrl or made from the app icon, and the message
         * is sent only once that bitmap exists.
         */
        fun share1(context: Context, share: ShareContent, code: Int) {
            // A new API object is created and registered with the app id on every call before
            // anything is sent, because shareData sends through wxApi.
            wxApi = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER", false)
            wxApi!!.registerApp("WX_APP_ID_PLACEHOLDER")
            saveIsShareOrLogin(context, 1)
            Log.i("result", "picUrl========" + share.picUrl)
            // A non-null, non-empty picUrl takes the remote path; null or "" falls back to the
            // bundled icon.
            if (share?.picUrl != null && share?.picUrl != "") {
                // Loading is asynchronous, so shareData runs later from this callback and share1
                // returns before the message is sent; the 50, 50 arguments request a 50 by 50
                // image.
                ImageUtil.getInstance().loadByBitmap(context, share?.picUrl, 50, 50, object : ImageUtil.OnGetBitmap {
                    override fun getDrawable(dd: Drawable?) {}
                    override fun getBitmap(bitmap: Bitmap?) {
                        // On the remote path, sending happens only here; getDrawable above is left
                        // empty.
                        shareData(share, bitmap!!, code)
                    }
                })
            } else {
                // Fallback thumbnail: the icon is decoded, scaled to 50 by 50 with filtering, and
                // sent straight away on the calling thread.
                val bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.icon)
                val result = Bitmap.createScaledBitmap(bitmap, 50, 50, true)
                Log.i("result", "result-----------" + result)
                shareData(share, result, code)
            }

        }

        /**
         * Maps code to a scene, builds one media object chosen by share.type, adds the title,
         * description and thumbnail, and sends the request through wxApi.
         */
        private fun shareData(share : ShareContent, bitmap: Bitmap , code: Int){
            val type = share.type
            // code 1 -> session, 2 -> timeline, anything else -> favorite
            var scene = 2
            // Worked example: code 1 gives scene 0, code 2 gives scene 1, and code 0 or any other
            // value, such as 7, keeps scene 2.
            when (code) {
                0 -> scene = 2
                1 -> scene = 0
                2 -> scene = 1
            }
            // Stays null unless type is 1 to 5; the !! below needs one of those types.
            var msg: WXMediaMessage? = null
            // Type 1 is a webpage with url and with content as extInfo, 2 is plain text, 3 is an
            // image taken from imageUrl as a path, 4 is a video url and 5 is a music url.
            if (type != null && type == 1) {
                val webpageObject = WXWebpageObject()
                webpageObject.webpageUrl = share.url
                webpageObject.extInfo = share.content
                msg = WXMediaMessage(webpageObject)
            } else if (type != null && type == 2) {
                val textObject = WXTextObject()
                textObject.text = share.content
                msg = WXMediaMessage(textObject)
            } else if (type != null && type == 3) {
                val imageObject = WXImageObject()
                imageObject.imagePath = share.imageUrl
                msg = WXMediaMessage(imageObject)
            } else if (type != null && type == 4) {
                val videoObject = WXVideoObject()
                videoObject.videoUrl = share.video
                msg = WXMediaMessage(videoObject)
            } else if (type != null && type == 5) {
                val music = WXMusicObject()
                music.musicUrl = share.music
                msg = WXMediaMessage(music)
            }
            // Title, description and thumbnail are set the same way for every type; the
            // description repeats share.content.
            msg!!.title = share.title
            msg.description = share.content
            msg.setThumbImage(bitmap)
            val req = SendMessageToWX.Req()
            // The current time in milliseconds becomes the transaction string, which WeChat
            // returns in its response so the reply can be matched to this request.
            req.transaction = System.currentTimeMillis().toString()
            req.message = msg
            req.scene = scene
            // wxApi must already be set by share1; the boolean returned by sendReq is not checked.
            wxApi!!.sendReq(req)
        }
    }
}
