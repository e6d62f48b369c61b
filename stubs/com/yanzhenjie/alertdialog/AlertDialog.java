// Stand-in for com.yanzhenjie.alertdialog.AlertDialog: newBuilder hands on to android.app.AlertDialog.Builder.
package com.yanzhenjie.alertdialog;

import android.content.Context;

public final class AlertDialog {
    public static android.app.AlertDialog.Builder newBuilder(Context context) {
        return new android.app.AlertDialog.Builder(context);
    }
}
