// Stand-in for com.wt.weiutils.time.bean.DateType: which fields the date dialog picks.
package com.wt.weiutils.time.bean;

public enum DateType {
    TYPE_YMD
}
