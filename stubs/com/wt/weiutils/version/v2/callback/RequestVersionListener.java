// Stand-in for com.wt.weiutils.version.v2.callback.RequestVersionListener: the version reply; a returned UIData shows the dialog.
package com.wt.weiutils.version.v2.callback;

import com.wt.weiutils.version.v2.builder.UIData;

public interface RequestVersionListener {
    UIData onRequestVersionSuccess(String result);

    void onRequestVersionFailure(String message);
}
