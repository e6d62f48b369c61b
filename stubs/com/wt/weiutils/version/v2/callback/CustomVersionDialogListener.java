// Stand-in for com.wt.weiutils.version.v2.callback.CustomVersionDialogListener: builds the update dialog.
package com.wt.weiutils.version.v2.callback;

import android.app.Dialog;
import android.content.Context;

import com.wt.weiutils.version.v2.builder.UIData;

public interface CustomVersionDialogListener {
    Dialog getCustomVersionDialog(Context context, UIData data);
}
