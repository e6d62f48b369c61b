// Stand-in for com.wt.weiutils.time.OnChangeLisener: the date while it is being picked.
package com.wt.weiutils.time;

import java.util.Date;

public interface OnChangeLisener {
    void onChanged(Date date);
}
