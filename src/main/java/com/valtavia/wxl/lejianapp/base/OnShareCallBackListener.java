/*
 * Callback that reports a share result as an integer flag.
 */
package com.valtavia.wxl.lejianapp.base;

public interface OnShareCallBackListener {
    void onShare(int flag);
}
