// Stand-in for com.wt.weiutils.utils.TimeUtils: formats a millisecond time with a SimpleDateFormat pattern.
package com.wt.weiutils.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    public static String longTimeToString(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }
}
