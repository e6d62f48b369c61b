// Stand-in for com.wt.weiutils.utils.Time: countdown posting what, arg1 = seconds left (n .. 0), obj = that number as String, one per second.
package com.wt.weiutils.utils;

import android.os.Handler;

public class Time {
    private final int seconds;
    private final int what;
    private final Handler handler;

    public Time(int seconds, int what, Handler handler) {
        this.seconds = seconds;
        this.what = what;
        this.handler = handler;
    }

    public void start() {
        for (int i = seconds; i >= 0; i--) {
            handler.sendMessageDelayed(handler.obtainMessage(what, i, 0, String.valueOf(i)), (seconds - i) * 1000L);
        }
    }
}
