// Stand-in for com.wt.weiutils.version.core.BaseDialog: a Dialog of the given style showing the given layout.
package com.wt.weiutils.version.core;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int style, int layout) {
        super(context, style);
        setContentView(layout);
    }
}
