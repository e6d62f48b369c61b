/*
 * Filtered diamond results, with the ring set and the compare and cart counts; each row adds id
 * and history_id.
 */
package com.valtavia.wxl.lejianapp.info;

import java.util.List;

public class XuanListInfo {
    public ZuanDetailInfo.RingSet ring_set;
    public int compare_num, cart_num;
    public List<ListBean> list;

    public static class ListBean extends DiamodInfo.Diamond {
        public int id, history_id;
    }
}
