// Stand-in for com.wt.weiutils.utils.ToastUtils: a short toast.
package com.wt.weiutils.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showInfoToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
