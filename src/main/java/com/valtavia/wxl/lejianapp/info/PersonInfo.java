/*
 * A user's profile page: the user, counts as strings, and shows.
 */
package com.valtavia.wxl.lejianapp.info;

import java.util.List;

public class PersonInfo {
    public LikeInfo user;
    public String join_days, liked_num, fans_num, follow_num;
    public List<MainInfo.ShowBean> list;
}
