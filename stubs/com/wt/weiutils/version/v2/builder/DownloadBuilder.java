// Stand-in for com.wt.weiutils.version.v2.builder.DownloadBuilder: GETs the version URL, asks the listener, shows the custom dialog; no APK download is performed.
package com.wt.weiutils.version.v2.builder;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wt.weiutils.utils.HttpUtil;
import com.wt.weiutils.version.callback.OnCancelListener;
import com.wt.weiutils.version.v2.callback.CustomVersionDialogListener;
import com.wt.weiutils.version.v2.callback.RequestVersionListener;

public class DownloadBuilder {
    private final String url;
    private final RequestVersionListener listener;
    private String apkPath;
    private OnCancelListener cancel;
    private CustomVersionDialogListener dialogListener;

    DownloadBuilder(String url, RequestVersionListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public DownloadBuilder setDownloadAPKPath(String path) {
        apkPath = path;
        return this;
    }

    public DownloadBuilder setOnCancelListener(OnCancelListener listener) {
        cancel = listener;
        return this;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        dialogListener = listener;
        return this;
    }

    public void executeMission(Context context) {
        HttpUtil.getInstance().get(url, null, 0, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.arg1 < 200 || msg.arg1 > 299) {
                    listener.onRequestVersionFailure((String) msg.obj);
                    return;
                }
                UIData data = listener.onRequestVersionSuccess((String) msg.obj);
                if (data != null && dialogListener != null) {
                    Dialog d = dialogListener.getCustomVersionDialog(context, data);
                    d.setOnCancelListener(x -> {
                        if (cancel != null) cancel.onCancel();
                    });
                    d.show();
                }
            }
        });
    }
}
