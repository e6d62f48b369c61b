// Stand-in for PictureSelector 2.x ScreenUtils (screen width, status bar height, in px).
package com.luck.picture.lib.tools;

import android.content.Context;
import android.content.res.Resources;

public final class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources r = context.getResources();
        int id = r.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? r.getDimensionPixelSize(id) : 0;
    }
}
