package com.valtavia.wxl.lejianapp.info;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// A diamond as the server sends it; the diamond beans of the other info classes extend it,
// so gson.toJson of an order's diamond carries these keys back here.
public class DiamodInfo {
    public String carat, color, clarity, cut, polish, symmetry, fluo, shape, icon, on_line_price;
    public String report_no, style, voucher, location;
    public List<Icon> icon_list;

    public static class Icon {
        public String path;
        @SerializedName("id")
        public String idX;
    }

    public static class Code {
        public int code;
        public String explain;
    }

    public static class Diamond extends DiamodInfo {
        public int code;
        public Code type;
    }
}
