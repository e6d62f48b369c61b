/*
 * Holds the cart reply: list has one ListBean per cart entry, and recommend reuses
 * ZuanDetailInfo's diamond rows. Each entry pairs a diamond and a ring set with its subsidy and
 * cart info. CarActivityAdapter reads these and also writes view, measurement and status on them
 * before it hands them to the child rows.
 */
package com.valtavia.wxl.lejianapp.info;

import java.util.List;

public class CarInfo {
    public List<ListBean> list;
    public List<ZuanDetailInfo.RecommendBean.ListBean> recommend;

    public static class ListBean {
        public ZuanDetailInfo.Subsidy subsidy;
        public String share_progress;
        public CartInfo cart_info;
        public DiamondBean diamond;
        public RingSetBean ring_set;

        public static class CartInfo {
            /**
             * CarActivityAdapter ticks the row's checkbox when create_time is 1, and copies id
             * into the status of both child items.
             */
            public int create_time, id;
        }

        public static class DiamondBean {
            /**
             * To CarActivityAdapter, code 0 means the entry has no diamond; view is overwritten
             * there on every bind.
             */
            public int code, view;
            public String carat;
            /**
             * Gson fills these private fields through reflection even without setters; only
             * measurement and status can be changed afterwards.
             */
            private String color, clarity, cut, symmetry, polish, fluo, measurement, icon;
            /**
             * Boxed, so a missing price stays null and getOn_line_price can return null.
             */
            private Double on_line_price;
            private DiamodInfo.Code sold, type;
            private int id, status;

            public String getColor() {
                return color;
            }

            public String getClarity() {
                return clarity;
            }

            public String getCut() {
                return cut;
            }

            public String getSymmetry() {
                return symmetry;
            }

            public String getPolish() {
                return polish;
            }

            public String getFluo() {
                return fluo;
            }

            public Double getOn_line_price() {
                return on_line_price;
            }

            public DiamodInfo.Code getSold() {
                return sold;
            }

            public DiamodInfo.Code getType() {
                return type;
            }

            public String getMeasurement() {
                return measurement;
            }

            public void setMeasurement(String measurement) {
                this.measurement = measurement;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getId() {
                return id;
            }

            public String getIcon() {
                return icon;
            }
        }

        public static class RingSetBean {
            /**
             * code 0 means the entry has no ring set; view and status are overwritten by
             * CarActivityAdapter on every bind.
             */
            public int code, id, view, status;
            /**
             * When the entry has both items, this code becomes the diamond's view.
             */
            public DiamodInfo.Code texture_sold;
            public String texture_price, set_name, texture, size, show_icon;
        }
    }
}
