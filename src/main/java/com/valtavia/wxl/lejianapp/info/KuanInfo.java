/*
 * Gson target for the ring setting list: rows with price, name, icon and textures, plus the chosen
 * diamond and the cart count.
 */
package com.valtavia.wxl.lejianapp.info;

import java.util.List;

public class KuanInfo {
    public int cart_num;
    public DiamondBean diamond;
    public List<ListBean> list;

    public static class ListBean {
        public int id;
        public String price, set_name, show_icon;
        public List<KuanDetailInfo.Texture> texture;
    }

    /**
     * The nested grade classes add no fields; each one is only a separately named
     * ZuanDetailInfo.Grade.
     */
    public static class DiamondBean extends DiamodInfo.Diamond {
        public static class ColorBean extends ZuanDetailInfo.Grade {
        }

        public static class ClarityBean extends ZuanDetailInfo.Grade {
        }

        public static class CutBean extends ZuanDetailInfo.Grade {
        }

        public static class SymmetryBean extends ZuanDetailInfo.Grade {
        }

        public static class PolishBean extends ZuanDetailInfo.Grade {
        }

        public static class FluoBean extends ZuanDetailInfo.Grade {
        }
    }
}
