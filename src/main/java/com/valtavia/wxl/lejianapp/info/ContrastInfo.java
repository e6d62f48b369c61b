/*
 * A diamond in the comparison list; the boxed ids stay null when missing.
 */
package com.valtavia.wxl.lejianapp.info;

public class ContrastInfo extends DiamodInfo.Diamond {
    public Integer comparison_id, id;
    public String measurement;
    public DiamodInfo.Code sold;
}
