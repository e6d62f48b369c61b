/*
 * Gson target for the diamond filter options. Shapes carry an icon. Every grade list (color,
 * clarity, cut, fluor, polish, symmetry) uses ColorBean, which is a sort order and a title. The
 * price and carat ranges arrive as strings.
 */
package com.valtavia.wxl.lejianapp.info;

import java.util.List;

public class XuanCanInfo {
    public ZuanDetailInfo.RingSet ring_set;
    public List<ShapeBean> shape;
    public List<ColorBean> color, clarity, cut, fluor, polish, symmetry;
    public Price price;
    public Carat carat;

    public static class ShapeBean {
        public int sort;
        public String title, icon;
    }

    public static class ColorBean {
        public int sort;
        public String title;
    }

    public static class Price {
        public String min_price, max_price;
    }

    public static class Carat {
        public String min_carat, max_carat;
    }
}
