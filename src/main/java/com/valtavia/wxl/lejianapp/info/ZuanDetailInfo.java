/*
 * Gson target for one diamond's detail page: grades, price and report in detail, the ring set it
 * may go with, recommended diamonds and ring sets, counts, the subsidy and shared text blocks.
 */
package com.valtavia.wxl.lejianapp.info;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZuanDetailInfo {
    public String share_url, share_progress;
    public RingSet ring_set;
    public List<MainInfo.PopularityBean> ring_set_recommend;
    public RecommendBean recommend;
    public int compare_num, cart_num;
    public Detail detail;
    public Subsidy subsidy;
    public Common common_content;

    public static class RingSet {
        public String set_name, weight_start, weight_end;
        /**
         * The JSON key shape is stored in shapeX.
         */
        @SerializedName("shape")
        public String shapeX;
    }

    public static class RecommendBean {
        public List<ListBean> list;

        public static class ListBean extends DiamodInfo.Diamond {
            public int id;
        }
    }

    public static class Detail {
        public String on_line_price, shape, carat, view, icon, measurement, report_no;
        public DiamodInfo.Code type;
        /**
         * Each grade arrives as a letter plus a picture.
         */
        public Grade cut, color, clarity, fluo, polish, symmetry;
    }

    public static class Grade {
        public String letter, pic;
    }

    /**
     * CarActivityAdapter shows the share progress when code is 1, and otherwise shows the
     * subsidies amount.
     */
    public static class Subsidy {
        public int code;
        public String subsidies;
    }

    public static class Common {
        public String first, second, third;
    }
}
