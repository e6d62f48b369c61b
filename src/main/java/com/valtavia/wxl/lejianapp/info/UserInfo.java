/*
 * Gson target for the user centre: profile, unread message count, balance, base counters, and
 * order counts for buying and selling.
 */
package com.valtavia.wxl.lejianapp.info;

import com.google.gson.annotations.SerializedName;

public class UserInfo {
    public User userinfo;
    public int message;
    public Base base;
    public String balance;
    public Buy buy;
    public Sale sale;

    public static class User {
        public String nickname, head_img, sex, birthday, say_word, head_icon, wx_openid, garde_title;
        public int id;
        public Identity identity;
    }

    public static class Identity {
        /**
         * Gson fills statusX from the JSON key status.
         */
        @SerializedName("status")
        public DiamodInfo.Code statusX;
    }

    public static class Base {
        public String comparison, history, cart;
    }

    public static class Buy {
        /**
         * Order counts for each buying state; Sale below does the same for selling.
         */
        public int obligation, underway, receiving;
    }

    public static class Sale {
        public int announced, showed, unshipped;
    }
}
