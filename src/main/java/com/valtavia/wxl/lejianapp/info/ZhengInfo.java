/*
 * A certificate's diamond grades and shape, all as strings.
 */
package com.valtavia.wxl.lejianapp.info;

public class ZhengInfo {
    public String carat, color, cut, polish, clarity, symmetry, fluo, shape;
}
