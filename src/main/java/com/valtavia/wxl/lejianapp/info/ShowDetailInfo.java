/*
 * Gson target for one user show: its comments with a total, the author with a follow code, the
 * liked code, the counts, the share url, and the ring set and diamond shown. Diamond adds an int
 * id to the shared diamond fields.
 */
package com.valtavia.wxl.lejianapp.info;

import java.util.List;

public class ShowDetailInfo {
    public CommentBean comment;
    public User user;
    public DiamodInfo.Code liked;
    public Show show;
    public String share_url;
    public RingSet ring_set;
    public Diamond diamond;

    public static class CommentBean {
        public List<ListBean> list;
        public String total;

        public static class ListBean {
            public String nickname, create_time, content, head_icon;
        }
    }

    public static class User {
        public String id, head_icon, nickname;
        public DiamodInfo.Code follow;
    }

    public static class Show {
        public int like_num;
        public String share_num, title, show_content, cover_icon;
    }

    public static class RingSet {
        public String show_icon, texture_name, size, set_name;
    }

    public static class Diamond extends DiamodInfo.Diamond {
        public int id;
    }
}
