// Stand-in for com.wt.weiutils.version.callback.OnCancelListener: the update dialog was cancelled.
package com.wt.weiutils.version.callback;

public interface OnCancelListener {
    void onCancel();
}
