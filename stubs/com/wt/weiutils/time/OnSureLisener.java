// Stand-in for com.wt.weiutils.time.OnSureLisener: the date confirmed with 确定.
package com.wt.weiutils.time;

import java.util.Date;

public interface OnSureLisener {
    void onSure(Date date);
}
