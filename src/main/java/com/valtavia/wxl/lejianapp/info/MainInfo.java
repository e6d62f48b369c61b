/*
 * Gson target for the home page: banners, recommended diamonds, popular ring settings with their
 * textures, discover icons and user shows.
 */
package com.valtavia.wxl.lejianapp.info;

import java.util.List;

public class MainInfo {
    public List<Banner> banner;
    public List<RecommendBean> recommend;
    public List<PopularityBean> popularity;
    public List<DiscoverBean> discover;
    public List<ShowBean> show;

    public static class Banner {
        public String icon, linktype, url;
    }

    public static class RecommendBean extends DiamodInfo.Diamond {
        public int id;
    }

    /**
     * Same row shape as KuanInfo.ListBean, except that the textures come under texture_list.
     */
    public static class PopularityBean {
        public int id;
        public String price, set_name, show_icon;
        public List<KuanDetailInfo.Texture> texture_list;
    }

    public static class DiscoverBean {
        public String icon;
    }

    public static class ShowBean {
        /**
         * The cover sizes arrive as strings, while height is a separate int.
         */
        public String id, show_id, nickname, title, cover_icon, head_icon, cover_icon_height, cover_icon_width;
        public int like_num, height;
    }
}
