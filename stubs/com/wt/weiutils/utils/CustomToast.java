// Stand-in for com.wt.weiutils.utils.CustomToast: a short toast at the given gravity and y offset.
package com.wt.weiutils.utils;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {
    public static void showToast(Context context, int gravity, int yOffset, String text) {
        Toast t = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        t.setGravity(gravity, 0, yOffset);
        t.show();
    }
}
