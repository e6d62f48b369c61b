/*
 * A user's id, nickname, say_word and head icon; PersonInfo uses it as user.
 */
package com.valtavia.wxl.lejianapp.info;

public class LikeInfo {
    public int id;
    public String nickname, say_word, head_icon;
}
