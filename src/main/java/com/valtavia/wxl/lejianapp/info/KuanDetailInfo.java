/*
 * Gson target for a ring setting's detail page. detail carries the price, the size list and the
 * textures, each texture with its own stock, weight and price. recommend lists other settings in
 * KuanInfo's row shape, and ad and common_content reuse types from MainInfo and ZuanDetailInfo.
 */
package com.valtavia.wxl.lejianapp.info;

import java.util.ArrayList;
import java.util.List;

public class KuanDetailInfo {
    public String share_url;
    public DiamodInfo diamond;
    public int compare_num, cart_num;
    public Detail detail;
    public ZuanDetailInfo.Common common_content;
    public MainInfo.DiscoverBean ad;
    public Recommend recommend;

    public static class Detail {
        public String price, set_name, view, show_icon, weight_start, weight_end, shape;
        public ArrayList<String> size;
        public List<Texture> texture;
    }

    public static class Texture {
        public int repertory, id;
        public String texture, electroplate, g_weight, price;
    }

    public static class Recommend {
        public List<KuanInfo.ListBean> list;
    }
}
